package com.norlavex.socialization.onestore;

import android.app.Activity;

import com.norlavex.socialization.components.AGSTester;
import com.norlavex.support.base.Meta;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.AppUtil;

/**
 * ONE store payment. Its checkState logs result code 0 when the channel is set up, 1 without its
 * app id, 2 when ONE store is not the pay channel.
 */
public class OneStoreHelperV5 {
    private static OneStoreHelperV5 instance = null;

    private OneStoreHelperV5() {
    }

    public static synchronized OneStoreHelperV5 getInstance() {
        if (instance == null) {
            instance = new OneStoreHelperV5();
        }
        return instance;
    }

    public void checkState(Activity activity) {
        int resultCode = 2;
        if (EglsBase.isOneStorePay()) {
            resultCode = AppUtil.getAppMeta(activity).get(Meta.CHANNEL_ONESTORE_APP_ID) != null ? 0 : 1;
        }
        AGSTester.printDebug("OneStoreHelperV5 -> checkState():resultCode = " + resultCode);
    }
}
