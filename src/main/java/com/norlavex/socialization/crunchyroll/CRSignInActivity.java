/*
 * Runs a web-based CrunchyRoll sign-in inside a WebView and turns the page's result into a call on
 * CrunchyRollHelper's sign-in callback. onCreate loads the URL from the "url" intent extra with
 * JavaScript enabled and registers this activity as the JavaScript object CRSignInCallback. The
 * page reports back by calling onCallback with a JSON string. The WebViewClient records each
 * started page URL in mPageUrl, which onCallback checks before accepting a result. Every outcome
 * (success, error or back-key cancel) finishes the activity and notifies the callback if one is
 * set.
 */
package com.norlavex.socialization.crunchyroll;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norlavex.socialization.components.AGSTester;
import com.norlavex.support.utils.FormatUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CRSignInActivity extends AppCompatActivity {
    private WebView mWebView;
    private String url;
    /**
     * Written by onPageStarted on the UI thread and read in onCallback, which the WebView runs on
     * its JavaScript bridge thread, hence volatile.
     */
    private volatile String mPageUrl;

    /**
     * True only when both URLs are non-empty, the page's host matches the start URL's host
     * ignoring case, and their schemes match exactly. For example, a start host of A.example and a
     * page host of a.example with the same scheme passes; the same host over a different scheme,
     * or any other host, fails.
     */
    private boolean isSignInPage(String pageUrl) {
        if (FormatUtil.isEmpty(pageUrl) || FormatUtil.isEmpty(url)) {
            return false;
        }

        Uri page = Uri.parse(pageUrl);
        Uri origin = Uri.parse(url);
        return origin.getHost() != null && origin.getHost().equalsIgnoreCase(page.getHost())
                && TextUtils.equals(origin.getScheme(), page.getScheme());
    }

    /**
     * Ignores calls while the current page is off the start host and scheme. A code of 200 with
     * non-empty oauthToken, userId and sign gives onSuccess. Code 200 with any of those empty, any
     * other code, a missing code (read as 0) or JSON that fails to parse gives onError. In every
     * branch finish() is called before the listener.
     */
    @JavascriptInterface
    public void onCallback(String json) {
        if (!isSignInPage(mPageUrl)) {
            return;
        }

        AGSTester.printDebug("CRSignInActivity -> onCallback():result = " + json);

        try {
            JSONObject data = new JSONObject(json);
            int resultCode = data.optInt("code", 0);

            if (resultCode == 200) {
                String oauthToken = data.optString("oauthToken", "");
                String userId = data.optString("userId", "");
                String sign = data.optString("sign", "");

                finish();

                if (FormatUtil.isEmpty(oauthToken) || FormatUtil.isEmpty(userId) || FormatUtil.isEmpty(sign)) {
                    if (CrunchyRollHelper.getInstance().getCRSignInCallback() != null) {
                        CrunchyRollHelper.getInstance().getCRSignInCallback().onError();
                    }
                } else {
                    if (CrunchyRollHelper.getInstance().getCRSignInCallback() != null) {
                        CrunchyRollHelper.getInstance().getCRSignInCallback().onSuccess(oauthToken, userId, sign);
                    }
                }
            } else {
                finish();

                if (CrunchyRollHelper.getInstance().getCRSignInCallback() != null) {
                    CrunchyRollHelper.getInstance().getCRSignInCallback().onError();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

            finish();

            if (CrunchyRollHelper.getInstance().getCRSignInCallback() != null) {
                CrunchyRollHelper.getInstance().getCRSignInCallback().onError();
            }
        }
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the extra is absent; then nothing is loaded and no client is set, so only the
        // back key ends the activity.
        url = getIntent().getStringExtra("url");

        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Only onCallback carries @JavascriptInterface, so it is the one method that page scripts
        // can call through this name.
        mWebView.addJavascriptInterface(this, "CRSignInCallback");
        setContentView(mWebView);

        if (mWebView != null && !FormatUtil.isEmpty(url)) {
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                    // Records the page being loaded so onCallback can compare its host and scheme
                    // with the start URL.
                    mPageUrl = pageUrl;
                    super.onPageStarted(view, pageUrl, favicon);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    AGSTester.printDebug("WebViewClient -> onReceivedError()");

                    // Only the page itself failing ends the sign-in; an image or script may fail.
                    if (request.isForMainFrame()) {
                        finish();

                        if (CrunchyRollHelper.getInstance().getCRSignInCallback() != null) {
                            CrunchyRollHelper.getInstance().getCRSignInCallback().onError();
                        }
                    }
                }

                // HTTP error statuses are only logged and do not end the sign-in, unlike a network
                // error on the main frame.
                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    AGSTester.printDebug("WebViewClient -> onReceivedHttpError()");
                }

                // Loads every navigation in this same WebView and returns true so no other app
                // handles it; each such load passes through onPageStarted again and updates
                // mPageUrl.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            mWebView.loadUrl(url);
        }
    }

    /**
     * Only the first back-key event ends the flow: it reports onCancel, then finishes. Repeats
     * from a held key, and all other keys, go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (CrunchyRollHelper.getInstance().getCRSignInCallback() != null) {
                CrunchyRollHelper.getInstance().getCRSignInCallback().onCancel();
            }

            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
}
