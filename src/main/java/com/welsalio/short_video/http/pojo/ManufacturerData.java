/*
 * Pairs a params block with an info payload whose class the caller picks through the Info type
 * parameter, so one wrapper can carry different info shapes.
 */
package com.welsalio.short_video.http.pojo;

public class ManufacturerData<Info> {

    /**
     * Typed as OPPOData.Param rather than the nested Param below, so it holds the same fields as
     * OPPOData's params.
     */
    public OPPOData.Param params;

    /**
     * Its class is fixed by whoever declares ManufacturerData<...>.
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
}
