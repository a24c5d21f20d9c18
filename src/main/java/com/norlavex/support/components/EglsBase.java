/*
 * Collects device, locale, package and manifest values into the static Settings holder when a game
 * activity is first initialized, then runs a permission chain whose end loads property files and
 * reports to a BaseInitProcessListener. init fills Settings, registers a window-layout listener
 * and builds a gyroscope listener, then either starts EglsPermissionActivity or calls
 * requestNecessaryPermissions. mOnPermissionCallback walks necPermList one permission at a time;
 * once the list is used up, it runs loadProperty and EglsWatcher.checkState and reports
 * ACTION_INIT_SUCCESS. Both listeners pass their data on as broadcasts sent through gameActivity.
 * onPause and onResume forward to EglsWatcher in turn, and the sensor start and stop calls only
 * act after init has created the sensor objects.
 */
package com.norlavex.support.components;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.view.ViewTreeObserver;

import com.norlavex.support.activities.EglsPermissionActivity;
import com.norlavex.support.base.Settings;
import com.norlavex.support.interfaces.BaseInitProcessListener;
import com.norlavex.support.interfaces.OnPermissionCallback;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.DeviceUtil;
import com.norlavex.support.utils.FileUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.norlavex.support.utils.PermissionUtil;
import com.norlavex.support.utils.ResUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * EGLS基础支持类用于初始化基础支持所需要的相关设备的状态和参数以及进程管理。
 */
public class EglsBase {

    /**
     * 原生的启动Activity实例对象。
     */
    public static Activity gameActivity = null;

    /**
     * 防止重复初始化的标记。
     */
    private static boolean isEnableInit = true;

    /**
     * 防止多次重复调用onResume()的标记。
     */
    private static boolean isEnableResume = false;

    /**
     * 防止多次重复调用onPause()的标记。
     */
    private static boolean isEnablePause = false;

    /**
     * 初始化进程的监听器。
     */
    public static BaseInitProcessListener baseInitProcessListener = null;

    /**
     * 传递给初始化进程监听器的初始化结果状态代码：初始化成功。
     */
    public static final int ACTION_INIT_SUCCESS = 0;

    /**
     * 传递给初始化进程监听器的初始化结果状态代码：缺少参数。
     */
    public static final int ACTION_INIT_WITHOUT_PARAMS = 1;

    /**
     * 传递给初始化进程监听器的初始化结果状态代码：初始化失败因为缺少了运行所需要的必要权限。
     */
    public static final int ACTION_INIT_WITHOUT_NECESSARY_PERMISSION = 2;

    /**
     * 游戏运行所需要的必要权限集合。
     */
    public static List<String> necPermList = new ArrayList<String>();

    /**
     * 预请求游戏运行所需要的必要权限集合的当前索引值。
     */
    private static int necPermIndex = 0;

    /**
     * Set only by the first init call and null before it, so startSensorEvent and stopSensorEvent
     * do nothing until then.
     */
    private static SensorManager mSensorManager;
    /**
     * Null when the device has no default gyroscope, in which case startSensorEvent never
     * registers the listener.
     */
    private static Sensor mSensor;
    private static SensorEventListener mSensorEventListener;

