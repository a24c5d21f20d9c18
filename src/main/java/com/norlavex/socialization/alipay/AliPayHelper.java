package com.norlavex.socialization.alipay;

import android.app.Activity;

import com.norlavex.socialization.components.AGSTester;
import com.norlavex.support.base.Meta;
import com.norlavex.support.utils.AppUtil;

/**
 * Alipay channel. Its checkState logs result code 0 when the channel is set up, 1 without its app id.
 */
public class AliPayHelper {
    private static AliPayHelper instance = null;

    private AliPayHelper() {
    }

    public static synchronized AliPayHelper getInstance() {
        if (instance == null) {
            instance = new AliPayHelper();
        }
        return instance;
    }

    public void checkState(Activity activity) {
        int resultCode = AppUtil.getAppMeta(activity).get(Meta.CHANNEL_ALIPAY_APP_ID) != null ? 0 : 1;
        AGSTester.printDebug("AliPayHelper -> checkState():resultCode = " + resultCode);
    }
}
