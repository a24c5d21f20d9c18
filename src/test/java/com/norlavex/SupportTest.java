/*
 * Exercises the support utilities one at a time. These are property files through AGMPropUser and
 * AGMBase, language index lookups, StringUtil width conversion with stream and URL reading, and
 * AppUtil ids, versions, flags and launch intents. The EglsWatcher overlay is checked last. Static
 * Settings fields such as externalFileDir, gamePropFile and gamePropData are set directly before
 * the utilities that read them. The URL test runs a local JDK HttpServer so uriToString can be
 * checked against both a live server and a stopped one.
 */
package com.norlavex;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.norlavex.host.GameHost;
import com.norlavex.manager.bean.AGMPropBase;
import com.norlavex.manager.bean.AGMPropUser;
import com.norlavex.manager.components.AGMBase;
import com.norlavex.rwbyus.gp.MainActivity;
import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.components.EglsWatcher;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.LogUtil;
import com.norlavex.support.utils.StringUtil;
import com.norlavex.support.views.EglsWatcherView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SupportTest extends GameTest {

    @Test
    public void propertyFilesLoadGetSetAndSave() throws Exception {
        Settings.externalFileDir = externalFileDir().getPath();
        // The user file mixes a comment line in with its keys. language=3 reads back as zh_TW, and
        // a missing key gives the empty string.
        write(new File(externalFileDir(), "user.prop"), "roleId=r7\n# note\nlanguage=3\nlog=true\n");
        AGMPropUser user = AGMPropUser.Create();
        assertEquals("r7", user.getRoleIdStr());
        assertEquals("zh_TW", user.getLanguageStr());
        assertTrue(user.isLogPrintOpen());
        assertEquals("", user.getValue("missing"));

        user.setValue("roleId", "r8");
        // roleId is written through to user.prop and read back by a fresh Create, while a blank
        // language leaves zh_TW in place.
        user.setValue("language", " ");
        assertEquals("r8", AGMPropUser.Create().getRoleIdStr());
        assertEquals("zh_TW", AGMPropUser.Create().getLanguageStr());

        write(new File(externalFileDir(), "game.prop"), "gameSign=rwbyus\nnotifyUrl=http://localhost/n\n");
        // loadRootResProp combines the two files: roleId and locale come from user.prop, gameSign
        // becomes gameId, and notifyUrl becomes notifiactionHost.
        AGMBase.loadRootResProp();
        assertEquals("r8", AGMBase.roleId);
        assertEquals("rwbyus", AGMBase.gameId);
        assertEquals("zh_TW", AGMBase.locale);
        assertEquals("http://localhost/n", AGMBase.notifiactionHost);
    }

    @Test
    public void languageIndexMapping() {
        // zh_CN gives index 0 and fr_CA gives 11, and an unknown string gives -1. In the other
        // direction index 1 names zh_CN and 11 names fr_CA, while indexes 0 and 12 give the empty
        // string.
        assertEquals(0, AGMPropBase.getLanguageIndexByStr("zh_CN"));
        assertEquals(11, AGMPropBase.getLanguageIndexByStr("fr_CA"));
        assertEquals(-1, AGMPropBase.getLanguageIndexByStr("xx_XX"));
        assertEquals("", AGMPropBase.getLanguageStrByIndex(0));
        assertEquals("zh_CN", AGMPropBase.getLanguageStrByIndex(1));
        assertEquals("fr_CA", AGMPropBase.getLanguageStrByIndex(11));
        assertEquals("", AGMPropBase.getLanguageStrByIndex(12));
    }

    @Test
    public void stringUtilConvertsWidthsAndReadsStreamsAndUrls() throws Exception {
        // The full-width letters, digit and ideographic space map to their ASCII forms, and back
        // again.
        assertEquals("AB 1", StringUtil.ToDBC("ＡＢ　１"));
        assertEquals("ＡＢ　１", StringUtil.ToSBC("AB 1"));
        assertEquals("héllo", StringUtil.readFromInputStream(new ByteArrayInputStream("héllo".getBytes("UTF-8"))));
        // A null stream reads as the empty string.
        assertEquals("", StringUtil.readFromInputStream(null));

        // Port 0 picks a free port, which is read back later from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/ping", exchange -> {
            byte[] body = "pong".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The queue holds both callback answers, and poll waits up to 10 seconds for each
        // background request.
        BlockingQueue<String> answers = new ArrayBlockingQueue<String>(2);
        String base = "http://localhost:" + server.getAddress().getPort();
        StringUtil.uriToString(base + "/ping", answers::add);
        assertEquals("pong", answers.poll(10, TimeUnit.SECONDS));
        server.stop(0);
        // Once the server is stopped, the same request delivers the empty string instead of
        // failing.
        StringUtil.uriToString(base + "/ping", answers::add);
        assertEquals("", answers.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void appUtilIdsVersionsAreasFlagsAndLaunchIntent() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).get();
        EglsBase.gameActivity = activity;
        Settings.gamePropFile = new File(externalFileDir(), "player.prop");
        Settings.gamePropData = new HashMap<String, String>();
        // The unique number is 32 upper-case hex digits and is saved to player.prop. After the
        // in-memory map is cleared, the same value is still returned.
        String uniqueNumber = AppUtil.getUniqueNumber();
        assertTrue(uniqueNumber.matches("[0-9A-F]{32}"));
        assertTrue(new String(Files.readAllBytes(Settings.gamePropFile.toPath())).contains("uniqueNumber=" + uniqueNumber));
        Settings.gamePropData.clear();
        assertEquals(uniqueNumber, AppUtil.getUniqueNumber());
        assertEquals("UNKNOWN", AppUtil.getSerialNumber());

        assertEquals(1, AppUtil.getVersionCode(activity));
        assertEquals("1.0.0", AppUtil.getVersionName(activity));
        // The publishment area is 5 from the app's meta-data, 10 once EGLS_SERVER_TYPE is set to
        // 10, and 0 when there is no meta-data at all.
        assertEquals(5, AppUtil.getPublishmentArea(activity));
        setMeta("EGLS_SERVER_TYPE", 10);
        assertEquals(10, AppUtil.getPublishmentArea(activity));
        assertEquals(2, AppUtil.getPlatformServer(activity));

        // One setFirstRun leaves isFirstRun true and a second one makes it false. isFirstPurchase
        // stays true until it is set to false.
        AppUtil.setFirstRun(activity);
        assertTrue(AppUtil.isFirstRun(activity));
        AppUtil.setFirstRun(activity);
        assertFalse(AppUtil.isFirstRun(activity));
        assertTrue(AppUtil.isFirstPurchase(activity));
        AppUtil.setFirstPurchase(activity, false);
        assertFalse(AppUtil.isFirstPurchase(activity));

        Intent launchIntent = AppUtil.getLaunchIntent(activity, activity.getPackageName());
        assertEquals(MainActivity.class.getName(), launchIntent.getComponent().getClassName());
        // A package that is not installed gives no launch intent.
        assertNull(AppUtil.getLaunchIntent(activity, "com.example.absent"));

        appInfo().metaData = null;
        assertEquals(0, AppUtil.getPublishmentArea(activity));
    }

    @Test
    public void watcherShowsOverTheGameWithTitleAndLogLinesAndDragsWithinTheDisplay() throws Exception {
        // This flag in egls.prop turns on logging and puts the watcher over the game's content
        // view.
        write(new File(Environment.getExternalStorageDirectory(), "EGLS/egls.prop"), "OpenGodModeForWarrior=true\n");
        MainActivity activity = launch();
        assertTrue(LogUtil.isEnable());
        EglsWatcherView view = ReflectionHelpers.getField(EglsWatcher.getInstance(), "mEglsWatcherView");
        assertEquals(activity.findViewById(android.R.id.content), view.getParent());
        assertTrue(view.getWatcherContent().getText().toString().contains("prepareResources():[100%]"));

        renderer().onDrawFrame(GameHost.GL);
        serve(activity);
        // The bar begins with version code 1, version name 1.0.0 and the so type.
        assertTrue(view.getWatcheBar().getText().toString().startsWith("[1][1.0.0][armeabi-v7a]["));
        // After soType changes, the text checked after frames 1 to 10 still shows armeabi-v7a.
        // Only after the eleventh frame does the bar show x86, so the bar is not rebuilt on every
        // frame.
        Settings.soType = "x86";
        for (int frame = 2; frame <= 11; frame++) {
            assertTrue(view.getWatcheBar().getText().toString().contains("[armeabi-v7a]"));
            renderer().onDrawFrame(GameHost.GL);
            serve(activity);
        }
        assertTrue(view.getWatcheBar().getText().toString().startsWith("[1][1.0.0][x86]["));

        long now = SystemClock.uptimeMillis();
        // A drag far below or above the screen stops with the view's bottom at the display height,
        // or with its top at 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 5000, 0));
        assertEquals(Settings.deviceDisplayHeight - view.getHeight(), view.getY(), 0f);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, -5000, 0));
        assertEquals(0f, view.getY(), 0f);
    }
}
