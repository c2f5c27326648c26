/*
 * Pairs a tj list of VideoData with a list of IndexSubData sections, each of which carries its own
 * VideoData list.
 */
package com.welsalio.app.api.pojo.index_data;

import com.welsalio.app.api.pojo.video.VideoData;

import java.io.Serializable;
import java.util.List;

public class IndexData implements Serializable {
    public List<VideoData> tj;
    public List<IndexSubData> sub_data;

    @Override
    public String toString() {
        // The tj list prints under the label data.
        return "IndexData{" +
                "data=" + tj +
                ", sub_data=" + sub_data +
                '}';
    }
}
