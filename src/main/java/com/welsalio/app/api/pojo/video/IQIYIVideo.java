package com.welsalio.app.api.pojo.video;

import java.util.List;

/**
 * iQIYI play answer: code "A00000" is success; data.program.video[i].url are the streams.
 */
public class IQIYIVideo {
    public String code;
    public Data data;

    public static class Data {
        public Program program;
    }

    public static class Program {
        public List<Video> video;
    }

    public static class Video {
        public String url;
    }
}
