/*
 * Carries one category record: numeric id, parent id and status, a title, a ClassificationLabel
 * extension and the VideoData items filed under it. All fields are public and are read and written
 * directly.
 */
package com.welsalio.app.api.pojo.classification;

import com.welsalio.app.api.pojo.video.VideoData;

import java.io.Serializable;
import java.util.List;

public class ClassificationData implements Serializable {

    public int type_id;
    public int type_pid;
    public int type_status;
    public String type_title;
    public ClassificationLabel type_extend;
    /**
     * Stays null until assigned, and toString then prints null rather than an empty list.
     */
    public List<VideoData> data;

    @Override
    public String toString() {
        return "ClassificationData{" +
                "type_id=" + type_id +
                ", type_pid=" + type_pid +
                ", type_status=" + type_status +
                ", type_title='" + type_title + '\'' +
                ", type_extend=" + type_extend +
                ", data=" + data +
                '}';
    }
}
