/*
 * Reads device facts from Android services: the ANDROID_ID, the phone, tablet or TV kind, the
 * screen size in pixels, internal storage use, window brightness, and whether the home launcher's
 * package owns the top task. Every method is static and keeps no state; only setScreenBrightness
 * changes anything, writing to the given activity's window.
 */
package com.welsalio.app.utlis;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.WindowManager;

import java.util.List;

public class DeviceDataUtils {

    /**
     * getName gives each kind's lower-case label, such as "tablet".
     */
    public enum DeviceType {
        PHONE("phone"), TABLET("tablet"), TV("tv");

        private final String name;

        DeviceType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * The device's ANDROID_ID, or "" when there is none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Television UI mode is checked first; otherwise a smallest width of at least 600 dp means
     * tablet. For example, a 411 dp device gives PHONE and a 600 dp one gives TABLET, in either
     * orientation, since smallest width does not change with rotation.
     */
    public static DeviceType getDeviceType(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
            return DeviceType.TV;
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? DeviceType.TABLET : DeviceType.PHONE;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Used space of the internal storage, formatted ("1.2 GB").
     */
    public static String getUsedROMSize(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Used space is the total minus the available bytes of the data partition, formatted by
        // the platform for the context's locale.
        return Formatter.formatFileSize(context, stat.getTotalBytes() - stat.getAvailableBytes());
    }

    /**
     * Free space of the internal storage, formatted.
     */
    public static String getROMAvailableSize(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return Formatter.formatFileSize(context, stat.getAvailableBytes());
    }

    /**
     * The window's brightness (0..1), or -1 when it follows the system.
     */
    public static float getScreenBrightness(Activity activity) {
        return activity.getWindow().getAttributes().screenBrightness;
    }

    /**
     * Takes the same 0..1 or -1 scale that getScreenBrightness returns; the attributes have to be
     * set back on the window for the change to take effect.
     */
    public static void setScreenBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = brightness;
        activity.getWindow().setAttributes(params);
    }

    /**
     * Whether the launcher is the task now in front.
     */
    public static boolean isSwitchingToLauncher(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ResolveInfo home = context.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);
        // Without an ActivityManager or a resolvable home activity, the answer is false.
        if (manager == null || home == null || home.activityInfo == null) return false;
        // Only the top task is fetched, and its top activity's package is compared with the
        // launcher's package.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        // An empty task list or a null top activity also gives false.
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && home.activityInfo.packageName.equals(tasks.get(0).topActivity.getPackageName());
    }
}
