package com.norlavex.socialization.sina;

import android.app.Activity;

import com.norlavex.socialization.components.AGSTester;
import com.norlavex.support.base.Meta;
import com.norlavex.support.utils.AppUtil;

/**
 * Weibo channel. Its checkState logs result code 0 when the channel is set up, 1 without its app key.
 */
public class WeiBoHelper {
    private static WeiBoHelper instance = null;

    private WeiBoHelper() {
    }

    public static synchronized WeiBoHelper getInstance() {
        if (instance == null) {
            instance = new WeiBoHelper();
        }
        return instance;
    }

    public void checkState(Activity activity) {
        int resultCode = AppUtil.getAppMeta(activity).get(Meta.CHANNEL_WEIBO_APP_KEY) != null ? 0 : 1;
        AGSTester.printDebug("WeiBoHelper -> checkState():resultCode = " + resultCode);
    }
}
