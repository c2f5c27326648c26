package com.welsalio.app.api.pojo.video;

/**
 * One submitted video feedback. gbook_time is in seconds; status 1 = replied.
 */
public class VideoFeedback {
    public int gbook_id;
    public int status;
    public String type_name;
    public String gbook_content;
    public long gbook_time;
}
