// Stand-in for Cling's ModelUtil (org.fourthline.cling.model), not served: UPnP time strings (H+:MM:SS).
package org.fourthline.cling.model;

public class ModelUtil {

    /**
     * Parses "[H+:]MM:SS[.fff]" (for example "01:02:03" or "02:03.500") into whole seconds.
     */
    public static long fromTimeString(String s) {
        String[] parts = s.trim().split(":");
        long seconds = 0;
        for (String part : parts) {
            int dot = part.indexOf('.');
            seconds = seconds * 60 + Long.parseLong(dot < 0 ? part : part.substring(0, dot));
        }
        return seconds;
    }

    /**
     * Formats whole seconds as "HH:MM:SS", for example 3723 as "01:02:03".
     */
    public static String toTimeString(long seconds) {
        return String.format(java.util.Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
