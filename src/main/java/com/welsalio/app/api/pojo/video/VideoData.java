/*
 * Holds one video's catalog data and can be built empty, from a ShortVideoData record or from a
 * DJXDrama short-drama item. isLocal marks which path created it: it stays true by default and in
 * the ShortVideoData constructor. Only the DJXDrama constructor sets it false and keeps the drama
 * object. It implements StringMatching by exposing vod_name as its match string, and the nested
 * Info class carries app details for jump_info.
 */
package com.welsalio.app.api.pojo.video;

import com.bytedance.sdk.djx.model.DJXDrama;
import com.welsalio.short_video.http.pojo.ShortVideoData;
import com.welsalio.strings.StringMatching;

import java.io.Serializable;

public class VideoData implements Serializable, StringMatching {
    public String vod_pic_thumb;
    public String type_name;
    public String vod_content;
    public int vod_id;
    public String vod_name;
    public int type_id;
    public int type_id_1;
    public String vod_remarks;
    public String vod_pic;
    public String vod_year;
    public String vod_actor;
    public String vod_pic_slide;
    public String vod_director;
    public String vod_area;
    public String type_pid;
    public String vod_score;
    public String vod_state;
    public String vod_class;
    public String vod_rc_text;
    public SearchSources vod_play_from;
    public String vod_blurb;
    public long vod_time;
    public Info jump_info;
    // 是否为本地数据，短剧数据为false
    public boolean isLocal = true;
    // 短剧数据
    public DJXDrama djxDrama;

    public VideoData(){}


    @Override
    public String getString() {
        // Supplies vod_name as the text that StringMatching callers compare against; it is null
        // when the object came from the empty constructor with no name set.
        return vod_name;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    @Override
    public String toString() {
        return "VideoData{" + "vod_pic_thumb='" + vod_pic_thumb + '\'' + ", type_name='" + type_name + '\'' + ", vod_content='" + vod_content + '\'' + ", vod_id=" + vod_id + ", vod_name='" + vod_name + '\'' + ", type_id=" + type_id + ", type_id_1=" + type_id_1 + ", vod_remarks='" + vod_remarks + '\'' + ", vod_pic='" + vod_pic + '\'' + ", vod_year='" + vod_year + '\'' + ", vod_actor='" + vod_actor + '\'' + ", vod_pic_slide='" + vod_pic_slide + '\'' + ", vod_director='" + vod_director + '\'' + ", vod_area='" + vod_area + '\'' + ", type_pid='" + type_pid + '\'' + ", vod_score='" + vod_score + '\'' + ", vod_state='" + vod_state + '\'' + ", vod_class='" + vod_class + '\'' + ", vod_rc_text='" + vod_rc_text + '\'' + ", vod_play_from=" + vod_play_from + ", vod_blurb='" + vod_blurb + '\'' + ", vod_time=" + vod_time + ", jump_info=" + jump_info + '}';
    }

    /**
     * Copies the shared catalog fields one by one; vod_pic_thumb, vod_play_from, vod_time and
     * djxDrama are left at their defaults, and isLocal stays true.
     */
    public VideoData(ShortVideoData shortVideoData) {
        this.type_name = shortVideoData.type_name;
        this.vod_content = shortVideoData.vod_content;
        // The cast narrows the source id to int, so an id outside the int range does not keep its
        // value.
        this.vod_id = (int) shortVideoData.vod_id;
        this.vod_name = shortVideoData.vod_name;
        this.type_id = shortVideoData.type_id;
        this.type_id_1 = shortVideoData.type_id_1;
        this.type_pid = shortVideoData.type_pid;
        this.vod_remarks = shortVideoData.vod_remarks;
        this.vod_pic = shortVideoData.vod_pic;
        this.vod_year = shortVideoData.vod_year;
        this.vod_actor = shortVideoData.vod_actor;
        this.vod_pic_slide = shortVideoData.vod_pic_slide;
        this.vod_director = shortVideoData.vod_director;
        this.vod_area = shortVideoData.vod_area;
        this.vod_score = shortVideoData.vod_score;
        this.vod_state = shortVideoData.vod_state;
        this.vod_class = shortVideoData.vod_class;
        this.vod_rc_text = shortVideoData.vod_rc_text;
        this.vod_blurb = shortVideoData.vod_blurb;
        this.jump_info =shortVideoData.jump_info;
    }

    /**
     * Takes only id, title, type and cover from the drama, keeps the whole drama object for later
     * use and marks the entry as not local; all other catalog fields stay null or zero.
     */
    public VideoData(DJXDrama djxDrama) {
        // The same int narrowing applies to the drama id.
        this.vod_id = (int) djxDrama.id;
        this.vod_name = djxDrama.title;
        this.type_id = djxDrama.typeId;
        this.vod_pic = djxDrama.coverImage;
        this.djxDrama = djxDrama;
        this.isLocal = false;
    }


    /**
     * Declared as a non-static inner class, so each Info holds a reference to an enclosing
     * VideoData, and Java serialization of an Info also writes that VideoData.
     */
    public class Info implements Serializable {
        //图标
        public String app_icon;
        //应用名称
        public String app_name;
        //应用包名
        public String app_package;
        //应用星级
        public String app_star;
        //应用版本
        public String app_version;
        //应用评分
        public String app_score;
        //应用开发者
        public String app_developer;
        //应用描述
        public String app_desc;
        public String app_down;

        @Override
        public String toString() {
            // Lists eight of the nine app fields; app_down is not printed.
            return "Info{" + "app_icon='" + app_icon + '\'' + ", app_name='" + app_name + '\'' + ", app_package='" + app_package + '\'' + ", app_star='" + app_star + '\'' + ", app_version='" + app_version + '\'' + ", app_score='" + app_score + '\'' + ", app_developer='" + app_developer + '\'' + ", app_desc='" + app_desc + '\'' + '}';
        }
    }
}
