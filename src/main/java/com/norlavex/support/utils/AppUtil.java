/*
 * Gathers Android app and device helpers: it reads the app label, version and manifest meta-data,
 * measures the screen, status bar and navigation bar, triggers vibration, builds launch and
 * settings intents, and tracks first-run and first-purchase flags in shared preferences. A serial
 * number and a device identifier are each derived once and then cached DES-encrypted and
 * hex-encoded in the properties map Settings.gamePropData, which is persisted to
 * Settings.gamePropFile. Each load reloads that file before reading, and each save writes the
 * whole map back. Output from enCode is uppercase hex, which deCode expects, turning each
 * character pair back into a byte before decrypting. Vibration uses the activity held in
 * EglsBase.gameActivity and does nothing while it is null.
 */
package com.norlavex.support.utils;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsBase;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * app相关工具
 */
public class AppUtil {
    /**
     * Stays true until setFirstRun reads the stored flag, so isFirstRun reports true if
     * setFirstRun was never called.
     */
    private static boolean isFirstRun = true; // 是否是首次运行
    /**
     * Holds the last first-purchase value read or written; isFirstPurchase refreshes it from
     * preferences on every call.
     */
    private static boolean isFirstPurchase = true; // 是否是首次购买
    /**
     * Key bytes shared by enCode and deCode, so values stored under one key cannot be read back
     * under another.
     */
    private static final String SDK_PUBLIC_KEY = ""; // DES密钥
    /**
     * CBC with PKCS5 padding makes ciphertext a multiple of 8 bytes: a 5-character input encrypts
     * to 8 bytes, which become 16 hex characters.
     */
    private static final String ALGORITHM_DES = "DES/CBC/PKCS5Padding";

    public static ApplicationInfo getAppInfo(Activity activity) {
        return (activity != null) ? activity.getApplicationInfo() : null;
    }

    public static String getLabel(Activity activity) {
        String label = "";
        try {
            ApplicationInfo appInfo = AppUtil.getAppInfo(activity);
            // Prefers the localized label resource; when labelRes is 0 the literal manifest label
            // is used. Any failure, including a null activity or a missing label, is caught and
            // leaves the empty string.
            label = appInfo.labelRes != 0 ? activity.getString(appInfo.labelRes) : appInfo.nonLocalizedLabel.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return label;
    }

    public static int getScreenWidth(Context context) {
        int screenWidth = 0;
        WindowManager wm = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // On the newer path the full physical size is read, including areas covered by system
        // bars; otherwise the usable width of the default display is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point outSize = new Point();
            Display display = wm.getDefaultDisplay();
            display.getRealSize(outSize);
            screenWidth = outSize.x;
        } else {
            screenWidth = wm.getDefaultDisplay().getWidth();
        }

        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        int screenHeight = 0;
        WindowManager wm = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Same branch as getScreenWidth, but taking the vertical dimension.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point outSize = new Point();
            Display display = wm.getDefaultDisplay();
            display.getRealSize(outSize);
            screenHeight = outSize.y;
        } else {
            screenHeight = wm.getDefaultDisplay().getHeight();
        }

