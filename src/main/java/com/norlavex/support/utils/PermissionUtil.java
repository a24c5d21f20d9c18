/*
 * Runs one runtime-permission request at a time for an activity and reports the outcome through a
 * single OnPermissionCallback held in static state. request stores the callback and flags, then
 * does one of three things: it reports onActive at once when no runtime check applies or the
 * permission is already granted, it opens the overlay-settings flow for SYSTEM_ALERT_WINDOW, or it
 * asks the system with request code 86868. The activity must forward its
 * onRequestPermissionsResult here. A grant becomes onActive, and a denial leads to one of two
 * dialogs that end in onClosed or onContinue. setNecessary changes the wording of those denial
 * dialogs.
 */
package com.norlavex.support.utils;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.norlavex.support.R;
import com.norlavex.support.base.Settings;
import com.norlavex.support.interfaces.OnDialogCallback;
import com.norlavex.support.interfaces.OnPermissionCallback;

public class PermissionUtil {



    /**
     * Set on every request call and read later by the result handler and dialog callbacks; a
     * second request before the first finishes replaces it, so the earlier request's outcome goes
     * to the newer callback.
     */
    private static OnPermissionCallback mOnPermissionCallback = null;

    /**
     * Changed only through setNecessary, not by request; when true, the denial dialogs use the
     * necessary-permission message and button texts.
     */
    private static boolean isNecessary = false;
    /**
     * Both flags are copied from request's arguments on every call, and callers read them back
     * through the getters below.
     */
    private static boolean isAGMRequest = false;
    private static boolean isAGPRequest = false;



    /**
     * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED; request calls it only after
     * isNeedCheck returns true, so the short-circuit keeps it off devices below API 23.
     */
    public static int check(Activity activity, String permissionName) {
        return activity.checkSelfPermission(permissionName);
    }

    public static boolean isAGMRequest() {

        return isAGMRequest;

    }

    public static boolean isAGPRequest() {

        return isAGPRequest;

    }

    public static boolean isNecessary() {

        return isNecessary;

    }

    public static boolean isNeedCheck(Activity activity) {
        int targetSdkVersion = activity.getApplicationInfo().targetSdkVersion;
        // Runtime permissions apply only when both the device SDK_INT and the app's
        // targetSdkVersion are at least API 23 (M); for example, target 22 on an API 28 device
        // gives false, and request then treats the permission as granted.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (targetSdkVersion >= Build.VERSION_CODES.M)) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isRefusedDrawOverlays() {

        boolean result = false;

        // Reloads the properties file into Settings.gamePropData on every call; a null or empty
        // map, or a missing or empty entry, yields false, and Boolean.parseBoolean is true only
        // for "true" in any letter case, so "yes" or "1" also read as false.
        FileUtil.loadPropFile(Settings.gamePropFile, Settings.gamePropData);

        if ((Settings.gamePropData != null) && (Settings.gamePropData.size() > 0)) {

            String isRefusedDrawOverlaysStr = Settings.gamePropData.get("isRefusedDrawOverlays");

            if (FormatUtil.isEmpty(isRefusedDrawOverlaysStr)) {
                result = false;
            } else {
                result = Boolean.parseBoolean(isRefusedDrawOverlaysStr);
            }

        }

        return result;

    }

