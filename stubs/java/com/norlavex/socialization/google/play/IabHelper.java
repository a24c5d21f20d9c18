package com.norlavex.socialization.google.play;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the Play billing client (the billing service can't be had here). It answers
 * unpaid: a purchase flow ends with a failure result and no purchase. Only a test's own call
 * changes the next answer: failNextSetup, or payNextFlow for a purchase of the flow's sku with
 * its payload (or another sku or payload) and the answer of its consume. Answers arrive on the
 * main thread, as the service's do; a consume takes a moment.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    private static final long CONSUME_TIME = 100;

    private static boolean isNextSetupFailed = false;
    private static boolean isNextFlowPaid = false;
    private static String nextSku = null;
    private static String nextPayload = null;
    private static int nextPurchaseState = 0;
    private static boolean isNextConsumeSuccess = true;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mSetupDone = false;
    private boolean mAsyncInProgress = false;

    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * A test's own call: the next setup fails.
     */
    public static void failNextSetup() {
        isNextSetupFailed = true;
    }

    /**
     * A test's own call: the next purchase flow is paid. A null sku or payload takes the flow's
     * own.
     */
    public static void payNextFlow(String sku, String payload, int purchaseState, boolean isConsumeSuccess) {
        isNextFlowPaid = true;
        nextSku = sku;
        nextPayload = payload;
        nextPurchaseState = purchaseState;
        isNextConsumeSuccess = isConsumeSuccess;
    }

    public boolean getSetupDone() {
        return mSetupDone;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        final boolean isFailed = isNextSetupFailed;
        isNextSetupFailed = false;
        mSetupDone = !isFailed;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(isFailed
                        ? new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE)
                        : new IabResult(BILLING_RESPONSE_RESULT_OK));
            }
        });
    }

    public void flagEndAsync() {
        mAsyncInProgress = false;
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        flagStartAsync();
        final Purchase purchase = isNextFlowPaid
                ? new Purchase("GPA." + UUID.randomUUID(), nextSku != null ? nextSku : sku,
                nextPayload != null ? nextPayload : extraData, nextPurchaseState)
                : null;
        isNextFlowPaid = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                listener.onIabPurchaseFinished(purchase != null
                        ? new IabResult(BILLING_RESPONSE_RESULT_OK)
                        : new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED), purchase);
            }
        });
    }

    /**
     * The stand-in's flow answers without a screen of its own, so no result is its.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync();
        final boolean isSuccess = isNextConsumeSuccess;
        isNextConsumeSuccess = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                listener.onConsumeFinished(purchase, isSuccess
                        ? new IabResult(BILLING_RESPONSE_RESULT_OK)
                        : new IabResult(BILLING_RESPONSE_RESULT_ERROR));
            }
        }, CONSUME_TIME);
    }

    private synchronized void flagStartAsync() throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException();
        }
        mAsyncInProgress = true;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
    }
}
