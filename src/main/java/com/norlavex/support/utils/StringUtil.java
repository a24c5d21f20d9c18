/*
 * Provides string helpers for converting between full-width and ASCII character forms,
 * timestamping the current moment, reading a whole stream as UTF-8 and fetching a URL's body on a
 * background thread. uriToString reuses readFromInputStream and hands the text to an
 * OnLoadStringCallback.
 */
package com.norlavex.support.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class StringUtil {

    /**
     * Maps full-width characters to ASCII: the ideographic space 12288 becomes a space, and
     * 65281..65374 move down by 65248, so 65313 becomes 'A' (65); all other characters are
     * unchanged, and null input throws NullPointerException.
     */
    public static String ToDBC(String input) {
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == 12288) {
                chars[i] = (char) 32;
            } else if ((chars[i] > 65280) && (chars[i] < 65375)) {
                chars[i] = (char) (chars[i] - 65248);
            }
        }
        return new String(chars);
    }

    /**
     * Reverse mapping: space becomes 12288 and 33..126 move up by 65248, e.g. 'A' (65) becomes
     * 65313. Other characters pass through.
     */
    public static String ToSBC(String input) {
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == 32) {
                chars[i] = (char) 12288;
            } else if (chars[i] > 32 && chars[i] < 127) {
                chars[i] = (char) (chars[i] + 65248);
            }
        }
        return new String(chars);
    }

    /**
     * Formats the current time in the device's default time zone as year-month-day with 24-hour
     * hours:minutes:seconds.
     */
    public static String getDate() {
        TimeZone.setDefault(TimeZone.getDefault());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(new Date());
    }

    /**
     * Collects all bytes before decoding, so a multi-byte UTF-8 character split across two
     * 1024-byte reads still decodes correctly; null gives "", and the input stream is closed after
     * a successful read.
     */
    public static String readFromInputStream(InputStream inStream) throws IOException {
        String result = "";
        if (inStream != null) {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            result = outStream.toString("UTF-8");
            inStream.close();
            outStream.close();
        }
        return result;
    }

    public static void uriToString(final String strUri, final OnLoadStringCallback callback) {
        // Network work runs on a new thread, and the callback is invoked on that thread, not the
        // caller's, so UI updates inside it must be posted to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.debug("StringUtil -> uriToString():strUri = " + strUri);
                try {
                    URL mUrl = new URL(strUri);
                    HttpURLConnection httpConnection = (HttpURLConnection) mUrl.openConnection();
                    httpConnection.setDoInput(true);
                    httpConnection.connect();
                    InputStream dataStream = httpConnection.getInputStream();
                    String uriString = readFromInputStream(dataStream);
                    if (callback != null) {
                        callback.onLoaded(uriString);
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onLoaded("");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onLoaded("");
                    }
                }
            }
        }).start();
    }



    /**
     * Called at most once per uriToString call, with the downloaded text or "" after an I/O or
     * out-of-memory failure.
     */
    public interface OnLoadStringCallback {
        public void onLoaded(String uriString);

    }

}
