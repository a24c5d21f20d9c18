package com.norlavex.support.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.norlavex.support.utils.ViewUtil;
import com.norlavex.support.views.EglsWatcherView;

/**
 * Debug watcher: while enabled (egls.prop OpenGodModeForWarrior=true) it shows an EglsWatcherView
 * over the game, with a title bar and the log lines that LogUtil broadcasts.
 */
public class EglsWatcher {
    public static final String ACTION_RECEIVER_WATCHER_LOG = "com.norlavex.agm.ACTION_RECEIVER_WATCHER_LOG";

    private static EglsWatcher instance = null;
    private boolean isEnable = false;
    private EglsWatcherView mEglsWatcherView = null;

    private EglsWatcher() {
    }

    public static synchronized EglsWatcher getInstance() {
        if (instance == null) {
            instance = new EglsWatcher();
        }
        return instance;
    }

    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    /**
     * Shows the panel once, when enabled, over everything in the game activity's content.
     */
    public void checkState() {
        if (isEnable && mEglsWatcherView == null && EglsBase.gameActivity != null) {
            mEglsWatcherView = new EglsWatcherView(EglsBase.gameActivity);
            mEglsWatcherView.setTranslationZ(Float.MAX_VALUE);
            ViewUtil.getRoot(EglsBase.gameActivity).addView(mEglsWatcherView);
            EglsBase.gameActivity.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    mEglsWatcherView.getWatcherContent().append(intent.getStringExtra("log") + "\n");
                }
            }, new IntentFilter(ACTION_RECEIVER_WATCHER_LOG));
        }
    }

    public void onPause() {
        if (mEglsWatcherView != null) {
            mEglsWatcherView.setVisibility(View.GONE);
        }
    }

    public void onResume() {
        if (mEglsWatcherView != null) {
            mEglsWatcherView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the bar's text on the UI thread; the renderer calls it from the GL thread.
     */
    public void setTitle(final String title) {
        final EglsWatcherView view = mEglsWatcherView;
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.getWatcheBar().setText(title);
                }
            });
        }
    }
}
