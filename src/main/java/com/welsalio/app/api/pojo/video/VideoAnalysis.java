/*
 * Holds the result of resolving a video address: the playable url, host, key, type, referer, app
 * id, proxy, a header map and two zm addresses. HeaderDTO is a separate nested shape for header
 * values; the header field itself is a plain string-to-string map.
 */
package com.welsalio.app.api.pojo.video;

import java.io.Serializable;
import java.util.Map;

/**
 * @className: VideoAnalysis
 * @packageName: com.welsalio.app.api.pojo.video
 */
public class VideoAnalysis implements Serializable {
    public String url;
    public String host;
    public String key;
    public String type;
    public String pro;
    public String referer;
    public String appid;
    public String proxy;
    public Map<String, String> header;

    public String zm_url;
    public String zm_url_top;

    public static class HeaderDTO {
        /**
         * Capitalized field name; toString below prints it under the label userAgent.
         */
        public String UserAgent;
        public String referer;
        public String ip;
        /**
         * allowCrossProtocolRedirects : 0
         */

        public String allowCrossProtocolRedirects;

        @Override
        public String toString() {
            return "HeaderDTO{" + "userAgent='" + UserAgent + '\'' + ", referer='" + referer + '\'' + ", ip='" + ip + '\'' + ", allowCrossProtocolRedirects='" + allowCrossProtocolRedirects + '\'' + '}';
        }
    }

    @Override
    public String toString() {
        // Omits key and appid, so the printed text does not show those two values.
        return "VideoAnalysis{" + ", url='" + url + '\'' + ", host='" + host + '\'' + ", type='" + type + '\'' + ", header=" + header + ", referer='" + referer + '\'' + ", proxy='" + proxy + '\'' + ", pro='" + pro + '\'' + ", zm_url='" + zm_url + '\'' + ", zm_url_top='" + zm_url_top + '\'' + '}';
    }
}
