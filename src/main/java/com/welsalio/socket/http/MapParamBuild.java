/*
 * Gathers request parameters through chained put calls, skipping any null value so optional fields
 * never reach the map.
 */
package com.welsalio.socket.http;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数构建，值为 null 的参数不放入
 */
public class MapParamBuild {

    private final Map<String, Object> params = new HashMap<>();

    public static MapParamBuild get() {
        return new MapParamBuild();
    }

    public MapParamBuild put(String key, Object value) {
        if (value != null) {
            params.put(key, value);
        }
        return this;
    }

    /**
     * Hands back the builder's own map, not a copy, so later puts still show in it.
     */
    public Map<String, Object> build() {
        return params;
    }
}
