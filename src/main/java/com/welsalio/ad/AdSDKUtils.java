// Plain ad stand-in (the ad SDK behind com.welsalio.ad is not in the tree): every ad is served at once and reported completed.
package com.welsalio.ad;

import android.os.Handler;
import android.os.Looper;

/**
 * Ad entry points. No ad network is linked in: every ad is served at once and runs to its end, so
 * the job waiting on it (playback after a reward ad) goes on.
 */
public class AdSDKUtils {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static boolean isNativeEnable() {
        return true;
    }

    public static boolean isInfoEnable() {
        return true;
    }

    public static boolean isRewardVideoEnable() {
        return true;
    }

    public static void nativeAd(AdInfo info) {
        serve(info);
    }

    public static void informationAd(AdInfo info) {
        serve(info);
    }

    public static void rewardVideoAd(AdInfo info) {
        serve(info);
    }

    private static void serve(AdInfo info) {
        if (info.listener == null) return;
        handler.post(() -> {
            info.listener.onSuccess();
            info.listener.onShow();
            info.listener.onCompleted(true);
        });
    }
}
