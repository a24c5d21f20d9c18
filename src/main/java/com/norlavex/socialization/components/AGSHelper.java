/*
 * Central entry point that hands out the per-channel helpers for payment, sign-in, social and
 * analytics services, and starts them all together. Each getter delegates to the named class's
 * static getInstance(), so this class keeps no helper references of its own. Its only state is a
 * Google sign-in flag and a static data-submit callback. A host activity calls getInstance(), then
 * init(activity), so each helper runs checkState before its other methods are used; Google Play
 * services availability is checked separately.
 */
package com.norlavex.socialization.components;

import android.app.Activity;

import com.norlavex.socialization.alipay.AliPayHelper;
import com.norlavex.socialization.crunchyroll.CrunchyRollHelper;
import com.norlavex.socialization.facebook.FacebookHelper;
import com.norlavex.socialization.facebook.FacebookLogger;
import com.norlavex.socialization.gash.GashHelper;
import com.norlavex.socialization.google.firebase.FirebaseHelper;
import com.norlavex.socialization.google.games.GoogleGamesHelper;
import com.norlavex.socialization.google.play.GooglePlayHelper;
import com.norlavex.socialization.google.signin.GoogleSignInHelper;
import com.norlavex.socialization.interfaces.OnAGSDataSubmitCallback;
import com.norlavex.socialization.line.LINEHelper;
import com.norlavex.socialization.mycard.MyCardHelper;
import com.norlavex.socialization.naver.NaverHelper;
import com.norlavex.socialization.onestore.OneStoreHelperV5;
import com.norlavex.socialization.sina.WeiBoHelper;
import com.norlavex.socialization.tencent.TencentHelper;
import com.norlavex.socialization.twitter.TwitterHelper;
import com.norlavex.socialization.wechat.WeChatHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class AGSHelper {
    /**
     * Public and static, so callers can read or replace it without going through the instance;
     * setOnAGSDataSubmitCallback writes this same field, and it stays null until a callback is
     * set.
     */
    public static OnAGSDataSubmitCallback onAGSDataSubmitCallback = null;
    private static AGSHelper instance = null;
    /**
     * Starts false and changes only through setSignInWithGoogle; isSignInWithGoogle returns
     * whatever was last stored.
     */
    private boolean isSignInWithGoogle;

    private AGSHelper() {
        isSignInWithGoogle = false;
    }

    /**
     * Creates the single instance lazily on the first call; synchronized so two threads calling at
     * once cannot each build their own.
     */
    public static synchronized AGSHelper getInstance() {
        if (instance == null) {
            instance = new AGSHelper();
        }

        return instance;
    }

    /**
     * Each getter from here down returns the helper class's own getInstance() result at call time
     * rather than a cached field.
     */
    public AliPayHelper getAliPayHelper() {
        return AliPayHelper.getInstance();
    }

    public CrunchyRollHelper getCRHelper() {
        return CrunchyRollHelper.getInstance();
    }

    public FacebookHelper getFacebookHelper() {
        return FacebookHelper.getInstance();
    }

    public FacebookLogger getFacebookLogger() {
        return FacebookLogger.getInstance();
    }

    public FirebaseHelper getFirebaseHelper() {
        return FirebaseHelper.getInstance();
    }

    public GashHelper getGashHelper() {
        return GashHelper.getInstance();
    }

    public GoogleGamesHelper getGoogleGamesHelper() {
        return GoogleGamesHelper.getInstance();
    }

    public GooglePlayHelper getGooglePlayHelper() {
        return GooglePlayHelper.getInstance();
    }

    public GoogleSignInHelper getGoogleSignInHelper() {
        return GoogleSignInHelper.getInstance();
    }

    public LINEHelper getLINEHelper() {
        return LINEHelper.getInstance();
    }

    public MyCardHelper getMyCardHelper() {
        return MyCardHelper.getInstance();
    }

    public NaverHelper getNaverHelper() {
        return NaverHelper.getInstance();
    }

    public OneStoreHelperV5 getOneStoreHelper() {
        return OneStoreHelperV5.getInstance();
    }

    public TencentHelper getTencentHelper() {
        return TencentHelper.getInstance();
    }

    public TwitterHelper getTwitterHelper() {
        return TwitterHelper.getInstance();
    }

    public WeChatHelper getWeChatHelper() {
        return WeChatHelper.getInstance();
    }

    public WeiBoHelper getWeiBoHelper() {
        return WeiBoHelper.getInstance();
    }


    /**
     * Runs checkState on all seventeen helpers, in this order, with the same activity.
     * FacebookLogger's checkState, for example, reads its enable flag and app id and builds its
     * logger; without this call its isReady stays false and every log method does nothing. An
     * exception thrown by one helper stops the helpers after it from being checked.
     */
    public void init(Activity activity) {
        getWeChatHelper().checkState(activity);
        getTencentHelper().checkState(activity);
        getWeiBoHelper().checkState(activity);
        getGoogleGamesHelper().checkState(activity);
        getGoogleSignInHelper().checkState(activity);
        getFirebaseHelper().checkState(activity);
        getFacebookHelper().checkState(activity);
        getFacebookLogger().checkState(activity);
        getCRHelper().checkState(activity);
        getLINEHelper().checkState(activity);
        getTwitterHelper().checkState(activity);
        getNaverHelper().checkState(activity);
        getAliPayHelper().checkState(activity);
        getGooglePlayHelper().checkState(activity);
        getMyCardHelper().checkState(activity);
        getOneStoreHelper().checkState(activity);
        getGashHelper().checkState(activity);
    }

    /**
     * Returns true only when GoogleApiAvailability reports SUCCESS, and false for any other code.
     * If the library says the user can resolve the problem, it first shows its error dialog, with
     * 9000 as the request code passed to getErrorDialog.
     */
    public boolean isGooglePlayServicesAvailable(Activity activity) {
        GoogleApiAvailability googleApiAvaialbility = GoogleApiAvailability.getInstance();

        int resultCode = googleApiAvaialbility.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvaialbility.isUserResolvableError(resultCode)) {
                googleApiAvaialbility.getErrorDialog(activity, resultCode, 9000).show();
            }

            return false;
        }

        return true;
    }

    public boolean isSignInWithGoogle() {
        return isSignInWithGoogle;
    }

    /**
     * Equivalent to assigning the static field directly; passing null clears it.
     */
    public void setOnAGSDataSubmitCallback(OnAGSDataSubmitCallback callback) {
        onAGSDataSubmitCallback = callback;
    }

    public void setSignInWithGoogle(boolean prmSignIn) {
        isSignInWithGoogle = prmSignIn;
    }
}
