/*
 * Besides the server addresses, static fields hold state shared between pages: the configuration
 * SplashActivity loads, the current user, login state and the daily watch limit AdFeedbackActivity
 * checks.
 */
package com.welsalio;

import android.graphics.Color;

import com.welsalio.app.api.pojo.obj.BackstageConfig;
import com.welsalio.app.api.pojo.obj.Version;
import com.welsalio.app.api.pojo.user.User;

/**
 * 全局常量与运行时状态。服务地址来自系统设置 app.server（默认本机），均以 "/" 结尾。
 */
public class Constant {

    /**
     * 主服务地址
     */
    public static String SERVER_HOST = host(System.getProperty("app.server", "http://127.0.0.1:8080/"));

    /**
     * 视频服务地址（灰度时由 ServerHostUpdater 更新）
     */
    public static String VIDEO_SERVER_HOST = host(System.getProperty("app.video_server", SERVER_HOST));

    /**
     * 一起看 WebSocket 服务地址
     */
    public static String SOCKET_SERVER_HOST = host(System.getProperty("app.socket_server", SERVER_HOST));

    public static String SOCKET_SERVER_NAME = "xiafan";

    public static String REFERER_SHOP = "vivo";

    public static final String TABLE_NAME = "history.db";

    public static final String SEARCH_TABLE_NAME = "search.db";

    public static final String FIRST_REQUEST_PERMISSION = "first_request_permission";

    public static final int DOWN_LOAD_COLOR = Color.parseColor("#FF5722");

    /**
     * 滑块验证图片
     */
    public static String[] SLIDER_IMAGE = {SERVER_HOST + "media/user/slider.jpg"};

    /**
     * 一次最多选择下载的集数
     */
    public static int downLoadMaxSize = 20;

    /**
     * 后台配置 get_configure
     */
    public static BackstageConfig appConfig;

    public static Version version;

    public static User user;

    public static boolean isLogin;

    public static boolean updateClipboard = true;

    public static boolean enableAutoPaste = true;

    /**
     * 每日免广告观看次数
     */
    public static int watchSize = 3;

    public static int watchCount;

    /**
     * Appends a trailing slash only when it is missing, so relative paths can be joined by plain
     * concatenation, as with the slider image. The video and socket hosts default to the already
     * normalised SERVER_HOST, which therefore must be declared before them; SLIDER_IMAGE is built
     * once at class load and does not follow later host changes.
     */
    private static String host(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
