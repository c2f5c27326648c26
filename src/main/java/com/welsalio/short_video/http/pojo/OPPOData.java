/*
 * Holds the data returned by OtherService.queryOPPOData: a Param block with client IP, timestamp,
 * an access flag and a count, and an Info block of device identifiers and request details. The
 * fields are public and are filled from the response with no checks, and each class's toString
 * prints every field.
 */
package com.welsalio.short_video.http.pojo;

/**
 * <p>描述：</> oppo 查询信息
 */
public class OPPOData {

    /**
     * Request details: the client IP, the timestamp, whether access was granted and the access
     * count.
     */
    public Param params;

    /**
     * Device identifiers and request details; any of these can be null if the response leaves them
     * out.
     */
    public Info info;

    @Override
    public String toString() {
        return "OPPOData{" +
                "params=" + params +
                ", info=" + info +
                '}';
    }

    public static class Param {

        public String clientIp;

        public String timestamp;

        public boolean access;

        public int access_count;

        @Override
        public String toString() {
            return "Param{" +
                    "clientIp='" + clientIp + '\'' +
                    ", timestamp='" + timestamp + '\'' +
                    ", access=" + access +
                    ", access_count=" + access_count +
                    '}';
        }
    }

    /**
     * Every identifier, including the timestamp, is kept as a String, so no number parsing happens
     * here.
     */
    public static class Info {

        public String adid;

        public String imeiMd5;

        public String oaid; //oaid

        public String timestamp;

        public String androidid; //androidId

        public String ip;

        public String ua;

        @Override
        public String toString() {
            return "Info{" +
                    "adid='" + adid + '\'' +
                    ", imeiMd5='" + imeiMd5 + '\'' +
                    ", oaid='" + oaid + '\'' +
                    ", timestamp='" + timestamp + '\'' +
                    ", androidid='" + androidid + '\'' +
                    ", ip='" + ip + '\'' +
                    ", ua='" + ua + '\'' +
                    '}';
        }
    }
}
