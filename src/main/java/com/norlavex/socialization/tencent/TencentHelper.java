package com.norlavex.socialization.tencent;

import android.app.Activity;

import com.norlavex.socialization.components.AGSTester;
import com.norlavex.support.base.Meta;
import com.norlavex.support.utils.AppUtil;

/**
 * QQ channel. Its checkState logs result code 0 when the channel is set up, 1 without its app id.
 */
public class TencentHelper {
    private static TencentHelper instance = null;

    private TencentHelper() {
    }

    public static synchronized TencentHelper getInstance() {
        if (instance == null) {
            instance = new TencentHelper();
        }
        return instance;
    }

    public void checkState(Activity activity) {
        int resultCode = AppUtil.getAppMeta(activity).get(Meta.CHANNEL_QQ_APP_ID) != null ? 0 : 1;
        AGSTester.printDebug("TencentHelper -> checkState():resultCode = " + resultCode);
    }
}
