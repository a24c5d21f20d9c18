/*
 * Holds process-wide SDK and device state in mutable public static fields that any class can read
 * or assign. No methods exist here, so every field keeps its initializer value (zero, false, an
 * empty string or null) until other code sets it. The fields are neither volatile nor guarded by
 * locks, so the Java memory model does not guarantee that one thread sees another thread's writes
 * without outside synchronization.
 */
package com.norlavex.support.base;

import android.graphics.drawable.Drawable;

import com.norlavex.support.interfaces.BaseInitProcessListener;

import java.io.File;
import java.util.HashMap;

public class Settings {
    public static int versionCode = 0;
    public static String versionName = "";
    public static int eglsPublishmentArea = 0;
    public static int eglsPlatformServer = 0;
    public static int eglsPayChannel = 0;
    /**
     * Starts as null rather than "", so code reading it must handle the unset case.
     */
    public static String eglsAppId = null;
    public static int targetApi = 0;
    public static int deviceApi = 0;
    public static int devicePhysicalWidth = 0;
    public static int devicePhysicalHeight = 0;
    public static int deviceDisplayWidth = 0;
    public static int deviceDisplayHeight = 0;
    public static int deviceOrientation = 0;
    public static int deviceVirtualBarSize = 0;
    public static int deviceDensityDpi = 0;
    public static float deviceScaledDensity = 0;
    public static float deviceDensity = 0;
    public static float deviceXdpi = 0;
    public static float deviceYdpi = 0;
    public static String   packageName = null;
    public static String   labelName = null;
    public static Drawable appIconDrawable = null;
    public static String localName = "";
    public static String language ="";
    public static String country  ="";
    public static String deviceModel  ="";
    public static String deviceVersion ="";
    public static String deviceBrand   ="";
    public static float deviceAvailableRAM = 0;
    public static float deviceTotalRAM = 0;
    public static float deviceAvailableROM = 0;
    public static float deviceTotalROM = 0;
    public static float deviceAvailableSD = 0;
    public static float deviceTotalSD = 0;
    public static String   deviceCoreModel = "";
    public static int deviceCoreNum = 0;
    public static String deviceCPUMaxFreq = "";
    public static String deviceGPUMaxFreq = "";
    /**
     * Has no initializer, so it stays null until assigned, and indexing or taking its length
     * before then throws a NullPointerException.
     */
    public static String[] deviceABIS;
    public static String deviceIPv4="";
    public static String sdkName = null;
    public static String sdkVersion = null;
    /**
     * Both maps start as null and must be created before entries are put into them.
     */
    public static HashMap<String, String> gamePropData;
    public static HashMap<String, String> sysPropData;
    /**
     * Stays null until a listener is assigned, so callbacks through it need a null check.
     */
    public static BaseInitProcessListener  onEglsBaseListener;
    public static int  sdkMode = 0;
    public static boolean isIncludeAGM = false;
    public static boolean isIncludeAGS = false;
    public static boolean isIncludeAGP = false;
    /**
     * Both flags start as false and only become true when other code sets them.
     */
    public static boolean isInitOK     = false;
    public static boolean isLoadedProperty = false;
    public static String  sdRootDir         = "";
    public static String  externalFileDir   = "";
    public static String  externalCacheDir  = "";
    public static String  internalFileDir   = "";
    public static String  internalCacheDir  = "";
    /**
     * Has no initializer, so it is null until set, like sysPropFile below.
     */
    public static File gamePropFile;
    public static File sysPropFile;
    public static String soType = null;
    public static  String permissionContent = "";
}
