package com.norlavex.socialization.gash;

import android.app.Activity;

import com.norlavex.socialization.components.AGSTester;
import com.norlavex.support.components.EglsBase;

/**
 * GASH payment. Its checkState logs result code 0 when the channel is set up, 2 when GASH is not the pay channel.
 */
public class GashHelper {
    private static GashHelper instance = null;

    private GashHelper() {
    }

    public static synchronized GashHelper getInstance() {
        if (instance == null) {
            instance = new GashHelper();
        }
        return instance;
    }

    public void checkState(Activity activity) {
        int resultCode = EglsBase.isGashPay() ? 0 : 2;
        AGSTester.printDebug("GashHelper -> checkState():resultCode = " + resultCode);
    }
}
