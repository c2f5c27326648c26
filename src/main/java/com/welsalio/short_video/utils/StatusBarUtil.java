/*
 * Styles an activity's status bar, and the one-argument form means translucent. Both modes clear
 * the legacy translucent flag and let the window draw the bar background, which setStatusBarColor
 * needs in order to take effect.
 */
package com.welsalio.short_video.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏：translucent 为 true 时状态栏透明、内容延伸到其下、文字浅色；为 false 时白色状态栏、深色文字
 */
public class StatusBarUtil {

    public static void setTranslucentStatus(Activity activity) {
        setTranslucentStatus(activity, true);
    }

    public static void setTranslucentStatus(Activity activity, boolean translucent) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (translucent) {
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            window.setStatusBarColor(Color.WHITE);
            // The light-status-bar flag exists only from API 23. Because setSystemUiVisibility
            // replaces all flags, this also drops the fullscreen layout flags set by the
            // translucent mode.
            window.getDecorView().setSystemUiVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
}
