/*
 * Drives CRSignInActivity under Robolectric and checks what it reports to the sign-in callback
 * installed on CrunchyRollHelper. Each test opens the activity through open, which starts it with
 * a "url" extra, reads its WebView by reflection and replays onPageStarted so the activity learns
 * the page's address. The test then calls the JavaScript bridge method onCallback, sends the back
 * key or fires the client's error hook. Each callback outcome is appended to one list, so counts
 * and order are checked even across several opens in one test.
 */
package com.norlavex;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norlavex.socialization.crunchyroll.CRSignInActivity;
import com.norlavex.socialization.crunchyroll.CrunchyRollHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CRSignInActivityTest extends GameTest {
    private static final String URL = "http://localhost:8080/signin";
    /**
     * One string per callback call, in call order; JUnit builds a new test instance per test, so
     * it starts empty each time.
     */
    private final List<String> outcomes = new ArrayList<String>();
    private CRSignInActivity activity;
    private WebView webView;

    /**
     * JUnit runs GameTest.freshStart before this, and that clears CrunchyRollHelper's instance
     * field, so the callback lands on the helper this test's activity uses.
     */
    @Before
    public void handCallbackOn() {
        CrunchyRollHelper.getInstance().setCRSignInCallback(new CrunchyRollHelper.CRSignInCallback() {
            @Override
            public void onSuccess(String oauthToken, String userId, String sign) {
                // Joining the three values with spaces lets one string equality check all of them,
                // e.g. "success t1 u1 s1".
                outcomes.add("success " + oauthToken + " " + userId + " " + sign);
            }

            @Override
            public void onError() {
                outcomes.add("error");
            }

            @Override
            public void onCancel() {
                outcomes.add("cancel");
            }
        });
    }

    /**
     * Returns the activity's WebViewClient, or null if it set none; activity and webView are
     * replaced on every call, so a second open in one test targets the newer activity.
     */
    private WebViewClient open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CRSignInActivity.class).putExtra("url", url);
        activity = Robolectric.buildActivity(CRSignInActivity.class, intent).setup().get();
        // The field name must match the activity's private WebView field, or the lookup fails.
        webView = ReflectionHelpers.getField(activity, "mWebView");
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // With a null url the activity sets no client, so the guard keeps open usable for that
        // case.
        if (client != null) {
            // No page really loads here, so the page start is replayed by hand for the activity to
            // record the current origin.
            client.onPageStarted(webView, url, null);
        }
        return client;
    }

    /**
     * Builds a request whose getUrl answers URL and whose every other method, meant for
     * isForMainFrame, answers the given flag.
     */
    private static WebResourceRequest request(boolean isForMainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(URL) : isForMainFrame);
    }

    /**
     * A well-formed answer needs code 200 plus oauthToken, userId and sign; the page must load
     * from the extra, with JavaScript on and the activity itself bound under the bridge name.
     */
    @Test
    public void pageLoadsWithTheBridgeAndACompleteAnswerSignsIn() {
        open(URL);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(activity, shadowOf(webView).getJavascriptInterface("CRSignInCallback"));
        activity.onCallback("{\"code\":200,\"oauthToken\":\"t1\",\"userId\":\"u1\",\"sign\":\"s1\"}");
        assertEquals("success t1 u1 s1", outcomes.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void incompleteOtherCodeOrBadJsonIsAnError() {
        // Three bad inputs: the sign field missing, a code other than 200, and text that is not
        // JSON; each gets a fresh activity, and each must finish it.
        for (String json : new String[]{"{\"code\":200,\"oauthToken\":\"t1\",\"userId\":\"u1\"}", "{\"code\":401}", "not json"}) {
            open(URL);
            activity.onCallback(json);
            assertTrue(activity.isFinishing());
        }
        // Every one of the three must report exactly one error, giving a count of 3.
        assertEquals(3, outcomes.stream().filter("error"::equals).count());
    }

    @Test
    public void bridgeCallOffTheSignInOriginIsDropped() {
        // A second page start on https with the same host and port changes the scheme, so the
        // bridge call afterwards comes from another origin.
        open(URL).onPageStarted(webView, "https://localhost:8080/signin", null);
        activity.onCallback("{\"code\":200,\"oauthToken\":\"t1\",\"userId\":\"u1\",\"sign\":\"s1\"}");
        // The dropped call reports nothing and leaves the activity open.
        assertTrue(outcomes.isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backCancelsLoadErrorFailsAndNoUrlLoadsNothing() {
        open(URL);
        // Back cancels and finishes, adding "cancel".
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        WebViewClient client = open(URL);
        // An error on a request that is not for the main frame must be ignored, so the activity
        // stays open.
        client.onReceivedError(webView, request(false), null);
        assertFalse(activity.isFinishing());
        // A main-frame connect error finishes the activity and adds "error" after the earlier
        // "cancel".
        client.onReceivedError(webView, request(true), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            @Override
            public CharSequence getDescription() {
                return "refused";
            }
        });
        assertTrue(activity.isFinishing());
        assertEquals("[cancel, error]", outcomes.toString());

        // Without a url the activity attaches no client and loads nothing.
        assertNull(open(null));
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }
}
