package com.norlavex.platform.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.norlavex.platform.interfaces.AGPClientPayProcessListener;
import com.norlavex.platform.interfaces.AGPInitProcessListener;
import com.norlavex.platform.interfaces.AGPLoginProcessListener;
import com.norlavex.platform.utils.AGPDebugUtil;
import com.norlavex.socialization.components.AGSHelper;
import com.norlavex.socialization.google.play.GooglePlayActivity;
import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.interfaces.BaseInitProcessListener;
import com.norlavex.support.utils.PermissionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the account and payment platform (its sign-in and billing services can't be had
 * here). Its init runs the base init as sdkMode 3 and the socialization helpers. A sign-in
 * succeeds with a new token and the account kept for this device, unless a test's own call to
 * failNextLogin makes the next one fail. A payment on the Google pay channel goes through the
 * Google Play purchase screen and ends as the screen answers; on any other channel it ends unpaid
 * (cancelled). The other calls are kept in `calls` and printed.
 */
public class AGPManager {
    private static final int REQUEST_CODE_GOOGLE_PAY = 10001;
    private static final int BILLING_RESULT_ERROR = 1;

    public static final List<String> calls = new ArrayList<String>();

    private static Activity mActivity = null;
    private static boolean isNextLoginFailed = false;
    private static AGPClientPayProcessListener mPayListener = null;

    public static void initSDK(final Activity activity, String versionName, final AGPInitProcessListener listener) {
        mActivity = activity;
        keep("initSDK " + versionName);
        EglsBase.init(activity, 3, new BaseInitProcessListener() {
            @Override
            public void onInitProcess(int action) {
                if (action == EglsBase.ACTION_INIT_SUCCESS) {
                    AGSHelper.getInstance().init(activity);
                }
                listener.onInitProcess(action, "");
            }
        });
    }

    /**
     * A test's own call: the next sign-in answers a token failure.
     */
    public static void failNextLogin() {
        isNextLoginFailed = true;
    }

    public static void eglsLogin(boolean isAutoLogin, AGPLoginProcessListener listener) {
        keep("eglsLogin autoLogin=" + isAutoLogin);
        if (isNextLoginFailed) {
            isNextLoginFailed = false;
            listener.onTokenFailure();
            return;
        }
        SharedPreferences sp = mActivity.getSharedPreferences("agp_stand_in", Context.MODE_PRIVATE);
        String accountId = sp.getString("accountId", null);
        if (accountId == null) {
            accountId = UUID.randomUUID().toString();
            sp.edit().putString("accountId", accountId).commit();
        }
        listener.onLoginProcess(0, UUID.randomUUID().toString(), accountId, accountId, "guest");
    }

    public static void eglsPay(String amount, String productId, String productName, String orderId, String extra,
                               AGPClientPayProcessListener listener) {
        keep("eglsPay " + amount + " " + productId + " " + productName + " " + orderId);
        if (EglsBase.isGooglePay()) {
            mPayListener = listener;
            Intent intent = new Intent(mActivity, GooglePlayActivity.class);
            intent.putExtra("sku", productId);
            intent.putExtra("orderId", orderId);
            intent.putExtra("appId", Settings.eglsAppId);
            intent.putExtra("requestCode", REQUEST_CODE_GOOGLE_PAY);
            mActivity.startActivityForResult(intent, REQUEST_CODE_GOOGLE_PAY);
        } else {
            listener.onClientPayCancel();
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (PermissionUtil.isAGPRequest()) {
            PermissionUtil.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    public static void setRoleInfo(Bundle bundle) {
        keep("setRoleInfo " + bundle);
    }

    public static void setProductMode(boolean isProductMode) {
        keep("setProductMode " + isProductMode);
    }

    public static void eglsUserCenter() {
        keep("eglsUserCenter");
    }

    public static void eglsSwitch() {
        keep("eglsSwitch");
    }

    public static void showFloateMenu() {
        keep("showFloateMenu");
    }

    public static void hideFloateMenu() {
        keep("hideFloateMenu");
    }

    public static void onEnterGame() {
        keep("onEnterGame");
    }

    public static void setEnableShowFloateMenu(boolean isEnable) {
        keep("setEnableShowFloateMenu " + isEnable);
    }

    public static void setEnableBannerSwitch(boolean isEnable) {
        keep("setEnableBannerSwitch " + isEnable);
    }

    public static void setEnableGoogleSignIn(boolean isEnable) {
        keep("setEnableGoogleSignIn " + isEnable);
    }

    public static void setEnableFacebookSignIn(boolean isEnable) {
        keep("setEnableFacebookSignIn " + isEnable);
    }

    public static void setEnableCRSignIn(boolean isEnable) {
        keep("setEnableCRSignIn " + isEnable);
    }

    public static void onResume() {
        keep("onResume");
    }

    public static void onPause() {
        keep("onPause");
    }

    public static void onDestroy() {
        keep("onDestroy");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        keep("onActivityResult " + requestCode + " " + resultCode);
        if (requestCode == REQUEST_CODE_GOOGLE_PAY) {
            if (intent != null && "success".equals(intent.getStringExtra("status"))) {
                mPayListener.onClientPayFinish(intent.getStringExtra("orderId"));
            } else if (resultCode == BILLING_RESULT_ERROR) {
                mPayListener.onClientPayError();
            } else {
                mPayListener.onClientPayCancel();
            }
        }
    }

    private static void keep(String call) {
        calls.add(call);
        AGPDebugUtil.printInfo("AGPManager -> " + call);
    }
}
