/*
 * Every method is static and reads the device on each call, with nothing cached. Memory comes from
 * ActivityManager, storage from StatFs on the data directory or on external storage, and CPU and
 * GPU details from text files under /proc and /sys. Every size goes through toMB. The
 * external-storage figures are 0 unless storage is mounted, and a file that cannot be read gives
 * "" or falls back to Build.HARDWARE.
 */
package com.norlavex.support.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Device figures. Memory and storage sizes are in MB; a figure the device does not give is 0 or
 * an empty string.
 */
public class DeviceUtil {

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String[] getABIS() {
        return Build.SUPPORTED_ABIS;
    }

    public static float getAvailableRAM(Context context) {
        // Each call fills a fresh MemoryInfo, so the figure is the free memory at that moment.
        return toMB(getMemoryInfo(context).availMem);
    }

    public static float getTotalRAM(Context context) {
        return toMB(getMemoryInfo(context).totalMem);
    }

    public static float getAvailableROM() {
        return getSize(Environment.getDataDirectory(), true);
    }

    public static float getTotalROM() {
        return getSize(Environment.getDataDirectory(), false);
    }

    public static float getAvailableSD() {
        // The mount state is checked first, so StatFs is never built on storage that is not
        // mounted.
        return isSDMounted() ? getSize(Environment.getExternalStorageDirectory(), true) : 0;
    }

    public static float getTotalSD() {
        return isSDMounted() ? getSize(Environment.getExternalStorageDirectory(), false) : 0;
    }

    /**
     * The "Hardware" or "model name" line of /proc/cpuinfo, else Build.HARDWARE.
     */
    public static String getCoreModel() {
        try {
            // Stops at the first line that matches. A line "Hardware : abc" gives "abc". A
            // matching line without ':' gives the whole line trimmed, since indexOf returns -1 and
            // -1 + 1 is 0.
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("Hardware") || line.startsWith("model name")) {
                        return line.substring(line.indexOf(':') + 1).trim();
                    }
                }
            } finally {
                // The finally block also runs on the early return, so the file is closed either
                // way.
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no line matches, or when opening or reading the file throws.
        return Build.HARDWARE;
    }

    public static int getCoreNum() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getCPUMaxFreq() {
        // Returns the file's first line as raw text, with no unit conversion.
        return readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
    }

    public static String getGPUMaxFreq() {
        // This file exists only on some GPUs; elsewhere opening it throws and "" comes back.
        return readFirstLine("/sys/class/kgsl/kgsl-3d0/max_gpuclk");
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    private static boolean isSDMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static float getSize(File dir, boolean isAvailable) {
        StatFs statFs = new StatFs(dir.getPath());
        // The product is taken in long, so large sizes do not overflow: 1048576 blocks of 4096
        // bytes is 4294967296 bytes, which is 4096 MB.
        return toMB((isAvailable ? statFs.getAvailableBlocksLong() : statFs.getBlockCountLong()) * statFs.getBlockSizeLong());
    }

    private static float toMB(long bytes) {
        // Float division keeps fractions: 1572864 bytes gives 1.5 MB.
        return bytes / 1024f / 1024f;
    }

    private static String readFirstLine(String path) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(path));
            try {
                String line = reader.readLine();
                // An empty file gives a null first line, which also comes back as "".
                return line != null ? line.trim() : "";
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return "";
        }
    }
}