    public static void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {

        // Acts only on this class's request code and reads only the first permission, since
        // request always asks for one at a time; an empty array, which the system can deliver when
        // a request is interrupted, is ignored.
        if ((requestCode == 86868) && (permissions.length > 0)) {

            final String permissionName = permissions[0];

            LogUtil.debug("PermissionUtil -> onRequestPermissionsResult():permissionName = " + permissionName);

            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                if (mOnPermissionCallback != null) {
                    mOnPermissionCallback.onActive(activity, permissionName);
                }
            } else {
                // The rationale flag is true after an ordinary denial, so the user gets the
                // warning dialog with a request button; it is false when further requests would be
                // refused without a prompt, so only an informational dialog follows.
                if (activity.shouldShowRequestPermissionRationale(permissionName)) {
                    showPermissionWarningDialog(activity, permissionName);
                } else {
                    String warningMessage;
                    // isNecessary picks between two resource texts for this permanent-refusal
                    // case.
                    if (isNecessary) {
                        warningMessage = activity.getString(R.string.egls_support_permission_nolonger_exit);
                    } else {
                        warningMessage = activity.getString(R.string.egls_support_permission_nolonger);
                    }

                    // The single callback reports onClosed with true, which sets this permanent
                    // refusal apart from the false sent when the user closes the warning dialog.
                    DialogUtil.showDialog(activity, activity.getString(R.string.egls_support_dialog_text_1), warningMessage, false, null, new OnDialogCallback() {
                        @Override
                        public void dialogCallBack(DialogInterface dialog, int which) {
                            if (mOnPermissionCallback != null) {
                                mOnPermissionCallback.onClosed(activity, permissionName, true);
                            }
                            dialog.dismiss();
                        }
                    });

                }
            }
        }

    }

    public static void request(final Activity activity, final String permissionName, boolean isAGMRequest, boolean isAGPRequest, OnPermissionCallback mOnPermissionCallback) {

        LogUtil.debug("PermissionUtil -> request():permissionName = " + permissionName);

        // The static fields are overwritten before any branch, so even the immediate onActive
        // paths below use this call's callback.
        PermissionUtil.mOnPermissionCallback = mOnPermissionCallback;
        PermissionUtil.isAGMRequest = isAGMRequest;
        PermissionUtil.isAGPRequest = isAGPRequest;

        // When isNeedCheck is false, check is never called and the else branch reports the
        // permission as active.
        if (isNeedCheck(activity) && (check(activity, permissionName) != PackageManager.PERMISSION_GRANTED)) {

            // SYSTEM_ALERT_WINDOW cannot be granted through requestPermissions; it is switched on
            // in a system settings screen, and canDrawOverlays tells whether it is already on.
            if (permissionName.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {

                if (android.provider.Settings.canDrawOverlays(activity)) {
                    if (PermissionUtil.mOnPermissionCallback != null) {
                        PermissionUtil.mOnPermissionCallback.onActive(activity, permissionName);
                    }
                } else {

                    String title = activity.getString(R.string.egls_support_dialog_text_1);
                    String message = activity.getString(R.string.egls_support_permission_request_systemalertwindow);
                    String positiveText = activity.getString(R.string.egls_support_dialog_text_2);
                    String negativeText = activity.getString(R.string.egls_support_dialog_text_3);

                    DialogUtil.showDialog(activity, title, message, false, positiveText, new OnDialogCallback() {

                        @Override
                        public void dialogCallBack(DialogInterface dialog, int which) {

                            // Opens the overlay-permission screen for this package; its outcome
                            // comes back through the activity's onActivityResult with code 86868,
                            // not through onRequestPermissionsResult above.
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                            activity.startActivityForResult(intent, 86868);

                            dialog.dismiss();

                        }

                    }, negativeText, new OnDialogCallback() {

                        @Override
                        public void dialogCallBack(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Declining leads to the same warning dialog used after an ordinary
                            // denial, where the user can still continue or close.
                            showPermissionWarningDialog(activity, permissionName);
                        }

                    });

                }

            } else {
                // The result arrives asynchronously in the activity, which must pass it to
                // onRequestPermissionsResult for the callback to fire.
                activity.requestPermissions(new String[] { permissionName }, 86868);
            }
        } else {
            if (PermissionUtil.mOnPermissionCallback != null) {
                PermissionUtil.mOnPermissionCallback.onActive(activity, permissionName);
            }
        }

    }

    /**
     * Also affects a request already in progress, because the flag is read only when a dialog is
     * built.
     */
    public static void setNecessary(boolean isNecessary) {

        PermissionUtil.isNecessary = isNecessary;

    }

    /**
     * Builds a two-button dialog: cancel dismisses it and reports onClosed with false, confirm
     * dismisses it and reports onContinue; the callback, not this class, decides whether to ask
     * again.
     */
    private static void showPermissionWarningDialog(final Activity activity, final String permissionName) {

        String title = activity.getString(R.string.egls_support_dialog_text_1);
        String message;
        String cancleButtonText;
        String confirmButtonText;

        // isNecessary overrides the per-permission texts, so every permission then gets the same
        // message; otherwise GET_ACCOUNTS, SYSTEM_ALERT_WINDOW and WRITE_EXTERNAL_STORAGE have
        // their own text and anything else gets the generic one.
        if (isNecessary) {
            message = activity.getString(R.string.egls_support_permission_warning_nec_perms);
        } else {
            if (permissionName.equals(Manifest.permission.GET_ACCOUNTS)) {
                message = activity.getString(R.string.egls_support_permission_warning_getaccounts);
            } else if (permissionName.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                message = activity.getString(R.string.egls_support_permission_warning_systemalertwindow);
            } else if (permissionName.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                message = activity.getString(R.string.egls_support_permission_warning_writeexternalstorage);
            } else {
                message = activity.getString(R.string.egls_support_permission_warning);
            }
        }

        // Only the cancel label depends on isNecessary; the confirm label is the same request text
        // in both branches.
        if (isNecessary) {
            cancleButtonText = activity.getString(R.string.egls_support_permission_dialog_close);
            confirmButtonText = activity.getString(R.string.egls_support_permission_dialog_request);
        } else {
            cancleButtonText = activity.getString(R.string.egls_support_dialog_text_4);
            confirmButtonText = activity.getString(R.string.egls_support_permission_dialog_request);
        }

        DialogUtil.showDialog(activity, title, message, false, cancleButtonText, new OnDialogCallback() {

            @Override
            public void dialogCallBack(DialogInterface dialog, int which) {

                dialog.dismiss();

                if (mOnPermissionCallback != null) {
                    mOnPermissionCallback.onClosed(activity, permissionName, false);
                }

            }

        }, confirmButtonText, new OnDialogCallback() {

            @Override
            public void dialogCallBack(DialogInterface dialog, int which) {

                dialog.dismiss();

                if (mOnPermissionCallback != null) {
                    mOnPermissionCallback.onContinue(activity, permissionName);
                }

            }

        });

    }

}
