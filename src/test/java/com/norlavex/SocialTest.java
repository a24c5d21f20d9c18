/*
 * Checks the social and payment helpers started by AGSHelper, along with the Facebook and Firebase
 * pieces. Results are read from the log, Engine.calls and the notification manager's shadow.
 * activity builds MainActivity without running its lifecycle, which is enough for the helpers'
 * checkState calls. The Firebase tests clear the FirebaseHelper singleton by reflection so that
 * each checkState starts from a fresh instance. setMeta changes meta-data to switch features off.
 */
package com.norlavex;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.norlavex.rwbyus.gp.MainActivity;
import com.norlavex.socialization.components.AGSHelper;
import com.norlavex.socialization.facebook.FacebookHelper;
import com.norlavex.socialization.facebook.FacebookLogger;
import com.norlavex.socialization.google.firebase.FirebaseHelper;
import com.norlavex.socialization.google.firebase.FirebaseMesgService;
import com.norlavex.socialization.google.play.GooglePlayHelper;
import com.norlavex.support.base.Settings;
import com.norlavex.support.utils.LogUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SocialTest extends GameTest {

    /**
     * get without setup returns the activity before onCreate has run.
     */
    private static Activity activity() {
        return Robolectric.buildActivity(MainActivity.class).get();
    }

    @Test
    public void initRunsEveryChannelCheckOnItsOwnSetting() {
        // Logging is switched on so each channel's checkState line reaches ShadowLog. Pay channel
        // 2 is set, and afterwards the Google Play helper is expected to hold an IabHelper.
        LogUtil.setEnable(true);
        Settings.eglsPayChannel = 2;
        AGSHelper.getInstance().init(activity());
        // Running the main looper's queue lets any work posted to it by init finish before the
        // logs are counted.
        ShadowLooper.idleMainLooper();
        // 17 checkState results are logged in all; WeChat reports 1, MyCard 2 and Facebook 0.
        assertEquals(17, ShadowLog.getLogs().stream().filter(item -> item.msg.contains("checkState():resultCode")).count());
        assertTrue(logged("WeChatHelper -> checkState():resultCode = 1"));
        assertTrue(logged("MyCardHelper -> checkState():resultCode = 2"));
        assertTrue(logged("FacebookHelper -> checkState():resultCode = 0"));
        assertNotNull(GooglePlayHelper.getInstance().getIabHelper());
    }

    @Test
    public void playServicesAreMissingHere() {
        // The check reports the services as unavailable and leaves a dialog showing.
        assertFalse(AGSHelper.getInstance().isGooglePlayServicesAvailable(activity()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void facebookLoggerLogsOnlyWhenEnabledWithAnAppId() {
        Activity activity = activity();
        FacebookHelper.getInstance().checkState(activity);
        FacebookLogger.getInstance().checkState(activity);
        FacebookLogger.getInstance().logAchievedLevelEvent("5");
        FacebookLogger.getInstance().logPurchasedEvent(1, "gem", "gem_pack_1", "USD", new BigDecimal("4.99"));
        // Engine.calls holds one entry per logged event. The level event with its bundle comes
        // first, then the purchase with its amount and currency.
        assertEquals("fb fb_mobile_level_achieved Bundle[{fb_level=5}]", Engine.calls.get(0));
        assertTrue(Engine.calls.get(1).startsWith("fb purchase 4.99 USD"));

        // With the logger disabled in meta-data, a fresh checkState stops any further events, so
        // the count stays at 2.
        setMeta("CHANNEL_FACEBOOK_LOGGER_ENABLE", false);
        FacebookLogger.getInstance().checkState(activity);
        FacebookLogger.getInstance().logAchievedLevelEvent("6");
        assertEquals(2, Engine.calls.size());
    }

    @Test
    public void firebaseTokenArrivesWithTheNotificationSettingsOnly() {
        ReflectionHelpers.setStaticField(FirebaseHelper.class, "instance", null);
        FirebaseHelper helper = FirebaseHelper.getInstance();
        helper.checkState(activity());
        ShadowLooper.idleMainLooper();
        // The looper is run before isReady is checked, and after that the helper holds a non-empty
        // token.
        assertTrue(helper.isReady());
        String token = helper.getToken();
        assertFalse(token.isEmpty());
        // A new token delivered to the messaging service replaces the one the helper holds.
        Robolectric.setupService(FirebaseMesgService.class).onNewToken("new-token");
        assertEquals("new-token", helper.getToken());

        ReflectionHelpers.setStaticField(FirebaseHelper.class, "instance", null);
        // A notification icon meta-data value of 0 leaves the helper not ready.
        setMeta("com.google.firebase.messaging.default_notification_icon", 0);
        FirebaseHelper.getInstance().checkState(activity());
        ShadowLooper.idleMainLooper();
        assertFalse(FirebaseHelper.getInstance().isReady());
    }

    @Test
    public void pushWithANotificationPostsOneNotificationAndDataOnlyNone() {
        setMeta("com.google.firebase.messaging.default_notification_channel_id", "news");
        FirebaseMesgService service = Robolectric.setupService(FirebaseMesgService.class);
        service.getApplicationInfo().metaData = new Bundle(); // the app's own info with meta-data: a content intent
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Two notification messages leave a single notification, the later one titled Event 2. The
        // data-only message adds none.
        service.onMessageReceived(new RemoteMessage("sender", Collections.<String, String>emptyMap(), new RemoteMessage.Notification("Event", "Starts now")));
        service.onMessageReceived(new RemoteMessage("sender", Collections.<String, String>emptyMap(), new RemoteMessage.Notification("Event 2", "Soon")));
        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("k", "v"), null));

        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("Event 2", shadowOf(notifications.get(0)).getContentTitle());
        // The notification carries the 0xFF1E88E5 color, the push icon and the news channel, and
        // that channel is created on the manager.
        assertEquals(0xFF1E88E5, notifications.get(0).color);
        assertEquals(com.norlavex.support.R.drawable.egls_push_icon, notifications.get(0).getSmallIcon().getResId());
        assertNotNull(manager.getNotificationChannel("news"));
        assertEquals("news", notifications.get(0).getChannelId());
        assertTrue(shadowOf(notifications.get(0).contentIntent).isActivityIntent());

        // Even with the application meta-data cleared, a notification message still posts, and the
        // first one listed is then titled Event 3.
        appInfo().metaData = null;
        service.onMessageReceived(new RemoteMessage("sender", Collections.<String, String>emptyMap(), new RemoteMessage.Notification("Event 3", "Later")));
        assertEquals("Event 3", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle());
    }
}
