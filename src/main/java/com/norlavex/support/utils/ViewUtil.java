package com.norlavex.support.utils;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * View helpers.
 */
public class ViewUtil {

    /**
     * The activity's content frame, or null without an activity.
     */
    public static FrameLayout getRoot(Activity activity) {
        return activity != null ? (FrameLayout) activity.findViewById(android.R.id.content) : null;
    }
}
