package com.norlavex.socialization.line;

import android.app.Activity;

import com.norlavex.socialization.components.AGSTester;
import com.norlavex.support.utils.AppUtil;

/**
 * LINE channel. Its checkState logs result code 0 when the channel is set up, 1 without its channel id.
 */
public class LINEHelper {
    private static final String CHANNEL_LINE_CHANNEL_ID = "line_channel_id";
    private static LINEHelper instance = null;

    private LINEHelper() {
    }

    public static synchronized LINEHelper getInstance() {
        if (instance == null) {
            instance = new LINEHelper();
        }
        return instance;
    }

    public void checkState(Activity activity) {
        int resultCode = AppUtil.getAppMeta(activity).get(CHANNEL_LINE_CHANNEL_ID) != null ? 0 : 1;
        AGSTester.printDebug("LINEHelper -> checkState():resultCode = " + resultCode);
    }
}
