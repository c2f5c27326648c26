/*
 * Android helpers that hide the soft keyboard, copy plain text to the clipboard and open this
 * app's notification settings, each through the context's system services or an intent.
 */
package com.welsalio.app.utlis;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SystemUtils {
    /**
     * Hides the soft keyboard of the focused view.
     */
    public static void clearKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still gives a window token, so the hide request has
        // a window to target.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void setClipboard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has no label, and a missing clipboard service makes the call do nothing.
        if (manager != null) manager.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * Opens the system's notification settings of this app.
     */
    public static void openNotificationSettingsForApp(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            // Before Android 8.0 there is no per-app notification screen, so the app's details
            // page opens instead, addressed by a package: URI.
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        }
        // NEW_TASK lets a context that is not an Activity, such as the application, start the
        // settings screen.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
