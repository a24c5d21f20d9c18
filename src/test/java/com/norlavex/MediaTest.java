/*
 * Checks the floating video player, the full-screen video screen, the gyroscope view and voice
 * recording. All of them are driven by engine messages sent with message, and the replies are read
 * from Engine.calls. A message is an @-separated list whose first field picks the feature: 400 is
 * floating video, 401 the older video call, 410 and 411 recording, and 430 the gyroscope. The
 * floating player and the gyroscope view are held by singletons. The tests therefore also check
 * that these views move into the content view of whichever activity opens them.
 */
package com.norlavex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.norlavex.manager.activities.AGMVideoPlayActivity;
import com.norlavex.manager.components.AGMFloateGyroscope;
import com.norlavex.manager.components.AGMFloateMedia;
import com.norlavex.manager.views.AGMFloateGyroscopeView;
import com.norlavex.manager.views.AGMFloateMediaPlayer;
import com.norlavex.rwbyus.gp.MainActivity;
import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.media.EglsVideoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MediaTest extends GameTest {

    /**
     * Reads the current player out of the AGMFloateMedia singleton by reflection. Callers fetch it
     * again after each message, because a new message can put a different player in place.
     */
    private static AGMFloateMediaPlayer player() {
        return ReflectionHelpers.getField(AGMFloateMedia.getInstance(), "mAGMFloateMediaPlayer");
    }

    /**
     * Fires the completion listener the video view registered, as if playback had reached its end;
     * the player argument is null.
     */
    private static void endVideo(EglsVideoPlayer video) {
        shadowOf(video).getOnCompletionListener().onCompletion(null);
    }

    @Test
    public void floatingVideoPlaysSizedAndCallsBackWhenItEndsOrIsSkipped() {
        launch();
        // The asserts tie the 0.25 field to the x position and the first 0.5 to the width, both as
        // fractions of the display width. For example, on a display 1080 wide that gives x 270 and
        // width 540.
        message("400@Video_cb@movie/intro.mp4@0.25@0@0.5@0.5@true@false@false");
        AGMFloateMediaPlayer player = player();
        assertTrue(AGMFloateMedia.getInstance().isVisibility());
        assertEquals((int) (0.5f * Settings.deviceDisplayWidth), player.getLayoutParams().width);
        assertEquals(0.25f * Settings.deviceDisplayWidth, player.getX(), 0.5f);
        Button skip = ReflectionHelpers.getField(player, "btnSkip");
        assertEquals(View.GONE, skip.getVisibility());
        EglsVideoPlayer video = ReflectionHelpers.getField(player, "mEglsVideoPlayer");
        assertEquals(new File(externalFileDir(), "movie/intro.mp4").getPath(), shadowOf(video).getVideoURIString());
        // The end of playback reports the callback with 0 and hides the player.
        endVideo(video);
        assertTrue(Engine.calls.contains("script Video_cb 0"));
        assertFalse(AGMFloateMedia.getInstance().isVisibility());

        Engine.calls.clear();
        // With this message, clicking the skip button sends Skip_cb with 0 and hides the player.
        message("400@Skip_cb@movie/intro.mp4@0@0@1@1@false@true@true");
        ((Button) ReflectionHelpers.getField(player(), "btnSkip")).performClick();
        assertTrue(Engine.calls.contains("script Skip_cb 0"));
        assertFalse(AGMFloateMedia.getInstance().isVisibility());
    }

    @Test
    public void backWhilePlayingCallsTheVideoBackAndNoPathPlaysNothing() {
        MainActivity activity = launch();
        // With an empty callback field, back still closes the player.
        message("400@@movie/intro.mp4");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(AGMFloateMedia.getInstance().isVisibility());

        message("400@Video_cb@movie/intro.mp4");
        // With a callback, back is spent on the video and reported as Video_cb 0, not passed on as
        // the system back call.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(Engine.calls.contains("script Video_cb 0"));
        assertFalse(Engine.calls.contains("script System_back_sdk "));

        AGMFloateMedia.getInstance().close(activity);
        // An empty path plays nothing.
        message("400@Video_cb@");
        assertFalse(AGMFloateMedia.getInstance().isVisibility());
    }

    @Test
    public void oldVideoOpensTheVideoScreenOrFloatsAndCloses() {
        MainActivity activity = launch();
        // The eighth field reaches the video screen as scaleW, here 0.5.
        message("401@movie/intro.mp4@0@true@0@0.1@0.2@0.5@0.6@0@Old_cb");
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        assertEquals(0.5f, intent.getFloatExtra("scaleW", 0), 0f);
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added so the video screen has a sensor to listen to. Its listener
        // stays registered after the screen finishes and is removed only on destroy.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<AGMVideoPlayActivity> screen = Robolectric.buildActivity(AGMVideoPlayActivity.class, intent).setup();
        endVideo(ReflectionHelpers.getField(screen.get(), "mEglsVideoPlayer"));
        assertTrue(screen.get().isFinishing());
        assertFalse(shadowOf(sensorManager).getListeners().isEmpty());
        screen.pause().stop().destroy();
        assertTrue(shadowOf(sensorManager).getListeners().isEmpty());

        // These two messages differ only in the fifth field: 0 shows the floating player and 1
        // hides it.
        message("401@movie/intro.mp4@0@true@0@0@0@1@1@1@Old_cb");
        assertTrue(AGMFloateMedia.getInstance().isVisibility());
        message("401@movie/intro.mp4@0@true@1@0@0@1@1@1@Old_cb");
        assertFalse(AGMFloateMedia.getInstance().isVisibility());
    }

    @Test
    public void gyroscopeViewFollowsTheSensorWithinItsDistanceUntilTurnedOff() {
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The gyroscope must exist before launch so that the listener held statically in EglsBase
        // can be registered.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        MainActivity activity = launch();
        SensorEventListener listener = ReflectionHelpers.getStaticField(EglsBase.class, "mSensorEventListener");

        // 430@1 registers that listener and attaches the view to the activity's content view, and
        // 430@0 later removes the listener.
        message("430@1");
        assertTrue(shadowOf(sensorManager).hasListener(listener));
        AGMFloateGyroscopeView view = ReflectionHelpers.getField(AGMFloateGyroscope.getInstance(), "mAGMFloateGyroscopeView");
        assertEquals(((FrameLayout) activity.findViewById(android.R.id.content)), view.getParent());
        int maxDistance = view.getMaxDistance();
        // The broadcast carries angular velocities that reach the engine unchanged as the gyro
        // call.
        activity.sendBroadcast(new Intent("com.norlavex.support.ACTION_RECEIVER_SENSOR_GYROSCOPE")
                .putExtra("angularVelocityX", 10f).putExtra("angularVelocityY", 500f).putExtra("angularVelocityZ", 1f));
        serve(activity);
        assertTrue(Engine.calls.contains("gyro 10.0 500.0 1.0"));
        // Along x the view moves to (int)(maxDistance * 0.1) - maxDistance, within one pixel, and
        // along y it does not move at all. For a maxDistance of 200 that is 20 - 200 = -180.
        assertEquals((int) (maxDistance * 0.1f) - maxDistance, view.getTranslationX(), 1f);
        assertEquals(0f, view.getTranslationY(), 0f);

        message("430@0");
        assertFalse(shadowOf(sensorManager).hasListener(listener));
    }

    @Test
    public void floatingViewsMoveToTheScreenThatShowsThem() {
        launch();
        message("430@1");
        message("400@Video_cb@movie/intro.mp4");
        AGMFloateMediaPlayer firstPlayer = player();
        // Destroying the first screen and launching a second one leaves the singleton views to be
        // moved across.
        controller.pause().stop().destroy();
        MainActivity second = launch();
        message("430@1");
        View gyroscope = ReflectionHelpers.getField(AGMFloateGyroscope.getInstance(), "mAGMFloateGyroscopeView");
        assertEquals(second.findViewById(android.R.id.content), gyroscope.getParent());
        message("400@Video_cb@movie/intro.mp4");
        // The first player is detached, and the current one sits in the second screen's content
        // view.
        assertNull(firstPlayer.getParent());
        assertEquals(second.findViewById(android.R.id.content), player().getParent());

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // open also moves the player into a plain Activity that is not the game's.
        AGMFloateMedia.getInstance().open(other);
        assertEquals(other.findViewById(android.R.id.content), player().getParent());
    }

    @Test
    public void voiceRecordHandsItsBytesToTheEngine() throws Exception {
        launch();
        message("410");
        // The recording file is written between 410 and 411, and 411 hands its contents to the
        // engine as text.
        write(new File(externalFileDir(), "temp.amr"), "#!AMR voice");
        message("411");
        assertTrue(Engine.calls.contains("record #!AMR voice"));
    }
}
