/*
 * Sets Constant.VIDEO_SERVER_HOST to url when url differs from Constant.SERVER_HOST, and otherwise
 * leaves it unchanged.
 */
package com.welsalio;

/**
 * 灰度回调：返回的地址与主服务地址不同时，更新视频服务地址
 */
public final class ServerHostUpdater {

    public static void updateVideoServerHost(GrayscaleHandler.RequestMacCmsCallBack cb, int code, String url, String customizedPath) {
        if (!Constant.SERVER_HOST.equals(url)) {
            Constant.VIDEO_SERVER_HOST = url;
        }
    }
}
