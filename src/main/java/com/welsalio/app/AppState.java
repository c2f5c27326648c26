package com.welsalio.app;

import com.welsalio.Constant;

/**
 * App state of the account and room screens. The login state (user, flag) and the version are
 * Constant's: Constant.user, Constant.isLogin, Constant.version.
 */
public class AppState {
    public static String[] captchaImageUrls = Constant.SLIDER_IMAGE;
}
