package com.norlavex.socialization.twitter;

import android.app.Activity;

import com.norlavex.socialization.components.AGSTester;
import com.norlavex.support.base.Meta;
import com.norlavex.support.utils.AppUtil;

/**
 * Twitter channel. Its checkState logs result code 0 when the channel is set up, 1 without its app key.
 */
public class TwitterHelper {
    private static TwitterHelper instance = null;

    private TwitterHelper() {
    }

    public static synchronized TwitterHelper getInstance() {
        if (instance == null) {
            instance = new TwitterHelper();
        }
        return instance;
    }

    public void checkState(Activity activity) {
        int resultCode = AppUtil.getAppMeta(activity).get(Meta.CHANNEL_TWITTER_APP_KEY) != null ? 0 : 1;
        AGSTester.printDebug("TwitterHelper -> checkState():resultCode = " + resultCode);
    }
}
