package com.welsalio.app.view.webview;

/**
 * Holder of the web login cookies for the play page. The page creates one and reads nothing from it.
 */
public class BaiduCookieHandler {
}