    /**
     * 初始化EGLS扩展SDK的基础支持用于管理相关设备的状态和参数以及各种事件。
     *
     * @param gameActivity            安卓平台下的Activity组件对象。
     * @param sdkMode                 用于标记需要的扩展SDK的类型。
     * @param baseInitProcessListener 该扩展初始化进程监听器。
     */
    public static void init(Activity gameActivity, int sdkMode,
                            BaseInitProcessListener baseInitProcessListener) {

        // These first steps run on every call, repeated ones included, so a later call replaces
        // the activity and the listener that broadcasts and callbacks use.
        EglsBase.gameActivity = gameActivity;
        EglsBase.baseInitProcessListener = baseInitProcessListener;

        // Settings.sdkMode only grows: after calls with 1 and then 3 it stays 3, and a later call
        // with 2 leaves it at 3.
        if (sdkMode > Settings.sdkMode) {
            Settings.sdkMode = sdkMode;
        }

        // The switch only sets flags and never clears them, so flags from earlier calls add up;
        // for example, mode 1 followed by mode 2 leaves both isIncludeAGM and isIncludeAGS true.
        // Values outside 0 to 3 set no flag.
        switch (sdkMode) {
            case 1:
                Settings.isIncludeAGM = true;
                break;

            case 2:
                Settings.isIncludeAGS = true;
                break;

            case 3:
                Settings.isIncludeAGS = true;
                Settings.isIncludeAGP = true;
                break;

            case 0:
                Settings.isIncludeAGM = true;
                Settings.isIncludeAGS = true;
                Settings.isIncludeAGP = true;
                break;
        }

        // After the first call, a repeated init skips all device setup and only starts the
        // permission chain again, which reports to the listener that was just stored.
        if (!isEnableInit) {
            requestNecessaryPermissions();
        } else {
            // Cleared before any work is done, so a failure further down still leaves later calls
            // on the permission-only path.
            isEnableInit = false;

            LogUtil.debug("EglsBase -> init()");

            // 尝试标记为已经安装运行。
            AppUtil.setFirstRun(EglsBase.gameActivity);

            // 初始化设备所使用的本地化语言和国家地区(非系统设置)。
            initResLocal(EglsBase.gameActivity);

            // 设置当前游戏包的版本代码和版本名称。
            Settings.versionCode = AppUtil.getVersionCode(EglsBase.gameActivity);
            Settings.versionName = AppUtil.getVersionName(EglsBase.gameActivity);

            // 设置当前玩家设备所使用的EGLS所属发行区域代码。
            Settings.eglsPublishmentArea =
                    AppUtil.getPublishmentArea(EglsBase.gameActivity);

            // 设置当前玩家设备所使用的EGLS所使用的接入服务器地址。
            Settings.eglsPlatformServer =
                    AppUtil.getPlatformServer(EglsBase.gameActivity);

            // 设置当前玩家设备所使用的EGLS对应的支付渠道(在清单文件中标记)。
            Settings.eglsPayChannel = AppUtil
                    .getAppMeta(EglsBase.gameActivity)
                    .getInt("EGLS_PAY_CHANNEL", -1);

            // 设置当前玩家游戏包所申请EGLS服务的应用ID的字符串值(在清单文件中标记)。
            Settings.eglsAppId = AppUtil.getAppMeta(EglsBase.gameActivity)
                    .getString("EGLS_APP_ID", "");

            // An integer-typed EGLS_APP_ID is not returned by getString, which falls back to "",
            // so it is read again as an int and turned into text. For example, a stored integer
            // 10086 becomes "10086", and a missing key becomes "0".
            if (FormatUtil.isEmpty(Settings.eglsAppId)) {
                // 设置当前玩家游戏包所申请EGLS服务的应用ID的数值(在清单文件中标记)。
                Settings.eglsAppId = "" + AppUtil
                        .getAppMeta(EglsBase.gameActivity)
                        .getInt("EGLS_APP_ID", 0);
            }

            // Both API levels are compared with Build.VERSION_CODES.M further down to decide
            // whether the permission activity is opened.
            Settings.targetApi =
                    EglsBase.gameActivity.getApplicationInfo().targetSdkVersion;
            Settings.deviceApi = Build.VERSION.SDK_INT;

            Settings.packageName = EglsBase.gameActivity.getPackageName();

            Settings.labelName = EglsBase.gameActivity.getPackageManager()
                    .getApplicationLabel(EglsBase.gameActivity.getApplicationInfo())
                    .toString();

            Settings.appIconDrawable =
                    EglsBase.gameActivity.getPackageManager().getApplicationIcon(EglsBase.gameActivity.getApplicationInfo());

            // New empty maps are created here; loadProperty fills them later, so it relies on init
            // having run first.
            Settings.sysPropData = new HashMap<String, String>();
            Settings.gamePropData = new HashMap<String, String>();

            // When the named string resource cannot be resolved, the exception is caught and a
            // built-in name is used, so init carries on.
            try {
                Settings.sdkName = EglsBase.gameActivity
                        .getString(ResUtil.getStringId(EglsBase.gameActivity,
                                "channel_sdk_name"));
            } catch (Exception exp) {
                Settings.sdkName = "EGLS Android Game SDK";
            }

            try {
                Settings.sdkVersion = EglsBase.gameActivity
                        .getString(ResUtil.getStringId(EglsBase.gameActivity,
                                "channel_sdk_version"));
            } catch (Exception exp) {
                Settings.sdkVersion = "4.6.45";
            }

            // The orientation is read once, here; the virtual-bar size below and the gyroscope
            // axis mapping both branch on this stored value, not on later rotations.
            Settings.deviceOrientation =
                    EglsBase.gameActivity.getResources().getConfiguration().orientation;
            Settings.devicePhysicalWidth =
                    AppUtil.getScreenWidth(EglsBase.gameActivity);
            Settings.devicePhysicalHeight =
                    AppUtil.getScreenHeight(EglsBase.gameActivity);
            // Every display metric is read from the same resources as the screen size above, so
            // Settings holds one consistent snapshot taken at init time.
            Settings.deviceDensityDpi = gameActivity.getResources().getDisplayMetrics().densityDpi;
            Settings.deviceScaledDensity = gameActivity.getResources().getDisplayMetrics().scaledDensity;
            Settings.deviceDensity = gameActivity.getResources().getDisplayMetrics().density;
            Settings.deviceXdpi = gameActivity.getResources().getDisplayMetrics().xdpi;
            Settings.deviceYdpi = gameActivity.getResources().getDisplayMetrics().ydpi;

            // For ORIENTATION_UNDEFINED or square, neither branch runs and deviceVirtualBarSize
            // keeps its earlier value.
            if (Settings.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 设置当时设备所使用的三大虚拟按键的工具区(Toolbar)在横屏下的宽度。
                Settings.deviceVirtualBarSize =
                        AppUtil.getVirtualBarWidth(EglsBase.gameActivity);
            } else if (Settings.deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
                // 设置当时设备所使用的三大虚拟按键的工具区(Toolbar)在竖屏下的高度。
                Settings.deviceVirtualBarSize =
                        AppUtil.getVirtualBarHeight(EglsBase.gameActivity);
            }

            // 设置当时设备所使用的硬件的设备型号。
            Settings.deviceModel = DeviceUtil.getModel();

            LogUtil.debug("EglsBase -> prepare():deviceModel = " + Settings.deviceModel);

            // 设置当时设备所使用的硬件的设备型号的版本号。
            Settings.deviceVersion = DeviceUtil.getVersion();

            LogUtil.debug("EglsBase -> prepare():deviceVersion = " + Settings.deviceVersion);

            // 设置当时设备所使用的硬件的设备品牌。
            Settings.deviceBrand = DeviceUtil.getBrand();

            LogUtil.debug("EglsBase -> prepare():deviceBrand = " + Settings.deviceBrand);

            // 设置当时设备所使用的二进制接口。
            Settings.deviceABIS = DeviceUtil.getABIS();

            // Assumes DeviceUtil.getABIS returns a non-null array, since its length is read
            // straight away.
            for (int i = 0; i < Settings.deviceABIS.length; i++) {
                LogUtil.debug("EglsBase -> prepare():deviceABIS[" + i + "] = " + Settings.deviceABIS[i]);
            }

            // 设置当时设备所使用的RAM可用部分。
            Settings.deviceAvailableRAM =
                    DeviceUtil.getAvailableRAM(EglsBase.gameActivity);

            LogUtil.debug("EglsBase -> prepare():deviceAvailableRAM = " + Settings.deviceAvailableRAM);

            // 设置当时设备所使用的RAM总量。
            Settings.deviceTotalRAM = DeviceUtil.getTotalRAM(EglsBase.gameActivity);

            LogUtil.debug("EglsBase -> prepare():deviceTotalRAM = " + Settings.deviceTotalRAM);

            // 设置当时设备所使用的ROM可用部分。
            Settings.deviceAvailableROM = DeviceUtil.getAvailableROM();

            LogUtil.debug("EglsBase -> prepare():deviceAvailableROM = " + Settings.deviceAvailableROM);

            // 设置当时设备所使用的ROM总量。
            Settings.deviceTotalROM = DeviceUtil.getTotalROM();

            LogUtil.debug("EglsBase -> prepare():deviceTotalROM = " + Settings.deviceTotalROM);

            // 设置当时设备所使用的SD卡可用部分。
            Settings.deviceAvailableSD = DeviceUtil.getAvailableSD();

            LogUtil.debug("EglsBase -> prepare():deviceAvailableSD = " + Settings.deviceAvailableSD);

            // 设置当时设备所使用的SD卡总量。
            Settings.deviceTotalSD = DeviceUtil.getTotalSD();

            LogUtil.debug("EglsBase -> prepare():deviceTotalSD = " + Settings.deviceTotalSD);

            // 设置当时设备所使用的CPU型号。
            Settings.deviceCoreModel = DeviceUtil.getCoreModel();

            LogUtil.debug("EglsBase -> prepare():deviceCoreModel = " + Settings.deviceCoreModel);

            // 设置当时设备所使用的核心个数。
            Settings.deviceCoreNum = DeviceUtil.getCoreNum();

            LogUtil.debug("EglsBase -> prepare():deviceCoreNum = " + Settings.deviceCoreNum);

            // 设置当时设备所使用的最大的CPU频率。
            Settings.deviceCPUMaxFreq = DeviceUtil.getCPUMaxFreq();

            LogUtil.debug("EglsBase -> prepare():deviceCPUMaxFreq = " + Settings.deviceCPUMaxFreq);

            // 设置当时设备所使用的最大的GPU频率。
            Settings.deviceGPUMaxFreq = DeviceUtil.getGPUMaxFreq();

            LogUtil.debug("EglsBase -> prepare():deviceGPUMaxFreq = " + Settings.deviceGPUMaxFreq);

            // 设备的IP地址置为空。
            Settings.deviceIPv4 = "";

            // 注册窗口布局变化的监听器，用于实时监听窗口可见区域的变化情况。
            EglsBase.gameActivity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                // Runs on every layout pass of the decor view, so a broadcast goes out each time,
                // even when the sizes are unchanged.
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();

                    EglsBase.gameActivity.getWindow().getDecorView()
                            .getWindowVisibleDisplayFrame(r);

                    // The visible frame leaves out areas such as an open soft keyboard. For
                    // example, a root of 1080x2340 with a frame of top 0 and bottom 1500 gives a
                    // display height of 1500, while the root height stays 2340.
                    int windowDisplayWidth = r.right - r.left;
                    int windowDisplayHeight = r.bottom - r.top;

                    int windowRootWidth = EglsBase.gameActivity
                            .getWindow()
                            .getDecorView()
                            .getWidth();

                    int windowRootHeight = EglsBase.gameActivity
                            .getWindow()
                            .getDecorView()
                            .getHeight();

                    // Receivers compare the root size with the visible size from these four extras
                    // to see how much of the window is covered.
                    Intent outIntent =
                            new Intent("com.norlavex.support.ACTION_RECEIVER_WINDOW_DISPLAY_CHANGED");

                    outIntent.putExtra("windowRootWidth", windowRootWidth);
                    outIntent.putExtra("windowRootHeight", windowRootHeight);
                    outIntent.putExtra("windowDisplayWidth", windowDisplayWidth);
                    outIntent.putExtra("windowDisplayHeight", windowDisplayHeight);

                    // Settings keeps the latest visible size, so code reading it sees the most
                    // recent layout pass.
                    Settings.deviceDisplayWidth = windowDisplayWidth;
                    Settings.deviceDisplayHeight = windowDisplayHeight;

                    EglsBase.gameActivity.sendBroadcast(outIntent);
                }
            });

            // 获取陀螺仪传感事件的管理器。
            mSensorManager =
                    (SensorManager) gameActivity.getSystemService(Context.SENSOR_SERVICE);

            // 获取默认的陀螺仪传感器硬件。
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

            // Built here but not registered; startSensorEvent must be called to begin receiving
            // gyroscope events.
            mSensorEventListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    // Gyroscope events carry three angular rates, in radians per second, about the
                    // device x, y and z axes.
                    float angularVelocityX = event.values[0];
                    float angularVelocityY = event.values[1];
                    float angularVelocityZ = event.values[2];

                    if (EglsBase.gameActivity != null) {
                        Intent intent =
                                new Intent("com.norlavex.support.ACTION_RECEIVER_SENSOR_GYROSCOPE");

                        // In portrait, x and y are swapped, so a device x rate of 0.2 is sent as
                        // angularVelocityY. For any other orientation value, neither axis extra is
                        // added and only z is sent.
                        if (Settings.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                            intent.putExtra("angularVelocityX", angularVelocityX);
                            intent.putExtra("angularVelocityY", angularVelocityY);
                        } else if (Settings.deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
                            intent.putExtra("angularVelocityX", angularVelocityY);
                            intent.putExtra("angularVelocityY", angularVelocityX);
                        }

                        // 在x, y两个轴进行了转换，之后在z轴上不在进行转换。
                        intent.putExtra("angularVelocityZ", angularVelocityZ);

                        // The gameActivity null check guards this call, since events can arrive on
                        // the listener independently of the activity reference.
                        EglsBase.gameActivity.sendBroadcast(intent);
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                    // Do nothing.
                }
            };

            // setFirstRun was called at the start of init, so this check reads the state that call
            // left behind.
            if (AppUtil.isFirstRun(EglsBase.gameActivity)) {
                // The runtime-permission screen is only shown when both the target and the device
                // API are at least level 23; otherwise the chain starts directly with
                // requestNecessaryPermissions.
                if (Settings.targetApi >= Build.VERSION_CODES.M && Settings.deviceApi >= Build.VERSION_CODES.M) {
                    // 打开权限检查Activity。
                    Intent intent =
                            new Intent(EglsBase.gameActivity, EglsPermissionActivity.class);
                    EglsBase.gameActivity.startActivity(intent);
                } else {
                    requestNecessaryPermissions();
                }
            } else {
                requestNecessaryPermissions();
            }
        }
    }

    /**
     * 初始化各种目录。
     */
    private static void initDir() {
        // 尝试检测并获取当前外部存储器的根路径。
        if ("mounted".equals(Environment.getExternalStorageState())) {
            // When storage is not mounted, sdRootDir becomes "", so paths built from it start at
            // the file-system root, for example "/Android/data/<package>/files".
            Settings.sdRootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            Settings.sdRootDir = "";
        }

        // With root "/storage/emulated/0" and package "com.x", this gives
        // "/storage/emulated/0/Android/data/com.x/files". It relies on Settings.packageName, which
        // init sets before this method can run.
        Settings.externalFileDir =
                Settings.sdRootDir + File.separator + "Android" + File.separator + "data" + File.separator + Settings.packageName + File.separator + "files";
        File externalCacheDir = gameActivity.getApplicationContext().getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable, so an empty path is
        // stored instead.
        Settings.externalCacheDir = externalCacheDir != null ? externalCacheDir.getAbsolutePath() : "";
        Settings.internalFileDir =
                gameActivity.getApplicationContext().getFilesDir().getAbsolutePath();
        Settings.internalCacheDir =
                gameActivity.getApplicationContext().getCacheDir().getAbsolutePath();

        LogUtil.debug("EglsBase -> initDir():sdRootDir = " + Settings.sdRootDir);
        LogUtil.debug("EglsBase -> initDir():externalFileDir = " + Settings.externalFileDir);
        LogUtil.debug("EglsBase -> initDir():externalCacheDir = " + Settings.externalCacheDir);
        LogUtil.debug("EglsBase -> initDir():internalFileDir = " + Settings.internalFileDir);
        LogUtil.debug("EglsBase -> initDir():internalCacheDir = " + Settings.internalCacheDir);
    }

    /**
     * 获取设备的当前的语言设置。
     */
    private static void initResLocal(Activity activity) {
        Configuration configuration = activity.getApplicationContext()
                .getResources().getConfiguration();

        // The language is lowercased and the country uppercased, so localName always has forms
        // such as "zh_CN".
        Settings.language = configuration.locale.getLanguage()
                .toLowerCase();
        Settings.country = configuration.locale.getCountry()
                .toUpperCase();

        // The fallback country is only filled in when the locale has none. For example, "ja" with
        // no country becomes "ja_JP", while a language not listed here, such as "de", gives "de_".
        if (FormatUtil.isEmpty(Settings.country)) {
            if (Settings.language.equals("en")) {
                Settings.country = "US";
            } else if (Settings.language.equals("ja")) {
                Settings.country = "JP";
            } else if (Settings.language.equals("ko")) {
                Settings.country = "KR";
            } else if (Settings.language.contains("ru")) {
                Settings.country = "RU";
            } else if (Settings.language.contains("th")) {
                Settings.country = "TH";
            } else if (Settings.language.contains("vi")) {
                Settings.country = "VN";
            }
        }

        Settings.localName = Settings.language + "_" + Settings.country;

        LogUtil.debug("EglsBase -> initResLocal():language = " + Settings.language);
        LogUtil.debug("EglsBase -> initResLocal():country = " + Settings.country);
        LogUtil.debug("EglsBase -> initResLocal():localName = " + Settings.localName);
    }

    /**
     * 判断是否为中国大陆发行的版本。
     */
    public static boolean isCNPublishment() {
        // Each publishment check compares the area code read from AppUtil.getPublishmentArea
        // during init; before init, the value is whatever Settings starts with.
        return Settings.eglsPublishmentArea == 1;
    }

    /**
     * 判断是否为使用EGLS自己支付平台。
     */
    public static boolean isEglsPay() {
        // The pay checks compare against EGLS_PAY_CHANNEL from the manifest. When that key is
        // missing, the value is -1, and every pay check returns false.
        return Settings.eglsPayChannel == 1;
    }

    /**
     * 判断是否为使用的GASH支付。
     */
    public static boolean isGashPay() {
        return Settings.eglsPayChannel == 5;
    }

    /**
     * 判断是否为使用的谷歌支付。
     */
    public static boolean isGooglePay() {
        return Settings.eglsPayChannel == 2;
    }

    /**
     * 判断是否为印度尼西亚发行的版本。
     */
    public static boolean isIDPublishment() {
        return Settings.eglsPublishmentArea == 9;
    }

    /**
     * 判断是否为日本发行的版本。
     */
    public static boolean isJPPublishment() {
        return Settings.eglsPublishmentArea == 4;
    }

    /**
     * 判断是否为韩国发行的版本。
     */
    public static boolean isKRPublishment() {
        return Settings.eglsPublishmentArea == 3;
    }

    /**
     * 判断是否为使用的My Card支付。
     */
    public static boolean isMycardPay() {
        return Settings.eglsPayChannel == 3;
    }

    /**
     * 判断是否为不支付状态。
     */
    public static boolean isNonePay() {
        return Settings.eglsPayChannel == 0;
    }

    /**
     * 判断是否为使用的OneStore支付。
     */
    public static boolean isOneStorePay() {
        return Settings.eglsPayChannel == 4;
    }

    /**
     * 判断是否为俄罗斯发行的版本。
     */
    public static boolean isRUPublishment() {
        return Settings.eglsPublishmentArea == 6;
    }

    /**
     * 判断是否为新加坡发行的版本。
     */
    public static boolean isSGPublishment() {
        return Settings.eglsPublishmentArea == 10;
    }

    /**
     * 判断是否为泰国发行的版本。
     */
    public static boolean isTHPublishment() {
        return Settings.eglsPublishmentArea == 7;
    }

    /**
     * 判断是否为中国台湾发行的版本。
     */
    public static boolean isTWPublishment() {
        return Settings.eglsPublishmentArea == 2;

    }

    /**
     * 判断是否为美国发行的版本。
     */
    public static boolean isUSPublishment() {
        return Settings.eglsPublishmentArea == 5;
    }

    /**
     * 判断是否为越南发行的版本。
     */
    public static boolean isVNPublishment() {
        return Settings.eglsPublishmentArea == 8;
    }

    /**
     * 加载并初始化系统与游戏的属性文件在本地的状态。
     */
    private static void loadProperty() {
        // Guarded by Settings.isLoadedProperty, so directories and files are created and read at
        // most once per process, even when the permission chain finishes again.
        if (!Settings.isLoadedProperty) {
            // 设置当前玩家设备所使用的游戏包在设备上所在的根目录。
            initDir();

            // The EGLS directory sits under the shared storage root, so egls.prop is shared by
            // packages that use the same root, while each game gets its own subdirectory below it.
            String sysDir = Settings.sdRootDir + File.separator + "EGLS";

            // 加载并初始化系统属性文件在本地的状态。
            File sysDirFile = new File(sysDir);

            if (sysDirFile != null && !sysDirFile.exists()) {
                sysDirFile.mkdirs();
            }

            String sysPropFilePath = sysDirFile.getAbsolutePath() + File.separator + "egls.prop";

            Settings.sysPropFile = new File(sysPropFilePath);

            if (Settings.sysPropFile != null && !Settings.sysPropFile.exists()) {
                try {
                    Settings.sysPropFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // If createNewFile failed, the exists check stops loading and sysPropData stays empty.
            if (Settings.sysPropFile.exists() && Settings.sysPropFile.isFile()) {
                FileUtil.loadPropFile(Settings.sysPropFile,
                        Settings.sysPropData);

                try {
                    // Boolean.parseBoolean returns false for a missing key, since get returns
                    // null, and ignores case, so only the text "true" in any case turns on logging
                    // and EglsWatcher.
                    boolean isEnable = Boolean
                            .parseBoolean(Settings.sysPropData
                                    .get("OpenGodModeForWarrior"));

                    if (isEnable) {
                        LogUtil.setEnable(isEnable);
                        EglsWatcher.getInstance().setEnable(isEnable);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 加载并初始化游戏属性文件在本地的状态。
            String gameDir = sysDirFile.getAbsolutePath() + File.separator + AppUtil.enCode(Settings.packageName);

            // The subdirectory name is AppUtil.enCode of the package name, so each game's
            // player.prop is kept apart from other games under the same EGLS directory.
            File gameDirFile = new File(gameDir);

            if (gameDirFile != null && !gameDirFile.exists()) {
                gameDirFile.mkdirs();
            }

            String gamePropFilePath = gameDirFile.getAbsolutePath() + File.separator + "player.prop";

            Settings.gamePropFile = new File(gamePropFilePath);

            if (Settings.gamePropFile != null && !Settings.gamePropFile.exists()) {
                try {
                    Settings.gamePropFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (Settings.gamePropFile.exists() && Settings.gamePropFile.isFile()) {
                FileUtil.loadPropFile(Settings.gamePropFile,
                        Settings.gamePropData);
            }

            // The flag is set even when creating or reading a file failed, so a failed load is not
            // tried again in this process.
            Settings.isLoadedProperty = true;
        }
    }

    /**
     * 当EGLS扩展SDK运行的Activity进入后台运行时通知EGLS服务，重复调用将被忽略。
     */
    public static void onPause() {
        // The two flags make the pause and resume calls alternate. The first onPause passes, a
        // second one is ignored until onResume runs, and the reverse holds for onResume.
        if (!isEnablePause) {
            isEnableResume = false;
            isEnablePause = true;

            LogUtil.debug("EglsBase -> onPause()");

            EglsWatcher.getInstance().onPause();
        }
    }

    /**
     * 当EGLS扩展SDK运行的Activity重新切回前台运行时通知EGLS服务，重复调用将被忽略。
     */
    public static void onResume() {
        // isEnableResume starts false, so the first onResume after start always reaches
        // EglsWatcher.
        if (!isEnableResume) {
            isEnableResume = true;
            isEnablePause = false;

            LogUtil.debug("EglsBase -> onResume()");

            EglsWatcher.getInstance().onResume();
        }
    }

    /**
     * 该处理是用来申请避免初始化失败的必要的权限。
     */
    private static OnPermissionCallback mOnPermissionCallback = new OnPermissionCallback() {
        @Override
        public void onActive(Activity activity, String deniedPerm) {
            // Callbacks that arrive while the necessary flag is cleared are ignored, so other
            // permission requests that share PermissionUtil do not move this chain forward.
            if (PermissionUtil.isNecessary()) {
                // Each granted permission leads to a request for the next entry, and necPermIndex
                // advances with it. It is not reset in this class, so a later round skips entries
                // already asked for. For example, with two entries the chain makes three requests:
                // storage, entry 0 and entry 1.
                if (necPermList != null && necPermIndex < necPermList.size()) {
                    PermissionUtil.request(activity,
                            necPermList.get(necPermIndex++),
                            false,
                            true,
                            mOnPermissionCallback);
                } else {
                    // 取消对必须获取的权限的标记。
                    PermissionUtil.setNecessary(false);

                    // 读取属性文件。
                    loadProperty();

                    // Runs only after the property files are loaded, because loading can switch on
                    // EglsWatcher through the sysPropData switch.
                    EglsWatcher.getInstance().checkState();

                    // 通知监听器初始化成功。
                    if (baseInitProcessListener != null) {
                        baseInitProcessListener.onInitProcess(ACTION_INIT_SUCCESS);
                    }
                }
            }
        }

        @Override
        public void onClosed(Activity activity, String closedPerm, boolean clickNeverAgain) {
            // The necessary flag stays set after this, so when a later grant arrives through
            // onActive, the chain picks up again where it stopped.
            if (PermissionUtil.isNecessary()) {
                // 在拒绝必须要的权限时跳转至应用的设置页面。
                AppUtil.openAppDetailSetting(activity);

                // 通知监听器缺少必要权限。
                if (baseInitProcessListener != null) {
                    baseInitProcessListener.onInitProcess(ACTION_INIT_WITHOUT_NECESSARY_PERMISSION);
                }
            }
        }

        @Override
        public void onContinue(Activity activity, String deniedPerm) {
            // Requests the same denied permission again with the same callback, so the chain keeps
            // its place in necPermList.
            PermissionUtil.request(activity,
                    deniedPerm,
                    false,
                    true,
                    mOnPermissionCallback);
        }
    };

    /**
     * 请求游戏运行所需的最基本的权限，告知监听器是否完成了初始化。
     */
    public static void requestNecessaryPermissions() {
        // 设置对必须获取的权限的标记。
        PermissionUtil.setNecessary(true);

        // 请求读写设备存储器(SD卡)的权限。
        PermissionUtil.request(gameActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                false,
                true,
                mOnPermissionCallback);
    }

    /**
     * 开始启动EGLS扩展SDK中的陀螺仪传感事件管理器。
     */
    public static void startSensorEvent() {
        // SENSOR_DELAY_GAME asks for the rate Android sets for game use. Calling this more than
        // once registers the same listener, and a single unregister in stopSensorEvent removes it.
        if (mSensorManager != null && mSensorEventListener != null
                && mSensor != null) {
            mSensorManager.registerListener(mSensorEventListener,
                    mSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * 停止启动EGLS扩展SDK中的陀螺仪传感事件管理器。
     */
    public static void stopSensorEvent() {
        // Unregistering removes the listener from every sensor, which stops the gyroscope
        // broadcasts until startSensorEvent is called again.
        if (mSensorManager != null && mSensorEventListener != null) {
            mSensorManager.unregisterListener(mSensorEventListener);
        }
    }

}
