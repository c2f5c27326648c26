package com.welsalio.app.api.pojo.video;

/**
 * One submitted opinion. create_time is in seconds; status 1 = replied.
 */
public class OpinionHistory {
    public int id;
    public int status;
    public String type_name;
    public String content;
    public long create_time;
}
