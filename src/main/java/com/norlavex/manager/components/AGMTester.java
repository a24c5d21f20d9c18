package com.norlavex.manager.components;

import android.content.Context;
import android.util.Log;

import com.norlavex.support.utils.LogUtil;

/**
 * Debug output of the manager module: through LogUtil while it is on, else to the log when the
 * player's user.prop asks for it (setPrint).
 */
public class AGMTester {
    private static final String TAG = "AGM";
    private static boolean isPrint = false;

    public static void printDebug(String message) {
        if (LogUtil.isEnable()) {
            LogUtil.debug(message);
        } else if (isPrint) {
            Log.d(TAG, message);
        }
    }

    public static void setPrint(boolean isPrint) {
        AGMTester.isPrint = isPrint;
    }

    /**
     * A short toast for the player, such as an error code.
     */
    public static void toast(Context context, String message) {
        LogUtil.toast(context, message);
    }
}
