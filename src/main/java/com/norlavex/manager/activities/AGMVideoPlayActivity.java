/*
 * Plays one video in an activity. onCreate reads the path and four placement fractions from the
 * launching intent. It builds a RelativeLayout holding an EglsVideoPlayer, sized and offset by
 * those fractions of the device display, then gives the player the URI and registers itself as its
 * listener. The activity ends when the player reports status code 5, or when starting playback
 * throws. An orientation listener, started while the views are built, swaps between landscape and
 * reverse landscape as the device turns, and onDestroy disables it.
 */
package com.norlavex.manager.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norlavex.manager.components.AGMTester;
import com.norlavex.support.base.Settings;
import com.norlavex.support.interfaces.OnVideoPlayListener;
import com.norlavex.support.media.EglsVideoPlayer;

public class AGMVideoPlayActivity extends Activity implements View.OnClickListener, OnVideoPlayListener {
    private EglsVideoPlayer mEglsVideoPlayer = null;
    private RelativeLayout mRelativeLayout = null;
    private String videoPath = "";
    /**
     * These are fractions of the display: X and Y give the top-left offset and W and H give the
     * size; initData sets their defaults.
     */
    private float scaleX = 0f;
    private float scaleY = 0f;
    private float scaleW = 0f;
    private float scaleH = 0f;
    private OrientationEventListener mOrientationListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AGMTester.printDebug("AGMVideoPlayActivity -> onCreate()");

        // The order matters: initViews reads the scale fields that initData sets, and playVideo
        // uses the player that initViews creates.
        initData();
        initViews();
        try {
            playVideo();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        AGMTester.printDebug("AGMVideoPlayActivity -> onResume()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AGMTester.printDebug("AGMVideoPlayActivity -> onPause()");
        // Passing 0, 0 removes the window transition animation when the activity leaves the
        // foreground.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AGMTester.printDebug("AGMVideoPlayActivity -> onDestroy()");
        mOrientationListener.disable();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onStatus(int statusCode) {
        AGMTester.printDebug("AGMVideoPlayActivity -> onStatus():statusCode = " + statusCode);
        // Every other status code is only logged.
        if (statusCode == 5) {
            finish();
        }
    }

    private void playVideo() {
        Uri uri = Uri.parse(videoPath);
        if (uri != null) {
            mEglsVideoPlayer.setVideoUri(uri);
            mEglsVideoPlayer.setOnVideoPlayListener(this);
        } else {
            finish();
        }
    }

    private void initData() {
        // With no extras, the defaults 0, 0, 1, 1 put the player at the top-left corner at full
        // display size.
        videoPath = getIntent().getStringExtra("videoPath");
        scaleX = getIntent().getFloatExtra("scaleX", 0);
        scaleY = getIntent().getFloatExtra("scaleY", 0);
        scaleW = getIntent().getFloatExtra("scaleW", 1);
        scaleH = getIntent().getFloatExtra("scaleH", 1);
    }

    private void initViews() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRelativeLayout = new RelativeLayout(this);
        mRelativeLayout.setLayoutParams(layoutParams);
        mEglsVideoPlayer = new EglsVideoPlayer(this);
        RelativeLayout.LayoutParams mediaLayoutParams = new RelativeLayout.LayoutParams(
                (int) (Settings.deviceDisplayWidth * scaleW), (int) (Settings.deviceDisplayHeight * scaleH));
        mediaLayoutParams.setMargins((int) (Settings.deviceDisplayWidth * scaleX), (int) (Settings.deviceDisplayHeight * scaleY), 0, 0);
        mEglsVideoPlayer.setLayoutParams(mediaLayoutParams);
        mRelativeLayout.addView(mEglsVideoPlayer);
        setContentView(mRelativeLayout);
        setOrientation();
    }

    private void setOrientation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            mOrientationListener = new OrientationEventListener(this) {
                @Override
                public void onOrientationChanged(int orientation) {
                    getOrientationRequest(orientation);
                }
            };

            // The listener is enabled only if the device can report orientation; otherwise the
            // requested orientation stays as it was set.
            if (mOrientationListener.canDetectOrientation()) {
                mOrientationListener.enable();
            }
        }
    }

    // Flips between landscape and reverse landscape when system auto-rotate is on
    private void getOrientationRequest(int rotation) {
        // A missing setting reads as 0, which counts as auto-rotate off.
        int flag = android.provider.Settings.System.getInt(this.getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0);
        if (flag != 0) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                // Orientation is given in degrees from 0 to 359. Only the 70 to 110 band turns
                // landscape into reverse landscape, and only 250 to 290 turns it back. Any other
                // requested orientation is never changed here.
                if (rotation >= 70 && rotation <= 110) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            } else {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    if (rotation >= 250 && rotation <= 290) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            }
        }
    }
}
