/*
 * Shows a draggable floating panel built on EglsFloateLayout. It inflates a layout holding a bar
 * TextView and a scrollable content TextView, sizes itself to the full screen width and a height
 * from a dimension resource, and turns dragging on. Touch tracking and clamping are left to the
 * parent class, and the getters hand both TextViews to callers to fill in.
 */
package com.norlavex.support.views;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlavex.support.R;
import com.norlavex.support.utils.AppUtil;

public class EglsWatcherView extends EglsFloateLayout {

    private ConstraintLayout clWatcherRoot;
    private TextView tvWatcherBar;
    private TextView tvWatcherContent;

    private int displayWidth;
    private int disPlayHeight;

    private boolean isShowContent = false;

    /**
     * Filled in init by cloning the root's constraints, which can only happen after inflation has
     * created the root.
     */
    ConstraintSet mConstraintSet = new ConstraintSet();

    public EglsWatcherView(Context context) {
        super(context);
        init(context);
    }

    public EglsWatcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EglsWatcherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private FrameLayout.LayoutParams getParams() {

        // With top-left gravity the layout position sits at the parent's corner, so the setX/setY
        // values from dragging are measured from the parent's top-left.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(displayWidth, disPlayHeight);

        params.gravity = Gravity.LEFT | Gravity.TOP;

        return params;

    }

    private void init(Context context) {

        inflate(context, R.layout.egls_support_watcher_layout, this);

        clWatcherRoot = (ConstraintLayout) findViewById(R.id.cl_watcher_root);
        mConstraintSet.clone(clWatcherRoot);

        tvWatcherBar = (TextView) findViewById(R.id.tv_watcher_bar);
        tvWatcherContent = (TextView) findViewById(R.id.tv_watcher_content);

        // Lets long content scroll inside the TextView itself.
        tvWatcherContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        displayWidth = AppUtil.getScreenWidth(context);
        disPlayHeight = getResources().getDimensionPixelSize(R.dimen.egls_support_dp_96);

        // Because the params are set here, a ViewGroup's addView(view) call without params keeps
        // this size.
        this.setLayoutParams(getParams());

        this.setEnableMove(true);

    }

    public TextView getWatcheBar() {

        return tvWatcherBar;

    }

    public TextView getWatcherContent() {

        return tvWatcherContent;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The parent call tracks the touch and moves the view; returning true claims the whole
        // gesture, so MOVE and UP keep arriving even though the parent method returns false.
        super.onTouchEvent(event);

        if (event != null) {

            switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:

                if (isMoving()) {

                }

                break;

            }

        }

        return true;

    }

}
