/*
 * Static-only counterpart of AppManager: one weak reference to an activity, so lookups return null
 * after it is collected or set to null.
 */
package com.welsalio.global.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 记录当前显示的页面
 */
public class ActivityManager {

    private static WeakReference<Activity> currentActivity;

    public static Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity == null ? null : new WeakReference<>(activity);
    }
}
