/*
 * Wraps the engine's native entry points behind one volatile load flag. Each forwarding method
 * reaches DemoRenderer or a native method of this class only while isLoaded is true; otherwise it
 * does nothing or returns null or 0. String settings can be queued in a static map at any time and
 * are pushed to the engine in one pass by uploadNativeCache, which has an effect only after
 * setLoaded(true).
 */
package com.norlavex.manager.natives;

import com.norlavex.lib.DemoRenderer;

import java.util.HashMap;
import java.util.Map;

/**
 * Java side of the engine bridge. Calls reach the engine only while its library is loaded
 * (setLoaded); before that they are dropped, and the native cache only collects values until
 * uploadNativeCache hands them over.
 */
public class AGMNativeHelper {
    /**
     * volatile so a flag set on one thread is seen by threads calling the forwarding methods
     * without taking a lock.
     */
    private static volatile boolean isLoaded = false;
    /**
     * Guarded by the class lock through the two synchronized methods; a repeated key keeps only
     * its latest value, and entries stay after upload, so a second upload sends them all again.
     */
    private static final HashMap<String, String> nativeCache = new HashMap<String, String>();

    public interface OnNativeInitListener {
        void onSuccess();

        void onFail();
    }

    public static void setLoaded(boolean loaded) {
        isLoaded = loaded;
    }

    public static synchronized void setNativeCache(String key, String value) {
        nativeCache.put(key, value);
    }

    public static synchronized void uploadNativeCache() {
        // While not loaded this returns without sending anything, and the entries wait for a later
        // call.
        if (isLoaded) {
            for (Map.Entry<String, String> entry : nativeCache.entrySet()) {
                setEngineString(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Neither listener method is called while the library is not loaded, so a caller waiting on
     * the listener gets no answer then; when loaded, the listener must be non-null.
     */
    public static void nativeInit(int screenWidth, int screenHeight, OnNativeInitListener listener) {
        if (isLoaded) {
            if (DemoRenderer.nativeInit(screenWidth, screenHeight)) {
                listener.onSuccess();
            } else {
                listener.onFail();
            }
        }
    }

    public static void nativeRunScript(String script, String parameter) {
        if (isLoaded) {
            DemoRenderer.nativeRunScript(script, parameter);
        }
    }

    public static String nativeGetMessage() {
        // Yields null while not loaded, so callers must read null as no message.
        return isLoaded ? DemoRenderer.nativeGetMessage() : null;
    }

    public static void nativeRender() {
        if (isLoaded) {
            DemoRenderer.nativeRender();
        }
    }

    public static void nativeDone() {
        if (isLoaded) {
            DemoRenderer.nativeDone();
        }
    }

    public static void nativeSendRecordData(byte[] data) {
        if (isLoaded) {
            DemoRenderer.nativeSendRecordData(data);
        }
    }

    public static int nativeGetInputState() {
        // Yields 0 while the library is not loaded.
        return isLoaded ? DemoRenderer.nativeGetInputState() : 0;
    }

    public static void nativeResume() {
        if (isLoaded) {
            resumeEngine();
        }
    }

    public static void nativePause() {
        if (isLoaded) {
            pauseEngine();
        }
    }

    public static void nativeStop() {
        if (isLoaded) {
            stopEngine();
        }
    }

    public static void nativeSetString(String key, String value) {
        if (isLoaded) {
            setEngineString(key, value);
        }
    }

    public static void nativeKeyDown(int keyCode) {
        if (isLoaded) {
            engineKeyDown(keyCode);
        }
    }

    public static void nativeKeyUp(int keyCode) {
        if (isLoaded) {
            engineKeyUp(keyCode);
        }
    }

    public static void nativeSetGyro(float x, float y, float z) {
        if (isLoaded) {
            setEngineGyro(x, y, z);
        }
    }

    private static native void resumeEngine();

    private static native void pauseEngine();

    private static native void stopEngine();

    private static native void setEngineString(String key, String value);

    private static native void engineKeyDown(int keyCode);

    private static native void engineKeyUp(int keyCode);

    private static native void setEngineGyro(float x, float y, float z);
}
