package com.welsalio.app.utlis.user;

/**
 * The time formatting of DateTimeFormatUtils under the name the room and account screens use.
 */
public class TimeUtils extends DateTimeFormatUtils {
}
