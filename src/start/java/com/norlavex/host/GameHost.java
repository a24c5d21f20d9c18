package com.norlavex.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norlavex.lib.DemoRenderer;
import com.norlavex.manager.components.AGMHelper;
import com.norlavex.rwbyus.gp.MainActivity;
import com.norlavex.support.activities.EglsPermissionActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the game host, MainActivity, under Robolectric as on a device, and plays the
 * device's part and no more: external storage mounted with room to spare, a user who goes on
 * from the permission screen and allows the prompt, the system starting the app's activities and
 * handing their results back, the GL thread calling DemoRenderer, and the engine's message poll
 * handing each line typed on standard input to AGMHelper.onCommand. The engine is the stand-in
 * library of stubs/engine, which prints what it receives; the SDK's log lines go to standard
 * output.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class GameHost {
    /**
     * The GL context that the GL thread hands the renderer; the engine draws, so it does nothing.
     */
    public static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> null);
    private static ShadowActivity.PermissionsRequest lastAnswered = null;
    private static final Map<Activity, Intent> startedForResult = new HashMap<Activity, Intent>();
    private static volatile boolean isInputEnded = false;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(GameHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // Robolectric reports each broadcast on the error stream; the log lines already tell them.
        System.setErr(new PrintStream(new FileOutputStream(FileDescriptor.err), true) {
            @Override
            public PrintStream format(String format, Object... args) {
                return format.startsWith("Intent = ") ? this : super.format(format, args);
            }
        });
        prepareDevice();
        // The debug switch a tester sets on the device, so that the SDK logs and shows its watcher.
        File sysDir = new File(Environment.getExternalStorageDirectory(), "EGLS");
        sysDir.mkdirs();
        FileWriter writer = new FileWriter(new File(sysDir, "egls.prop"));
        writer.write("OpenGodModeForWarrior=true\n");
        writer.close();

        Intent launchIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launchIntent).setup();
        MainActivity activity = controller.get();
        while (!isGameViewShown() && !activity.isFinishing()) {
            serve(activity, true);
        }
        if (activity.isFinishing()) {
            System.out.println("[host] the game closed during its launch");
            return;
        }
        System.out.println("[host] game view shown; type game messages, one a line (end with Ctrl-D)");
        View gameView = AGMHelper.getInstance().getGameView();
        startGLThread((DemoRenderer) ReflectionHelpers.getField(gameView, "mRenderer"), gameView.getWidth(), gameView.getHeight());
        startMessagePoll();
        while (!isInputEnded && !activity.isFinishing()) {
            serve(activity, true);
        }
        serve(activity, true);
        controller.pause().stop().destroy();
    }

    /**
     * As on a device: external storage mounted, with 4 GB free.
     */
    public static void prepareDevice() {
        lastAnswered = null;
        startedForResult.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
    }

    /**
     * One turn of the device: answers a new permission prompt of the activity, starts the app's
     * activities that were started (going on from the permission screen), runs the main thread's
     * work of 16 ms, and hands the activity the results of those it started for result that have
     * finished.
     */
    public static void serve(Activity activity, boolean isAllowed) throws InterruptedException {
        answerPermission(activity, isAllowed);
        Activity started = startNextActivity();
        if (started instanceof EglsPermissionActivity) {
            findButton(started.getWindow().getDecorView()).performClick();
        }
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        for (Iterator<Map.Entry<Activity, Intent>> it = startedForResult.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Activity, Intent> entry = it.next();
            if (entry.getKey().isFinishing()) {
                it.remove();
                shadowOf(activity).receiveResult(entry.getValue(), shadowOf(entry.getKey()).getResultCode(),
                        shadowOf(entry.getKey()).getResultIntent());
            }
        }
        Thread.sleep(16);
    }

    /**
     * Answers the activity's last permission prompt if it is new, as a user who allows or refuses.
     */
    public static boolean answerPermission(Activity activity, boolean isAllowed) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == lastAnswered) {
            return false;
        }
        lastAnswered = request;
        Application application = RuntimeEnvironment.getApplication();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = isAllowed ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (isAllowed) {
            shadowOf(application).grantPermissions(request.requestedPermissions);
        }
        // The system's answer ends the activity's pending request, so that it may ask again.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    /**
     * Starts the next activity that was started, as the system would, when it is the app's own.
     */
    public static Activity startNextActivity() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        int requestCode = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult().requestCode;
        if (intent.getComponent() == null
                || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            return null;
        }
        try {
            Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity started = Robolectric.buildActivity(activityClass, intent).setup().get();
            if (requestCode >= 0) {
                startedForResult.put(started, intent);
            }
            return started;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isGameViewShown() {
        View gameView = AGMHelper.getInstance().getGameView();
        return gameView != null && gameView.getVisibility() == View.VISIBLE;
    }

    /**
     * As the GL thread: surface created and changed, then a frame after another until the
     * renderer's game exits.
     */
    public static void startGLThread(final DemoRenderer renderer, final int width, final int height) {
        Thread thread = new Thread(() -> {
            renderer.onSurfaceCreated(GL, null);
            renderer.onSurfaceChanged(GL, width, height);
            while (!(Boolean) ReflectionHelpers.getField(renderer, "isExitGame")) {
                renderer.onDrawFrame(GL);
            }
        }, "GLThread");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * As the engine's message poll: each line typed on standard input goes to the game.
     */
    private static void startMessagePoll() {
        Thread thread = new Thread(() -> {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.trim().isEmpty()) {
                        AGMHelper.getInstance().onCommand(line.trim());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            isInputEnded = true;
        }, "MessagePoll");
        thread.setDaemon(true);
        thread.start();
    }

    private static Button findButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = findButton(((ViewGroup) view).getChildAt(i));
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }
}
