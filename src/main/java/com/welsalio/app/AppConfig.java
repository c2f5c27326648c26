package com.welsalio.app;

import com.welsalio.Constant;

/**
 * Settings of the watch-together room page: the server host (rooms' socket and uploads), this
 * client's name and the preference file shared with the play page.
 */
public class AppConfig {
    public static final String SERVER_URL = Constant.SERVER_HOST;
    public static final String CLIENT_ID = "android";
    public static final String PREFS_NAME = "ll_user_setting";
}
