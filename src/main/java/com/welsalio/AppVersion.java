/*
 * Holds the version string built into the app and compares a server's version string with it
 * through Version and VersionUtils.
 */
package com.welsalio;

import com.welsalio.app.api.pojo.obj.Version;
import com.welsalio.global.utils.VersionUtils;

/**
 * 当前应用版本，与服务器返回的版本比较
 */
public class AppVersion {

    public static final String VERSION = "3.1.2";

    /**
     * 服务器版本比当前版本新时返回 true
     */
    public static boolean compare(String serverVersion) {
        return VersionUtils.isVersion(new Version(serverVersion), new Version(VERSION));
    }
}
