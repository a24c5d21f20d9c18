/*
 * Launches MainActivity under Robolectric and checks its start-up paths. These are a first run
 * that asks for storage permission and releases files, and a later run that finds them already in
 * place. They also include the dialogs that end the game on a refused permission, low storage or
 * an engine library that will not load. State from earlier runs is faked by writing the isFirstRun
 * shared preference, version.prop and the library file before the activity is built. Outcomes are
 * read from files on external storage, the Engine and AGPManager call logs, reflection on the
 * splash view, and the shadows of the activity and its dialogs.
 */
package com.norlavex;

import android.content.DialogInterface;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import com.facebook.FacebookSdk;
import com.norlavex.host.GameHost;
import com.norlavex.manager.components.AGMHelper;
import com.norlavex.platform.components.AGPManager;
import com.norlavex.rwbyus.gp.MainActivity;
import com.norlavex.support.activities.EglsPermissionActivity;
import com.norlavex.support.utils.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends GameTest {

    @Test
    public void firstLaunchAsksReleasesLoadsAndShowsTheGame() {
        // launch drives the whole first run, and every check below looks at what it left behind.
        MainActivity activity = launch();

        File sdRoot = Environment.getExternalStorageDirectory();
        assertTrue(new File(sdRoot, "EGLS/egls.prop").isFile());
        assertTrue(new File(sdRoot, "EGLS/com.norlavex.rwbyus.gp/player.prop").isFile());
        assertEquals("robolectric", com.norlavex.support.base.Settings.deviceModel);
        assertEquals("armeabi-v7a", com.norlavex.support.base.Settings.soType);
        // scripts/main.lua and version.prop come from the released resources, while libgame.so is
        // copied into the app's internal files directory.
        assertTrue(new File(externalFileDir(), "scripts/main.lua").isFile());
        assertTrue(new File(externalFileDir(), "version.prop").isFile());
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "libgame.so").isFile());
        assertTrue(Engine.calls.contains("string path " + externalFileDir()));
        assertTrue(Engine.calls.contains("string defaultLanguageIndex 2"));
        // The uid sent to the engine must be exactly 32 upper-case hex digits.
        assertTrue(Engine.calls.stream().anyMatch(call -> call.matches("string uid [0-9A-F]{32}")));
        assertEquals(View.VISIBLE, AGMHelper.getInstance().getGameView().getVisibility());
        View splash = ReflectionHelpers.getField(AGMHelper.getInstance(), "mEnergySplashView");
        // A finished load leaves the splash at progress 100 and detached from any parent.
        assertEquals(100, (int) ReflectionHelpers.<Integer>getField(splash, "progress"));
        assertNull(splash.getParent());
        assertTrue(AGPManager.calls.contains("setEnableCRSignIn true"));
        assertTrue(FacebookSdk.isInitialized());
        assertTrue(Engine.calls.contains("applink 100000000000001"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void laterLaunchReleasesNothingAndShowsTheGameAtOnce() throws Exception {
        // Marks the app as already run and supplies version.prop and the architecture's library,
        // copied from the built assets, so nothing needs releasing.
        FileUtil.setSPString(RuntimeEnvironment.getApplication(), "isFirstRun", "false");
        write(new File(externalFileDir(), "version.prop"), "version=1\n");
        File library = new File(externalFileDir(), "libs/armeabi-v7a/libgame.so");
        library.getParentFile().mkdirs();
        Files.copy(new File("target/assets/libs/armeabi-v7a/libgame.so").toPath(), library.toPath());
        // With storage permission already granted, no permission request is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        MainActivity activity = launch();

        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertFalse(new File(externalFileDir(), "scripts/main.lua").exists());
        View splash = ReflectionHelpers.getField(AGMHelper.getInstance(), "mEnergySplashView");
        // The splash stays at 0 because no resources are released on this path.
        assertEquals(0, (int) ReflectionHelpers.<Integer>getField(splash, "progress"));
    }

    @Test
    public void backOnTheFirstRunScreenGoesOnToThePromptAndTheGame() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // startNextActivity returns the screen MainActivity asked for, which on a first run is the
        // permission screen.
        EglsPermissionActivity screen = (EglsPermissionActivity) GameHost.startNextActivity();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // Leaving that screen with back still leads to the storage permission request, and then on
        // to the game view.
        assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
        serveUntil(controller.get(), true, GameHost::isGameViewShown);
    }

    @Test
    public void refusedPermissionWarnsRetriesAndClosesTheGame() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // With a rationale reported as needed, the refusal shows a warning instead of the final
        // exit prompt.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // peek leaves the intent queued, unlike getNextStartedActivity further down.
        assertEquals(EglsPermissionActivity.class.getName(), shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
        serveUntil(activity, false, () -> latestDialog() != null);

        // answerPermission returns true after the negative button, so a request is pending again,
        // and it is refused. The positive button on the next dialog then opens the app's details
        // page in system settings and finishes the game.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(GameHost.answerPermission(activity, false));
        click(DialogInterface.BUTTON_POSITIVE);

        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionRefusedForGoodClosesTheGame() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Without the rationale flag the refusal is treated as final, and the dialog shows the
        // no-longer-exit text.
        serveUntil(activity, false, () -> latestDialog() != null);

        assertEquals(activity.getString(com.norlavex.support.R.string.egls_support_permission_nolonger_exit),
                shadowOf(latestDialog()).getMessage().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tooLittleSpaceOnFirstRunShowsTheDialogAndExits() {
        // Registers 100 blocks on external storage with only 10 free and available, too few for
        // the first-run release.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        serveUntil(activity, true, () -> latestDialog() != null);

        // startsWith is used because the message begins with the sdcard-small text and carries
        // more after it.
        assertTrue(shadowOf(latestDialog()).getMessage().toString()
                .startsWith(activity.getString(com.norlavex.agm.R.string.egls_agm_talk_sdcardsmall)));
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void engineLibraryThatDoesNotLoadShowsTheDialogAndExits() throws Exception {
        FileUtil.setSPString(RuntimeEnvironment.getApplication(), "isFirstRun", "false");
        write(new File(externalFileDir(), "version.prop"), "version=1\n");
        // Text in place of the library makes loading fail, even though this is not a first run.
        write(new File(externalFileDir(), "libs/armeabi-v7a/libgame.so"), "not a library");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        serveUntil(activity, true, () -> latestDialog() != null);

        assertEquals(activity.getString(com.norlavex.agm.R.string.egls_agm_talk_libloadfail),
                shadowOf(latestDialog()).getMessage().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
