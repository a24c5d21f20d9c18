package com.norlavex.lib;

import android.app.Activity;

/**
 * The game view from Android 4 on, which keeps its GL context while paused.
 */
public class DemoGLSurfaceViewUpFour extends DemoGLSurfaceView {

    public DemoGLSurfaceViewUpFour(Activity activity) {
        super(activity);
        setPreserveEGLContextOnPause(true);
    }
}
