package com.norlavex.lib;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import com.norlavex.manager.components.AGMBase;

/**
 * The game view: a GLSurfaceView that the engine draws into through its DemoRenderer.
 */
public class DemoGLSurfaceView extends GLSurfaceView {
    private final DemoRenderer mRenderer;

    public DemoGLSurfaceView(Activity activity) {
        super(activity);
        mRenderer = new DemoRenderer(this, activity);
        setRenderer(mRenderer);
    }

    public void setFullScreen() {
        setSystemUiVisibility(AGMBase.VISIBILITY_FULLSCREEN);
    }

    public void finishRender() {
        mRenderer.finishRender();
    }
}
