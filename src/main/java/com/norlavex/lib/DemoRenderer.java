/*
 * Drives a native rendering engine from a GLSurfaceView renderer. The GL thread sizes the
 * viewport, starts native initialisation and renders each frame, while a separate thread polls the
 * native side for text messages and hands them to AGMHelper as commands. The frame rate limit read
 * from app metadata sets both the frame throttle and the polling period. onSurfaceCreated starts
 * the poller, onSurfaceChanged triggers initialisation, onDrawFrame renders and refreshes a status
 * title every ten frames, and finishRender stops both loops before ending the process.
 */
package com.norlavex.lib;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.norlavex.manager.components.AGMHelper;
import com.norlavex.manager.components.AGMTester;
import com.norlavex.manager.natives.AGMNativeHelper;
import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsWatcher;
import com.norlavex.support.utils.AppUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DemoRenderer implements GLSurfaceView.Renderer{
    private Activity mActivity = null;
    private static SurfaceView mSurfaceView = null;
    private Runnable mRunnable;
    private AGMNativeHelper.OnNativeInitListener mOnNativeInitListener = null;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Keeps the polling thread alive; it is set on the first surface creation and cleared only by
     * finishRender.
     */
    private boolean isRunning = false;
    private boolean isExitGame = false;
    /**
     * Duration in ms of the latest nativeRender plus input poll, not counting any throttle sleep.
     */
    private long lastDrawIntervalTime = 0;
    /**
     * Wall time at the end of the previous onDrawFrame, or 0 before the first frame finishes.
     */
    private long lastLoopIntervalTime = 0;
    /**
     * Milliseconds per frame and per poll; it stays 16 unless a metadata limit in range replaces
     * it.
     */
    private int fpsInterval = 16;//帧率间隔
    /**
     * Frames per second read from metadata with a default of -1; only values from 1 to 99 take
     * effect.
     */
    private int fpsLimit = -1;
    /**
     * Counts down from 10 to 1 across frames; the status title is rebuilt only on frames where it
     * reads 10.
     */
    private int loopTime = 10;
    /**
     * 构造器
     *
     * @param surfaceView
     * @param activity
     */
    public DemoRenderer(SurfaceView surfaceView, Activity activity) {

        this.mActivity = activity;
        this.mSurfaceView = surfaceView;
        this.fpsLimit = AppUtil.getAppMeta(mActivity).getInt("EGLS_FPS_LIMIT",-1);
        // Integer division turns the limit into a frame interval, for example 30 gives 33 ms and
        // 50 gives 20 ms; values of 100 or more and non-positive values keep 16.
        if (this.fpsLimit >0 && this.fpsLimit < 100) {
            this.fpsInterval = 1000 / this.fpsLimit;
        }
        mOnNativeInitListener = new AGMNativeHelper.OnNativeInitListener() {
            @Override
            public void onSuccess() {
                AGMTester.printDebug("OnNativeInitListener -> onSuccess");

            }

            @Override
            public void onFail() {
                AGMTester.printDebug("OnNativeInitListener -> onFail : screenWidth = " + screenWidth);
                AGMTester.printDebug("OnNativeInitListener -> onFail : screenHeight = " + screenHeight);
                // 初始化失败后重试
                AGMNativeHelper.nativeInit(screenWidth, screenHeight, mOnNativeInitListener);
            }
        };
    }

    public static native void nativeSetAssetMgr(AssetManager assetManager);
    public static native boolean nativeInit(int screenWidth, int screenHeight);

    public static native void nativeUpdate();

    public static native void nativeResize(int screenWidth, int screenHeight);

    public static native void nativeRender();

    public static native void nativeDone();

    public static native String nativeGetMessage();

    public static native int nativeGetJniInterfaceVersion();

    public static native void nativeReload(int screenWidth, int screenHeight);

    public static native void nativeRunScriptByteArray(String script, byte[] buf);

    public static native void nativeRunScript(String script, String functionName);

    public static native void nativeSendResult(String result);

    public static native String nativeGetWords(String word);

    public static native void nativeSendRecordData(byte[] buf);

    public static native String nativeGetWord(int lang_code);

    public static native String nativeGetInputString();

    public static native int nativeGetInputState();

    /*
     * (non-Javadoc)
     *
     * @see android.opengl.GLSurfaceView.Renderer#onSurfaceCreated(javax.microedition
     * .khronos.opengles.GL10, javax.microedition.khronos.egl.EGLConfig)
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        AGMTester.printDebug("DemoRenderer -> onSurfaceCreated");
        // Each surface creation builds a new Runnable, but the guard below lets only the first one
        // start a thread; later creations leave the existing poller running.
        mRunnable = (new Runnable() {
            @Override
            public void run() {// 轮询 native 消息并转发为命令
                // Polls once per fpsInterval ms and re-reads isRunning on each pass, so
                // finishRender ends the loop at the next check. Exceptions, interrupts included,
                // are printed and polling continues.
                while (isRunning) {
                    try {
                        String content = AGMNativeHelper.nativeGetMessage();
                        // Empty or null messages mean nothing is pending and are skipped.
                        if (!TextUtils.isEmpty(content)) {
                            AGMTester.printDebug("DemoRenderer -> onSurfaceCreated(),mRunnable,content==" + content);
                            AGMHelper.getInstance().onCommand(content);
                        }
                        Thread.sleep(fpsInterval);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        if (!isRunning) {
            isRunning = true;
            new Thread(mRunnable).start();
        }
    }


    /*
     * (non-Javadoc)
     *
     * @see android.opengl.GLSurfaceView.Renderer#onSurfaceChanged(javax.
     * microedition .khronos.opengles.GL10, int, int)
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
        // The dimensions are reordered to match the current configuration: landscape keeps width
        // as the larger side, portrait keeps height as the larger side.
        Configuration configuration = mActivity.getResources().getConfiguration();

        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (screenHeight > screenWidth) {
                // Swaps the two values without a temporary. Example with 1080 wide and 1920 high
                // in landscape: width becomes 3000, height 3000 - 1920 = 1080, then width 3000 -
                // 1080 = 1920.
                screenWidth = screenHeight + screenWidth;
                screenHeight = screenWidth - screenHeight;
                screenWidth = screenWidth - screenHeight;
            }
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (screenHeight < screenWidth) {
                screenWidth = screenHeight + screenWidth;
                screenHeight = screenWidth - screenHeight;
                screenWidth = screenWidth - screenHeight;
            }
        }
        AGMTester.printDebug("DemoRenderer -> onSurfaceChanged():screenWidth = " + screenWidth);
        AGMTester.printDebug("DemoRenderer -> onSurfaceChanged():screenHeight = " + screenHeight);
        gl.glViewport(0, 0, screenWidth, screenHeight); // 重置当前的视口
        // 初始化的 入口
        AGMNativeHelper.nativeInit(screenWidth, screenHeight, mOnNativeInitListener);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.opengl.GLSurfaceView.Renderer#onDrawFrame(javax.microedition.
     * khronos .opengles.GL10)
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        // Once finishRender has set the exit flag, frames skip rendering, input polling and the
        // status title.
        if (isExitGame)return;
        long currentTime = System.currentTimeMillis();
        // Throttling applies only when the interval is above 16 ms, which means a limit below 60.
        // It sleeps for the interval minus the frame's own duration, sleep left out. With 33 ms
        // and a frame of 20 ms, it sleeps 13 ms.
        if (fpsInterval>16) {
            AGMNativeHelper.nativeRender();
            AGMHelper.getInstance().receiveInputState();
            lastDrawIntervalTime = System.currentTimeMillis() - currentTime;
            if (lastDrawIntervalTime < fpsInterval) {
                try {
                    Thread.sleep(fpsInterval - lastDrawIntervalTime);
                } catch (Exception e) {
                }
            }
        } else {
            AGMNativeHelper.nativeRender();
            AGMHelper.getInstance().receiveInputState();
            lastDrawIntervalTime = System.currentTimeMillis() - currentTime;
        }
        // True on the first frame and then every tenth: the counter runs 10, 9, ..., 1, and
        // reaching 0 resets it to 10.
        if (loopTime==10) {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            sb.append(Settings.versionCode);
            sb.append("][");
            sb.append(Settings.versionName);
            sb.append("][");
            sb.append(Settings.soType);
            sb.append("][");
            sb.append(Settings.deviceDisplayWidth);
            sb.append("×");
            sb.append(Settings.deviceDisplayHeight);
            sb.append("][");
            // Shows the gap between the end of the previous frame and the start of this one (0 on
            // the first frame), followed by this frame's draw time.
            sb.append(lastLoopIntervalTime != 0 ? currentTime - lastLoopIntervalTime : 0);
            sb.append(" / ");
            sb.append(lastDrawIntervalTime);
            sb.append("]");
            EglsWatcher.getInstance().setTitle(sb.toString());
            sb = null;
        }
        loopTime--;
        if (loopTime==0) {
            loopTime=10;
        }
        lastLoopIntervalTime = System.currentTimeMillis();
    }

    /**
     * Clears both loop flags first so the poller and the draw callback stop their work, calls
     * nativeDone, then kills the current process, so code after this call does not run.
     */
    public void finishRender() {
        isExitGame = true;
        isRunning = false;
        mSurfaceView = null;
        AGMNativeHelper.nativeDone();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
