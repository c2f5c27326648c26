package com.welsalio.app.view.activity.webview;

import com.welsalio.app.web.SkipWebActivity;

/**
 * The web page screen opened from the "me" page; it shows the page given as extra "url".
 */
public class WebViewActivity extends SkipWebActivity {
}
