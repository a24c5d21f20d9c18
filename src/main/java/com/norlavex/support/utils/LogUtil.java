package com.norlavex.support.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.norlavex.support.components.EglsBase;
import com.norlavex.support.components.EglsWatcher;

/**
 * Debug output, off until setEnable(true). While on, each line also goes to the watcher panel as
 * a broadcast.
 */
public class LogUtil {
    private static final String TAG = "EGLS";
    private static boolean isEnable = false;

    public static void debug(String message) {
        if (isEnable) {
            Log.d(TAG, message);
            if (EglsBase.gameActivity != null) {
                Intent intent = new Intent(EglsWatcher.ACTION_RECEIVER_WATCHER_LOG);
                intent.putExtra("log", message);
                EglsBase.gameActivity.sendBroadcast(intent);
            }
        }
    }

    public static boolean isEnable() {
        return isEnable;
    }

    public static void setEnable(boolean isEnable) {
        LogUtil.isEnable = isEnable;
    }

    /**
     * Shows a short toast on the main thread, from whatever thread it is called.
     */
    public static void toast(final Context context, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
