/*
 * Builder-made confirmation dialog that points the user to another app. The positive button
 * launches that app by package name when the package manager gives a launch intent, which it does
 * not when the app is missing or has no launcher entry; otherwise the download page opens through
 * BaseUtils.webLink. The negative button has no listener and only closes the dialog.
 */
package com.welsalio.global.dialog;

import android.app.AlertDialog;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.welsalio.app.api.pojo.video.VideoData;
import com.welsalio.global.utils.BaseUtils;
import com.welsalio.short_video.drainage.utils.AppDrainageUtils;

/**
 * 引流对话框：提示到长视频 APP 观看该视频；已安装则打开 APP，否则打开浏览器下载地址
 */
public class AppDrainageDialog {

    private final AlertDialog dialog;

    private AppDrainageDialog(AppCompatActivity activity, VideoData data) {
        // Null data or a null vod_name gives the generic "该视频"; a name X becomes 《X》.
        String name = data == null || data.vod_name == null ? "该视频" : "《" + data.vod_name + "》";
        dialog = new AlertDialog.Builder(activity)
                .setTitle("温馨提示")
                .setMessage(name + "需要在APP中观看，是否前往？")
                .setNegativeButton("取消", null)
                .setPositiveButton("前往", (d, which) -> {
                    Intent intent = activity.getPackageManager().getLaunchIntentForPackage(AppDrainageUtils.DRAINAGE_APP_PACKAGE_NAME);
                    if (intent != null) {
                        activity.startActivity(intent);
                    } else {
                        BaseUtils.webLink(activity, AppDrainageUtils.DRAINAGE_APP_BROWSER_DOWNLOAD);
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {

        private final AppCompatActivity activity;
        private VideoData data;

        public Builder(AppCompatActivity activity) {
            this.activity = activity;
        }

        public Builder setData(VideoData data) {
            this.data = data;
            return this;
        }

        /**
         * data may be left unset; the dialog then uses the generic name.
         */
        public AppDrainageDialog build() {
            return new AppDrainageDialog(activity, data);
        }
    }
}
