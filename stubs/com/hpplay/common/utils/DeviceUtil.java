// Stand-in for the Lelink (hpplay) SDK's DeviceUtil (com.hpplay.common.utils), not served: reads the system ANDROID_ID.
package com.hpplay.common.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtil {

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
