package com.norlavex.support.interfaces;

import android.content.DialogInterface;

/**
 * Called when a button of a dialog made by DialogUtil is clicked.
 */
public interface OnDialogCallback {
    void dialogCallBack(DialogInterface dialog, int which);
}
