/*
 * Splits the gap between two millisecond times into whole hours and minutes; a negative gap
 * becomes zero, and 5,400,000 gives {1, 30}.
 */
package com.welsalio.global.utils;

public class TimeUtils {

    /**
     * 两个毫秒时间之差，返回 {小时, 分钟}
     */
    public static long[] timeDifference(long from, long to) {
        long minutes = Math.max(0, to - from) / 60000;
        return new long[]{minutes / 60, minutes % 60};
    }
}
