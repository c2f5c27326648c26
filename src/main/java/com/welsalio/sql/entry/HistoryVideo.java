/*
 * Serializable record of one watched video: what was played, which episode, how far, the cover
 * images and when it was saved. equals and hashCode look only at videoId and videoName, so records
 * that differ in progress or time still count as the same video.
 */
package com.welsalio.sql.entry;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Objects;

/**
 * 记录历史的数据类
 */
public class HistoryVideo implements Serializable {

    /**
     * Values for belong. A record built without belong keeps 0, which reads as LOCAL_SERVER.
     */
    public static final int LOCAL_SERVER = 0;
    public static final int SDK = 1;

    /**
     * 视频类型id
     */
    public int typeId;

    /**
     * 视频类型父级id
     */
    public int typePid;

    /**
     * 视频播放id
     */
    public int videoId;

    /**
     * 视频名
     */
    public String videoName;

    /**
     * 播放集数
     */
    public String collection;

    /**
     * 播放进度
     */
    public long progress;

    public String vodPic;//图片地址

    /**
     * Filled from the constructors' videoImageUrl argument.
     */
    public String vodPicSlide;

    /**
     * 存储的时间戳
     */
    public long time;

    /**
     * 视频源id
     */
    public String sourceId;

    /**
     * 播放进度：   进度条 第几项
     */
    public int position;

    /**
     * 观看服务器地址
     */
    public String server_url;

    /**
     * 所属系统
     *
     * @see #LOCAL_SERVER
     * @see #SDK
     */
    public int belong;

    public HistoryVideo() {
    }

    /**
     * Sets no sourceId, position or belong, so they stay null, 0 and 0.
     */
    public HistoryVideo(int typeId, int typePid, int videoId, String videoName, String collection, long progress, String vodPic, String videoImageUrl, long time) {
        this.typeId = typeId;
        this.typePid = typePid;
        this.videoId = videoId;
        this.videoName = videoName;
        this.collection = collection;
        this.vodPic = vodPic;
        this.progress = progress;
        this.vodPicSlide = videoImageUrl;
        this.time = time;
    }


    /**
     * This overload has no vodPic argument, so vodPic stays null, and position and belong stay 0.
     */
    public HistoryVideo(int typeId, int typePid, int videoId, String videoName, String collection, long progress, String videoImageUrl, long time, String sourceId) {
        this.typeId = typeId;
        this.typePid = typePid;
        this.videoId = videoId;
        this.videoName = videoName;
        this.collection = collection;
        this.progress = progress;
        this.vodPicSlide = videoImageUrl;
        this.time = time;
        this.sourceId = sourceId;
    }


    /**
     * The only overload that sets every field except server_url, which is assigned directly.
     */
    public HistoryVideo(int typeId, int typePid, int videoId, String videoName, String collection, long progress, String vodPic, String videoImageUrl, long time, String sourceId, int position, int belong) {
        this.typeId = typeId;
        this.typePid = typePid;
        this.videoId = videoId;
        this.videoName = videoName;
        this.collection = collection;
        this.progress = progress;
        this.vodPic = vodPic;
        this.vodPicSlide = videoImageUrl;
        this.time = time;
        this.sourceId = sourceId;
        this.position = position;
        this.belong = belong;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means an instance of a subclass never equals a plain HistoryVideo.
        if (o == null || getClass() != o.getClass()) return false;
        HistoryVideo that = (HistoryVideo) o;
        // Only videoId and videoName are compared. For example, two records for video 12 named
        // "A", one at progress 100 and one at 900, are equal, so a HashSet keeps just one of them.
        return videoId == that.videoId && Objects.equals(videoName, that.videoName);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal records get the same hash.
        return Objects.hash(videoId, videoName);
    }

    @NonNull
    @Override
    public String toString() {
        return "HistoryVideo{" + "typeId=" + typeId + ", typePid=" + typePid + ", videoId=" + videoId + ", videoName='" + videoName + '\'' + ", collection='" + collection + '\'' + ", progress=" + progress + ", vodPic='" + vodPic + '\'' + ", vodPicSlide='" + vodPicSlide + '\'' + ", time=" + time + ", sourceId='" + sourceId + '\'' + ", position=" + position + ", server_url='" + server_url + '\'' + ", belong=" + belong + '}';
    }
}
