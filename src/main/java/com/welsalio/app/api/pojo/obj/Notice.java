package com.welsalio.app.api.pojo.obj;

import java.io.Serializable;

/**
 * 公告. update_time is in seconds; top 1 = pinned; eject 1 = shown as a dialog.
 */
public class Notice implements Serializable {
    public int id;
    public int eject;
    public int top;
    public long update_time;
    public String url;
    public String tips;
    public String title;
    public String content;
}
