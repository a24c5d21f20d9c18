/*
 * Both overloads build a single AlertDialog and show it at once. The shorter one passes a null
 * negative callback, so its dialog has only the positive button. Each button's click goes through
 * toListener, which turns a null callback into a listener that does nothing.
 */
package com.norlavex.support.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.norlavex.support.interfaces.OnDialogCallback;

/**
 * Alert dialogs with one or two buttons. A null button text shows the system's OK or Cancel.
 */
public class DialogUtil {

    public static void showDialog(Activity activity, String title, String message, boolean isCancelable,
                                  String positiveText, OnDialogCallback positiveCallback) {
        // The null negative callback is what leaves out the second button.
        showDialog(activity, title, message, isCancelable, positiveText, positiveCallback, null, null);
    }

    public static void showDialog(Activity activity, String title, String message, boolean isCancelable,
                                  String positiveText, OnDialogCallback positiveCallback,
                                  String negativeText, OnDialogCallback negativeCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(isCancelable)
                .setPositiveButton(positiveText != null ? positiveText : activity.getString(android.R.string.ok),
                        toListener(positiveCallback));
        // Whether the negative button appears depends on the callback, not the text: a text given
        // with a null callback shows no button.
        if (negativeCallback != null) {
            builder.setNegativeButton(negativeText != null ? negativeText : activity.getString(android.R.string.cancel),
                    toListener(negativeCallback));
        }
        builder.show();
    }

    /**
     * A null callback still gets a listener, so its button stays clickable and just closes the
     * dialog.
     */
    private static DialogInterface.OnClickListener toListener(final OnDialogCallback callback) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.dialogCallBack(dialog, which);
                }
            }
        };
    }
}
