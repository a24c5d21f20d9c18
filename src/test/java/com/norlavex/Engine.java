/*
 * Records what the app hands to native engine code and to Facebook's SDK, through Robolectric
 * shadows listed in GameTest's @Config. Each shadow method appends one line to the shared calls
 * list, and tests compare those lines literally, so these formats are what the tests assert
 * against. The static queues let a test script answers: nativeInit takes the next queued result,
 * nativeGetMessage the next message, and nativeGetInputState the current inputState. reset clears
 * all of it before every test.
 */
package com.norlavex;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.norlavex.lib.DemoRenderer;
import com.norlavex.manager.natives.AGMNativeHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stands in for the engine's natives in tests: records each call as a line, and answers init,
 * message and input state as the test sets them. Also records Facebook's app events and deferred
 * app link fetches, which find no link as offline.
 */
public class Engine {
    /**
     * Synchronized because shadowed natives can run on threads other than the test's, such as the
     * renderer's.
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Messages the engine poll hands out; poll gives null when empty, which reads as no message.
     */
    public static final ConcurrentLinkedQueue<String> messages = new ConcurrentLinkedQueue<String>();
    /**
     * Queued init results; an empty queue means every init succeeds.
     */
    public static final ConcurrentLinkedQueue<Boolean> initResults = new ConcurrentLinkedQueue<Boolean>();
    /**
     * Volatile so a value set on the test thread is seen on the thread that reads it.
     */
    public static volatile int inputState = 0;

    /**
     * GameTest.freshStart calls this first, so no line, message or result carries over between
     * tests.
     */
    public static void reset() {
        calls.clear();
        messages.clear();
        initResults.clear();
        inputState = 0;
    }

    @Implements(DemoRenderer.class)
    public static class ShadowDemoRenderer {
        @Implementation
        protected static boolean nativeInit(int width, int height) {
            calls.add("init " + width + "x" + height);
            // With the queue holding [false], the first init returns false and every later one
            // true, since the queue is then empty.
            return initResults.isEmpty() || initResults.poll();
        }

        @Implementation
        protected static void nativeRender() {
            calls.add("render");
        }

        @Implementation
        protected static void nativeDone() {
            calls.add("done");
        }

        @Implementation
        protected static String nativeGetMessage() {
            // Null when no message is queued.
            return messages.poll();
        }

        @Implementation
        protected static int nativeGetInputState() {
            calls.add("inputState");
            return inputState;
        }

        @Implementation
        protected static void nativeRunScript(String script, String parameter) {
            calls.add("script " + script + " " + parameter);
        }

        @Implementation
        protected static void nativeSendRecordData(byte[] data) {
            // The bytes are decoded with the platform's default charset.
            calls.add("record " + new String(data));
        }
    }

    @Implements(AGMNativeHelper.class)
    public static class ShadowNativeHelper {
        @Implementation
        protected static void resumeEngine() {
            calls.add("resume");
        }

        @Implementation
        protected static void pauseEngine() {
            calls.add("pause");
        }

        @Implementation
        protected static void stopEngine() {
            calls.add("stop");
        }

        @Implementation
        protected static void setEngineString(String key, String value) {
            calls.add("string " + key + " " + value);
        }

        @Implementation
        protected static void engineKeyDown(int keyCode) {
            calls.add("keyDown " + keyCode);
        }

        @Implementation
        protected static void engineKeyUp(int keyCode) {
            calls.add("keyUp " + keyCode);
        }

        @Implementation
        protected static void setEngineGyro(float x, float y, float z) {
            calls.add("gyro " + x + " " + y + " " + z);
        }
    }

    @Implements(AppLinkData.class)
    public static class ShadowAppLinkData {
        @Implementation
        protected static void fetchDeferredAppLinkData(android.content.Context context, String applicationId,
                                                       AppLinkData.CompletionHandler completionHandler) {
            calls.add("applink " + applicationId);
            // Answers at once with no link data, on the caller's thread.
            completionHandler.onDeferredAppLinkDataFetched(null);
        }
    }

    @Implements(AppEventsLogger.class)
    public static class ShadowAppEventsLogger {
        @Implementation
        protected void logEvent(String eventName, android.os.Bundle parameters) {
            // The Bundle's toString form is part of the line.
            calls.add("fb " + eventName + " " + parameters);
        }

        @Implementation
        protected void logEvent(String eventName, double valueToSum, android.os.Bundle parameters) {
            calls.add("fb " + eventName + " " + valueToSum + " " + parameters);
        }

        @Implementation
        protected void logPurchase(BigDecimal purchaseAmount, Currency currency, android.os.Bundle parameters) {
            calls.add("fb purchase " + purchaseAmount + " " + currency + " " + parameters);
        }
    }
}
