package com.norlavex.socialization.google.signin;

import android.app.Activity;

import com.norlavex.socialization.components.AGSTester;
import com.norlavex.support.base.Meta;
import com.norlavex.support.utils.AppUtil;

/**
 * Google sign-in channel. Its checkState logs result code 0 when the channel is set up, 1 without its client id.
 */
public class GoogleSignInHelper {
    private static GoogleSignInHelper instance = null;

    private GoogleSignInHelper() {
    }

    public static synchronized GoogleSignInHelper getInstance() {
        if (instance == null) {
            instance = new GoogleSignInHelper();
        }
        return instance;
    }

    public void checkState(Activity activity) {
        int resultCode = AppUtil.getAppMeta(activity).get(Meta.CHANNEL_GOOGLE_CLIENT_ID) != null ? 0 : 1;
        AGSTester.printDebug("GoogleSignInHelper -> checkState():resultCode = " + resultCode);
    }
}
