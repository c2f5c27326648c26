/*
 * Keeps the package name and browser download address of the app users are steered to, and shows a
 * dialog built from a video's data to do the steering.
 */
package com.welsalio.short_video.drainage.utils;

import androidx.appcompat.app.AppCompatActivity;

import com.welsalio.app.api.pojo.video.VideoData;
import com.welsalio.global.dialog.AppDrainageDialog;

public final class AppDrainageUtils {
    //app包名
    public static String DRAINAGE_APP_PACKAGE_NAME = "com.welsalio.app";
    // 浏览器下载地址
    public static String DRAINAGE_APP_BROWSER_DOWNLOAD = "https://download.example/app";


    public static void startDrainageApp(AppCompatActivity activity, String appPackageName, String browserDownloadUrl, VideoData videoData) {
        new AppDrainageDialog.Builder(activity).setData(videoData).build().show();
    }

}
