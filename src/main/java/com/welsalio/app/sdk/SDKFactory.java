package com.welsalio.app.sdk;

import android.app.Application;

/**
 * 第三方 SDK（广告、统计、短剧）初始化入口
 */
public class SDKFactory {

    /**
     * 本构建里的广告、统计与短剧 SDK 都是无需初始化的替身，因此这里没有要做的事
     */
    public static void initSDK(Application application) {
    }
}
