/*
 * Builds its screen in code: a bar holding a back label and a title sits above a WebView that
 * fills the rest. The back label and system back both go through onBackPressed, which walks the
 * page history before closing the activity.
 */
package com.welsalio.app.web;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows a web page (extra "url") under a title bar (extra "title", else the page's own title).
 * Links open in the same view; back goes back in the page first.
 */
public class SkipWebActivity extends AppCompatActivity {
    protected WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 12dp converted to pixels for the current density, e.g. 36 px at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = new TextView(this);
        back.setText("返回");
        back.setPadding(padding, padding, padding, padding);
        back.setOnClickListener(v -> onBackPressed());
        TextView title = new TextView(this);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        bar.addView(back);
        bar.addView(title);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        String name = getIntent().getStringExtra("title");
        title.setText(name);
        // name is read once; only when no title extra was given does each finished page overwrite
        // the title, so the title follows navigation.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (name == null) title.setText(view.getTitle());
            }
        });
        layout.addView(bar);
        // Height 0 with weight 1 makes the WebView take all the height left under the bar.
        layout.addView(webView, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(layout);
        String url = getIntent().getStringExtra("url");
        // Without a url extra the WebView stays blank.
        if (url != null) webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // webView is created in onCreate, so this and onDestroy rely on onCreate having run.
        if (webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
