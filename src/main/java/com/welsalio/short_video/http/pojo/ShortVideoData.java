/*
 * Represents one short-video item, with its id, title, type ids, cover image and text fields. An
 * instance is built either empty, then filled field by field from a response, or from a DJXDrama,
 * which copies four fields and keeps a reference to the drama. The class is Serializable so
 * instances can be stored or passed on whole. toString covers the text and number fields but
 * leaves out djxDrama and jump_info.
 */
package com.welsalio.short_video.http.pojo;

import com.bytedance.sdk.djx.model.DJXDrama;
import com.welsalio.app.api.pojo.video.VideoData;

import java.io.Serializable;

/**
 * <p>描述：</>短视频实体
 */
public class ShortVideoData implements Serializable {

    /**
     * 类型名称
     */
    public String type_name;

    /**
     * Non-null only when the object was built with the DJXDrama constructor.
     */
    public DJXDrama djxDrama;

    /**
     * 内容简介
     */
    public String vod_content;

    /**
     * id
     */
    public long vod_id;

    /**
     * 标题
     */
    public String vod_name;

    /**
     * 所在类型的子
     */
    public int type_id;

    /**
     * A second type id kept separately from type_id; nothing in this class sets it.
     */
    public int type_id_1;

    /**
     * 更新状体
     */
    public String vod_remarks;

    /**
     * 图片
     */
    public String vod_pic;

    /**
     * 年代-
     */
    public String vod_year;

    /**
     * 是演员-
     */
    public String vod_actor;

    /**
     * 轮播图-
     */
    public String vod_pic_slide;

    /**
     * 导演-
     */
    public String vod_director;

    /**
     * 地区-
     */
    public String vod_area;

    /**
     * 类型子type_id-
     */
    public String type_pid;

    /**
     * 分数-
     */
    public String vod_score;

    /**
     * 格式-
     */
    public String vod_state;

    /**
     * 类型- 综合
     */
    public String vod_class;

    /**
     * 简介-
     */
    public String vod_rc_text;

    /**
     * 介绍-
     */
    public String vod_blurb;

    /**
     * 播放来源-
     */
    public String vod_play_from;

    /**
     * Jump details reused from VideoData.Info; toString leaves this field out.
     */
    public VideoData.Info jump_info;


    @Override
    public String toString() {
        return "ShortVideoData{" +
                "type_name='" + type_name + '\'' +
                ", vod_content='" + vod_content + '\'' +
                ", vod_id=" + vod_id +
                ", vod_name='" + vod_name + '\'' +
                ", type_id=" + type_id +
                ", type_id_1=" + type_id_1 +
                ", vod_remarks='" + vod_remarks + '\'' +
                ", vod_pic='" + vod_pic + '\'' +
                ", vod_year='" + vod_year + '\'' +
                ", vod_actor='" + vod_actor + '\'' +
                ", vod_pic_slide='" + vod_pic_slide + '\'' +
                ", vod_director='" + vod_director + '\'' +
                ", vod_area='" + vod_area + '\'' +
                ", type_pid='" + type_pid + '\'' +
                ", vod_score='" + vod_score + '\'' +
                ", vod_state='" + vod_state + '\'' +
                ", vod_class='" + vod_class + '\'' +
                ", vod_rc_text='" + vod_rc_text + '\'' +
                ", vod_blurb='" + vod_blurb + '\'' +
                ", vod_play_from='" + vod_play_from + '\'' +
                '}';
    }

    /**
     * Leaves every field at its default (null, 0). It has to be written out, because declaring the
     * DJXDrama constructor removes Java's implicit no-argument one.
     */
    public ShortVideoData() {
    }

    /**
     * Copies id, title, type id and cover image from the drama; every other text field stays null.
     * For example, a drama with id 42 and title "A" gives vod_id 42 and vod_name "A".
     */
    public ShortVideoData(DJXDrama dJXDrama) {
        this.vod_id= dJXDrama.id;
        this.vod_name= dJXDrama.title;
        this.type_id= dJXDrama.typeId;
        this.vod_pic= dJXDrama.coverImage;
        djxDrama = dJXDrama;
    }
}