        return screenHeight;
    }

    /**
     * 虚拟按键的高度
     */
    public static int getVirtualBarHeight(Context context){
        // Reflectively reads the real display metrics and subtracts the app-usable height: 2340
        // real and 2214 usable gives 126. Any reflection failure is caught and 0 is returned.
        int vh = 0;
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        Class c;
        try {
            c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics",DisplayMetrics.class);
            method.invoke(display, dm);
            vh = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vh;
    }

    /**
     * 虚拟按键的宽度
     */
    public static int getVirtualBarWidth(Context context){
        // Same subtraction along the width: 1080 real and 1080 usable gives 0, so a nonzero result
        // means part of the width is taken by system decoration.
        int vw = 0;
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        Class c;
        try {
            c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics",DisplayMetrics.class);
            method.invoke(display, dm);
            vw = dm.widthPixels - windowManager.getDefaultDisplay().getWidth();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vw;
    }

    /**
     * 获取状态栏的高度
     */
    public static int getStatusBarHeight(Context context){
        Resources resources = context.getResources();
        // Looks up the framework dimension by name; an id of 0 means it was not found, and the
        // height then stays 0.
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (resId > 0) {
            height = resources.getDimensionPixelSize(resId);
        }
        return height;
    }

    // 获得序列号
    public static String getSerialNumber() {
        // A stored value wins; only when none is stored is Build.SERIAL read, uppercased and
        // saved, so later calls return the same string.
        String sn = loadSerialNumber();
        if (FormatUtil.isEmpty(sn)) {
            // 未保存过 则生成
            String serialNumber = android.os.Build.SERIAL;
            StringBuilder builder = new StringBuilder();
            // Only lowercase letters change; "abc12" becomes "ABC12".
            for (int i = 0; i < serialNumber.length(); i++) {
                char ch = serialNumber.charAt(i);
                if (Character.isLowerCase(ch)) {
                    ch = Character.toUpperCase(ch);
                    builder.append(ch);
                } else {
                    builder.append(ch);
                }
            }
            sn = builder.toString();
            saveSerialNumber(sn);
        }

        return sn;
    }

    // 获取版本号
    public static int getVersionCode(Activity activity) {
        // Stays 1 if the package lookup fails.
        int versionCode = 1;
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(activity.getApplication().getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    // 获取版本名
    public static String getVersionName(Activity activity) {
        // Stays empty if the package lookup fails.
        String versionName = "";
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(activity.getApplication().getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getPublishmentArea(Context context) {
        // EGLS_SERVER_TYPE takes precedence; 0 means unset, so it falls back to
        // EGLS_PUBLISHMENT_AREA, and the result is 0 if that is also absent.
        int serverType = getAppMeta(context).getInt("EGLS_SERVER_TYPE", 0);
        if (serverType == 0) { // 未配置时 使用EGLS_PUBLISHMENT_AREA
            serverType = getAppMeta(context).getInt("EGLS_PUBLISHMENT_AREA", 0);
        }
        return serverType;
    }

    /**
     *  * 手机开启振动    
     */
    public static void vibrate(long milliseconds, int amplitude) {
        // Needs the VIBRATE permission. Amplitude is honoured only on API 26 and above; older
        // devices vibrate for the given milliseconds at default strength.
        Activity activity = EglsBase.gameActivity;
        if (activity == null) {
            return;
        }
        /**
         * 通过Activity的getSystemService(int name)方法获取一个Vibrator类的实例，该实例为系统的振动器 Vibrator类提供了控制系统振动器的方法。
         */
        Vibrator v = (Vibrator) activity
                .getSystemService(Service.VIBRATOR_SERVICE);
        /**
         * Vibrator振动器类提供了多个控制其振动器的方法，如
         * 
         * public abstract void vibrate (long milliseconds)
         * 
         * 功能说明：根据指定的时间（毫秒），振动一次系统振动器。
         * 
         * 参数说明： milliseconds 振动操作持续的时间，以毫秒为单位。
         * 
         * 该方法需要使用<userpermission
         * android="android.permission.VIBRATE"/>权限
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 实例化VibrationEffect对象并传递给Vibrator.vibrate(VibrationEffect) 触发振动。
            v.vibrate(VibrationEffect.createOneShot(milliseconds, amplitude));
        } else {
            v.vibrate(milliseconds);
        }
    }

    public static void vibrate(long[] pattern, int[] patternAmplitude, int repeat) {

        // The pattern lists alternating off and on durations starting with a delay; repeat is the
        // index to loop from, and -1 plays once. Amplitudes are applied only on API 26 and above
        // and only when a non-empty array is given.
        Activity activity = EglsBase.gameActivity;
        if (activity == null) {
            return;
        }
        Vibrator v = (Vibrator) activity
                .getSystemService(Service.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 实例化VibrationEffect对象并传递给Vibrator.vibrate(VibrationEffect) 触发振动。

            if (patternAmplitude == null || patternAmplitude.length == 0)
                v.vibrate(VibrationEffect.createWaveform(pattern, repeat));
            else
                v.vibrate(VibrationEffect.createWaveform(pattern, patternAmplitude, repeat));
        } else {
            // 停止 开启 停止 开启
            v.vibrate(pattern, repeat);
        }
    }

    // 获得指定应用的启动Intent
    public static Intent getLaunchIntent(Context context, String sourcePackageName) {
        // Looking the package up first means an uninstalled package throws NameNotFoundException,
        // and the method then returns null.
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(sourcePackageName, 0);

            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(packageInfo.packageName);
            List<ResolveInfo> resolveInfoList = context.getApplicationContext()
                    .getPackageManager().queryIntentActivities(resolveIntent, 0);
            // Takes the first launcher activity returned; a package with no launcher activity
            // yields null.
            ResolveInfo resolveInfo = resolveInfoList.isEmpty() ? null : resolveInfoList.iterator().next();
            if (resolveInfo != null) {
                String packageName = resolveInfo.activityInfo.packageName;
                String className = resolveInfo.activityInfo.name;
                LogUtil.debug("AppUtil -> launchApp():launchPackageName = "
                        + packageName);
                LogUtil.debug("AppUtil -> launchApp():launchClassName = "
                        + className);
                Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // NEW_TASK allows the intent to be started from a non-activity context.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName componentName = new ComponentName(packageName, className);
                launchIntent.setComponent(componentName);
                return launchIntent;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setFirstRun(Activity activity){
        // Reads the flag, defaulting to "true" when it was never written, then writes "false" at
        // once, so only the first call after the preference is absent yields true.
        String strFirstRun = FileUtil.getSPString(activity, "isFirstRun", "true");
        isFirstRun = Boolean.parseBoolean(strFirstRun);
        FileUtil.setSPString(activity, "isFirstRun", "false");
    }

    public static boolean isFirstRun(Activity activity){
        // Returns the value captured by the last setFirstRun call.
        return isFirstRun;
    }

    public static boolean isFirstPurchase(Activity activity){
        // Re-read from preferences each time and defaults to true until setFirstPurchase stores
        // false.
        String strFirstPurchase = FileUtil.getSPString(activity, "isFirstPurchase", "true");
        isFirstPurchase = Boolean.parseBoolean(strFirstPurchase);
        return isFirstPurchase;
    }

    public static void setFirstPurchase(Activity activity, boolean isFirstPurchase){
        AppUtil.isFirstPurchase = isFirstPurchase;
        // Stored as "true" or "false" so Boolean.parseBoolean reads it back.
        FileUtil.setSPString(activity, "isFirstPurchase", "" + isFirstPurchase);
    }

    public static void saveUniqueNumber(String value) {
        // Encrypted before storing; the whole map is written to the file, not only this key.
        String encodeUniqueNumber = enCode(value);
        Settings.gamePropData.put("uniqueNumber", encodeUniqueNumber);
        FileUtil.savePropFile(Settings.gamePropFile, Settings.gamePropData);
    }

    public static String loadUniqueNumber() {
        // Reloads from disk first so the latest saved value is read. A missing key yields null,
        // which deCode passes through, so callers test the result with an empty check.
        FileUtil.loadPropFile(Settings.gamePropFile, Settings.gamePropData);
        String encodeUniqueNumber = (Settings.gamePropData != null
                && Settings.gamePropData.size() > 0) ? Settings.gamePropData
                .get("uniqueNumber") : "";
        return deCode(encodeUniqueNumber);
    }

    /**
     * 获得设备的唯一标识符
     */
    public static String getUniqueNumber() {
        // Built as "35" followed by 13 digits, each a Build field's length mod 10 (a MODEL of
        // "Pixel 7" contributes 7), then ANDROID_ID is appended. The string is MD5-hashed into 16
        // bytes shown as 32 uppercase hex characters and cached for later calls.
        String deviceUniqueNumber = loadUniqueNumber();
        if (TextUtils.isEmpty(deviceUniqueNumber)) {
            // 由设备各项硬件信息字段的长度拼接而成
            String serial = ("35"
                    +
                    Build.BOARD.length() % 10 +
                    Build.BRAND.length() % 10 +
                    Build.CPU_ABI.length() % 10 +
                    Build.DEVICE.length() % 10 +
                    Build.DISPLAY.length() % 10 +
                    Build.HOST.length() % 10 +
                    Build.ID.length() % 10 +
                    Build.MANUFACTURER.length() % 10 +
                    Build.MODEL.length() % 10 +
                    Build.PRODUCT.length() % 10 +
                    Build.TAGS.length() % 10 +
                    Build.TYPE.length() % 10 +
                    Build.USER.length() % 10
            );
            // 追加android_id
            String secure = android.provider.Settings.Secure.getString(EglsBase.gameActivity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            // Reading ANDROID_ID needs EglsBase.gameActivity to be set.
            serial += secure;

            MessageDigest digest = null; // 生成摘要
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            digest.update(serial.getBytes(), 0, serial.length());
            byte[] digestByte = digest.digest();

            String value = "";
            for (int i = 0; i < digestByte.length; i++) {
                // Masking keeps values in 0 to 255 without sign extension, and values up to 15 get
                // a leading zero so each byte is two characters: 0x0A becomes "0a".
                int v = digestByte[i] & 0xFF;
                if (v <= 15) //单个字符的补0
                {
                    value += "0";
                }
                value += Integer.toHexString(v);
            }
            // Uppercased, so the stored identifier is 32 characters drawn from 0-9 and A-F.
            deviceUniqueNumber = value.toUpperCase(Locale.getDefault());
            saveUniqueNumber(deviceUniqueNumber);
        }
        return deviceUniqueNumber;
    }

    public static void saveSerialNumber(String value) {
        // Skipped entirely when the map is null; the file is written only when gamePropFile is
        // also set.
        if (Settings.gamePropData != null) {
            String encodeUniqueNumber = enCode(value);
            Settings.gamePropData.put("serialNumber", encodeUniqueNumber);
            if (Settings.gamePropFile != null && Settings.gamePropData != null) {
                FileUtil.savePropFile(Settings.gamePropFile, Settings.gamePropData);
            }
        }
    }

    public static String loadSerialNumber() {
        // Same reload-then-read path as loadUniqueNumber, under the serialNumber key.
        FileUtil.loadPropFile(Settings.gamePropFile, Settings.gamePropData);
        String encodeSerialNumber = (Settings.gamePropData != null
                && Settings.gamePropData.size() > 0) ? Settings.gamePropData
                .get("serialNumber") : "";
        return deCode(encodeSerialNumber);
    }

    public static String deCode(String encodeSting) {
        // Null passes through. Any failure (odd-length or non-hex text, wrong key, bad padding) is
        // caught and the input is returned unchanged, so a value stored as plain text reads back
        // as itself.
        if (encodeSting == null)
            return null;
        try {
            DESKeySpec desKeySpec = new DESKeySpec(SDK_PUBLIC_KEY.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
            // Must match the IV in enCode or decryption fails.
            IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // The input is hex text; each pair of characters becomes one byte, so "3F" becomes 63.
            byte[] strMiByta = b2hForByte(encodeSting.getBytes());
            byte[] strByte = cipher.doFinal(strMiByta);
            return new String(strByte);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodeSting;
    }

    public static String enCode(String inString) {
        // Null stays null, "" stays "", and the literal text "null" becomes null. On any failure
        // the plain input is returned.
        if (inString == null)
            return null;
        if ("".equals(inString))
            return "";
        if ("null".equals(inString))
            return null;
        try {
            DESKeySpec desKeySpec = new DESKeySpec(SDK_PUBLIC_KEY.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
            IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
            byte[] data = cipher.doFinal(inString.getBytes());
            // Ciphertext bytes are rendered as uppercase hex, the form deCode parses.
            return byte2String(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inString;
    }

    private static byte[] b2hForByte(byte[] arg) {
        // Odd-length text cannot form byte pairs; the exception is caught in deCode.
        if (arg.length % 2 != 0) {
            throw new IllegalArgumentException();
        }
        byte[] res = new byte[arg.length / 2];
        for (int i = 0; i < arg.length; i += 2) {
            String subStr = new String(arg, i, 2);
            // "FF" parses to 255, and the cast to byte gives -1, restoring the signed byte.
            res[i / 2] = (byte) Integer.parseInt(subStr, 16);
        }
        return res;
    }

    private static String byte2String(byte[] in) {
        int i;
        StringBuilder buffer = new StringBuilder();
        // A null array yields an empty string.
        for (i = 0; (in != null) && (i < in.length); i++) {
            // 0x05 gives "5", which is padded to "05" so every byte takes two characters.
            String digit = Integer.toHexString(0xFF & in[i]);
            if (digit.length() == 1) {
                buffer.append('0');
            }
            buffer.append(digit);
        }
        // parseInt in b2hForByte accepts either case, so uppercasing does not break the round
        // trip.
        return buffer.toString().toUpperCase(Locale.getDefault());
    }

    public static void openAppDetailSetting(Activity activity){
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Opens the details page for Settings.packageName, not for the calling activity's package.
        Uri uri = Uri.fromParts("package", Settings.packageName, null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    public static Bundle getAppMeta(Context context){
        if(context != null) {
            try {
                // Returns an empty Bundle when the manifest declares no meta-data, so getInt falls
                // back to defaults; null comes only from a null context or a failed lookup.
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                return appInfo.metaData != null ? appInfo.metaData : new Bundle();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // 根据发行区域获取服务端配置 10 与 2 相同
    public static int getPlatformServer(Activity activity) {
        // Areas 1 to 9 map to themselves, 10 maps to 2, and anything else, including 0 for unset,
        // maps to 0.
        int publishment_area = getPublishmentArea(activity);
        switch (publishment_area) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
            case 9:
                return 9;
            case 10:
                return 2;
            default:
                return 0;
        }

    }


}
