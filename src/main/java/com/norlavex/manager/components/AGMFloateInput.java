package com.norlavex.manager.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.norlavex.support.utils.ViewUtil;

/**
 * Floating text input of the game, kept on top of the soft keyboard.
 */
public class AGMFloateInput {
    private static AGMFloateInput instance = null;
    private EditText mInputView = null;

    private AGMFloateInput() {
    }

    public static synchronized AGMFloateInput getInstance() {
        if (instance == null) {
            instance = new AGMFloateInput();
        }
        return instance;
    }

    public void init(Activity activity) {
        mInputView = new EditText(activity);
        mInputView.setSingleLine();
        mInputView.setBackgroundColor(Color.WHITE);
        mInputView.setTextColor(Color.BLACK);
        mInputView.setVisibility(View.GONE);
        ViewUtil.getRoot(activity).addView(mInputView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Closes the input and the soft keyboard.
     */
    public void finish(Activity activity) {
        if (mInputView != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mInputView.getWindowToken(), 0);
            mInputView.setVisibility(View.GONE);
        }
    }

    /**
     * Places the input on the bottom edge of the visible display, which the soft keyboard moves.
     */
    public void reset(int rootWidth, int rootHeight, int displayWidth, int displayHeight) {
        if (mInputView != null) {
            mInputView.setY(displayHeight - mInputView.getHeight());
        }
    }
}
