/*
 * Base class for the Robolectric tests of MainActivity: the engine's natives and Facebook's SDK
 * are Engine's shadows, and the screen is landscape. freshStart, run before each subclass's
 * @Before, resets process-wide static state so each test begins like a fresh app start, then lets
 * GameHost prepare the device. launch starts MainActivity and waits for the game view. serve and
 * serveUntil let GameHost play the device's part, with isAllowed choosing how permission prompts
 * are answered. message, click, logged and the file and metadata helpers are the shared ways tests
 * feed input and read results.
 */
package com.norlavex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Environment;

import com.norlavex.host.GameHost;
import com.norlavex.lib.DemoRenderer;
import com.norlavex.manager.components.AGMBase;
import com.norlavex.manager.components.AGMFloateGyroscope;
import com.norlavex.manager.components.AGMFloateInput;
import com.norlavex.manager.components.AGMFloateMedia;
import com.norlavex.manager.components.AGMHelper;
import com.norlavex.manager.components.AGMTester;
import com.norlavex.manager.natives.AGMNativeHelper;
import com.norlavex.platform.components.AGPManager;
import com.norlavex.rwbyus.gp.MainActivity;
import com.norlavex.socialization.crunchyroll.CrunchyRollHelper;
import com.norlavex.socialization.facebook.FacebookLogger;
import com.norlavex.socialization.google.play.GooglePlayHelper;
import com.norlavex.socialization.google.play.IabHelper;
import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.components.EglsWatcher;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.LogUtil;
import com.norlavex.support.utils.PermissionUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the engine's natives are Engine's shadows, the device is the start's
 * (GameHost, in landscape), and the SDK's process-wide state is as on a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land", shadows = {Engine.ShadowDemoRenderer.class, Engine.ShadowNativeHelper.class, Engine.ShadowAppEventsLogger.class,
        Engine.ShadowAppLinkData.class})
public abstract class GameTest {
    // Set by launch, replaced on every launch, and used by tests to drive the lifecycle.
    protected ActivityController<MainActivity> controller;

    @Before
    public void freshStart() {
        Engine.reset();
        // Each class's static instance field is cleared so no object built in an earlier test
        // carries over; each named class must have a field called instance.
        for (Class<?> singleton : new Class<?>[]{AGMHelper.class, AGMFloateMedia.class, AGMFloateGyroscope.class,
                AGMFloateInput.class, EglsWatcher.class, GooglePlayHelper.class, CrunchyRollHelper.class, FacebookLogger.class}) {
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        // EglsBase's flags go back to their start values: init on, resume and pause off.
        ReflectionHelpers.setStaticField(EglsBase.class, "isEnableInit", true);
        ReflectionHelpers.setStaticField(EglsBase.class, "isEnableResume", false);
        ReflectionHelpers.setStaticField(EglsBase.class, "isEnablePause", false);
        EglsBase.gameActivity = null;
        Settings.isLoadedProperty = false;
        Settings.sdkMode = 0;
        ReflectionHelpers.setStaticField(AppUtil.class, "isFirstRun", true);
        ReflectionHelpers.setStaticField(AGMNativeHelper.class, "isLoaded", false);
        // The native cache is emptied in place, keeping the same map object.
        ReflectionHelpers.<HashMap<?, ?>>getStaticField(AGMNativeHelper.class, "nativeCache").clear();
        LogUtil.setEnable(false);
        AGMTester.setPrint(false);
        PermissionUtil.setNecessary(false);
        // Script names and flags that tests change are set back to their start values.
        AGMBase.loginCallbackScript = "Channel_login_callback";
        AGMBase.videoCallbackScript = "";
        MainActivity.isEnableUseAdjust = false;
        AGPManager.calls.clear();
        // The scripted failure and paid flags of the platform and billing stubs are cleared, so
        // one test's setup never reaches the next.
        ReflectionHelpers.setStaticField(AGPManager.class, "isNextLoginFailed", false);
        ReflectionHelpers.setStaticField(IabHelper.class, "isNextSetupFailed", false);
        ReflectionHelpers.setStaticField(IabHelper.class, "isNextFlowPaid", false);
        // Runs last, once all static state is back to its start values.
        GameHost.prepareDevice();
    }

    /**
     * A first launch of MainActivity, with the user allowing, up to the game view.
     */
    protected MainActivity launch() {
        // A launcher start; setup takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // Waits, allowing every permission prompt, until the game view is shown.
        serveUntil(controller.get(), true, GameHost::isGameViewShown);
        return controller.get();
    }

    /**
     * Plays the device's part until the condition holds.
     */
    protected static void serveUntil(Activity activity, boolean isAllowed, BooleanSupplier condition) {
        // A 30-second wall-clock limit; each loop runs one serve round and fails with "timed out"
        // once the limit passes.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                GameHost.serve(activity, isAllowed);
            } catch (InterruptedException e) {
                // Wrapped as unchecked so the helpers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }

    // One round of device work with permissions allowed.
    protected static void serve(Activity activity) {
        try {
            GameHost.serve(activity, true);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static AlertDialog latestDialog() {
        // Null when no dialog has been shown yet, which the permission test uses as its wait
        // condition.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Clicks a button of the latest dialog; the dialog tells its listener on the main thread.
     */
    protected static void click(int whichButton) {
        // performClick only posts work, so the main looper is idled to run the dialog's listener
        // before the test checks.
        latestDialog().getButton(whichButton).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * A game message, as the engine's poll hands it on.
     */
    protected static void message(String content) {
        // Called on the test thread; idling the main looper then runs what the command posted.
        AGMHelper.getInstance().onCommand(content);
        ShadowLooper.idleMainLooper();
    }

    protected static boolean logged(String text) {
        // A substring match on the message of any log line, whatever its tag or level.
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
    }

    protected static DemoRenderer renderer() {
        // Reads the game view's private renderer field.
        return ReflectionHelpers.getField(AGMHelper.getInstance().getGameView(), "mRenderer");
    }

    /**
     * The app's info as the package manager hands it out.
     */
    protected static ApplicationInfo appInfo() {
        // The package manager's own mutable info, so setMeta's edits land in the info it hands
        // out.
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo;
    }

    protected static void setMeta(String key, Object value) {
        Bundle metaData = appInfo().metaData;
        // The Bundle type follows the value's runtime class: Integer and Boolean keep their types
        // and anything else is cast to String.
        if (value instanceof Integer) {
            metaData.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            metaData.putBoolean(key, (Boolean) value);
        } else {
            metaData.putString(key, (String) value);
        }
    }

    protected static File write(File file, String text) throws IOException {
        // Creates missing parent folders; FileWriter replaces any old content and uses the default
        // charset.
        file.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file;
    }

    protected static File externalFileDir() {
        // The app's files dir on external storage, under the package name.
        return new File(Environment.getExternalStorageDirectory(), "Android/data/com.norlavex.rwbyus.gp/files");
    }
}
