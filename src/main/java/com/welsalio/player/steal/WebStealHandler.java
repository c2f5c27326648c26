/*
 * Each execute call owns its own WebView, handler, timeout and done flag, so nothing is shared
 * between calls. shouldInterceptRequest runs on a WebView background thread, so each match is
 * posted to the main thread. The timeout also runs on the main thread, which means finish only
 * runs there. The done flag decides whether the match or the timeout wins.
 */
package com.welsalio.player.steal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.regex.Pattern;

/**
 * Sniffs a play address: loads the page in a WebView inside the container and reports the first
 * resource whose address matches the source's rule (a regular expression; by default m3u8/mp4).
 * No match within 15 s counts as failure. The WebView is removed either way.
 */
public class WebStealHandler {
    private static final long TIMEOUT = 15 * 1000;
    private static final String DEFAULT_RULE = "\\.(m3u8|mp4)";

    public interface OnStealListener {
        void onSuccess(String url);

        void onError();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void execute(Context context, String url, String sniffingRule, FrameLayout container, OnStealListener listener) {
        // An empty rule falls back to m3u8/mp4; find matches anywhere in the address, so
        // "a.mp4?t=1" counts as a match.
        Pattern pattern = Pattern.compile(TextUtils.isEmpty(sniffingRule) ? DEFAULT_RULE : sniffingRule);
        Handler handler = new Handler(Looper.getMainLooper());
        WebView webView = new WebView(context);
        // A one-element array so the lambdas can change it; the first call to finish wins and
        // later matches or the timeout return at once.
        boolean[] done = {false};
        Runnable timeout = () -> finish(webView, container, done, listener, null);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String resource = request.getUrl().toString();
                if (pattern.matcher(resource).find()) {
                    handler.post(() -> {
                        handler.removeCallbacks(timeout);
                        finish(webView, container, done, listener, resource);
                    });
                }
                // Returning null lets the WebView fetch every resource as usual, whether it
                // matched or not.
                return null;
            }
        });
        // A 1×1 size keeps the page attached to the container while it stays practically
        // invisible.
        container.addView(webView, new FrameLayout.LayoutParams(1, 1));
        webView.loadUrl(url);
        handler.postDelayed(timeout, TIMEOUT);
    }

    private static void finish(WebView webView, FrameLayout container, boolean[] done, OnStealListener listener, String result) {
        if (done[0]) return;
        done[0] = true;
        webView.stopLoading();
        container.removeView(webView);
        webView.destroy();
        if (result != null) listener.onSuccess(result);
        else listener.onError();
    }
}
