/*
 * Holds one ranked video as the server returns it, with field names matching the answer's keys;
 * being Serializable, a row can be put into a Bundle or Intent as a whole.
 */
package com.welsalio.app.api.pojo.ranking;

import java.io.Serializable;

/**
 * One row of a ranking list. vod_time is in seconds.
 */
public class ResponseRanking implements Serializable {
    public int vod_id;
    public int type_id;
    public int type_id_1;
    public int vod_hits;
    /**
     * Seconds, not milliseconds, so multiply by 1000 before building a Date from it.
     */
    public long vod_time;
    public String vod_pic;
    public String vod_name;
    public String vod_remarks;
    public String vod_director;
    public String vod_actor;
    public String vod_year;
    public String vod_area;
    public String vod_score;
    public String type_name;
    public String vod_content;
    public String vod_blurb;
}
