/*
 * Describes one favorited video: its type, parent type and type name, area, remarks, name and
 * cover picture, plus the episode and progress reached when it was favorited. Values come in
 * through one of three constructors or through the setters, and the getters only return them. No
 * equals or hashCode is defined, so two objects with the same videoId are different keys in sets
 * and maps.
 */
package com.welsalio.sql.entry;

import androidx.annotation.NonNull;

/**
 * 用来存储 收藏的视频 数据
 */
public class UserCollectionObj {


    /**
     * 视频类型id
     */
    private int typeId;

    /**
     * 视频类型父级id
     */
    private int typePid;

    /**
     * 视频播放id
     */
    private int videoId;

    /**
     * 视频类型名
     */
    private String typeName;

    /**
     * 视频地区
     */
    private String area;

    /**
     * 视频备注
     */
    private String remarks;

    /**
     * 视频名
     */
    private String videoName;

    /**
     * 视频图片地址
     */
    private String videoPic;


    /**
     * 播放进度
     */
    private long progress;


    /**
     * 播放集数
     */
    private String collection;


    /**
     * Leaves the ints and progress at 0 and every string null. The setters then fill the fields
     * one at a time.
     */
    public UserCollectionObj() {
    }

    /**
     * 获取视频的地区
     *
     * @return 地区
     */
    public String getArea() {
        // Null unless it was set by setArea or by a constructor.
        return area;
    }

    /**
     * 获取视频集数
     *
     * @return 集数
     */
    public String getCollection() {
        // Null unless it was set by setCollection or by one of the two longer constructors.
        return collection;
    }

    /**
     * 获取视频的观看进度
     *
     * @return 进度
     */
    public long getProgress() {
        // Returns 0 when neither setProgress nor the ten-argument constructor supplied a value.
        return progress;
    }

    /**
     * 获取视频的备注
     *
     * @return 备注
     */
    public String getRemarks() {
        return remarks;
    }

    /**
     * 获取收藏的视频的类型id
     *
     * @return 类型id
     */
    public int getTypeId() {
        return typeId;
    }

    /**
     * 视频的类型名
     *
     * @return 类型名
     */
    public String getTypeName() {
        return typeName;
    }

    /**
     * 视频父级id
     *
     * @return 父级id
     */
    public int getTypePid() {
        return typePid;
    }

    /**
     * 获取收藏的视频id
     *
     * @return 视频id
     */
    public int getVideoId() {
        // Returns 0 for an object made by the no-argument constructor that was never given an id.
        return videoId;
    }

    /**
     * 获取收藏的视频名
     *
     * @return 视频名
     */
    public String getVideoName() {
        return videoName;
    }

    /**
     * 获取收藏的视频封面图片地址
     *
     * @return 图片地址
     */
    public String getVideoPic() {
        // Returns the cover address exactly as it was given; nothing here checks its form.
        return videoPic;
    }


    /**
     * 设置收藏的视频地区
     *
     * @param area 地区
     */
    public void setArea(String area) {
        this.area = area;
    }

    /**
     * 设置收藏的时候看到的集数
     *
     * @param collection 集数
     */
    public void setCollection(String collection) {
        this.collection = collection;
    }

    /**
     * 收藏的时候看到的进度
     *
     * @param progress 进度
     */
    public void setProgress(long progress) {
        // Accepts any long value; no range is checked here.
        this.progress = progress;
    }

    /**
     * 设置收藏的备注信息
     *
     * @param remarks 备注
     */
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * 设置收藏的视频类型id
     *
     * @param typeId 类型id
     */
    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    /**
     * 设置收藏的视频类型名
     *
     * @param typeName 类型名
     */
    public void setTypeName(String typeName) {
        // The type name is stored separately from typeId, and nothing here keeps the two
        // consistent.
        this.typeName = typeName;
    }

    /**
     * 设置收藏的视频 父级id
     *
     * @param typePid 父级id
     */
    public void setTypePid(int typePid) {
        this.typePid = typePid;
    }

    /**
     * 设置收藏的视频id
     *
     * @param videoId 视频id
     */
    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    /**
     * 设置收藏的视频名
     *
     * @param videoName 视频名
     */
    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    /**
     * 设置收藏的视频图片地址
     *
     * @param videoPic 图片地址
     */
    public void setVideoPic(String videoPic) {
        this.videoPic = videoPic;
    }

    /**
     * 构造函数
     */
    public UserCollectionObj(int typeId, int typePid, int videoId, String typeName, String area, String remarks, String videoName, String videoPic) {
        // Base form: collection stays null and progress stays 0.
        this.typeId = typeId;
        this.typePid = typePid;
        this.videoId = videoId;
        this.typeName = typeName;
        this.area = area;
        this.remarks = remarks;
        this.videoName = videoName;
        this.videoPic = videoPic;
    }

    /**
     * 构造函数
     */
    public UserCollectionObj(int typeId, int typePid, int videoId, String typeName, String area, String remarks, String videoName, String videoPic, String collection) {
        // Adds the episode to the base form; progress still stays 0.
        this.typeId = typeId;
        this.typePid = typePid;
        this.videoId = videoId;
        this.typeName = typeName;
        this.area = area;
        this.remarks = remarks;
        this.videoName = videoName;
        this.videoPic = videoPic;
        this.collection = collection;
    }

    /**
     * 构造函数
     */
    public UserCollectionObj(int typeId, int typePid, int videoId, String typeName, String area, String remarks, String videoName, String videoPic, long progress, String collection) {
        // Takes progress before collection, so a call ending in (…, pic, 300L, "5") stores
        // progress 300 and episode "5".
        this.typeId = typeId;
        this.typePid = typePid;
        this.videoId = videoId;
        this.typeName = typeName;
        this.area = area;
        this.remarks = remarks;
        this.videoName = videoName;
        this.videoPic = videoPic;
        this.progress = progress;
        this.collection = collection;
    }

    @NonNull
    @Override
    public String toString() {
        // Strings are wrapped in single quotes and a null string prints as the word null, for
        // example typeName='null'.
        return "UserCollectionObj{" + "typeId=" + typeId + ", typePid=" + typePid + ", videoId=" + videoId + ", typeName='" + typeName + '\'' + ", area='" + area + '\'' + ", remarks='" + remarks + '\'' + ", videoName='" + videoName + '\'' + ", videoPic='" + videoPic + '\'' + ", progress=" + progress + ", collection='" + collection + '\'' + '}';
    }

}
