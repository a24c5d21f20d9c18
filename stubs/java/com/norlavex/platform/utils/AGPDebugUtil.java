package com.norlavex.platform.utils;

import android.util.Log;

/**
 * Stand-in for the account and payment platform (see AGPManager): its log lines.
 */
public class AGPDebugUtil {

    public static void printInfo(String message) {
        Log.i("AGP", message);
    }
}
