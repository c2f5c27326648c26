package com.welsalio.app.utlis.often;

import android.content.Context;
import android.os.Build;

import com.welsalio.app.api.pojo.obj.Version;

public class DeviceUtils {
    /**
     * Whether the app runs on an emulator, from the build's fingerprint, model and hardware.
     */
    public static boolean isSimulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE);
    }

    /**
     * Whether the server version is newer than the local one.
     */
    public static boolean isVersion(Version server, Version local) {
        return server.compareTo(local) > 0;
    }
}
