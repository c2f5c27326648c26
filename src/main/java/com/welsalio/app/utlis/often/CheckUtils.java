/*
 * Compares a millisecond timestamp with now, field by field, in the device's default time zone and
 * calendar.
 */
package com.welsalio.app.utlis.often;

import java.util.Calendar;

/**
 * Whether a millisecond time falls in the current day, week or year (local time).
 */
public class CheckUtils {
    private static boolean same(long time, int field) {
        Calendar now = Calendar.getInstance();
        Calendar other = Calendar.getInstance();
        other.setTimeInMillis(time);
        // Both the year and the field must match, so the same day of year last year is not today.
        return now.get(Calendar.YEAR) == other.get(Calendar.YEAR) && now.get(field) == other.get(field);
    }

    public static boolean isToday(long time) {
        return same(time, Calendar.DAY_OF_YEAR);
    }

    public static boolean isThisWeek(long time) {
        return same(time, Calendar.WEEK_OF_YEAR);
    }

    public static boolean isThisYear(long time) {
        return same(time, Calendar.YEAR);
    }
}
