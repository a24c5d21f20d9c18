/*
 * Builds a black FrameLayout sized from the display size in Settings and the given fractions,
 * stacking the video view to fill it, a centred play/pause toggle and a skip button at the top
 * right. One listener goes both to this view, which reports skips, and to the inner player, which
 * reports its own states. setOnVideoPlayListener must be called before playback for those reports
 * to arrive.
 */
package com.norlavex.manager.views;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.norlavex.agm.R;
import com.norlavex.support.base.Settings;
import com.norlavex.support.interfaces.OnVideoPlayListener;
import com.norlavex.support.media.EglsVideoPlayer;

/**
 * Floating video player, sized as fractions of the display, with a pause/play button in its
 * centre and a skip button. Its listener gets 5 when the video ends and -2 when it is skipped.
 */
public class AGMFloateMediaPlayer extends FrameLayout {
    private final EglsVideoPlayer mEglsVideoPlayer;
    private final Button btnCenterController;
    private final Button btnSkip;
    private OnVideoPlayListener mOnVideoPlayListener = null;

    public AGMFloateMediaPlayer(Activity activity, float scaleW, float scaleH, boolean isEnableStretch) {
        super(activity);
        // Fractions multiply the display size and are truncated: 0.5 of a 1920-pixel width gives
        // 960 pixels, 0.333 of 1080 gives 359.
        setLayoutParams(new FrameLayout.LayoutParams((int) (scaleW * Settings.deviceDisplayWidth),
                (int) (scaleH * Settings.deviceDisplayHeight)));
        setBackgroundColor(Color.BLACK);

        mEglsVideoPlayer = new EglsVideoPlayer(activity);
        mEglsVideoPlayer.setStretch(isEnableStretch);
        addView(mEglsVideoPlayer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        btnCenterController = new Button(activity);
        // The toggle starts reading pause, and its label changes only through its own clicks.
        btnCenterController.setText(R.string.egls_agm_video_pause);
        btnCenterController.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses from the player's real state, not from the label, so the action always
                // matches whether the video is playing.
                if (mEglsVideoPlayer.isPlaying()) {
                    mEglsVideoPlayer.pause();
                    btnCenterController.setText(R.string.egls_agm_video_play);
                } else {
                    mEglsVideoPlayer.start();
                    btnCenterController.setText(R.string.egls_agm_video_pause);
                }
            }
        });
        addView(btnCenterController, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        btnSkip = new Button(activity);
        btnSkip.setText(R.string.egls_agm_video_skip);
        btnSkip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback stops before the listener is told; this view does not remove itself
                // from its parent.
                mEglsVideoPlayer.stopPlayback();
                // The listener is optional; without one a skip only stops playback.
                if (mOnVideoPlayListener != null) {
                    mOnVideoPlayListener.onStatus(-2);
                }
            }
        });
        addView(btnSkip, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public void setOnVideoPlayListener(OnVideoPlayListener listener) {
        mOnVideoPlayListener = listener;
        mEglsVideoPlayer.setOnVideoPlayListener(listener);
    }

    public void setCenterControllerVisibility(int visibility) {
        btnCenterController.setVisibility(visibility);
    }

    public void setSkipVisibility(int visibility) {
        btnSkip.setVisibility(visibility);
    }

    public void setVideoPath(String path) {
        mEglsVideoPlayer.setVideoUri(Uri.parse(path));
    }
}
