/*
 * Names the string keys used to store and look up cached values, grouped into general entries,
 * base device info, and network and battery state.
 */
package com.norlavex.manager.components;

/**
 * @description cache dictionary  
 */
public class AGMCache {
    /**
     * Lookups match on the string value, not the constant name, so changing a value breaks entries
     * stored under the old one.
     */
    public static final String UID = "uid";
    public static final String LOG = "log";
    public static final String PATH = "path";
    public static final String DEFAULT_LANGUAGE_INDEX = "defaultLanguageIndex";
    /**
     * This is the same text as the app metadata key that AGMBase.init reads for the OBB flag.
     */
    public static final String IS_ENABLE_USE_GOOGLE_OBB = "isEnableUseGoogleObb";
    public static final String EGLS_APP_ID = "eglsAppId";
    public static final String GOOGLE_OBB_PROGRESS = "googleObbProgress";
    public static final String GOOGLE_OBB_STATE = "googleObbState";
    public static final String APPLICATION_USE_MEMORY = "applicationUseMemory";

    // base device info
    public static final String SDK_VERISON = "sdkVersion";
    public static final String SERIAL = "serial";
    public static final String PLATFORM = "platform";
    public static final String PLATFORM_VERSION = "platformVersion";
    /**
     * Here and at PALTFORM_IS_ROOT, the constant name and its value spell platform differently.
     * Stored entries match the value text exactly, so refer to the constants rather than retyping
     * the strings.
     */
    public static final String PLATFOM_RUN_ABI = "paltformRunAbi";
    public static final String PLATFORM_AVAILABLE_MEMORY = "platformAvailableMemory";
    public static final String PLATFORM_DEVICE = "platformDevice";
    public static final String PLATFORM_TOTAL_MEMORY = "platformTotalMemory";
    public static final String PLATFORM_LOCALE = "platformLocale";
    public static final String PALTFORM_IS_ROOT = "platformIsRoot";
    public static final String PLATFORM_IS_EMULATOR = "platformIsEmulator";
    public static final String PLATFORM_VIRTUAL_BAR_SIZE = "platformVirtualBarSize";
    public static final String PLATFORM_CPU = "platformCPU";
    public static final String PLATFORM_CORE_NUM = "platformCoreNum";
    public static final String PLATFORM_CPU_MAX_FREQ = "platformCPUMaxFreq";
    public static final String PLATFORM_GPU_MAX_FREQ = "platformGPUMaxFreq";
    public static final String MAC_ADDRESS = "macAddress";

    // net
    public static final String WIFI = "wifi";
    public static final String NET_STATE = "netState";
    public static final String BATTERY_STATE = "batteryState";

}
