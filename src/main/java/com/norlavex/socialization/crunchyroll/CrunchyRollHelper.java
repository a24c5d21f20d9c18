package com.norlavex.socialization.crunchyroll;

import android.app.Activity;

import com.norlavex.socialization.components.AGSTester;
import com.norlavex.support.utils.AppUtil;

/**
 * CR sign-in channel. The caller that starts CRSignInActivity hands its callback on through
 * setCRSignInCallback. Its checkState logs result code 0 when CR sign-in is on, 2 when it is off.
 */
public class CrunchyRollHelper {
    private static CrunchyRollHelper instance = null;
    private CRSignInCallback mCRSignInCallback = null;

    private CrunchyRollHelper() {
    }

    public static synchronized CrunchyRollHelper getInstance() {
        if (instance == null) {
            instance = new CrunchyRollHelper();
        }
        return instance;
    }

    public void checkState(Activity activity) {
        int resultCode = AppUtil.getAppMeta(activity).getBoolean("isEnableCRSignIn", false) ? 0 : 2;
        AGSTester.printDebug("CrunchyRollHelper -> checkState():resultCode = " + resultCode);
    }

    public CRSignInCallback getCRSignInCallback() {
        return mCRSignInCallback;
    }

    public void setCRSignInCallback(CRSignInCallback callback) {
        mCRSignInCallback = callback;
    }

    public interface CRSignInCallback {
        void onSuccess(String oauthToken, String userId, String sign);

        void onError();

        void onCancel();
    }
}
