package com.norlavex.support.interfaces;

import android.app.Activity;

/**
 * Outcome of a PermissionUtil request: granted, closed by the user (clickNeverAgain when refused
 * for good), or asked again from the warning dialog.
 */
public interface OnPermissionCallback {
    void onActive(Activity activity, String deniedPerm);

    void onClosed(Activity activity, String closedPerm, boolean clickNeverAgain);

    void onContinue(Activity activity, String deniedPerm);
}
