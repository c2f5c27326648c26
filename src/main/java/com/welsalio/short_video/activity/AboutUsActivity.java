package com.welsalio.short_video.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.welsalio.Constant;
import com.welsalio.app.view.activity.user.module.AppIntroduceActivity;

/**
 * 关于我们: the app's name and version, and the contact from the server's config when it is loaded.
 */
public class AboutUsActivity extends AppIntroduceActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        String content = getApplicationInfo().loadLabel(getPackageManager()) + "\n版本：3.1.2";
        if (Constant.appConfig != null && Constant.appConfig.other != null && Constant.appConfig.other.contact != null) {
            content += "\n联系我们：" + Constant.appConfig.other.contact;
        }
        getIntent().putExtra("title", "关于我们").putExtra("content", content);
        super.onCreate(savedInstanceState);
    }
}
