// Stand-in for the Aliyun player SDK's NativePlayerBase (com.aliyun.player.nativeclass), not served: gives the application context.
package com.aliyun.player.nativeclass;

import android.content.Context;

public class NativePlayerBase {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        if (sContext == null) {
            try {
                // The SDK finds the application itself, so callers may ask before any player exists.
                sContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sContext;
    }
}
