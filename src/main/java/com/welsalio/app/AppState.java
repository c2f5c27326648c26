package com.welsalio.app;

import android.graphics.Color;

import com.welsalio.Constant;

/**
 * App state of the account and room screens. The login state (user, flag) and the version are
 * Constant's: Constant.user, Constant.isLogin, Constant.version.
 */
public class AppState {
    public static int themeColor = Color.parseColor("#f66695");
    public static String baseUrl = Constant.SERVER_HOST;
    public static String[] captchaImageUrls = Constant.SLIDER_IMAGE;
}
