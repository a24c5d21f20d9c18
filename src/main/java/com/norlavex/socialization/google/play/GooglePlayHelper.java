package com.norlavex.socialization.google.play;

import android.app.Activity;

import com.norlavex.socialization.components.AGSTester;
import com.norlavex.support.base.Meta;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;

/**
 * Google Play payment. Its checkState makes the billing helper from the Google public key when
 * Google is the pay channel (result code 0); 1 without the key, 2 when Google is not the pay
 * channel.
 */
public class GooglePlayHelper {
    private static GooglePlayHelper instance = null;
    private IabHelper mIabHelper = null;

    private GooglePlayHelper() {
    }

    public static synchronized GooglePlayHelper getInstance() {
        if (instance == null) {
            instance = new GooglePlayHelper();
        }
        return instance;
    }

    public void checkState(Activity activity) {
        int resultCode = 2;
        if (EglsBase.isGooglePay()) {
            String publicKey = AppUtil.getAppMeta(activity).getString(Meta.CHANNEL_GOOGLE_PUBLIC_KEY);
            if (FormatUtil.isEmpty(publicKey)) {
                resultCode = 1;
            } else {
                mIabHelper = new IabHelper(activity.getApplicationContext(), publicKey);
                resultCode = 0;
            }
        }
        AGSTester.printDebug("GooglePlayHelper -> checkState():resultCode = " + resultCode);
    }

    public IabHelper getIabHelper() {
        return mIabHelper;
    }
}
