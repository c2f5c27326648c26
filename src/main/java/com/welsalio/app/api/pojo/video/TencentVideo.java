package com.welsalio.app.api.pojo.video;

import java.util.List;

/**
 * Tencent video answer: code "0.0" is success; vl.vi[0].ul.ui[0].url is the stream.
 */
public class TencentVideo {
    public String code;
    public Vl vl;

    public static class Vl {
        public List<Vi> vi;
    }

    public static class Vi {
        public Ul ul;
    }

    public static class Ul {
        public List<Ui> ui;
    }

    public static class Ui {
        public String url;
    }
}
