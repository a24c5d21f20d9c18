package com.norlavex.manager.views;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.norlavex.support.base.Settings;

/**
 * A tinted layer larger than the display by its max distance on each side, which the gyroscope
 * shifts; it starts centred.
 */
public class AGMFloateGyroscopeView extends View {
    private final int maxDistance;

    public AGMFloateGyroscopeView(Activity activity) {
        super(activity);
        maxDistance = Math.max(Settings.deviceDisplayWidth, Settings.deviceDisplayHeight) / 20;
        setLayoutParams(new FrameLayout.LayoutParams(Settings.deviceDisplayWidth + 2 * maxDistance,
                Settings.deviceDisplayHeight + 2 * maxDistance));
        setBackgroundColor(0x3300BCD4);
        setTranslationX(-maxDistance);
        setTranslationY(-maxDistance);
    }

    public int getMaxDistance() {
        return maxDistance;
    }
}
