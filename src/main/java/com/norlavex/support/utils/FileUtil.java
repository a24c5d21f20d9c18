package com.norlavex.support.utils;

import android.content.Context;

import com.norlavex.support.base.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Property files (key=value lines), shared preferences and file helpers.
 */
public class FileUtil {
    private static final String SP_NAME = "egls_support";

    /**
     * Merges the file's entries into prop; a missing file or map leaves prop as it is.
     */
    public static void loadPropFile(File file, HashMap<String, String> prop) {
        if (file != null && prop != null) {
            byte[] data = readByteFromFile(file.getAbsolutePath());
            if (data != null) {
                loadPropData(data, prop);
            }
        }
    }

    /**
     * Each line "key=value" becomes an entry; lines without '=' and lines starting with '#' are
     * skipped.
     */
    public static void loadPropData(byte[] data, HashMap<String, String> prop) {
        String[] lines = new String(data).split("\r?\n");
        for (String line : lines) {
            int index = line.indexOf('=');
            if (index > 0 && !line.startsWith("#")) {
                prop.put(line.substring(0, index).trim(), line.substring(index + 1).trim());
            }
        }
    }

    public static void savePropFile(File file, HashMap<String, String> prop) {
        if (file == null || prop == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : prop.entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
        }
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(sb.toString().getBytes());
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void savePropData(String filePath, HashMap<String, String> prop) {
        if (filePath != null) {
            savePropFile(new File(filePath), prop);
        }
    }

    /**
     * The whole file, or null when it is missing or unreadable.
     */
    public static byte[] readByteFromFile(String filePath) {
        File file = new File(filePath);
        if (!file.isFile()) {
            return null;
        }
        try {
            FileInputStream fis = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int index = 0;
            while (index < data.length) {
                int count = fis.read(data, index, data.length - index);
                if (count < 0) {
                    break;
                }
                index += count;
            }
            fis.close();
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getSPString(Context context, String key, String defValue) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void setSPString(Context context, String key, String value) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * Deletes the files directly in the folder; its sub-folders stay.
     */
    public static void deleteFileInDir(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * A game path relative to the external file dir made absolute; an absolute or empty path is
     * kept.
     */
    public static String absoluteToExternalFileDir(String path) {
        if (FormatUtil.isEmpty(path) || path.startsWith(File.separator)) {
            return path;
        }
        return Settings.externalFileDir + File.separator + path;
    }
}
