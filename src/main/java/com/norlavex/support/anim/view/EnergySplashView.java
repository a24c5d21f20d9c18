package com.norlavex.support.anim.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Splash with an energy bar along its bottom edge. The bar follows setProgress (0 to 100), which
 * may be called from any thread; the listener is told once the bar is full.
 */
public class EnergySplashView extends AnimView {
    private final Paint mPaint = new Paint();
    private volatile int progress = 0;

    public EnergySplashView(Context context) {
        super(context);
        mPaint.setColor(0xFFFFC107);
    }

    public void setProgress(int progress) {
        this.progress = Math.min(progress, 100);
        postInvalidate();
        if (this.progress == 100 && mOnAnimFinishListener != null) {
            mOnAnimFinishListener.onFinished();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int barHeight = Math.max(getHeight() / 40, 4);
        canvas.drawRect(0, getHeight() - barHeight, getWidth() * progress / 100f, getHeight(), mPaint);
    }
}
