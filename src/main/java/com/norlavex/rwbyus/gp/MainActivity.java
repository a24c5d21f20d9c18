/*
 * Bridges the game's AGM command layer to the AGP platform SDK from this activity. onCreate reads
 * flags from the app's manifest meta-data, then registers the native handler with AGMHelper, and
 * only when AGMHelper's init callback fires does sdkInit start the AGP SDK and apply the sign-in
 * and menu flags. Login, payment and share commands arrive through the AGMInteractionListener
 * methods and call AGPManager. Their outcomes go back to the game by running named script
 * callbacks with pipe-separated arguments. Lifecycle, permission, activity-result and key events
 * are forwarded to AGPManager, AGMHelper or both.
 */
package com.norlavex.rwbyus.gp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.norlavex.manager.bean.AGMCommander;
import com.norlavex.manager.components.AGMBase;
import com.norlavex.manager.components.AGMHelper;
import com.norlavex.manager.components.AGMNativeHandler;
import com.norlavex.manager.components.AGMTester;
import com.norlavex.manager.interfaces.AGMInitProcessListener;
import com.norlavex.manager.interfaces.AGMInteractionListener;
import com.norlavex.platform.components.AGPManager;
import com.norlavex.platform.interfaces.AGPClientPayProcessListener;
import com.norlavex.platform.interfaces.AGPInitProcessListener;
import com.norlavex.platform.interfaces.AGPLoginProcessListener;
import com.norlavex.platform.utils.AGPDebugUtil;
import com.norlavex.support.base.Settings;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.facebook.applinks.AppLinkData;

public class MainActivity extends Activity implements AGMInteractionListener {

    /**
     * Static handle to the running activity, assigned in onCreate; the login and payment callbacks
     * use it as the Context for AppUtil, so it must be set before any of them fire.
     */
    public static MainActivity me;

    /**
     * Starts false; while it is false, the payment and tutorial handlers send no Adjust events.
     */
    public static boolean isEnableUseAdjust = false;

