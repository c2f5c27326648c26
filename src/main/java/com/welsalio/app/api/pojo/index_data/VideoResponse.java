/*
 * Bundles state, msg and a numeric code with a list of VideoData. Fields are public, and when
 * unset they read null, null, 0 and null.
 */
package com.welsalio.app.api.pojo.index_data;

import com.welsalio.app.api.pojo.video.VideoData;

import java.io.Serializable;
import java.util.List;

public class VideoResponse implements Serializable {
    public String state;
    public String msg;
    public int code;
    public List<VideoData> data;

    @Override
    public String toString() {
        return "VideoResponse{" +
                "state='" + state + '\'' +
                ", msg='" + msg + '\'' +
                ", code=" + code +
                ", data=" + data +
                '}';
    }
}
