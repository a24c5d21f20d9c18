package com.norlavex.manager.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import com.norlavex.manager.bean.AGMPropGame;
import com.norlavex.manager.bean.AGMPropUser;
import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * System work of the launch: the game files in the external file dir, the engine library, and
 * device facts for the native cache.
 */
public class AGMSystem {
    private static final String LIB_NAME = "libgame.so";
    private static final String VERSION_PROP = "version.prop";

    public static void setImmrsiveSticky(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(AGMBase.VISIBILITY_FULLSCREEN);
    }

    /**
     * Puts the game.prop of the installed package back in the external file dir.
     */
    public static void resetGamePropFile() {
        try {
            copyAssetsFileToExternalFileDir(AGMPropGame.FILE_NAME, 1, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The game files are released on the first run, and whenever version.prop is missing.
     */
    public static boolean isNeedRelease(Activity activity) {
        return AppUtil.isFirstRun(activity) || getSDVersionCode() < 1;
    }

    /**
     * Empties the folder, keeping only the player's user.prop at its top.
     */
    public static void cleanDirWithoutUserProp(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    cleanDirWithoutUserProp(file.getPath());
                    file.delete();
                } else if (!file.getName().equals(AGMPropUser.FILE_NAME)) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Copies an asset to the same path under the external file dir. A file of several parts is
     * stored as the assets NAME.0 to NAME.(count-1), joined in that order. Each try starts the
     * copy again; the last failure is thrown.
     */
    public static void copyAssetsFileToExternalFileDir(String fileName, int fileCount, int tryTimes) throws IOException {
        File outFile = new File(Settings.externalFileDir, fileName);
        for (int times = 1; ; times++) {
            try {
                outFile.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(outFile);
                try {
                    if (fileCount <= 1) {
                        copy(AGMHelper.getInstance().getAssetManager().open(fileName), out);
                    } else {
                        for (int part = 0; part < fileCount; part++) {
                            copy(AGMHelper.getInstance().getAssetManager().open(fileName + "." + part), out);
                        }
                    }
                } finally {
                    out.close();
                }
                return;
            } catch (IOException e) {
                if (times >= tryTimes) {
                    throw e;
                }
            }
        }
    }

    /**
     * The "version" of version.prop in the external file dir, 0 when there is none.
     */
    public static int getSDVersionCode() {
        HashMap<String, String> prop = new HashMap<String, String>();
        FileUtil.loadPropFile(new File(Settings.externalFileDir, VERSION_PROP), prop);
        try {
            return Integer.parseInt(prop.get("version"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The released engine library for the first ABI of the device that has one
     * (libs/ABI/libgame.so), which sets Settings.soType; null when there is none.
     */
    public static File selectSharedLibrary() {
        for (String abi : Settings.deviceABIS) {
            File soFile = new File(Settings.externalFileDir + File.separator + "libs" + File.separator + abi, LIB_NAME);
            if (soFile.isFile()) {
                Settings.soType = abi;
                return soFile;
            }
        }
        return null;
    }

    /**
     * Copies the selected library into the app's private files, where it can be loaded. The copy
     * takes the name by a rename, so a library that this process has loaded stays whole on disk.
     */
    public static boolean buildSharedLibrary() throws IOException {
        if (AGMBase.soFile == null) {
            return false;
        }
        File copyFile = new File(Settings.internalFileDir, LIB_NAME + ".new");
        OutputStream out = new FileOutputStream(copyFile);
        try {
            copy(new FileInputStream(AGMBase.soFile), out);
        } finally {
            out.close();
        }
        return copyFile.renameTo(new File(Settings.internalFileDir, LIB_NAME));
    }

    public static boolean loadSharedLibrary() throws IOException {
        try {
            System.load(new File(Settings.internalFileDir, LIB_NAME).getCanonicalPath());
            return true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens the system's send chooser; mode 1 adds the image.
     */
    public static void share(int shareMode, String activityTitle, String msgTitle, String msgText, String imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (shareMode == 1 && imgPath != null && new File(imgPath).isFile()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgPath)));
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        EglsBase.gameActivity.startActivity(Intent.createChooser(intent, activityTitle));
    }

    /**
     * The device's own id, which the game uses for a guest account.
     */
    public static String getFreeAccount() {
        return android.provider.Settings.Secure.getString(EglsBase.gameActivity.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    /**
     * "wifi", "mobile", or "none" without a connection.
     */
    public static String getWifiStateStr(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static boolean isRootSystem() {
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
    }

    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
    }
}
