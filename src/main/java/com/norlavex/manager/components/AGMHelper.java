/*
 * Runs a native game engine inside an Android activity through one shared instance. init waits for
 * EglsBase to finish its own setup, then builds the GL view and splash screen, fills a native
 * key/value cache with device facts, and starts a worker thread that unpacks bundled assets,
 * builds and loads the shared library, and finally shows the game view. The host activity forwards
 * its lifecycle, key, permission and intent callbacks to the matching methods here, which pass
 * them on to AGMNativeHelper or to scripts run by name through runScripts. A broadcast receiver
 * and an image content observer, both registered during init, push battery, connectivity,
 * display-size and gyroscope changes and new images into the native side. Command strings come in
 * through onCommand, are parsed by AGMCommander and handed to the AGMNativeHandler given to init.
 */
package com.norlavex.manager.components;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.norlavex.agm.R;
import com.norlavex.lib.DemoGLSurfaceView;
import com.norlavex.lib.DemoGLSurfaceViewUpFour;
import com.norlavex.manager.activities.AGMVideoPlayActivity;
import com.norlavex.manager.bean.AGMCommander;
import com.norlavex.manager.bean.AGMMedia;
import com.norlavex.manager.bean.AGMPropUser;
import com.norlavex.manager.interfaces.AGMInitProcessListener;
import com.norlavex.manager.interfaces.AGMInteractionListener;
import com.norlavex.manager.natives.AGMNativeHelper;
import com.norlavex.support.anim.view.AnimView;
import com.norlavex.support.anim.view.EnergySplashView;
import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.interfaces.BaseInitProcessListener;
import com.norlavex.support.interfaces.OnDialogCallback;
import com.norlavex.support.interfaces.OnVideoPlayListener;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.DeviceUtil;
import com.norlavex.support.utils.DialogUtil;
import com.norlavex.support.utils.FileUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.InputUtil;
import com.norlavex.support.utils.LogUtil;
import com.norlavex.support.utils.PermissionUtil;
import com.norlavex.support.utils.ViewUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class AGMHelper {

    /**
     * Created lazily by getInstance and kept for the life of the process, so every field below is
     * shared by all callers, the UI thread and the worker threads started in prepareResources.
     */
    private static AGMHelper instance = null;

    /**
     * Receives every parsed command from onCommand; it is set only in init, so onCommand needs
     * init to have run first.
     */
    private AGMNativeHandler mAgmNativeHandler = null;
    /**
     * The host activity itself, cast to this interface in init; exitGame and the final init-OK
     * callback reach the host through it.
     */
    private AGMInteractionListener mAgmInteractionListener = null;
    /**
     * Optional; when set, it is told (0, "") once the EglsBase success callback has finished its
     * setup.
     */
    private AGMInitProcessListener mAgmInitProcessListener = null;
    private AGMHelperReceiver mAgmHelperReceiver = null;
    private AGMContentObserver mAgmContentObserver = null;
    /**
     * Released in onPause when it is held; nothing in this class acquires it.
     */
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Splash with a progress bar, fed by the asset copy loop; when its animation ends it opens the
     * isEnableShowGameView gate.
     */
    private EnergySplashView mEnergySplashView = null;
    /**
     * Full-screen container added on top of the activity root; it holds gameView and, while assets
     * are released, the splash above it.
     */
    private FrameLayout gameLayout = null;
    /**
     * Created in initGameView and kept GONE until showGameView makes it visible.
     */
    private DemoGLSurfaceView gameView;
    /**
     * Set only at the end of a successful init; onResume skips the view and native resume until
     * then, because gameView does not exist before that.
     */
    private boolean isInitOK = false;
    /**
     * Makes sure "joypad" = "true" reaches the native side once, on the first key from a gamepad
     * device.
     */
    private boolean isSetJoyPad = false;
    /**
     * Gate polled every 16 ms by the waiter thread in prepareResources; it opens at once when no
     * asset release is needed, or when the splash animation finishes.
     */
    private boolean isEnableShowGameView = false;

    /**
     * startNotificationService sends to the service messenger only while this is true; onDestroy
     * resets it together with agmServiceMessenger.
     */
    private boolean isBoundMessenger = false;
    private Messenger agmServiceMessenger = null;
    private Messenger agmClientMessenger = null;

    /**
     * Shift state carried from a key-down to later key-ups in dispatchKeyEvent, so InputUtil can
     * choose upper or lower characters.
     */
    private boolean isPressShift = false;
    /**
     * Text collected from hardware keys in dispatchKeyEvent: characters are appended, and a delete
     * key-up removes the last one.
     */
    private String typeContent = "";

    /**
     * Number of entries in the bundled file list; together with currentSaveFileIndex it gives the
     * percentage sent to the splash.
     */
    private int resFileCount = 0;
    /**
     * Counts copied entries; it is not reset, so it keeps growing if prepareResources runs more
     * than once.
     */
    private int currentSaveFileIndex = 0;
    private int currentProgress = 0;
    /**
     * Set when asset release or library loading throws; the waiter thread then reports init OK but
     * leaves the game view hidden.
     */
    private boolean isNoResources = false;

    /**
     * Private so that getInstance is the only way to get an object.
     */
    private AGMHelper() {
    }

    /**
     * Synchronized so two threads making the first call at the same time cannot create two
     * objects.
     */
    public synchronized static AGMHelper getInstance() {
        if (null == instance) {
            instance = new AGMHelper();
        }
        return instance;
    }

    /**
     * Stores the host and handler, then leaves the real setup to the EglsBase init callback;
     * nothing below that call runs until EglsBase reports back.
     */
    public void init(Activity activity, AGMNativeHandler handler, AGMInitProcessListener listener) {

        // An activity started again from the launcher while it is not the task root is finished at
        // once and init returns, so the task that is already running is kept and nothing is set up
        // twice.
        if (activity != null && !activity.isTaskRoot()) {
            final Intent mainIntent = activity.getIntent();
            final String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                activity.finish();
                return;
            }
        }

        // Each check asks the host to exit through exitGame but does not return, so the
        // assignments below still run.
        if (activity == null) {
            exitGame();
        }
        if (handler == null) {
            exitGame();
        }
        if (!(activity instanceof AGMInteractionListener)) {
            exitGame();
        }
        // The activity must implement AGMInteractionListener; the cast is what ties exitGame and
        // callbackInitOK to the host.
        mAgmInteractionListener = (AGMInteractionListener) activity;
        mAgmInitProcessListener = listener;
        mAgmNativeHandler = handler;
        // Only ACTION_INIT_SUCCESS and ACTION_INIT_WITHOUT_NECESSARY_PERMISSION are handled; any
        // other action value is ignored.
        EglsBase.init(activity, 1, new BaseInitProcessListener() {
            @Override
            public void onInitProcess(int action) {
                switch (action) {
                    case EglsBase.ACTION_INIT_SUCCESS:
                        // Order matters: initGameView must create mEnergySplashView before
                        // prepareResources starts the worker that updates it, and intNativeCache
                        // fills the cache before the worker's uploadNativeCache pushes it to the
                        // loaded library.
                        AGMBase.init();
                        AGMObbHelper.getInstance().checkState(EglsBase.gameActivity);
                        initGameView();
                        intNativeCache();
                        prepareResources();
                        // The null check keeps the receiver from being registered twice if the
                        // success callback fires again.
                        if (mAgmHelperReceiver == null) {
                            mAgmHelperReceiver = new AGMHelperReceiver();
                            IntentFilter filter = new IntentFilter();
                            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
                            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                            filter.addAction("com.norlavex.support.ACTION_RECEIVER_WINDOW_DISPLAY_CHANGED");
                            filter.addAction("com.norlavex.support.ACTION_RECEIVER_SENSOR_GYROSCOPE");
                            EglsBase.gameActivity.registerReceiver(mAgmHelperReceiver, filter);
                        }

                        // Only messages with what == 1029, the same value given to the observer,
                        // are handled; the media data becomes the script argument, e.g. data
                        // "a.png" gives "0|a.png", and a null obj gives "0|null".
                        mAgmContentObserver = new AGMContentObserver(EglsBase.gameActivity, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                if (msg.what == 1029) {
                                    String data = "null";
                                    if (msg.obj != null) {
                                        AGMMedia agmMedia = (AGMMedia) msg.obj;
                                        data = agmMedia.getData();
                                    }
                                    String parameter = "0|" + data;
                                    AGMHelper.getInstance().runScripts(AGMBase.operationCallbackScript, parameter);
                                }
                            }
                        }, 1029);
                        // Watches the external images table itself; false means changes in
                        // descendant URIs are not reported.
                        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        EglsBase.gameActivity.getContentResolver().registerContentObserver(imageUri, false, mAgmContentObserver);

                        // The listener is told before isInitOK is set, so code it runs still sees
                        // isInitOK as false.
                        if (mAgmInitProcessListener != null) {
                            mAgmInitProcessListener.onInitProcess(0, "");
                        }
                        isInitOK = true;
                        break;
                    // Without a needed permission the game cannot go on, so the host is asked to
                    // exit.
                    case EglsBase.ACTION_INIT_WITHOUT_NECESSARY_PERMISSION:
                        exitGame();
                        break;
                }
            }
        });
    }

    /**
     * Re-applies sticky immersive mode and full screen on each resume, since the system can drop
     * them while the activity is in the background.
     */
    public void onResume() {
        AGMTester.printDebug("AGMHelper -> onResume");
        if (EglsBase.gameActivity != null) {
            AGMSystem.setImmrsiveSticky(EglsBase.gameActivity);
        }
        if (gameView != null) {
            gameView.setFullScreen();
        }
        if (mAgmContentObserver != null) {
            mAgmContentObserver.onResume();
        }
        if (isInitOK) {
            // Safe to dereference here because isInitOK is set only after initGameView has created
            // gameView.
            gameView.onResume();
            AGMNativeHelper.nativeResume();
        }
        // EglsBase is resumed last, after the view and the native side.
        EglsBase.onResume();
    }

    public void onPause() {
        AGMTester.printDebug("AGMHelper -> onPause");

        // isHeld is checked first because releasing a reference-counted wake lock that is not held
        // throws.
        if (null != mWakeLock && mWakeLock.isHeld()) {
            mWakeLock.release();
        }

        // The native side is paused whether or not init has finished.
        AGMNativeHelper.nativePause();
        EglsBase.onPause();
    }

    public void onStop() {
        AGMTester.printDebug("AGMHelper -> onStop,AGMBase.isUseNativeStop==" + AGMBase.isUseNativeStop);
        if (mAgmContentObserver != null) {
            mAgmContentObserver.onStop();
        }

        // The native stop call is made only when AGMBase.isUseNativeStop asks for it; otherwise
        // stopping only pauses the image observer.
        if (AGMBase.isUseNativeStop) {
            AGMNativeHelper.nativeStop();
        }
    }

    /**
     * Undoes what init registered; the receiver field is cleared so a second call skips the
     * unregister, while the observer field is kept.
     */
    public void onDestroy() {
        AGMTester.printDebug("AGMHelper -> onDestroy");
        if (mAgmHelperReceiver != null) {
            EglsBase.gameActivity.unregisterReceiver(mAgmHelperReceiver);
            mAgmHelperReceiver = null;
        }
        if (mAgmContentObserver != null) {
            EglsBase.gameActivity.getContentResolver().unregisterContentObserver(mAgmContentObserver);
        }

        if (gameView != null) {
            // Ends rendering on the GL view before the activity goes away.
            gameView.finishRender();
        }

        // The messenger state is reset, so startNotificationService sends nothing until it is set
        // again.
        isBoundMessenger = false;
        agmServiceMessenger = null;
    }

    public void onNewIntent() {
        AGMTester.printDebug("AGMHelper -> onNewIntent");

        // Reads gameActivity.getIntent(), so it sees the new intent only if the host has already
        // called setIntent with it.
        Intent tIntent = EglsBase.gameActivity.getIntent();
        Uri uri = tIntent.getData();
        if (uri != null) {
            // The URI query is taken as the script name and the fragment as its argument; a URI
            // with query Foo and fragment bar runs script Foo with bar.
            String scriptName = uri.getQuery();
            String scriptArg = uri.getFragment();
            runScripts(scriptName, scriptArg);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only logs; no request codes are handled here.
        AGMTester.printDebug("AGMHelper -> onActivityResult");
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results are forwarded only when PermissionUtil marks the pending request as its own, so
        // requests made by other code are left alone.
        if (PermissionUtil.isAGMRequest()) {
            AGMTester.printDebug("AGMHelper -> onRequestPermissionsResult");
            PermissionUtil.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns true when the key is handled here and false to leave it to the caller.
     */
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        AGMTester.printDebug("AGMHelper -> onKeyDown : keyCode = " + keyCode);
        // Every key from a gamepad device is consumed, even if it is not a gamepad button.
        if (AGMInputKeyControl.isGamePadDevice(keyCode, event)) {
            if (!isSetJoyPad) {
                AGMNativeHelper.nativeSetString("joypad", "true");
                isSetJoyPad = true;
            }
            if (KeyEvent.isGamepadButton(keyCode)) {
                // Only gamepad buttons reach the native side; other keys from the pad are
                // swallowed.
                AGMNativeHelper.nativeKeyDown(keyCode);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // While the video overlay is shown, back goes to the video callback script with "0"
            // when one is set, or else closes the overlay; the native side does not get the key in
            // this case.
            if (AGMFloateMedia.getInstance().isVisibility()) {
                if (!FormatUtil.isEmpty(AGMBase.videoCallbackScript)) {
                    AGMHelper.getInstance().runScripts(AGMBase.videoCallbackScript, "0");
                } else {
                    AGMFloateMedia.getInstance().close(EglsBase.gameActivity);
                }
            } else {
                // With no overlay, the native side gets the key and the script "System_back_sdk"
                // runs as well.
                AGMNativeHelper.nativeKeyDown(keyCode);
                AGMHelper.getInstance().runScripts("System_back_sdk", "");
            }
            return true;
        }
        return false;
    }

    public boolean onKeyUp(final int keyCode, KeyEvent event) {
        AGMTester.printDebug("AGMHelper -> onKeyUp : keyCode = " + keyCode);
        // Mirrors onKeyDown, but back key-up always goes to native, even when the matching
        // key-down went to the video overlay.
        if (AGMInputKeyControl.isGamePadDevice(keyCode, event)) {
            if (KeyEvent.isGamepadButton(keyCode)) {
                AGMNativeHelper.nativeKeyUp(keyCode);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            AGMNativeHelper.nativeKeyUp(keyCode);
            return true;
        }
        return false;
    }

    /**
     * Builds typeContent from raw key events; a true return means the event was used here.
     */
    public boolean dispatchKeyEvent(final KeyEvent event) {
        AGMTester.printDebug("AGMHelper -> dispatchKeyEvent():action = " + event.getAction());
        AGMTester.printDebug("AGMHelper -> dispatchKeyEvent():keyCode = " + event.getKeyCode());

        int keyCode = event.getKeyCode();
        String tempContent;
        // Multi-character events carry their text in getCharacters; a null text falls through to
        // return false.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            tempContent = event.getCharacters();
            AGMTester.printDebug("AGMHelper -> dispatchKeyEvent():tempContent = " + tempContent);
            if (tempContent != null) {
                typeContent += tempContent;
                if (typeContent != null && mAgmInitProcessListener != null) {
                }
                return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Shift only changes isPressShift, which later key-ups read; the shift event itself is
            // consumed.
            if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
                isPressShift = true;
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                return false;
            } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
                isPressShift = false;
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                return false;
            } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                // Removes the last character, e.g. "abc" becomes "ab"; an empty buffer stays empty
                // and the event is still consumed.
                if (typeContent.length() > 0) {
                    typeContent = typeContent.substring(0, typeContent.length() - 1);
                    AGMTester.printDebug("AGMHelper -> dispatchKeyEvent():typeContent = " + typeContent);
                    if (typeContent != null && mAgmInitProcessListener != null) {
                    }
                }
                return true;
            }

            // Any other key-up is turned into text with the current shift state; a null result
            // leaves the event not handled.
            tempContent = InputUtil.getKeyCodeString(event, isPressShift);
            if (tempContent != null) {
                typeContent += tempContent;
                if (typeContent != null && mAgmInitProcessListener != null) {
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Reloads the root resource properties, then, if the service messenger is bound, sends it a
     * message with what = 1 and replyTo set so the service can answer through agmClientMessenger.
     */
    public void startNotificationService(Activity activity) {
        AGMBase.loadRootResProp();

        if (isBoundMessenger) {
            Message msg = Message.obtain(null, 1, 0, 0);
            msg.replyTo = agmClientMessenger;
            try {
                agmServiceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void receiveInputState() {
        // The state is read on the calling thread, and the UI work runs later on the UI thread: 1
        // does nothing, 2 closes the input overlay and 3 starts the exit flow.
        final int inputState = AGMNativeHelper.nativeGetInputState();
        if (EglsBase.gameActivity != null) {
            EglsBase.gameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (inputState == 1) {

                    } else if (inputState == 2) {
                        AGMFloateInput.getInstance().finish(EglsBase.gameActivity);
                    } else if (inputState == 3) {
                        // Both branches send command "1024" when AGMBase.isUseSDKExitMethod is
                        // set; otherwise the armed-warriors game type shows the Java exit dialog
                        // and other types run the "System_showExitDialog" script.
                        switch (AGMBase.gameType) {
                            case AGMBase.TYPE_GAME_ARMED_WARRIORS:
                                if (AGMBase.isUseSDKExitMethod) {
                                    AGMHelper.getInstance().onCommand("1024");
                                } else {
                                    AGMHelper.getInstance().showExitDialog();
                                }
                                break;

                            default:
                                if (AGMBase.isUseSDKExitMethod) {
                                    AGMHelper.getInstance().onCommand("1024");
                                } else {
                                    AGMHelper.getInstance().runScripts("System_showExitDialog", "0");
                                }
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Thin pass-through; every script call in this class goes through here to the native side.
     */
    public void runScripts(String scriptsName, String parameter) {
        AGMNativeHelper.nativeRunScript(scriptsName, parameter);
    }

    public void requestSystemShare(AGMCommander.SystemShareCmd cmd) {
        int shareMode = cmd.getShareContentMode();
        String activityTitle = cmd.getSystemDialogTitle();
        String msgTitle = cmd.getShareContentTitle();
        String msgText = cmd.getShareContentText();
        String imgPath = cmd.getShareContentImage();
        // The image path is mapped into the external file directory before sharing, like the video
        // paths below.
        imgPath = FileUtil.absoluteToExternalFileDir(imgPath);
        AGMSystem.share(shareMode, activityTitle, msgTitle, msgText, imgPath);
    }

    /**
     * Restart is done only by asking the host to exit.
     */
    public void restartApp() {
        this.exitGame();
    }

    /**
     * Layout of msgArr: [1] callback script, [2] file path, [3]-[6] x, y, width and height scales,
     * [7]-[9] control, skip and stretch flags; missing tail entries keep 0 or false, and a
     * non-numeric scale throws NumberFormatException.
     */
    public void playVideo(String[] msgArr) {
        if (msgArr != null && msgArr.length > 2) {
            // The callback script is stored even when the path turns out to be empty, so a later
            // back press or video end runs this script.
            AGMBase.videoCallbackScript = msgArr[1];
            String videoFilePath = msgArr[2];
            if (!FormatUtil.isEmpty(videoFilePath)) {
                videoFilePath = FileUtil.absoluteToExternalFileDir(videoFilePath);
                AGMTester.printDebug("AGMHelper -> videoFilePath = " + videoFilePath);

                float scaleX = 0;
                if (msgArr.length > 3) {
                    scaleX = Float.parseFloat(msgArr[3]);
                }
                float scaleY = 0;
                if (msgArr.length > 4) {
                    scaleY = Float.parseFloat(msgArr[4]);
                }
                float scaleW = 0;
                if (msgArr.length > 5) {
                    scaleW = Float.parseFloat(msgArr[5]);
                }
                float scaleH = 0;
                if (msgArr.length > 6) {
                    scaleH = Float.parseFloat(msgArr[6]);
                }
                boolean isEnableControl = false;
                if (msgArr.length > 7) {
                    isEnableControl = Boolean.parseBoolean(msgArr[7]);
                }
                boolean isEnableSkip = false;
                if (msgArr.length > 8) {
                    isEnableSkip = Boolean.parseBoolean(msgArr[8]);
                }
                boolean isEnableStretch = false;
                if (msgArr.length > 9) {
                    isEnableStretch = Boolean.parseBoolean(msgArr[9]);
                }

                // Status -2 and status 5 both run the callback script with "0" and close the
                // overlay; every other status is ignored.
                AGMFloateMedia.getInstance().setOnVideoPlayListener(new OnVideoPlayListener() {
                    @Override
                    public void onStatus(int status) {
                        switch (status) {
                            case -2:
                                AGMHelper.getInstance().runScripts(AGMBase.videoCallbackScript, "0");
                                AGMFloateMedia.getInstance().close(EglsBase.gameActivity);
                                break;
                            case 5:
                                AGMHelper.getInstance().runScripts(AGMBase.videoCallbackScript, "0");
                                AGMFloateMedia.getInstance().close(EglsBase.gameActivity);
                                break;
                            default:
                                break;
                        }
                    }
                });
                // prepare must come before open, because open shows what prepare set up.
                AGMFloateMedia.getInstance().prepare(EglsBase.gameActivity, videoFilePath, scaleX, scaleY, scaleW, scaleH, isEnableControl, isEnableSkip, isEnableStretch);
                AGMFloateMedia.getInstance().open(EglsBase.gameActivity);
            }
        }
    }

    //Old
    public void playVideoOld(String[] msgArr) {
        // Layout of msgArr: [1] path, [2] video type, [3] local-file flag, [4] action type,
        // [5]-[8] scales and [9] mode, then [10] callback script; the scales and mode are read
        // only when at least 10 entries exist, otherwise they stay 0, 0, 1, 1 and mode 0.
        if (msgArr.length >= 3) {
            int videoType = Integer.parseInt(msgArr[2]);
            boolean isLocalFile = true;
            if (msgArr.length > 3) {
                isLocalFile = Boolean.parseBoolean(msgArr[3]);
            }
            String videoPath = msgArr[1];
            if (isLocalFile) {
                // Only local files are mapped into the external file directory; other paths are
                // passed on as given.
                videoPath = FileUtil.absoluteToExternalFileDir(videoPath);
            }
            int actionType = 0;
            if (msgArr.length > 4) {
                actionType = Integer.parseInt(msgArr[4]);
            }

            float scaleX = 0;
            float scaleY = 0;
            float scaleW = 1;
            float scaleH = 1;
            int videoMode = 0;
            if (msgArr.length > 9) {
                scaleX = Float.parseFloat(msgArr[5]);
                scaleY = Float.parseFloat(msgArr[6]);
                scaleW = Float.parseFloat(msgArr[7]);
                scaleH = Float.parseFloat(msgArr[8]);
                videoMode = Integer.parseInt(msgArr[9]);
            }
            if (msgArr.length > 10) {
                AGMBase.videoCallbackScript = msgArr[10];
            }
            // Activity mode starts AGMVideoPlayActivity with all values as extras; float mode
            // plays or skips on the overlay; any other mode does nothing.
            switch (videoMode) {
                case AGMFloateMedia.VIDEO_MODE_ACTIVITY:
                    Intent playIntent = new Intent(EglsBase.gameActivity, AGMVideoPlayActivity.class);
                    playIntent.putExtra("videoPath", videoPath);
                    playIntent.putExtra("videoType", videoType);
                    playIntent.putExtra("isLocalFile", isLocalFile);
                    playIntent.putExtra("actionType", actionType);
                    playIntent.putExtra("scaleX", scaleX);
                    playIntent.putExtra("scaleY", scaleY);
                    playIntent.putExtra("scaleW", scaleW);
                    playIntent.putExtra("scaleH", scaleH);
                    EglsBase.gameActivity.startActivity(playIntent);
                    break;
                case AGMFloateMedia.VIDEO_MODE_FLOATE:
                    if (actionType == AGMFloateMedia.ACTION_TYPE_AUTO || actionType == AGMFloateMedia.ACTION_TYPE_PLAY) {
                        // Unlike playVideo, only status 5 runs the callback, and the overlay is
                        // not closed here.
                        AGMFloateMedia.getInstance().setOnVideoPlayListener(new OnVideoPlayListener() {
                            @Override
                            public void onStatus(int status) {
                                switch (status) {
                                    case 5:
                                        AGMHelper.getInstance().runScripts(AGMBase.videoCallbackScript, "0");
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        // Fixed flags: no controls, no skip, stretch on.
                        AGMFloateMedia.getInstance().prepare(EglsBase.gameActivity, videoPath, scaleX, scaleY, scaleW, scaleH, false, false, true);
                        AGMFloateMedia.getInstance().open(EglsBase.gameActivity);
                    } else if (actionType == AGMFloateMedia.ACTION_TYPE_SKIP) {
                        // A skip action only closes the overlay, and no callback script runs.
                        AGMFloateMedia.getInstance().close(EglsBase.gameActivity);
                    }
                    break;
            }
        }
    }

    public void onCommand(String content) {
        AGMTester.printDebug("AGMHelper -> onCommand(),content==" + content);
        // AGMCommander turns the raw string into a message for the handler given to init.
        mAgmNativeHandler.handleMessage(AGMCommander.create(content));
    }

    public void exitGame() {
        // Exiting is left to the host activity registered in init.
        getLibInterface().exit();
    }

    public void showExitDialog() {
        String title = EglsBase.gameActivity.getString(R.string.egls_agm_text_tip);
        String message = EglsBase.gameActivity.getString(R.string.egls_agm_talk_exitgame);
        // The dialog can be cancelled; one button's callback exits the game, and the other only
        // dismisses the dialog.
        DialogUtil.showDialog(EglsBase.gameActivity, title, message, true, null, new OnDialogCallback() {
            @Override
            public void dialogCallBack(DialogInterface dialog, int which) {
                AGMHelper.getInstance().exitGame();
            }
        }, null, new OnDialogCallback() {
            @Override
            public void dialogCallBack(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Must run on the UI thread; prepareResources calls it through runOnUiThread once the gate
     * opens.
     */
    public void showGameView() {
        if (mEnergySplashView != null) {
            mEnergySplashView.setVisibility(View.GONE);
            // The splash is removed from the layout, not just hidden, so it stops taking space and
            // drawing.
            gameLayout.removeView(mEnergySplashView);
        }
        if (gameView != null) {
            gameView.setVisibility(View.VISIBLE);
        }
    }

    public AGMInteractionListener getLibInterface() {
        return mAgmInteractionListener;
    }

    public AGMNativeHandler getAGMNativeHandler() {
        return mAgmNativeHandler;
    }

    public DemoGLSurfaceView getGameView() {
        return gameView;
    }

    public AssetManager getAssetManager() {
        // Needs EglsBase.gameActivity, so it works only after EglsBase has set the activity.
        return EglsBase.gameActivity.getAssets();
    }

    /*******************************************************************
     * private methods
     *******************************************************************/
    private void prepareResources() {

        // Without an external file directory nothing can be unpacked, so a blocking dialog is
        // shown and setup stops.
        if (Settings.externalFileDir == null) {
            String message = EglsBase.gameActivity.getString(R.string.egls_agm_talk_nosdcard);
            showForbiddenDialog(message);
            return;
        } else {
            float availaleSize = DeviceUtil.getAvailableSD();
            // The free-space check runs only on first run: available space below the
            // EGLS_LIMIT_SIZE meta value (default 500) blocks start, e.g. 320 available shows the
            // message followed by "320.0MB".
            if (AppUtil.isFirstRun(EglsBase.gameActivity)) {
                int eglsLimitSize = 500;
                try {
                    // A missing meta bundle or a read error keeps the default of 500.
                    eglsLimitSize = AppUtil.getAppMeta(EglsBase.gameActivity).getInt("EGLS_LIMIT_SIZE", 500);
                } catch (Exception e) {
                }
                if (availaleSize < eglsLimitSize) {
                    String message = EglsBase.gameActivity.getString(R.string.egls_agm_talk_sdcardsmall);
                    message += availaleSize + "MB";
                    showForbiddenDialog(message);
                    return;
                }
            }
        }

        // Unpacking and library loading run on a worker thread so the UI thread, and the splash
        // animation, keep running.
        new Thread(new Runnable() {
            @Override
            public void run() {

                AGMSystem.resetGamePropFile();

                try {
                    // When a release is needed, the directory is cleared except for the user
                    // properties, and each entry of the bundled "file.prop" list, name to count,
                    // is copied out.
                    if (AGMSystem.isNeedRelease(EglsBase.gameActivity)) {
                        AGMSystem.cleanDirWithoutUserProp(Settings.externalFileDir);

                        InputStream fileInputStream = AGMHelper.getInstance().getAssetManager().open("file.prop");
                        HashMap<String, String> fileProp = new HashMap<String, String>();
                        if (fileInputStream != null) {
                            // The buffer is sized by available(), and the empty loop moves index
                            // forward by each read until the buffer is full.
                            byte[] fileByteArr = new byte[fileInputStream.available()];
                            for (int index = 0; fileByteArr.length - index != 0; index += fileInputStream.read(fileByteArr, index, fileByteArr.length - index)) {
                                ;
                            }
                            fileInputStream.close();
                            FileUtil.loadPropData(fileByteArr, fileProp);
                        }

                        resFileCount = fileProp.size();
                        Iterator<Map.Entry<String, String>> fileIterator = fileProp.entrySet().iterator();
                        long time1 = System.currentTimeMillis();
                        while (fileIterator.hasNext()) {
                            Map.Entry<String, String> entry = fileIterator.next();
                            String keyStr = entry.getKey();
                            // The entry value must be an integer count; a bad value throws and
                            // lands in the catch below.
                            int fileCount = Integer.parseInt(entry.getValue());

                            AGMSystem.copyAssetsFileToExternalFileDir(keyStr, fileCount, 3);

                            currentSaveFileIndex++;
                            // Progress is truncated to whole percent, e.g. the 3rd of 8 entries
                            // gives 3/8 × 100 = 37.5, shown as 37.
                            if (currentSaveFileIndex <= resFileCount) {
                                currentProgress = (int) ((currentSaveFileIndex / (float) resFileCount) * 100);
                                AGMTester.printDebug("AGMHelper -> prepareResources():[" + currentProgress
                                        + "%][No." + currentSaveFileIndex + "][" + keyStr + "]");
                                // Feeds the splash bar, which was added to the layout only because
                                // a release was needed.
                                mEnergySplashView.setProgress(currentProgress);

                            }
                        }

                        long time2 = System.currentTimeMillis();
                        AGMTester.printDebug("AGMHelper -> prepareResources():release ressources time = "
                                + (time2 - time1) + "ms");
                        // Writes version.prop with version 1 when the stored version code is below
                        // 1.
                        if (AGMSystem.getSDVersionCode() < 1) {
                            HashMap<String, String> prop = new HashMap<String, String>();
                            prop.put("version", "1");
                            FileUtil.savePropFile(new File(Settings.externalFileDir + File.separator
                                    + "version.prop"), prop);
                        }

                    } else {
                        // No release is needed, and initGameView did not add the splash, so the
                        // gate opens at once instead of waiting for an animation.
                        isEnableShowGameView = true;
                    }

                    // The library is chosen, built and loaded in turn; a false result shows the
                    // blocking dialog and ends the worker before the game view is ever shown.
                    AGMBase.soFile = AGMSystem.selectSharedLibrary();
                    try {
                        if (!AGMSystem.buildSharedLibrary()) {
                            String message = EglsBase.gameActivity.getString(R.string.egls_agm_talk_libloadfail);
                            showForbiddenDialog(message);

                            return;
                        }
                    } catch (IOException e) {
                        // An IOException while building only shows a toast and logs it; loading is
                        // still tried afterwards.
                        AGMTester.toast(EglsBase.gameActivity, "AGMERR:010");
                        e.printStackTrace();
                    }
                    try {
                        if (!AGMSystem.loadSharedLibrary()) {
                            String message = EglsBase.gameActivity.getString(R.string.egls_agm_talk_libloadfail);
                            showForbiddenDialog(message);

                            return;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        showForbiddenDialog(EglsBase.gameActivity.getString(R.string.egls_agm_talk_libloadfail));
                        return;
                    }
                    // Marks the library as loaded and pushes the values cached by intNativeCache
                    // and the receiver to the native side.
                    AGMNativeHelper.setLoaded(true);
                    AGMNativeHelper.uploadNativeCache();
                    // Waiter thread: it polls the gate every 16 ms, then on the UI thread tells
                    // the host init is OK and shows the game view unless isNoResources is set.
                    new Thread() {
                        @Override
                        public void run() {
                            while (!isEnableShowGameView) {
                                try {
                                    sleep(16);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            EglsBase.gameActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AGMHelper.getInstance().getLibInterface().callbackInitOK();
                                    if (!isNoResources) {
                                        AGMHelper.getInstance().showGameView();
                                    }
                                }
                            });
                        }
                    }.start();
                } catch (Exception e) {
                    // Any failure clears the files in the external directory and its fonts and
                    // maps subfolders, shows a toast and sets isNoResources.
                    FileUtil.deleteFileInDir(Settings.externalFileDir);
                    FileUtil.deleteFileInDir(Settings.externalFileDir + File.separator + "fonts");
                    FileUtil.deleteFileInDir(Settings.externalFileDir + File.separator + "maps");

                    AGMTester.toast(EglsBase.gameActivity, "AGMERR:012");
                    e.printStackTrace();
                    isNoResources = true;
                }
            }
        }).start();
    }

    /**
     * Builds the view tree: a full-screen layout on the activity root, the hidden GL view and,
     * when assets must be released, the splash on top of it.
     */
    private void initGameView() {
        gameLayout = new FrameLayout(EglsBase.gameActivity);
        ViewUtil.getRoot(EglsBase.gameActivity).addView(gameLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // ICE_CREAM_SANDWICH and later use the DemoGLSurfaceViewUpFour subtype; older versions use
        // the base view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            gameView = new DemoGLSurfaceViewUpFour(EglsBase.gameActivity);
        } else {
            gameView = new DemoGLSurfaceView(EglsBase.gameActivity);
        }
        gameView.setFocusable(true);
        gameView.setFocusableInTouchMode(true);
        gameView.setFullScreen();
        gameView.setKeepScreenOn(true);
        // Kept hidden until showGameView, so the splash or the background is seen while loading.
        gameView.setVisibility(View.GONE);
        gameLayout.addView(gameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        AGMBase.bgImageId = R.drawable.load_bg;
        mEnergySplashView = new EnergySplashView(EglsBase.gameActivity);
        mEnergySplashView.setBackgroundResource(AGMBase.bgImageId);
        // When the animation ends, the gate is opened on the UI thread; the waiter thread in
        // prepareResources reads it.
        mEnergySplashView.setOnAnimFinishListener(new AnimView.OnAnimFinishListener() {
            @Override
            public void onFinished() {
                EglsBase.gameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isEnableShowGameView = true;
                    }
                });
            }
        });
        // The splash is added only when a release is needed, which matches the progress updates in
        // prepareResources.
        if (AGMSystem.isNeedRelease(EglsBase.gameActivity)) {
            gameLayout.addView(mEnergySplashView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // The input and media overlays need the activity before any command can open them.
        AGMFloateInput.getInstance().init(EglsBase.gameActivity);
        AGMFloateMedia.getInstance().init(EglsBase.gameActivity);
    }

    /**
     * Every value is stored as a string, with numbers and booleans made into text by "" +; the
     * cache is pushed to the native side after the library loads.
     */
    private void intNativeCache() {
        try {
            AGMNativeHelper.setNativeCache("macAddress", AGMSystem.getFreeAccount());
            AGMNativeHelper.setNativeCache("platform", "");
            AGMNativeHelper.setNativeCache("platformDevice", Settings.deviceModel);
            AGMNativeHelper.setNativeCache("platformVersion", Settings.deviceVersion);
            AGMNativeHelper.setNativeCache("uid", AppUtil.getUniqueNumber());
            AGMNativeHelper.setNativeCache("wifi", AGMSystem.getWifiStateStr(EglsBase.gameActivity));
            AGMNativeHelper.setNativeCache("path", Settings.externalFileDir);
            AGMNativeHelper.setNativeCache("serial", "" + Build.SERIAL);
            AGMNativeHelper.setNativeCache("sdkVersion", Settings.sdkVersion);
            AGMNativeHelper.setNativeCache("eglsAppId", Settings.eglsAppId);
            AGMNativeHelper.setNativeCache("platformTotalMemory", "" + Settings.deviceTotalRAM);
            AGMNativeHelper.setNativeCache("platformAvailableMemory", "" + Settings.deviceAvailableRAM);
            AGMNativeHelper.setNativeCache("platformCPU", Settings.deviceCoreModel);
            AGMNativeHelper.setNativeCache("platformCPUMaxFreq", "" + Settings.deviceCPUMaxFreq);
            AGMNativeHelper.setNativeCache("platformCoreNum", "" + Settings.deviceCoreNum);
            AGMNativeHelper.setNativeCache("platformGPUMaxFreq", "" + Settings.deviceGPUMaxFreq);
            AGMNativeHelper.setNativeCache("platformVirtualBarSize", "" + Settings.deviceVirtualBarSize);
            AGMNativeHelper.setNativeCache("isEnableUseGoogleObb", "" + AGMBase.googleObbEnable);
            AGMNativeHelper.setNativeCache("platformIsRoot", "" + AGMSystem.isRootSystem());
            String platformLocale = Locale.getDefault().toString();
            AGMNativeHelper.setNativeCache("platformLocale", platformLocale);

            // defaultLanguageIndex gets the position of the first AGMGameLocale constant whose
            // text equals the device locale text; if none matches, the key is not set.
            for (int i = 0; i < AGMBase.AGMGameLocale.values().length; i++) {
                if (platformLocale.equals(AGMBase.AGMGameLocale.values()[i].toString())) {
                    // get language index
                    AGMNativeHelper.setNativeCache("defaultLanguageIndex", "" + i);
                    break;
                }
            }

            AGMNativeHelper.setNativeCache("platformIsEmulator", "" + AGMSystem.isEmulator());

            // The log flag is chosen in this order: LogUtil enabled, then the user property, which
            // also turns on AGMTester printing, then EGLS_DEBUG_MODE == 1 in the app meta;
            // otherwise "false".
            if (LogUtil.isEnable()) {
                AGMNativeHelper.setNativeCache("log", "true");
            } else {
                AGMPropUser userPropertiesUser = AGMPropUser.Create();
                boolean isLogOpen = userPropertiesUser.isLogPrintOpen();
                if (isLogOpen) {
                    AGMTester.setPrint(true);
                    AGMNativeHelper.setNativeCache("log", "true");
                } else {
                    int debugMode = AppUtil.getAppMeta(EglsBase.gameActivity).getInt("EGLS_DEBUG_MODE", 0);
                    if (debugMode == 1) {
                        AGMNativeHelper.setNativeCache("log", "true");
                    } else {
                        AGMNativeHelper.setNativeCache("log", "false");
                    }
                }
            }
        } catch (Exception e) {
            // An exception stops the method there, so keys after the failing one stay unset.
            e.printStackTrace();
        }
    }

    /**
     * Can be called from the worker thread, so the dialog is posted to the UI thread; it cannot be
     * cancelled, and its button marks the library as not loaded and exits.
     */
    private void showForbiddenDialog(final String message) {
        final String title = EglsBase.gameActivity.getString(R.string.egls_agm_text_tip);
        EglsBase.gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showDialog(EglsBase.gameActivity, title, message,
                        false, null, new OnDialogCallback() {
                            @Override
                            public void dialogCallBack(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                AGMNativeHelper.setLoaded(false);
                                AGMHelper.this.exitGame();
                            }
                        });
            }
        });
    }

    /**
     * For what == 2 it logs the "responseResult" string from the message data, with "" when it is
     * absent; other messages get the default handling.
     */
    private static class AGMHelperHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    String responseResult = msg.getData().getString("responseResult", "");
                    AGMTester.printDebug("AGMHelperHandler -> handleMessage():responseResult = " + responseResult);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    private class AGMHelperReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The level is a percentage, e.g. level 45 on scale 50 gives 90; missing extras or a
            // zero scale give -1.
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                int rawLevel = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                int level = -1;
                if (rawLevel >= 0 && scale > 0) {
                    level = rawLevel * 100 / scale;
                }
                // While charging, the text "charging" is stored instead of the percentage.
                if (intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN) == BatteryManager.BATTERY_STATUS_CHARGING) {
                    AGMNativeHelper.setNativeCache("batteryState", "charging");
                } else {
                    AGMNativeHelper.setNativeCache("batteryState", "" + level);
                }
                // Each battery broadcast pushes the whole cache to the native side right away.
                AGMNativeHelper.uploadNativeCache();
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // A connectivity change becomes command "3969" and goes through the same path as
                // host commands.
                onCommand("3969");
            } else if (intent.getAction().equals("com.norlavex.support.ACTION_RECEIVER_WINDOW_DISPLAY_CHANGED")) {
                // Missing size extras default to 0 before being passed to the input overlay.
                int rootWidth = intent.getIntExtra("windowRootWidth", 0);
                int rootHeight = intent.getIntExtra("windowRootHeight", 0);
                int displayWidth = intent.getIntExtra("windowDisplayWidth", 0);
                int displayHeight = intent.getIntExtra("windowDisplayHeight", 0);
                AGMFloateInput.getInstance().reset(rootWidth, rootHeight, displayWidth, displayHeight);
            } else if (intent.getAction().equals("com.norlavex.support.ACTION_RECEIVER_SENSOR_GYROSCOPE")) {
                float avX = intent.getFloatExtra("angularVelocityX", 0);
                float avY = intent.getFloatExtra("angularVelocityY", 0);
                float avZ = intent.getFloatExtra("angularVelocityZ", 0);
                // The native side gets all three axes, while the gyroscope overlay gets only X and
                // Y.
                AGMNativeHelper.nativeSetGyro(avX, avY, avZ);
                AGMFloateGyroscope.getInstance().onGyroScopeChanged(avX, avY);
            }
        }

    }

}
