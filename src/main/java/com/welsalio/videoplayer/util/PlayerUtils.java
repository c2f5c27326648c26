package com.welsalio.videoplayer.util;

import java.util.Locale;

/**
 * The app's addition to DKPlayer's PlayerUtils (a final class): the progress label of the local player.
 */
public final class PlayerUtils {

    private PlayerUtils() {
    }

    /**
     * A time in ms as "mm:ss", or "hh:mm:ss" from one hour on, both with leading zeros.
     */
    public static String stringScheduleForTime(int timeMs) {
        int seconds = Math.max(0, timeMs) / 1000;
        int hours = seconds / 3600;
        return hours > 0
                ? String.format(Locale.ROOT, "%02d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
