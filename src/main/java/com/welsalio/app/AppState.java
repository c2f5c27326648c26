package com.welsalio.app;

import android.graphics.Color;

import com.welsalio.Constant;
import com.welsalio.app.api.pojo.obj.Version;
import com.welsalio.app.api.pojo.user.User;

/**
 * Login and app state of the account screens. The account screens write the user under three
 * names (user, currentUser, userInfo) and the login flag under two (isLogin, loggedIn).
 */
public class AppState {
    public static int themeColor = Color.parseColor("#f66695");
    public static String baseUrl = Constant.SERVER_HOST;
    public static String[] captchaImageUrls = Constant.SLIDER_IMAGE;
    public static Version version = Constant.version;
    public static User user;
    public static User currentUser;
    public static User userInfo;
    public static boolean isLogin;
    public static boolean loggedIn;
}
