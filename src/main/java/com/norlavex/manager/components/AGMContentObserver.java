/*
 * Reacts to media-store change notices by looking up the newest image. When that image's path
 * marks a screenshot not reported before, it posts the path to the handler. onStop and onResume
 * gate this through isActive, which starts true, and onChange runs its query only while active.
 */
package com.norlavex.manager.components;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.norlavex.manager.bean.AGMMedia;

/**
 * Watches the device's images while the game is in front: a new screenshot is sent to the
 * handler as message `what`, with its AGMMedia.
 */
public class AGMContentObserver extends ContentObserver {
    private final Activity mActivity;
    private final Handler mHandler;
    private final int what;
    private boolean isActive = true;
    private String lastData = null;

    public AGMContentObserver(Activity activity, Handler handler, int what) {
        super(handler);
        this.mActivity = activity;
        this.mHandler = handler;
        this.what = what;
    }

    public void onResume() {
        isActive = true;
    }

    public void onStop() {
        isActive = false;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // Routes the uri-carrying callback into the same path, so either platform callback runs
        // one check.
        onChange(selfChange);
    }

    @Override
    public void onChange(boolean selfChange) {
        if (!isActive) {
            return;
        }
        // Sorting by DATE_ADDED descending makes the first row the newest image, the only one
        // checked.
        Cursor cursor = mActivity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                String data = cursor.getString(0);
                // Matches "screenshot" in any case and skips the path sent last, so repeated
                // notices for one file post one message.
                if (data != null && data.toLowerCase().contains("screenshot") && !data.equals(lastData)) {
                    lastData = data;
                    mHandler.obtainMessage(what, new AGMMedia(data)).sendToTarget();
                }
            }
        } finally {
            cursor.close();
        }
    }
}
