/*
 * Describes one typed section with its type id, parent type id, a name and its VideoData items.
 * Fields are public, and an unset list stays null.
 */
package com.welsalio.app.api.pojo.index_data;

import com.welsalio.app.api.pojo.video.VideoData;

import java.io.Serializable;
import java.util.List;

public class IndexSubData implements Serializable {
    public int type_id;
    public int type_pid;
    public String type_name;
    public List<VideoData> data;

    @Override
    public String toString() {
        // Leaves out type_pid, so sections that differ only in parent print alike.
        return "IndexSubData{" +
                "type_id=" + type_id +
                ", type_name='" + type_name + '\'' +
                ", data=" + data +
                '}';
    }
}
