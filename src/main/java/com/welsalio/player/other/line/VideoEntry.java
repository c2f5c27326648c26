/*
 * Holds the result of a successful parse: the address to play, the request headers to send with
 * it, and the zm_url value taken from the parse response.
 */
package com.welsalio.player.other.line;

import java.util.Map;

public class VideoEntry {
    private String playUrl;
    private Map<String, String> header;
    private String zmUrl;

    public VideoEntry(String playUrl, Map<String, String> header, String zm_url) {
        this.playUrl = playUrl;
        this.header = header;
        this.zmUrl = zm_url;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public String getPlayUrl() {
        return playUrl;
    }


    public String getZm_url() {
        return zmUrl;
    }
}
