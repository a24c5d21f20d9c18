package com.norlavex.support.anim.view;

import android.content.Context;
import android.view.View;

/**
 * A view with an animation that tells its listener when it has finished.
 */
public class AnimView extends View {
    protected OnAnimFinishListener mOnAnimFinishListener = null;

    public AnimView(Context context) {
        super(context);
    }

    public void setOnAnimFinishListener(OnAnimFinishListener listener) {
        mOnAnimFinishListener = listener;
    }

    public interface OnAnimFinishListener {
        void onFinished();
    }
}