    private AGMNativeHandler mAGMNativeHandler;
    /**
     * These defaults match the fallbacks used in initData, so a field keeps the same value whether
     * its meta-data key is missing or its read throws before the field is assigned.
     */
    private String facebookAppId = "";
    private String roleId = "";
    /**
     * Changed in several places: loaded from meta-data, forced true by login mode 1, read again
     * from meta-data after a successful login, and cleared on token failure.
     */
    private boolean isOpenAutoLogin = false;
    private boolean isLocalMode = false;
    private boolean isEnableGoogleSignIn = true;
    private boolean isEnableFacebookSignIn = true;
    private boolean isEnableCRSignIn = false;
    private boolean isEnableShowFloateMenu = true;
    private boolean isEnableBannerSwitch = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the handler and AGMHelper are set up, so the flags already hold their
        // manifest values when the init callback calls sdkInit.
        initData();
        me = this;
        mAGMNativeHandler = EGLSLibManager.getAGMNativeHandler();
        // savedInstanceState is final so that this anonymous listener can capture it and pass it
        // on to sdkInit.
        AGMHelper.getInstance().init(this, mAGMNativeHandler, new AGMInitProcessListener() {
            @Override
            public void onInitProcess(int state, String message) {
                // sdkInit is called for any state, including failures, because this callback never
                // checks state or message.
                sdkInit(savedInstanceState);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AGPManager.onResume();
        AGMHelper.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AGPManager.onPause();
        AGMHelper.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AGMHelper.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AGPManager.onDestroy();
        AGMHelper.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent() calls return this new intent, not
        // the one that first launched the activity.
        setIntent(intent);
        AGMHelper.getInstance().onNewIntent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        AGPManager.onActivityResult(requestCode, resultCode, intent);
        AGMHelper.getInstance().onActivityResult(this, requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AGPManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        AGMHelper.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    public void callbackInitOK() {

    }

    @Override
    public void sdkInit(Bundle savedInstanceState) {
        // Reads the meta-data again; the values come from the same keys as in onCreate.
        initData();
        // In local mode the AGP SDK is not initialised, so the sign-in, banner and floating-menu
        // flags are never passed to it.
        if (!isLocalMode) {
            AGPManager.initSDK(this, AppUtil.getVersionName(this), new AGPInitProcessListener() {
                @Override
                public void onInitProcess(int state, String message) {
                    // The flags are applied only when state is 0; any other state leaves
                    // AGPManager at its own settings.
                    if (state == 0) {
                        AGPManager.setEnableShowFloateMenu(isEnableShowFloateMenu);
                        AGPManager.setEnableBannerSwitch(isEnableBannerSwitch);
                        AGPManager.setEnableGoogleSignIn(isEnableGoogleSignIn);
                        AGPManager.setEnableFacebookSignIn(isEnableFacebookSignIn);
                        AGPManager.setEnableCRSignIn(isEnableCRSignIn);
                    }
                }
            });
        }
        // The deferred app-link lookup runs only when a Facebook application id was found in the
        // meta-data; the result is only logged.
        if (!FormatUtil.isEmpty(facebookAppId)) {
            AppLinkData.fetchDeferredAppLinkData(this, facebookAppId,
                    new AppLinkData.CompletionHandler() {
                        @Override
                        public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                            // Both checks are needed because the handler can receive null when
                            // there is no deferred link, and a link can arrive without a target
                            // URI.
                            if (appLinkData != null && appLinkData.getTargetUri() != null) {
                                String targetUrl = appLinkData.getTargetUri().toString();
                                AGPDebugUtil.printInfo("onDeferredAppLinkDataFetched -> targetUrl : " + targetUrl);
                            }
                        }
                    });
        }
    }

    @Override
    public void sdkLogin(AGMCommander.LoginCmd loginCmd) {
        if (loginCmd != null) {
            // Mode 1 forces auto-login on; any other mode keeps the current value, which comes
            // from meta-data or an earlier change.
            if (loginCmd.getLoginMode() == 1) {
                isOpenAutoLogin = true;
            }
            // The script name is kept in a static AGMBase field so that the login listener below
            // can read it later; a null command leaves the previously stored name in place.
            AGMBase.loginCallbackScript = loginCmd.getLoginCallbackScriptName();
        }
        AGPManager.eglsLogin(isOpenAutoLogin, new AGPLoginProcessListener() {
            @Override
            public void onLoginProcess(int state, String tokenId, String accountId, String customerId, String username) {
                if (state == 0) {
                    // On success the game script gets "tokenId|appId|accountId", for example
                    // "t1|42|a7"; customerId and username are not passed on.
                    AGMHelper.getInstance().runScripts(AGMBase.loginCallbackScript, tokenId + "|" + Settings.eglsAppId + "|" + accountId);
                    try {
                        // Resets the flag to the manifest value, so that an auto-login forced by
                        // mode 1 applies only to that login.
                        isOpenAutoLogin = AppUtil.getAppMeta(me).getBoolean("isOpenAutoLogin");
                        AGMTester.printDebug("isOpenAutoLogin = " + isOpenAutoLogin);
                    } catch (Exception e) {
                        e.printStackTrace();
                        isOpenAutoLogin = false;
                    }
                }
            }

            @Override
            public void onTokenFailure() {
                // A token failure is reported to the game as a logout with arguments "0|0", and
                // auto-login is switched off so that the next login asks the user.
                AGMHelper.getInstance().runScripts("Channel_logout_callback", "0|0");
                isOpenAutoLogin = false;
            }

            @Override
            public void onLoginCancel() {

            }

            @Override
            public void onAgreement(boolean isAgree) {

            }
        });
    }

    @Override
    public void sdkLogout(AGMCommander.LogoutCmd logoutCmd) {

    }

    @Override
    public void sdkUserCenter(AGMCommander.UserCenterCmd userCenterCmd) {
        AGPManager.eglsUserCenter();
    }

    @Override
    public void sdkChangeAccount(AGMCommander.SwitchAccountCmd switchAccountCmd) {
        AGPManager.eglsSwitch();
    }

    @Override
    public void sdkSetToolBox(AGMCommander.SetFloatViewCmd setFloatViewCmd) {
        if (setFloatViewCmd.isShow()) {
            AGPManager.showFloateMenu();
        } else {
            AGPManager.hideFloateMenu();
        }
    }

    @Override
    public void sdkPayment(final AGMCommander.PurchaseCmd purchaseCmd) {
        if (purchaseCmd != null) {
            // The cost is turned into text by string concatenation; the Adjust revenue code later
            // parses it back with Double.valueOf.
            final String amount = purchaseCmd.getPurchaseCost()+"";
            final String productId = purchaseCmd.getProductId();
            final String productName = purchaseCmd.getProductName();
            final String orderId = purchaseCmd.getOrderInfo();
            final String serverId = purchaseCmd.getServerId();
            // This local roleId hides the field of the same name; only the command's value goes
            // into the role bundle.
            final String roleId = purchaseCmd.getRoleId();
            int roleLevel = purchaseCmd.getRoleLevel();
            int vipLevel = purchaseCmd.getVipLevel();
            Bundle bundle = new Bundle();
            bundle.putString("serverId", serverId);
            bundle.putString("roleId", roleId);
            bundle.putInt("roleLevel", roleLevel);
            bundle.putInt("vipLevel", vipLevel);
            // The role details are given to AGPManager before eglsPay so that the platform has
            // them when the order is placed.
            AGPManager.setRoleInfo(bundle);
            // Any product id that contains "anyrmb" turns product mode off, so "gem_anyrmb_6"
            // gives false and "gem_6" gives true.
            if(productId.contains("anyrmb")){
                AGPManager.setProductMode(false);
            }else{
                AGPManager.setProductMode(true);
            }
            AGPManager.eglsPay(amount, productId, productName, orderId, "", new AGPClientPayProcessListener() {
                    @Override
                    public void onClientPayFinish(String orderId) {
                        // Each result is reported as the command's own order info plus a status
                        // code: 0 finished, 1 cancelled, 2 error. The orderId passed to this
                        // callback is not used here.
                        AGMHelper.getInstance().runScripts(purchaseCmd.getCallbackScriptName(), purchaseCmd.getOrderInfo() + "|0");
                        if (isEnableUseAdjust) {
                            // The Adjust event is built from the orderId returned by the platform,
                            // and its revenue is always recorded in USD, whatever the purchase
                            // currency.
                            AdjustEvent adjustEvent = new AdjustEvent(orderId);
                            adjustEvent.setRevenue(Double.valueOf(amount), "USD");
                            Adjust.trackEvent(adjustEvent);
                            AGMTester.printDebug("Adjust -> trackEvent(revenue):eglsOrderId = " + orderId);
                            AGMTester.printDebug("Adjust -> trackEvent(revenue):amount = " + amount);
                            AGMTester.printDebug("Adjust -> trackEvent(revenue):currency = USD");
                            // The "payers" event is sent only on the first purchase that
                            // completes; the flag is then cleared through AppUtil so later
                            // purchases skip it.
                            if (AppUtil.isFirstPurchase(me)) {
                                AdjustEvent adjustPayers = new AdjustEvent("payers");
                                Adjust.trackEvent(adjustPayers);
                                AppUtil.setFirstPurchase(me, false);
                                AGMTester.printDebug("Adjust -> trackEvent(payers)");
                            }
                        }
                    }

                    @Override
                    public void onClientPayError() {
                        // An error reports status 2 and sends no Adjust event.
                        AGMHelper.getInstance().runScripts(purchaseCmd.getCallbackScriptName(), purchaseCmd.getOrderInfo() + "|2");
                    }

                    @Override
                    public void onClientPayCancel() {
                        // A cancel reports status 1 and sends no Adjust event.
                        AGMHelper.getInstance().runScripts(purchaseCmd.getCallbackScriptName(),  purchaseCmd.getOrderInfo() + "|1");
                    }
                }
            );
        }
    }

    @Override
    public void sdkCustomerService(AGMCommander.CustomerServiceCmd customerServiceCmd) {

    }

    @Override
    public void sdkEnterGameData(AGMCommander.UserInfoSubmitCmd userInfoSubmitCmd) {
        // Only the enter-game report reaches AGPManager; the other role and level data callbacks
        // below do nothing.
        AGPManager.onEnterGame();
    }

    @Override
    public void sdkCreateRoleData(AGMCommander.UserInfoSubmitCmd userInfoSubmitCmd) {

    }

    @Override
    public void sdkLogoutData(AGMCommander.UserInfoSubmitCmd userInfoSubmitCmd) {

    }

    @Override
    public void sdkExitGameData(AGMCommander.UserInfoSubmitCmd userInfoSubmitCmd) {

    }

    @Override
    public void sdkRoleLevelUpData(AGMCommander.UserInfoSubmitCmd userInfoSubmitCmd) {

    }

    @Override
    public void sdkPlayerSelectServerData(AGMCommander.UserInfoSubmitCmd cmd) {

    }

    @Override
    public void sdkVipLevelUpData(AGMCommander.UserInfoSubmitCmd cmd) {

    }

    @Override
    public void sdkBeginnerMissionStatus(AGMCommander.BeginnerMissionStatusCmd beginnerMissionStatusCmd) {
        if (beginnerMissionStatusCmd != null) {
            // tutorial_complete is sent only when the mission status marks the end point and
            // Adjust is enabled; a null command is ignored.
            if (beginnerMissionStatusCmd.isEndPoint()) {
                if( isEnableUseAdjust ) {
                    AdjustEvent adjustEvent = new AdjustEvent("tutorial_complete");
                    Adjust.trackEvent(adjustEvent);
                    AGMTester.printDebug("Adjust -> trackEvent(tutorial_complete)");
                }
            }
        }
    }

    @Override
    public void sdkStartApp(String[] strings) {

    }

    @Override
    public void sdkAuthSuccess(String[] strings) {

    }

    @Override
    public void sdkAuthFailed(String[] strings) {

    }

    @Override
    public void sdkExitApp(String[] strings) {

    }

    @Override
    public void sdkBackLogin(String[] strings) {

    }

    @Override
    public void sdkShare(AGMCommander.SDKShareCmd sdkShareCmd) {
        if (sdkShareCmd != null) {
            // Stores the share callback script name in AGMBase so that a later share result can be
            // sent to the right script.
            AGMBase.shareCallbackScript = sdkShareCmd.getShareCallbackScriptName();
            Bundle bundle = new Bundle();
            bundle.putString("contentTitle", sdkShareCmd.getShareContentTitle());
            bundle.putString("contentText", sdkShareCmd.getShareContentText());
            bundle.putString("contentImage", sdkShareCmd.getShareContentImage());
            bundle.putString("contentUrl", sdkShareCmd.getShareContentUrl());
        }
    }

    @Override
    public void sdkWeChatShare(AGMCommander.ShareCmd cmd) {

    }

    @Override
    public void sdkWeiBoShare(AGMCommander.ShareCmd cmd) {

    }

    @Override
    public void sdkQQShare(AGMCommander.ShareCmd cmd) {

    }

    @Override
    public void sdkFacebookShare(AGMCommander.ShareCmd cmd) {

    }

    @Override
    public void sdkLINEShare(AGMCommander.ShareCmd cmd) {

    }

    @Override
    public void sdkNaverCafeShare(AGMCommander.ShareCmd cmd) {

    }

    @Override
    public void netConnChange(String[] strings) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is not called, so AGMHelper's return value alone decides whether Android
        // treats the key as consumed.
        return AGMHelper.getInstance().onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up events follow the same rule: AGMHelper's result is returned directly, without the
        // base Activity handling.
        return AGMHelper.getInstance().onKeyUp(keyCode, event);
    }

    /**
     * Each meta-data key is read in its own try block, so a failed read affects only that one
     * setting and the reads after it still run.
     */
    private void initData() {
        try {
            // Uses the standard Facebook SDK application-id meta-data key, with an empty-string
            // default when the key is absent.
            facebookAppId = AppUtil.getAppMeta(this).getString("com.facebook.sdk.ApplicationId", "");
            AGMTester.printDebug("facebookAppId = "+facebookAppId);
        } catch (Exception e) {
            e.printStackTrace();
            facebookAppId = "";
        }
        try {
            // A missing key gives false through the default argument; the catch handles the case
            // where the meta-data itself cannot be read.
            isOpenAutoLogin = AppUtil.getAppMeta(this).getBoolean("isOpenAutoLogin", false);
            AGMTester.printDebug("isOpenAutoLogin = "+isOpenAutoLogin);
        } catch (Exception e) {
            e.printStackTrace();
            isOpenAutoLogin = false;
        }
        try {
            // Local mode decides whether sdkInit starts the AGP SDK at all.
            isLocalMode = AppUtil.getAppMeta(this).getBoolean("isLocalMode", false);
            AGMTester.printDebug("isLocalMode = "+isLocalMode);
        } catch (Exception e) {
            e.printStackTrace();
            isLocalMode = false;
        }
        try {
            // The floating menu defaults to shown; sdkSetToolBox can later show or hide it on
            // command.
            isEnableShowFloateMenu = AppUtil.getAppMeta(this).getBoolean("isEnableShowFloateMenu", true);
            AGMTester.printDebug("MainActivity -> initData():isEnableShowFloateMenu = "+isEnableShowFloateMenu);
        } catch (Exception e) {
            e.printStackTrace();
            isEnableShowFloateMenu = true;
        }
        try {
            isEnableBannerSwitch = AppUtil.getAppMeta(this).getBoolean("isEnableBannerSwitch", false);
            AGMTester.printDebug("MainActivity -> initData():isEnableBannerSwitch = "+isEnableBannerSwitch);
        } catch (Exception e) {
            e.printStackTrace();
            isEnableBannerSwitch = false;
        }
        try {
            // The Google and Facebook sign-in options default to enabled and the CR option to
            // disabled; sdkInit applies these values only after a successful AGP init.
            isEnableGoogleSignIn = AppUtil.getAppMeta(this).getBoolean("isEnableGoogleSignIn", true);
            AGMTester.printDebug("isEnableGoogleSignIn = "+isEnableGoogleSignIn);
        } catch (Exception e) {
            e.printStackTrace();
            isLocalMode = false;
        }
        try {
            isEnableFacebookSignIn = AppUtil.getAppMeta(this).getBoolean("isEnableFacebookSignIn", true);
            AGMTester.printDebug("isEnableFacebookSignIn = "+isEnableFacebookSignIn);
        } catch (Exception e) {
            e.printStackTrace();
            isLocalMode = false;
        }
        try {
            isEnableCRSignIn = AppUtil.getAppMeta(this).getBoolean("isEnableCRSignIn", false);
            AGMTester.printDebug("isEnableCRSignIn = "+isEnableCRSignIn);
        } catch (Exception e) {
            e.printStackTrace();
            isLocalMode = false;
        }
    }

}
