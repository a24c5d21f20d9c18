/*
 * Sends app events to Facebook's AppEventsLogger for game and store milestones such as levels,
 * registration, tutorials, checkout, purchases and credit spending. checkState must run first. It
 * reads the CHANNEL_FACEBOOK_LOGGER_ENABLE flag and the com.facebook.sdk.ApplicationId value from
 * the metadata that AppUtil.getAppMeta returns, and only when both allow it does it build mLogger
 * and mark the logger ready. Every log method checks isReady, puts its arguments into a Bundle
 * under fb_ parameter names and posts one event. Calls made before a successful checkState, or
 * after one that disables logging, are silently dropped.
 */
package com.norlavex.socialization.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.norlavex.socialization.components.AGSTester;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookLogger {
    /**
     * These codes appear only in checkState's debug output: 0 means ready, 1 means enabled but no
     * app id, and 2 means disabled.
     */
    private static final int RESULT_INIT_FACEBOOK_LOGGER_SUCCESS = 0;
    private static final int RESULT_INIT_FACEBOOK_LOGGER_WITHOUT_APPID = 1;
    private static final int RESULT_INIT_FACEBOOK_LOGGER_NOT_ENABLE = 2;
    private static FacebookLogger instance = null;
    /**
     * Gate for all log methods; true only when the most recent checkState found logging enabled
     * with a non-empty app id.
     */
    private boolean checkState;
    private boolean isEnable;
    private String mApplicationId;
    /**
     * Created only in checkState's success branch and never cleared, so a later failing checkState
     * leaves the old logger in place while isReady returns false.
     */
    private AppEventsLogger mLogger;

    private FacebookLogger() {
        checkState = false;
        isEnable = false;
    }

    public static synchronized FacebookLogger getInstance() {
        if (instance == null) {
            instance = new FacebookLogger();
        }

        return instance;
    }

    /**
     * Re-reads the settings on every call, so readiness follows the latest metadata. For example,
     * the flag set true with an empty app id logs code 1 and leaves the logger unready, while an
     * absent flag defaults to false and logs code 2.
     */
    public void checkState(Activity activity) {
        isEnable = AppUtil.getAppMeta(activity).getBoolean("CHANNEL_FACEBOOK_LOGGER_ENABLE", false);

        if (isEnable) {
            mApplicationId = AppUtil.getAppMeta(activity).getString("com.facebook.sdk.ApplicationId", null);

            if (FormatUtil.isEmpty(mApplicationId)) {
                AGSTester.printDebug("FacebookLogger -> checkState():resultCode = " + RESULT_INIT_FACEBOOK_LOGGER_WITHOUT_APPID);
                checkState = false;
            } else {
                AGSTester.printDebug("FacebookLogger -> checkState():resultCode = " + RESULT_INIT_FACEBOOK_LOGGER_SUCCESS);
                checkState = true;
                mLogger = AppEventsLogger.newLogger(activity, mApplicationId);
            }
        } else {
            AGSTester.printDebug("FacebookLogger -> checkState():resultCode = " + RESULT_INIT_FACEBOOK_LOGGER_NOT_ENABLE);
            checkState = false;
        }
    }

    public boolean isReady() {
        return checkState;
    }

    public void logAchievedLevelEvent(String level) {
        if (isReady()) {
            Bundle params = new Bundle();
            params.putString("fb_level", level);

            // mLogger is non-null here because isReady only becomes true in the same branch of
            // checkState that assigns it.
            mLogger.logEvent("fb_mobile_level_achieved", params);
            AGSTester.printDebug("FacebookLogger -> logAchievedLevelEvent():level = " + level);
        }
    }

    public void logCompletedRegistrationEvent(String registrationMethod) {
        if (isReady()) {
            Bundle params = new Bundle();
            params.putString("fb_registration_method", registrationMethod);

            mLogger.logEvent("fb_mobile_complete_registration", params);
            AGSTester.printDebug("FacebookLogger -> logCompletedRegistrationEvent():registrationMethod = " + registrationMethod);
        }
    }

    public void logCompletedTutorialEvent(String contentID, boolean success) {
        if (isReady()) {
            Bundle params = new Bundle();
            params.putString("fb_content_id", contentID);
            // The boolean is sent as the integer 1 or 0, since the parameter is put as an int.
            params.putInt("fb_success", (success) ? 1 : 0);

            mLogger.logEvent("fb_mobile_tutorial_completion", params);

            AGSTester.printDebug("FacebookLogger -> logCompletedTutorialEvent():contentId = " + contentID);
            AGSTester.printDebug("FacebookLogger -> logCompletedTutorialEvent():success = " + success);
        }
    }

    public void logInitiatedCheckoutEvent(String contentID, String contentType, int numItems,
                                          boolean paymentInfoAvailable, String currency, double totalPrice) {
        if (isReady()) {
            Bundle params = new Bundle();
            params.putString("fb_content_id", contentID);
            params.putString("fb_content_type", contentType);
            params.putInt("fb_num_items", numItems);
            params.putInt("fb_payment_info_available", (paymentInfoAvailable) ? 1 : 0);
            params.putString("fb_currency", currency);

            // totalPrice goes to logEvent as the event's value to sum rather than into params, and
            // the currency travels only as the fb_currency parameter.
            mLogger.logEvent("fb_mobile_initiated_checkout", totalPrice, params);

            AGSTester.printDebug("FacebookLogger -> logInitiatedCheckoutEvent():contentId = " + contentID);
            AGSTester.printDebug("FacebookLogger -> logInitiatedCheckoutEvent():contentType = " + contentType);
            AGSTester.printDebug("FacebookLogger -> logInitiatedCheckoutEvent():numItems = " + numItems);
            AGSTester.printDebug("FacebookLogger -> logInitiatedCheckoutEvent():paymentInfoAvailable = " + paymentInfoAvailable);
            AGSTester.printDebug("FacebookLogger -> logInitiatedCheckoutEvent():currency = " + currency);
            AGSTester.printDebug("FacebookLogger -> logInitiatedCheckoutEvent():totalPrice = " + totalPrice);
        }
    }

    /**
     * Uses a custom event name instead of a standard fb_mobile one and passes no value to sum, so
     * no amount is recorded for a cancelled purchase.
     */
    public void logPurchaseCancelledEvent(int numItems, String contentType, String contentId, String currency) {
        if (isReady()) {
            Bundle params = new Bundle();
            params.putInt("fb_num_items", numItems);
            params.putString("fb_content_type", contentType);
            params.putString("fb_content_id", contentId);
            params.putString("fb_currency", currency);

            mLogger.logEvent("custom_purchase_cancelled_event", params);

            AGSTester.printDebug("FacebookLogger -> logPurchaseCancelledEvent():numItems = " + numItems);
            AGSTester.printDebug("FacebookLogger -> logPurchaseCancelledEvent():contentType = " + contentType);
            AGSTester.printDebug("FacebookLogger -> logPurchaseCancelledEvent():contentId = " + contentId);
            AGSTester.printDebug("FacebookLogger -> logPurchaseCancelledEvent():currency = " + currency);
        }
    }

    /**
     * Unlike the other methods, this one reports through logPurchase with the price and a Currency
     * object, and the same currency code string is also kept in params.
     */
    public void logPurchasedEvent(int numItems, String contentType, String contentId, String currency, BigDecimal price) {
        if (isReady()) {
            Bundle params = new Bundle();
            params.putInt("fb_num_items", numItems);
            params.putString("fb_content_type", contentType);
            params.putString("fb_content_id", contentId);
            params.putString("fb_currency", currency);

            // Currency.getInstance throws IllegalArgumentException for a string that isn't an ISO
            // 4217 code and NullPointerException for null, so a bad currency aborts the call
            // before anything is logged.
            Currency mCurrency = Currency.getInstance(currency);
            mLogger.logPurchase(price, mCurrency, params);

            AGSTester.printDebug("FacebookLogger -> logPurchasedEvent():numItems = " + numItems);
            AGSTester.printDebug("FacebookLogger -> logPurchasedEvent():contentType = " + contentType);
            AGSTester.printDebug("FacebookLogger -> logPurchasedEvent():contentId = " + contentId);
            AGSTester.printDebug("FacebookLogger -> logPurchasedEvent():currency = " + currency);
            AGSTester.printDebug("FacebookLogger -> logPurchasedEvent():price = " + price);
        }
    }

    public void logSpentCreditsEvent(String contentID, String contentType, double totalValue) {
        if (isReady()) {
            Bundle params = new Bundle();
            params.putString("fb_content_id", contentID);
            params.putString("fb_content_type", contentType);

            // totalValue becomes the event's value to sum, just as totalPrice does for checkout.
            mLogger.logEvent("fb_mobile_spent_credits", totalValue, params);

            AGSTester.printDebug("FacebookLogger -> logSpentCreditsEvent():contentId = " + contentID);
            AGSTester.printDebug("FacebookLogger -> logSpentCreditsEvent():contentType = " + contentType);
            AGSTester.printDebug("FacebookLogger -> logSpentCreditsEvent():totalValue = " + totalValue);
        }
    }

    public void logUnlockedAchievementEvent(String description) {
        if (isReady()) {
            Bundle params = new Bundle();
            // The description is the only parameter sent, so it alone identifies which achievement
            // was unlocked.
            params.putString("fb_description", description);

            mLogger.logEvent("fb_mobile_achievement_unlocked", params);
            AGSTester.printDebug("FacebookLogger -> logUnlockedAchievementEvent():description = " + description);
        }
    }
}
