/*
 * Formats epoch milliseconds into display strings with fixed patterns in the default time zone,
 * and turns clock-style duration strings into milliseconds. All formatters are static and shared
 * by every caller. getString picks one of these formats by how recent a timestamp is, using
 * CheckUtils checks in a fixed order: today, then this week, then this year. getDifferTime
 * supplies the whole-day count for the "this week" case.
 */
package com.welsalio.app.utlis.user;

import com.welsalio.app.utlis.often.CheckUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeFormatUtils {
    /**
     * Used only by getDifferTime, which parses with it and also reads its time zone.
     */
    private static DateFormat parseDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private static SimpleDateFormat dateMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static SimpleDateFormat minuteFormat = new SimpleDateFormat("HH:mm");

    private static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");

    private static SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd HH:mm");

    private static SimpleDateFormat chatTimeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Each part may carry one leading zero, for example "02" and "05" give 2*60000 + 5*1000 =
     * 125000. A part that is not a number throws NumberFormatException.
     */
    private static int toMilliseconds(String mm, String ss) {
        int m, s;
        m = Integer.valueOf(truncationFirst(mm)) * 60000;
        s = Integer.valueOf(truncationFirst(ss)) * 1000;
        return m + s + 0;
    }

    public static String getChatSendTime() {
        return chatTimeFormat.format(new Date().getTime());
    }


    public static String getDateTime() {
        return dateFormat.format(new Date());
    }

    /**
     * Both arguments must be "yyyy-MM-dd". Dates one day apart give 86,400,000 ms, which is
     * divided down to 1. Integer division drops partial days. If either string fails to parse, the
     * result is 0.
     */
    public static long getDifferTime(String minStr, String maxStr) {
        long diff = 0;

        try {
            java.util.Date min = parseDateFormat.parse(minStr);
            java.util.Date max = parseDateFormat.parse(maxStr);
            long minDateMillisecond = min.getTime() + parseDateFormat.getTimeZone().getOffset(min.getTime());
            long maxDateMillisecond = max.getTime() + parseDateFormat.getTimeZone().getOffset(max.getTime());
            diff = maxDateMillisecond - minDateMillisecond;
            diff = diff / 24 / 60 / 60 / 1000;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return diff;
    }

    public static String getMinute(long time) {
        return minuteFormat.format(time);
    }

    public static String getMonth(long time) {
        return monthDayFormat.format(time);
    }

    public static String getRoomCreateTime(long time) {
        return monthDayTimeFormat.format(time);
    }

    public static String getString(long timestamp) {
        String timestampString = "";

        if (CheckUtils.isToday(timestamp)) {
            timestampString = getMinute(timestamp);
        } else if (CheckUtils.isThisWeek(timestamp)) {
            // Both sides are cut to day precision before the difference is taken, so the label
            // counts calendar days and not 24-hour spans.
            timestampString = getDifferTime(getTime(timestamp), getDateTime()) + "天前";
        } else if (CheckUtils.isThisYear(timestamp)) {
            timestampString = getMonth(timestamp);
        } else {
            timestampString = getTimeSecond(timestamp);
        }

        return timestampString;
    }

    public static String getTime(long time) {
        return dateFormat.format(time);
    }

    public static String getTimeMillisecond(long time) {
        return dateTimeFormat.format(time);
    }

    public static String getTimeSecond(long time) {
        return dateMinuteFormat.format(time);
    }

    /**
     * Compares the fields in the default Calendar time zone. Each check short-circuits on the
     * previous one, so the month and the day are compared only when the year matches.
     */
    public static boolean isSameDate(long today, long before) {
        Calendar calToday = Calendar.getInstance();
        calToday.setTimeInMillis(today);
        Calendar calBefore = Calendar.getInstance();
        calBefore.setTimeInMillis(before);

        boolean isSameYear = calToday.get(Calendar.YEAR) == calBefore.get(Calendar.YEAR);
        boolean isSameMonth = isSameYear && calToday.get(Calendar.MONTH) == calBefore.get(Calendar.MONTH);
        boolean isSameDate = isSameMonth && calToday.get(Calendar.DAY_OF_MONTH) == calBefore.get(Calendar.DAY_OF_MONTH);

        return isSameDate;
    }

    /**
     * Null, "" and "0" give 0. "01:30" gives 90000. "1:02:03" gives 3,600,000 + 120,000 + 3,000 =
     * 3,723,000. Any other number of colon-separated parts, such as "5" or "1:2:3:4", also gives
     * 0.
     */
    public static int schedule(String s) {
        String[] split;
        int scheduleTime = 0;

        if (s == null || "".equals(s) || "0".equals(s)) {
            return scheduleTime;
        }

        split = s.split(":");
        switch (split.length) {
            case 2:
                scheduleTime = toMilliseconds(split[0], split[1]);
                break;
            case 3:
                int hour = Integer.valueOf(truncationFirst(split[0])) * 60 * 60 * 1000;
                scheduleTime = toMilliseconds(split[1], split[2]) + hour;
                break;
        }

        return scheduleTime;
    }

    /**
     * Strips one leading zero only from two-character input: "05" becomes "5" and "00" becomes
     * "0", while "5" and "005" are returned unchanged. A null argument throws.
     */
    public static String  truncationFirst(String time) {
        String minute = time;
        if (minute.length() == 2 && '0' == minute.charAt(0)) {
            minute = minute.substring(1);
        }

        return minute;
    }

    /**
     * With differMinute 5, today 1,000,000 and createTimestamp 700,000: 1,000,000 - 300,000 =
     * 700,000, which is >= 700,000, so the result is true.
     */
    public static boolean isDifferMinute (int differMinute,long createTimestamp, long today) {
        return today - (differMinute * 60 * 1000) >= createTimestamp;
    }
}
