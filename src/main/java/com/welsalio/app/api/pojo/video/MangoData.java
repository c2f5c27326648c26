package com.welsalio.app.api.pojo.video;

import java.util.List;

/**
 * Mango TV play answer: stream domains and the sources (quality name, path).
 */
public class MangoData {
    public MangoData1 data;

    public static class MangoData1 {
        public List<String> videoDomains;
        public List<MangoData3> videoSources;

        public static class MangoData3 {
            public String url;
            public String name;
        }
    }
}
