/*
 * Records raw screen touch coordinates in a FrameLayout and, when dragging is enabled, moves the
 * view with the finger while keeping it inside the display bounds from Settings. ACTION_DOWN
 * stores the starting view position and touch point. ACTION_MOVE beyond a 16-pixel threshold marks
 * the view as moving and repositions it relative to that start. ACTION_UP clears the moving flag
 * and the current touch values. isOnLeft and isOnRight tell which half of the screen holds the
 * view's centre.
 */
package com.norlavex.support.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.norlavex.support.base.Settings;

public class EglsFloateLayout extends FrameLayout {

    /**
     * currentTouch* hold the raw coordinates of the latest event, while lastTouch* keep the
     * ACTION_DOWN point and are not updated during moves, so the threshold is measured from where
     * the press started.
     */
    private float currentTouchX = 0;
    private float currentTouchY = 0;
    private float lastTouchX = 0;
    private float lastTouchY = 0;
    private float offsetTouchX = 0;
    private float offsetTouchY = 0;
    /**
     * Each move sets the position to the ACTION_DOWN position plus the total finger travel, which
     * avoids the drift that summing per-event deltas would cause.
     */
    private float originalX;
    private float originalY;
    private float originalRawX;
    private float originalRawY;

    /**
     * isMoving becomes true on the first move past the threshold even when dragging is disabled,
     * and stays true until ACTION_UP.
     */
    private boolean isMoving = false;
    private boolean isEnableMove = false;

    public EglsFloateLayout(Context context) {
        super(context);
        this.setClickable(true);
    }

    public EglsFloateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setClickable(true);
    }

    public EglsFloateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setClickable(true);
    }

    public float getCurrentTouchX() {
        return currentTouchX;
    }

    public float getCurrentTouchY() {
        return currentTouchY;
    }

    public float getLastTouchX() {
        return lastTouchX;
    }

    public float getLastTouchY() {
        return lastTouchY;
    }

    public float getOffsetTouchX() {
        return offsetTouchX;
    }

    public float getOffsetTouchY() {
        return offsetTouchY;
    }

    public boolean isMoving() {
        return isMoving;
    }

    public boolean isOnLeft() {

        // Compares the horizontal centre with half the display width: x 400 with measured width
        // 100 on a 1080-wide display gives 450 <= 540, so the view is on the left; a centre
        // exactly on the midline counts as left, and isOnRight is the strict complement.
        if (this.getX() + this.getMeasuredWidth() / 2 <= Settings.deviceDisplayWidth / 2) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isOnRight() {

        if (this.getX() + this.getMeasuredWidth() / 2 > Settings.deviceDisplayWidth / 2) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null) {
            currentTouchX = event.getRawX();
            currentTouchY = event.getRawY();
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                originalX = this.getX();
                originalY = this.getY();
                originalRawX = event.getRawX();
                originalRawY = event.getRawY();

                lastTouchX = currentTouchX;
                lastTouchY = currentTouchY;

                // Offset of the touch point from the view's top-left corner; for example, a touch
                // at raw x 250 on a view at x 200 gives 50.
                offsetTouchX = currentTouchX - originalX;
                offsetTouchY = currentTouchY - originalY;

                break;
            case MotionEvent.ACTION_MOVE:

                // Either axis must exceed 16 pixels from the down point; smaller jitter leaves
                // both the position and isMoving untouched.
                if ((Math.abs(lastTouchX - currentTouchX) > 16) || ((Math.abs(lastTouchY - currentTouchY) > 16))) {

                    isMoving = true;

                    if (isEnableMove) {

                        // For example, originalX 100 with the finger going from raw 300 to 120
                        // gives newX -80, which is clamped to 0; the right-side clamp keeps the
                        // whole width on screen.
                        float newX = originalX + event.getRawX() - originalRawX;

                        if (newX < 0) {
                            newX = 0;
                        }

                        if (newX > Settings.deviceDisplayWidth - this.getWidth()) {
                            newX = Settings.deviceDisplayWidth - this.getWidth();
                        }

                        this.setX(newX);

                        float newY = originalY + event.getRawY() - originalRawY;

                        if (newY < 0) {
                            newY = 0;
                        }

                        if (newY > Settings.deviceDisplayHeight - this.getHeight()) {
                            newY = Settings.deviceDisplayHeight - this.getHeight();
                        }

                        this.setY(newY);

                    }

                }

                break;
            case MotionEvent.ACTION_UP:

                // lastTouch* and original* are kept here; the next ACTION_DOWN overwrites them.
                isMoving = false;
                currentTouchX = 0;
                currentTouchY = 0;
                offsetTouchX = 0;
                offsetTouchY = 0;

                break;
            }

        }

        // Reports the event as not consumed; EglsWatcherView overrides this method and returns
        // true after calling it.
        return false;
    }

    /**
     * Only gates repositioning; touch tracking and isMoving update either way.
     */
    public void setEnableMove(boolean isEnableMove) {

        this.isEnableMove = isEnableMove;

    }

}
