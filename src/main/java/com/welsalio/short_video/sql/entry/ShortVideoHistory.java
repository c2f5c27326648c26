package com.welsalio.short_video.sql.entry;

/**
 * One row of short_video_history. progress in ms; update_time as stored by the tool.
 */
public class ShortVideoHistory {
    public int video_id;
    public int type_id;
    public int type_pid;
    public int position;
    public long progress;
    public long update_time;
    public String video_name;
    public String collection;
    public String video_pic;
    public String source_id;
    public String vod_remarks;
}
