/*
 * Process-wide singleton holding a weak reference to one activity, so recording it does not keep a
 * finished activity in memory; getCurrentActivity and getRecord both return null once it is
 * collected or cleared with null.
 */
package com.welsalio.app.view.text;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 记录当前显示的页面
 */
public class AppManager {

    private static final AppManager appManager = new AppManager();

    private WeakReference<Activity> currentActivity;

    public static AppManager getAppManager() {
        return appManager;
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    /**
     * 记录的页面（即 getCurrentActivity）
     */
    public Activity getRecord() {
        return getCurrentActivity();
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity == null ? null : new WeakReference<>(activity);
    }
}
