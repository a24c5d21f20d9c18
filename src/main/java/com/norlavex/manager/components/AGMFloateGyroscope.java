/*
 * Moves a floating view in response to gyroscope input. A lazily created singleton holds one
 * AGMFloateGyroscopeView: init builds it, show attaches it to an activity's root, and
 * onGyroScopeChanged shifts it. init must run before the other two; onGyroScopeChanged uses the
 * view directly.
 */
package com.norlavex.manager.components;

import android.app.Activity;
import android.widget.FrameLayout;

import com.norlavex.manager.views.AGMFloateGyroscopeView;
import com.norlavex.support.utils.ViewUtil;

public class AGMFloateGyroscope {
    /**
     * Scales each gyroscope reading into a share of the view's maximum distance.
     */
    private final float transformFactor = 0.01F;

    private static AGMFloateGyroscope instance;
    private float currentShiftX;
    private float currentShiftY;
    private FrameLayout mContainer;
    private AGMFloateGyroscopeView mAGMFloateGyroscopeView;
    /**
     * True while the view is held by mContainer.
     */
    private boolean isVisibility = false;

    private AGMFloateGyroscope() {
    }

    public static AGMFloateGyroscope getInstance() {
        if (instance == null) {
            instance = new AGMFloateGyroscope();
        }
        return instance;
    }

    public void onGyroScopeChanged(float avX, float avY) {
        int maxDistance = mAGMFloateGyroscopeView.getMaxDistance();
        // Shifts add up across calls and are clamped to plus or minus maxDistance. Example: with
        // maxDistance 100, avX 5 adds 5 pixels. The translation is the shift minus maxDistance, so
        // it ranges from -200 to 0, and a zero shift gives -100.
        currentShiftX = currentShiftX + maxDistance * avX * transformFactor;
        currentShiftY = currentShiftY + maxDistance * avY * transformFactor;

        if (Math.abs(currentShiftX) > maxDistance) {
            currentShiftX = currentShiftX < 0 ? -maxDistance : maxDistance;
        }
        if (Math.abs(currentShiftY) > maxDistance) {
            currentShiftY = currentShiftY < 0 ? -maxDistance : maxDistance;
        }

        mAGMFloateGyroscopeView.setTranslationX((int) currentShiftX - maxDistance);
        mAGMFloateGyroscopeView.setTranslationY((int) currentShiftY - maxDistance);
    }

    public void init(Activity activity) {
        if (mAGMFloateGyroscopeView == null) {
            mAGMFloateGyroscopeView = new AGMFloateGyroscopeView(activity);
        }

    }

    /**
     * Moves the view into this activity's root, out of the root that held it. If there is no root
     * or no view, it only records the container.
     */
    public void show(Activity activity) {
        FrameLayout container = ViewUtil.getRoot(activity);
        if (container != null && mAGMFloateGyroscopeView != null) {
            if (mAGMFloateGyroscopeView.getParent() != container) {
                // If the view sits in a root other than mContainer, nothing is removed,
                // isVisibility stays true, and the view is not added.
                if (mContainer != null && mAGMFloateGyroscopeView.getParent() == mContainer) {
                    mContainer.removeView(mAGMFloateGyroscopeView);
                    isVisibility = false;
                }
                mContainer = container;
                if (!isVisibility) {
                    container.addView(mAGMFloateGyroscopeView);
                    isVisibility = true;
                }
            }

        } else {
            mContainer = container;
        }
    }
}
