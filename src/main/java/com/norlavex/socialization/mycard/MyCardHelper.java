package com.norlavex.socialization.mycard;

import android.app.Activity;

import com.norlavex.socialization.components.AGSTester;
import com.norlavex.support.components.EglsBase;

/**
 * MyCard payment. Its checkState logs result code 0 when the channel is set up, 2 when MyCard is not the pay channel.
 */
public class MyCardHelper {
    private static MyCardHelper instance = null;

    private MyCardHelper() {
    }

    public static synchronized MyCardHelper getInstance() {
        if (instance == null) {
            instance = new MyCardHelper();
        }
        return instance;
    }

    public void checkState(Activity activity) {
        int resultCode = EglsBase.isMycardPay() ? 0 : 2;
        AGSTester.printDebug("MyCardHelper -> checkState():resultCode = " + resultCode);
    }
}
