/*
 * Stores, for each video id, the opening and ending skip points as strings, with an optional name
 * and update timestamp.
 */
package com.welsalio.sql.entry;

import androidx.annotation.NonNull;

public class SkipVideo {

    /**
     * 视频id
     */
    public int videoId;
    /**
     * 视频名字
     */
    public String videoName;
    /**
     * 开头片头
     */
    public String beforeTime;
    /**
     * 开头片尾
     */
    public String afterTime;

    /**
     * Stays 0 unless it is given through the five-argument constructor or assigned directly.
     */
    public long updateTime;

    /**
     * The no-argument form leaves every field at its default, to be assigned directly.
     */
    public SkipVideo() {
    }

    @NonNull
    @Override
    public String toString() {
        return "SkipVideo{" + "videoId=" + videoId + ", videoName='" + videoName + '\'' + ", beforeTime='" + beforeTime + '\'' + ", afterTime='" + afterTime + '\'' + ", updateTime=" + updateTime + '}';
    }

    /**
     * Leaves videoName null and updateTime 0.
     */
    public SkipVideo(int videoId, String beforeTime, String afterTime) {
        this.videoId = videoId;
        this.beforeTime = beforeTime;
        this.afterTime = afterTime;
    }

    public SkipVideo(int videoId, String videoName, String beforeTime, String afterTime, long updateTime) {
        this.videoId = videoId;
        this.videoName = videoName;
        this.beforeTime = beforeTime;
        this.afterTime = afterTime;
        this.updateTime = updateTime;
    }
}
