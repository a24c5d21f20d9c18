/*
 * Checks that lifecycle, keys, input states, deep links, broadcasts, a new screenshot and the
 * renderer's frame loop reach the engine shadow or the device. Tests launch MainActivity through
 * GameTest.launch, often clear Engine.calls so an exact ordered list can be compared, then drive
 * the controller, key events, broadcasts, the content resolver or the DemoRenderer directly. serve
 * runs one round of main-looper and device work before checks that depend on posted work.
 * Engine.inputState and Engine.initResults script what the shadowed natives answer.
 */
package com.norlavex;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.provider.MediaStore;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norlavex.host.GameHost;
import com.norlavex.lib.DemoRenderer;
import com.norlavex.manager.components.AGMBase;
import com.norlavex.manager.components.AGMFloateInput;
import com.norlavex.manager.components.AGMHelper;
import com.norlavex.rwbyus.gp.MainActivity;
import com.norlavex.support.utils.LogUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameEventsTest extends GameTest {

    @Test
    public void lifecycleReachesTheEngine() {
        launch();
        Engine.calls.clear();
        // restart adds no line and destroy shows as "done"; the list is compared exactly, so order
        // and count both matter.
        controller.pause().stop().restart().resume().pause().stop().destroy();
        assertEquals(Arrays.asList("pause", "stop", "resume", "pause", "stop", "done"), Engine.calls);

        MainActivity again = launch();
        // Level 30 of scale 60 must reach the engine as 50, that is 30 * 100 / 60.
        again.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30).putExtra("scale", 60));
        serve(again);
        assertTrue(Engine.calls.contains("string batteryState 50"));
    }

    @Test
    public void backRunsTheBackScriptAndGamePadKeysGoToTheEngine() {
        MainActivity activity = launch();
        Engine.calls.clear();
        // Back must reach the engine as keyDown 4 and then run the back script with an empty
        // parameter.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A key from a gamepad source must first report the joypad once; later pad keys
        // (KEYCODE_BUTTON_A is 96) add no further joypad line.
        KeyEvent padKey = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 0, 0, 0, 0, InputDevice.SOURCE_GAMEPAD);
        activity.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, padKey);
        activity.onKeyUp(KeyEvent.KEYCODE_BUTTON_A, padKey);
        activity.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, padKey);
        assertEquals(Arrays.asList("keyDown 4", "script System_back_sdk ", "string joypad true", "keyDown 96", "keyUp 96",
                "keyDown 96"), Engine.calls);
    }

    @Test
    public void inputStateThreeExitsByGameTypeAndExitMethod() {
        MainActivity activity = launch();
        LogUtil.setEnable(true);
        // Input state 3 is read three times under three settings; each reads the same static
        // fields set just above.
        Engine.inputState = 3;

        AGMBase.gameType = 0;
        AGMHelper.getInstance().receiveInputState();
        assertTrue(Engine.calls.contains("script System_showExitDialog 0"));

        // With the SDK exit method, the exit goes out as command 1024, which shows in the log
        // after one serve round.
        AGMBase.isUseSDKExitMethod = true;
        AGMHelper.getInstance().receiveInputState();
        serve(activity);
        assertTrue(logged("onCommand(),content==1024"));

        // Game type 1 without the SDK method shows a dialog whose positive button finishes the
        // activity.
        AGMBase.gameType = 1;
        AGMBase.isUseSDKExitMethod = false;
        AGMHelper.getInstance().receiveInputState();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inputStateTwoClosesTheFloatingInput() {
        MainActivity activity = launch();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft input is shown first so that its closing can be seen.
        imm.showSoftInput(activity.getWindow().getDecorView(), 0);
        Engine.inputState = 2;
        AGMHelper.getInstance().receiveInputState();
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void deepLinkRunsItsScriptWithTheFragment() {
        launch();
        // The expected script name is the URI's query and its parameter the fragment.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("rwbyus://open?Link_open#gift42")));
        assertTrue(Engine.calls.contains("script Link_open gift42"));
    }

    @Test
    public void deviceEventsReachTheEngineAndTheFloatingInput() {
        MainActivity activity = launch();
        LogUtil.setEnable(true);
        Engine.calls.clear();
        // The first broadcast carries no status and must give "50"; the second says charging and
        // must give "charging".
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30).putExtra("scale", 60));
        serve(activity);
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30).putExtra("scale", 60)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        serve(activity);
        assertTrue(Engine.calls.contains("string batteryState 50"));
        assertTrue(Engine.calls.contains("string batteryState charging"));

        // A connectivity change must turn into command 3969.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        serve(activity);
        assertTrue(logged("onCommand(),content==3969"));

        // For a 320x200 display the floating input must sit at the bottom, y = 200 - its height.
        activity.sendBroadcast(new Intent("com.norlavex.support.ACTION_RECEIVER_WINDOW_DISPLAY_CHANGED")
                .putExtra("windowDisplayWidth", 320).putExtra("windowDisplayHeight", 200));
        serve(activity);
        View input = ReflectionHelpers.getField(AGMFloateInput.getInstance(), "mInputView");
        assertEquals(200f - input.getHeight(), input.getY(), 0f);
    }

    @Test
    public void screenshotWhileTheGameRunsReachesTheOperationScript() {
        MainActivity activity = launch();
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "shot1.png");
        image.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Screenshots");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The insert plus change notice stand in for a screenshot; after serve the path must end
        // in Pictures/Screenshots with shot1 and a png ending.
        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        activity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        serve(activity);
        assertTrue(Engine.calls.stream().anyMatch(call -> call.matches("script Device_operation_callback 0\\|/.*/Pictures/Screenshots/shot1.*png")));
    }

    @Test
    public void rendererInitsOnEachSurfaceChangeWithRetryThrottlesAndPolls() throws InterruptedException {
        MainActivity activity = launch();
        DemoRenderer renderer = renderer();
        // The queued false makes the first init fail; the test expects three inits, all 800x480,
        // even after the 480x800 change.
        Engine.initResults.add(false);
        renderer.onSurfaceCreated(GameHost.GL, null);
        renderer.onSurfaceChanged(GameHost.GL, 800, 480);
        renderer.onSurfaceChanged(GameHost.GL, 480, 800);
        assertEquals(Arrays.asList("init 800x480", "init 800x480", "init 800x480"),
                Engine.calls.stream().filter(call -> call.startsWith("init")).collect(Collectors.toList()));

        Engine.calls.clear();
        // The renderer reads Robolectric's clock, which stands still unless moved: here it keeps pace
        // with the real one, so a frame's sleep shows in the time that it measures.
        Thread clock = new Thread(() -> {
            try {
                // Each step moves Robolectric's clock by the real milliseconds passed since the
                // last step, so its total follows real time; interrupt ends the sleep and the
                // loop.
                for (long from = System.nanoTime(), moved = 0; ; Thread.sleep(1)) {
                    long now = (System.nanoTime() - from) / 1_000_000;
                    ShadowSystemClock.advanceBy(now - moved, TimeUnit.MILLISECONDS);
                    moved = now;
                }
            } catch (InterruptedException stopped) {
            }
        });
        clock.start();
        long start = System.currentTimeMillis();
        for (int frame = 0; frame < 3; frame++) {
            renderer.onDrawFrame(GameHost.GL);
        }
        // Three frames must take at least 90 ms, so each frame is held to at least 30 ms.
        assertTrue(System.currentTimeMillis() - start >= 3 * 30);
        clock.interrupt();
        // Joining stops the clock thread before the call list is read.
        clock.join();
        // Each frame must render and read the input state once, and do nothing else.
        assertEquals(Arrays.asList("render", "inputState", "render", "inputState", "render", "inputState"), Engine.calls);

        // The message is queued for nativeGetMessage; serving goes on until its script has run.
        Engine.messages.add("300@Poll_login@0");
        serveUntil(activity, true, () -> Engine.calls.stream().anyMatch(call -> call.startsWith("script Poll_login ")));
        renderer.finishRender();
    }
}
