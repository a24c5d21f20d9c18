package com.norlavex.socialization.facebook;

import android.app.Activity;

import com.facebook.FacebookSdk;
import com.norlavex.socialization.components.AGSTester;
import com.norlavex.support.base.Meta;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;

/**
 * Facebook channel. Its checkState brings the Facebook SDK up when the app id is set (result code
 * 0), which FacebookLogger's logger needs; without the id the result code is 1.
 */
public class FacebookHelper {
    private static FacebookHelper instance = null;

    private FacebookHelper() {
    }

    public static synchronized FacebookHelper getInstance() {
        if (instance == null) {
            instance = new FacebookHelper();
        }
        return instance;
    }

    public void checkState(Activity activity) {
        int resultCode = 1;
        if (!FormatUtil.isEmpty(AppUtil.getAppMeta(activity).getString(Meta.CHANNEL_FACEBOOK_APP_ID))) {
            FacebookSdk.sdkInitialize(activity.getApplicationContext());
            resultCode = 0;
        }
        AGSTester.printDebug("FacebookHelper -> checkState():resultCode = " + resultCode);
    }
}
