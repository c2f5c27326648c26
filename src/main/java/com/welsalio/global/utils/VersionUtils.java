/*
 * Reports an update only for a non-null server version with a non-null app_version that compares
 * greater than the local one.
 */
package com.welsalio.global.utils;

import com.welsalio.app.api.pojo.obj.Version;

public class VersionUtils {

    /**
     * 服务器版本比本地版本新时返回 true
     */
    public static boolean isVersion(Version server, Version local) {
        return server != null && server.app_version != null && server.compareTo(local) > 0;
    }
}
