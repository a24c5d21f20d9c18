package com.norlavex.support.media;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

import com.norlavex.support.interfaces.OnVideoPlayListener;

/**
 * Video view that plays as soon as it is given a video and reports status 5 when the video ends.
 * Stretched, it fills its size whatever the video's aspect.
 */
public class EglsVideoPlayer extends VideoView {
    private boolean isStretch = false;

    public EglsVideoPlayer(Activity activity) {
        super(activity);
    }

    public void setVideoUri(Uri uri) {
        setVideoURI(uri);
        start();
    }

    public void setOnVideoPlayListener(final OnVideoPlayListener listener) {
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onStatus(5);
            }
        });
    }

    public void setStretch(boolean isStretch) {
        this.isStretch = isStretch;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isStretch) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
