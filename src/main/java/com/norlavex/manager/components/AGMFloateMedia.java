/*
 * Manages one floating video player shown over an activity. A lazily created singleton builds an
 * AGMFloateMediaPlayer in prepare, attaches it to the activity's root in open, and removes and
 * drops it in close. Calls go prepare, then open, then close, and a listener set beforehand is
 * passed to each new player. isVisibility and mContainer record whether the player is attached and
 * to which root.
 */
package com.norlavex.manager.components;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norlavex.manager.views.AGMFloateMediaPlayer;
import com.norlavex.support.base.Settings;
import com.norlavex.support.interfaces.OnVideoPlayListener;
import com.norlavex.support.utils.ViewUtil;

public class AGMFloateMedia {
    /**
     * The mode and action constants are only declared here; no method in this class reads them.
     */
    public static final int VIDEO_MODE_ACTIVITY = 0;
    public static final int VIDEO_MODE_FLOATE = 1;

    public static final int ACTION_TYPE_AUTO = -1;
    public static final int ACTION_TYPE_PLAY = 0;
    public static final int ACTION_TYPE_SKIP = 1;

    private static AGMFloateMedia instance;
    private AGMFloateMediaPlayer mAGMFloateMediaPlayer;
    private OnVideoPlayListener mOnVideoPlayListener;
    private FrameLayout mContainer;

    private boolean isVisibility = false;

    private AGMFloateMedia() {
    }

    public static AGMFloateMedia getInstance() {
        if (instance == null) {
            instance = new AGMFloateMedia();
        }
        return instance;
    }

    /**
     * Does nothing; prepare builds the player instead.
     */
    public void init(Activity activity) {

    }

    public void prepare(Activity activity, String path, float scaleX, float scaleY, float scaleW, float scaleH, boolean isEnableControl, boolean isEnableSkip, boolean isEnableStretch) {
        // A player that is still attached is closed first, so it is removed before its replacement
        // is built.
        if (isVisibility) {
            close(activity);
        }

        mAGMFloateMediaPlayer = new AGMFloateMediaPlayer(activity, scaleW, scaleH, isEnableStretch);
        // The position is a fraction of the display: scaleX 0.25 on a 1920-pixel-wide display
        // gives x 480. The size fractions and the stretch flag go to the player's constructor.
        mAGMFloateMediaPlayer.setX(scaleX * Settings.deviceDisplayWidth);
        mAGMFloateMediaPlayer.setY(scaleY * Settings.deviceDisplayHeight);
        // Only a listener set before this call reaches the new player; setting one later leaves
        // the current player unchanged.
        if (mOnVideoPlayListener != null) {
            mAGMFloateMediaPlayer.setOnVideoPlayListener(mOnVideoPlayListener);
        }

        if (isEnableControl) {
            mAGMFloateMediaPlayer.setCenterControllerVisibility(View.VISIBLE);
        } else {
            mAGMFloateMediaPlayer.setCenterControllerVisibility(View.GONE);
        }

        if (isEnableSkip) {
            mAGMFloateMediaPlayer.setSkipVisibility(View.VISIBLE);
        } else {
            mAGMFloateMediaPlayer.setSkipVisibility(View.GONE);
        }

        mAGMFloateMediaPlayer.setVideoPath(path);
    }

    /**
     * Attaches the prepared player to this activity's root, moving it out of the root that held
     * it. It does nothing if prepare() has not built a player.
     */
    public void open(Activity activity) {
        FrameLayout container = ViewUtil.getRoot(activity);
        if (container != null && mAGMFloateMediaPlayer != null) {
            if (mAGMFloateMediaPlayer.getParent() != container) {
                // If the player sits in a root other than mContainer, it is neither removed nor
                // added again, because isVisibility stays true.
                if (mContainer != null && mAGMFloateMediaPlayer.getParent() == mContainer) {
                    mContainer.removeView(mAGMFloateMediaPlayer);
                    isVisibility = false;
                }
                mContainer = container;
                if (!isVisibility) {
                    container.addView(mAGMFloateMediaPlayer);
                    isVisibility = true;
                }
            }

        } else {
            // Without a root or a player, only the remembered root is updated, possibly to null.
            mContainer = container;
        }
    }

    public void close(Activity activity) {
        FrameLayout container = ViewUtil.getRoot(activity);

        // The player leaves the root that holds it, and is dropped, only when this activity has a
        // root, but the visible flag is cleared either way. After a close, open() needs a new
        // prepare().
        if (isVisibility) {
            if (mAGMFloateMediaPlayer != null && container != null) {
                ((ViewGroup) mAGMFloateMediaPlayer.getParent()).removeView(mAGMFloateMediaPlayer);
                mAGMFloateMediaPlayer = null;
            }
            isVisibility = false;
        }

        // The remembered root is cleared only when closing from the activity whose root it is.
        if (mContainer == container) {
            mContainer = null;
        }
    }

    public boolean isVisibility() {
        return isVisibility;
    }

    public void setOnVideoPlayListener(OnVideoPlayListener linstener) {
        mOnVideoPlayListener = linstener;
    }

}
