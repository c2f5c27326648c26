/*
 * Mirrors the nested Youku answer: data, then data again, then a list of streams, each with its
 * type, an m3u8 address and segments carrying a file id, key and secret.
 */
package com.welsalio.app.api.pojo.video;

import java.util.List;

/**
 * Youku play answer: data.data.stream lists the streams by type.
 */
public class YoukuVideo {
    public YouKuData1 data;

    public static class YouKuData1 {
        public YouKuData2 data;

        public static class YouKuData2 {
            public List<YouKuDataStream> stream;

            public static class YouKuDataStream {
                public String stream_type;
                public String m3u8_url;
                public List<Seg> segs;
            }

            public static class Seg {
                public String fileid;
                public String key;
                public String secret;
            }
        }
    }
}
