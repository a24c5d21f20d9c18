package com.norlavex.socialization.wechat;

import android.app.Activity;

import com.norlavex.socialization.components.AGSTester;
import com.norlavex.support.base.Meta;
import com.norlavex.support.utils.AppUtil;

/**
 * WeChat channel. Its checkState logs result code 0 when the channel is set up, 1 without its app id.
 */
public class WeChatHelper {
    private static WeChatHelper instance = null;

    private WeChatHelper() {
    }

    public static synchronized WeChatHelper getInstance() {
        if (instance == null) {
            instance = new WeChatHelper();
        }
        return instance;
    }

    public void checkState(Activity activity) {
        int resultCode = AppUtil.getAppMeta(activity).get(Meta.CHANNEL_WECHAT_APP_ID) != null ? 0 : 1;
        AGSTester.printDebug("WeChatHelper -> checkState():resultCode = " + resultCode);
    }
}
