/*
 * Builds video category lists from the server config held in Constant.appConfig, or uses four
 * fixed categories when that config is null. getVideoTypeAllList puts an optional id -1 entry and
 * an id 0 entry ahead of those categories. setVideoTypeList appends the categories to a list the
 * caller already has.
 */
package com.welsalio.app.utlis;

import com.welsalio.Constant;
import com.welsalio.app.api.pojo.obj.BackstageConfig;
import com.welsalio.app.api.pojo.obj.IndexClassificationObj;

import java.util.ArrayList;
import java.util.List;

//视频分类工具类
public class VideoTypeUtils {

    /**
     * Returns a new list on each call, so callers may change it; the ids run from 1 to 4 and the
     * second text field is empty.
     */
    public static List<IndexClassificationObj> getDefaultList(){
        List<IndexClassificationObj> defaultTypeList = new ArrayList<>();
        defaultTypeList.add(new IndexClassificationObj( 1,1,"电影","",0));
        defaultTypeList.add(new IndexClassificationObj( 2,1,"电视剧","",0));
        defaultTypeList.add(new IndexClassificationObj( 3,1,"综艺","",0));
        defaultTypeList.add(new IndexClassificationObj( 4,1,"动漫","",0));
        return defaultTypeList;
    }
    public static List<IndexClassificationObj> getList(){
        List<IndexClassificationObj> videoTypeList = new ArrayList<>();
        BackstageConfig backstageConfig = Constant.appConfig;
        // A missing config falls back to the fixed list rather than returning an empty one.
        if(backstageConfig==null){
            videoTypeList = getDefaultList();
        }else {
            List<BackstageConfig.VideoType> video_types = backstageConfig.video_type;
            for (int i=0;i<video_types.size();i++){
                BackstageConfig.VideoType video_type =video_types.get(i);
                // type_name fills both text fields, and type_pid becomes the last argument.
                videoTypeList.add(new IndexClassificationObj(video_type.type_id, 1, video_type.type_name, video_type.type_name, video_type.type_pid));
            }

        }
        return videoTypeList;
    }

    //追加推荐分类及其余分类
    private static List<IndexClassificationObj>  addRecommendedType(List<IndexClassificationObj> list){
        list.add(new IndexClassificationObj( 0,1,"推荐","推荐",0));
        // Appends to the list passed in and returns that same list, so entries already in it keep
        // their place first.
        list.addAll(getList());
        return  list;
    }

    public static List<IndexClassificationObj> getVideoTypeAllList(){
        List<IndexClassificationObj> videoType =new ArrayList<>();
        // appConfig is used here without a null check, so unlike getList this needs the config to
        // be loaded. With status 1 the order is [-1, 0, categories…]; otherwise it is [0,
        // categories…].
        if(Constant.appConfig.other.Look_together_status==1){
            videoType.add(new IndexClassificationObj( -1,1,"一起看","一起看",0));
        }
       return addRecommendedType(videoType);
    }

    public static void setVideoTypeList(List<IndexClassificationObj> list){
        // Adds to the caller's list in place, with no check for categories it already holds.
        list.addAll(getList());
    }
}
