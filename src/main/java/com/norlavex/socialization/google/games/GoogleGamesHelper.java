package com.norlavex.socialization.google.games;

import android.app.Activity;

import com.norlavex.socialization.components.AGSTester;
import com.norlavex.support.base.Meta;
import com.norlavex.support.utils.AppUtil;

/**
 * Google Play Games channel. Its checkState logs result code 0 when the channel is set up, 1 without its app id.
 */
public class GoogleGamesHelper {
    private static GoogleGamesHelper instance = null;

    private GoogleGamesHelper() {
    }

    public static synchronized GoogleGamesHelper getInstance() {
        if (instance == null) {
            instance = new GoogleGamesHelper();
        }
        return instance;
    }

    public void checkState(Activity activity) {
        int resultCode = AppUtil.getAppMeta(activity).get(Meta.CHANNEL_GMS_GAMES_APP_ID) != null ? 0 : 1;
        AGSTester.printDebug("GoogleGamesHelper -> checkState():resultCode = " + resultCode);
    }
}
