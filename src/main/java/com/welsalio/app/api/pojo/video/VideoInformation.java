/*
 * Holds one video's details: its ids, counts, switches, descriptive text and the play sources in
 * vod_play_url. The no-argument constructor leaves every field at its Java default of 0 or null.
 */
package com.welsalio.app.api.pojo.video;

import java.io.Serializable;
import java.util.List;

/**
 * @className: VideoInformation
 * @packageName: com.welsalio.app.api.pojo.video
 * @describe: 视频详情 (vod)
 */
public class VideoInformation implements Serializable {
    public int vod_id;
    public int type_id;
    public int type_id_1;
    public int comment_count;
    public int comment_switch;
    public int barrage_switch;
    public int skip_duration;
    public long vod_duration;
    public String vod_name;
    public String vod_pic;
    public String vod_pic_slide;
    public String vod_class;
    public String vod_score;
    public String vod_year;
    public String type_name;
    public String vod_remarks;
    public String vod_director;
    public String vod_actor;
    public String vod_blurb;
    public String vod_area;
    public String player_core;
    public List<PlaySources> vod_play_url;

    public VideoInformation() {
    }

    /**
     * Builds a light entry with only id, name and cover set; every other field stays 0 or null, so
     * vod_play_url must be checked before use.
     */
    public VideoInformation(int vod_id, String vod_name, String vod_pic) {
        this.vod_id = vod_id;
        this.vod_name = vod_name;
        this.vod_pic = vod_pic;
    }
}
