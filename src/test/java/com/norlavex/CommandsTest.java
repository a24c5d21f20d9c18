/*
 * Feeds game messages into AGMHelper.onCommand through GameTest.message and checks what reaches
 * the AGPManager call log, the engine shadow's call log, the database and the device shadows.
 * Messages are "@"-separated fields with a numeric command first, built by hand here. Work that
 * needs the device's part, such as purchase screens or permission prompts, is run by serve or
 * serveUntil with a condition on Engine.calls or on a dialog. Log-based checks first turn LogUtil
 * on, since freshStart turns it off.
 */
package com.norlavex;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Vibrator;

import com.norlavex.host.GameHost;
import com.norlavex.lib.TestActivity;
import com.norlavex.manager.components.AGMBase;
import com.norlavex.platform.components.AGPManager;
import com.norlavex.rwbyus.gp.MainActivity;
import com.norlavex.socialization.google.play.IabDBManager;
import com.norlavex.socialization.google.play.IabHelper;
import com.norlavex.support.base.Settings;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.LogUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommandsTest extends GameTest {

    @Test
    public void loginCallsBackWithTokenAppIdAndAccountThenAutoLoginGoesBack() {
        launch();
        // Two logins in a row, one with a trailing 1 and one with 0; both platform calls must
        // appear, though their order is not checked.
        message("300@Login_cb@1");
        message("300@Login_cb@0");
        assertTrue(AGPManager.calls.contains("eglsLogin autoLogin=true"));
        assertTrue(AGPManager.calls.contains("eglsLogin autoLogin=false"));
        // Only the login callback lines are kept, so other script calls made during launch do not
        // count.
        String[] logins = Engine.calls.stream().filter(call -> call.startsWith("script Login_cb ")).toArray(String[]::new);
        assertEquals(2, logins.length);
        // substring(16) cuts the 16-character prefix "script Login_cb ", and the pipe is escaped
        // because split takes a regex.
        String[] first = logins[0].substring(16).split("\\|");
        String[] second = logins[1].substring(16).split("\\|");
        // The fields must compare this way: field 1 is "10001", field 2 is the same for both
        // logins, and field 0 differs between them.
        assertEquals("10001", first[1]);
        assertEquals(first[2], second[2]);
        assertFalse(first[0].equals(second[0]));
    }

    @Test
    public void tokenFailureRunsTheLogoutScriptAndTurnsAutoLoginOff() {
        MainActivity activity = launch();
        // Makes the next platform login fail, so the logout script must run with "0|0".
        AGPManager.failNextLogin();
        message("300@Login_cb@1");
        message("300@Login_cb@0");
        assertTrue(Engine.calls.contains("script Channel_logout_callback 0|0"));
        // The final platform call must be a login with autoLogin=false.
        assertEquals("eglsLogin autoLogin=false", AGPManager.calls.get(AGPManager.calls.size() - 1));
    }

    /**
     * Clearing first matters because the same callback line can repeat: the second and third
     * payments both expect "script Pay_cb order42|0", and a stale line would end the wait at once.
     */
    private static void pay(MainActivity activity, String content, String callback) {
        Engine.calls.clear();
        message(content);
        serveUntil(activity, true, () -> Engine.calls.contains(callback));
    }

    @Test
    public void paymentGoesThroughThePurchaseScreenWithRevenueAndPayersOnce() {
        MainActivity activity = launch();
        LogUtil.setEnable(true);
        MainActivity.isEnableUseAdjust = true;
        // Fields after 310 include 4.99, which must show in the revenue log, and 10, which must
        // reach setRoleInfo as roleLevel=10.
        String purchase = "310@Pay_cb@4.99@gem_pack_1@Gems@order42@s1@r1@10@2";
        pay(activity, purchase, "script Pay_cb order42|2");
        assertTrue(logged("GooglePlayActivity -> onCreate()"));
        assertTrue(AGPManager.calls.contains("setProductMode true"));
        assertTrue(AGPManager.calls.stream().anyMatch(call -> call.startsWith("setRoleInfo") && call.contains("roleLevel=10")));

        // Marks the next purchase flow as paid; each of the two paid runs must answer "|0".
        IabHelper.payNextFlow(null, null, 0, true);
        pay(activity, purchase, "script Pay_cb order42|0");
        IabHelper.payNextFlow(null, null, 0, true);
        pay(activity, purchase, "script Pay_cb order42|0");
        // Two paid flows for order42 must leave two rows whose extra_1 is the order id.
        Cursor rows = new IabDBManager(activity).getReadableDatabase().rawQuery(
                "SELECT appId FROM GooglePlay WHERE extra_1 = ?", new String[]{"order42"});
        assertEquals(2, rows.getCount());
        rows.close();
        assertTrue(logged("trackEvent(revenue):amount = 4.99"));
        assertFalse(AppUtil.isFirstPurchase(activity));
        // The payers event is logged once in total, although two purchases were paid.
        assertEquals(1, ShadowLog.getLogs().stream().filter(item -> item.msg.contains("trackEvent(payers)")).count());

        Settings.eglsPayChannel = 0;
        // With eglsPayChannel 0 the answer must be there right after the message, with no serve
        // round, and product mode switched off.
        message("310@Pay_cb@1@anyrmb_6@Any@order43@s1@r1@10@2");
        assertTrue(Engine.calls.contains("script Pay_cb order43|1"));
        assertTrue(AGPManager.calls.contains("setProductMode false"));
    }

    @Test
    public void accountCommandsReachThePlatform() {
        launch();
        // All five messages are sent first, then each of the five calls must be present; no call
        // is tied to the message that sent it.
        for (String content : new String[]{"302", "303", "304@1", "304@0", "320@r1"}) {
            message(content);
        }
        for (String call : new String[]{"eglsUserCenter", "eglsSwitch", "showFloateMenu", "hideFloateMenu", "onEnterGame"}) {
            assertTrue(call, AGPManager.calls.contains(call));
        }
    }

    @Test
    public void tutorialEndPointTracksCompletionOnlyThere() {
        launch();
        LogUtil.setEnable(true);
        MainActivity.isEnableUseAdjust = true;
        // Only the second of these two messages may log tutorial completion.
        message("330@5@0");
        assertFalse(logged("trackEvent(tutorial_complete)"));
        message("330@9@1");
        assertTrue(logged("trackEvent(tutorial_complete)"));
    }

    @Test
    public void sharesKeepTheCallbackAndOpenTheSendChooser() throws Exception {
        MainActivity activity = launch();
        message("350@Share_cb@Title@Text@pic.png@http://localhost/");
        assertEquals("Share_cb", AGMBase.shareCallbackScript);

        // The image is written under the app's external files dir, and the share message names
        // just "shot.png"; the stream Uri's path must be that file's full path.
        File image = write(new File(externalFileDir(), "shot.png"), "png");
        message("360@1@Share via@Title@Text@shot.png");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Text", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(image.getPath(), ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void deviceCommandsRunTheirFeatures() throws Exception {
        MainActivity activity = launch();
        LogUtil.setEnable(true);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // A single vibration must run for the 200 ms given in the message.
        message("420@200@128");
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        // A pattern message with an empty field and -1 must leave the vibrator running.
        message("421@100,300@@-1");
        assertTrue(shadowOf(vibrator).isVibrating());

        // Both commands must run without logging an unknown command or a failure.
        message("1024");
        message("3969@wifi");
        assertFalse(logged("unknown command") || logged(" failed: "));

        // Command 500 must read roleId from user.prop in the external files dir.
        write(new File(externalFileDir(), "user.prop"), "roleId=r7\n");
        message("500");
        assertEquals("r7", AGMBase.roleId);

        message("501");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionMessageAsksAndCallsBackOneWhenAllowed() {
        MainActivity activity = launch();
        // The message must request RECORD_AUDIO; the serve round allows it and the callback gets
        // 1.
        message("412@1@Perm_cb");
        assertEquals(android.Manifest.permission.RECORD_AUDIO,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        serve(activity);
        assertTrue(Engine.calls.contains("script Perm_cb 1"));
    }

    @Test
    public void permissionRefusedForGoodCallsBackZeroAfterTheDialog() {
        MainActivity activity = launch();
        message("412@1@Perm_cb");
        // With isAllowed false the device refuses, and serving goes on until a dialog shows; the 0
        // answer may only come after its positive button.
        serveUntil(activity, false, () -> latestDialog() != null);
        assertFalse(Engine.calls.contains("script Perm_cb 0"));
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Engine.calls.contains("script Perm_cb 0"));
    }

    @Test
    public void malformedAndUnknownMessagesAreIgnored() {
        MainActivity activity = launch();
        LogUtil.setEnable(true);
        // A message without "@" and a 310 with too few fields are logged as malformed; 999 is
        // logged as an unknown command; none closes the activity.
        message("login");
        message("310@Pay_cb@free");
        message("999@x");
        assertTrue(logged("malformed message = login"));
        assertTrue(logged("malformed message = 310@Pay_cb@free"));
        assertTrue(logged("unknown command = 999"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void testActivitySendsItsMessageAfterInit() {
        LogUtil.setEnable(true);
        // The storage permission is granted up front for this start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // After the game view shows, one more round lets TestActivity send its own message.
        serveUntil(activity, true, GameHost::isGameViewShown);
        serve(activity);
        // "300@@0@12" has an empty field yet must be handled as a command, not as malformed.
        assertTrue(logged("onCommand(),content==300@@0@12"));
        assertFalse(logged("malformed"));
        assertFalse(activity.isFinishing());
    }
}
