/*
 * Builds its layout in code, a vertical list with the warning text and one button, and sets no
 * result. The button and Back both end in goOnToPrompt, so the permission prompt is asked for only
 * once this screen is closing, whichever way the user leaves it.
 */
package com.norlavex.support.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlavex.support.R;
import com.norlavex.support.components.EglsBase;

/**
 * First-run screen: explains the permission the game needs, and goes on to the permission prompt.
 */
public class EglsPermissionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Turns 24 dp into pixels for each side: at density 2.0 that is 48 px, and at 1.5 it is 36
        // px, since the cast drops any fraction.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        TextView tvMessage = new TextView(this);
        tvMessage.setText(R.string.egls_support_permission_warning_nec_perms);
        layout.addView(tvMessage);

        Button btnRequest = new Button(this);
        btnRequest.setText(R.string.egls_support_permission_dialog_request);
        btnRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOnToPrompt();
            }
        });
        layout.addView(btnRequest);

        setContentView(layout);
    }

    /**
     * Back goes on to the prompt too: the screen only explains before it.
     */
    @Override
    public void onBackPressed() {
        goOnToPrompt();
    }

    private void goOnToPrompt() {
        // finish() only schedules the close, so the request below still runs in this same call.
        finish();
        EglsBase.requestNecessaryPermissions();
    }
}
