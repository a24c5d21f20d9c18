package com.norlavex.socialization.naver;

import android.app.Activity;

import com.norlavex.socialization.components.AGSTester;
import com.norlavex.support.base.Meta;
import com.norlavex.support.utils.AppUtil;

/**
 * Naver cafe channel. Its checkState logs result code 0 when the channel is set up, 1 without its cafe id.
 */
public class NaverHelper {
    private static NaverHelper instance = null;

    private NaverHelper() {
    }

    public static synchronized NaverHelper getInstance() {
        if (instance == null) {
            instance = new NaverHelper();
        }
        return instance;
    }

    public void checkState(Activity activity) {
        int resultCode = AppUtil.getAppMeta(activity).get(Meta.CHANNEL_NAVER_CAFE_ID) != null ? 0 : 1;
        AGSTester.printDebug("NaverHelper -> checkState():resultCode = " + resultCode);
    }
}
