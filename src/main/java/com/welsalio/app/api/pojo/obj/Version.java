/*
 * Describes an app release and orders releases by their dot-separated numeric version string.
 * compareTo pads the shorter version with zeros, and equals defers to compareTo. hashCode drops
 * trailing zero parts so that equal versions hash alike, and get() supplies the string that both
 * sides compare.
 */
package com.welsalio.app.api.pojo.obj;

public class Version implements Comparable<Version> {
    //app名称
    public String app_name;
    //app标題
    public String app_title;
    //app版本 指更新版本的字符串 通常使用到的版本
    public String app_version;
    //app地址 app下载的链接
    public String app_url;
    //app更新类型 0应用宝 1直接下载
    public int app_type;
    //app强制更新 0 1 代表强制更新 不需要 代表不需要强制更新
    public int force_update;
    //更新日志 app更新的内容
    public String app_desc;
    public String param;
    // 更新时间
    public long update_time;

    public Version() {
    }

    /**
     * Accepts only digit groups joined by single dots, such as 2.10.3, and throws
     * IllegalArgumentException for inputs such as "2.", ".1" or "2.x" or for an empty string. It
     * sets only app_version.
     */
    public Version(final String version) {
        if (version == null) {
            throw new IllegalArgumentException("Version can not be null");
        }
        if (!version.matches("[0-9]+(\\.[0-9]+)*")) {
            throw new IllegalArgumentException("Invalid version format");
        }
        this.app_version = version;
    }

    /**
     * Stores app_version without the format check, yet compareTo and hashCode parse each part with
     * Integer.parseInt, so the value must still be dot-separated digits for them to work.
     */
    public Version(String app_name, String app_title, String app_version, String app_url, int app_type, int force_update, String app_desc, long update_time) {
        this.app_name = app_name;
        this.app_title = app_title;
        this.app_version = app_version;
        this.app_url = app_url;
        this.app_type = app_type;
        this.force_update = force_update;
        this.app_desc = app_desc;
        this.update_time = update_time;
    }

    @Override
    public int compareTo(final Version that) {
        // Any version ranks above null.
        if (that == null) {
            return 1;
        }
        final String[] thisParts = this.get().split("\\.");
        final String[] thatParts = that.get().split("\\.");
        // Runs to the longer length and treats missing parts as 0, so 1.0 equals 1. Comparing 1.2
        // with 1.10 compares 2 with 10 and returns -1, unlike a string comparison.
        final int length = Math.max(thisParts.length, thatParts.length);
        for (int i = 0; i < length; i++) {
            final int thisPart = i < thisParts.length ? Integer.parseInt(thisParts[i]) : 0;
            final int thatPart = i < thatParts.length ? Integer.parseInt(thatParts[i]) : 0;
            if (thisPart < thatPart) {
                return -1;
            }
            if (thisPart > thatPart) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public boolean equals(final Object that) {
        if (this == that) {
            return true;
        }
        if (that == null) {
            return false;
        }
        // Requires the exact same runtime class, so a subclass instance never equals a plain
        // Version.
        if (this.getClass() != that.getClass()) {
            return false;
        }
        return this.compareTo((Version) that) == 0;
    }

    @Override
    public int hashCode() {
        if (this.app_version == null) {
            return 0;
        }
        // Trailing zero parts are skipped and parts hash as numbers, matching equals.
        final String[] parts = this.app_version.split("\\.");
        int end = parts.length;
        while (end > 0 && Integer.parseInt(parts[end - 1]) == 0) {
            end--;
        }
        // For example, 1.2.0 trims to the parts 1 and 2, giving 31*(31*1+1)+2 = 994, the same hash
        // as 1.2.
        int hash = 1;
        for (int i = 0; i < end; i++) {
            hash = 31 * hash + Integer.parseInt(parts[i]);
        }
        return hash;
    }

    /**
     * Being final, it cannot be overridden, so compareTo always reads app_version.
     */
    public final String get() {
        return this.app_version;
    }

    @Override
    public String toString() {
        return "Version{" +
                "app_name='" + app_name + '\'' +
                ", app_version='" + app_version + '\'' +
                ", app_url='" + app_url + '\'' +
                ", param='" + param + '\'' +
                '}';
    }
}
