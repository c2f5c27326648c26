/*
 * Serializable holder for one video record whose public fields are set and read directly, with no
 * constructor logic; toString lists most fields but leaves out vod_blurb, type_name, vod_content,
 * vod_pic_thumb and vod_time.
 */
package com.welsalio.app.api.pojo.index_data;

import com.welsalio.app.api.pojo.video.SearchSources;

import java.io.Serializable;

public class VideoData implements Serializable {

  /**
   * Boxed Integer, so it stays null when unset, while the int type fields below default to 0.
   */
  public  Integer vod_id;
  public  String vod_name,vod_remarks,vod_pic,vod_year,vod_actor,vod_pic_slide,vod_director,
      vod_area, type_pid, vod_score, vod_state,vod_blurb,type_name,vod_content,vod_rc_text,vod_pic_thumb
  ,vod_class;

  public int type_id;
  public int type_id_1;
  public long vod_time;


  /**
   * Java serialization of this object also writes this field, so it must be null or hold a
   * Serializable SearchSources, or writing fails with NotSerializableException.
   */
  public SearchSources vod_play_from;

  @Override
  public String toString() {
    return "VideoData{" +
            "vod_id=" + vod_id +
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
            ", vod_play_from=" + vod_play_from +
            '}';
  }
}
