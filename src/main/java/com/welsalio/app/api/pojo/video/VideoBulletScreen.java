/*
 * Holds one bullet comment shown over a video, with public fields for content, timing, color and
 * placement, and a private show flag.
 */
package com.welsalio.app.api.pojo.video;

/**
 * @className: VideoBulletScreen
 * @describe: 弹幕
 */
public class VideoBulletScreen {
    public Integer id;
    public String ip;
    public String device_id;
    public String content;
    public String delay_time;
    public Long create_time;
    public String color;
    public int number;
    public int position;
    public int type;
    /**
     * Starts false and changes only through setShow, so each new item counts as not yet shown.
     */
    private boolean show = false;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    @Override
    public String toString() {
        return "VideoBulletScreen{" + "id=" + id + ", ip='" + ip + '\'' + ", device_id='" + device_id + '\'' + ", content='" + content + '\'' + ", delay_time='" + delay_time + '\'' + ", create_time=" + create_time + ", color='" + color + '\'' + ", number=" + number + ", position=" + position + ", type=" + type + ", show=" + show + '}';
    }
}
