/*
 * Copies a short-drama record into a serializable object from one of two sources. The DJXDrama
 * constructor takes every field across, while the HistoryVideo constructor takes only id, title,
 * cover image and last index. Fields are public and mutable, and two constants name the status
 * values 0 for finished and 1 for unfinished.
 */
package com.welsalio.app.api.pojo.external;

import androidx.annotation.Nullable;

import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXEpisodeStatus;
import com.welsalio.sql.entry.HistoryVideo;

import java.io.Serializable;
import java.util.List;

/**
 * Because the class is Serializable, writing an instance works only if every referenced type can
 * serialize too, including the episode status list and its elements.
 */
@SuppressWarnings("unused")
public class MyDjxDrama implements Serializable {

    /**
     * 竖剧单个视频状态完结
     */
    public final static int STATUS_DRAMA_FINISHED = 0;

    /**
     * 竖剧单个视频状态待完结
     */
    public final static int STATUS_DRAMA_UNFINISHED = 1;

    /**
     * 短剧ID
     */
    public long id;
    /**
     * 短剧名称
     */
    public String title;
    /**
     * 封面图
     */
    public String coverImage;
    /**
     * 短剧状态
     */
    public int status = 0;
    /**
     * 总集数
     */
    public int total;
    /**
     * 已解锁解锁集数
     *
     * @deprecated 此字段废弃，仪器被episodeStatusList示替代
     */
    @Deprecated
    public int unlockIndex;

    /**
     * 剧集解锁状态
     * 注：支持返回null，如果为空则通过unlockIndex判断是否下一集可播放
     */
    @Nullable
    public List<DJXEpisodeStatus> episodeStatusList;

    /**
     * 最后播放集数
     */
    public int index = 0;

    /**
     * 短剧类型，跟踪部分返回该字段
     */
    public String type;

    /**
     * 短剧类型ID，跟踪部分返回该字段
     */
    public int typeId;

    /**
     * 短剧简介
     */
    public String desc;

    /**
     * 短剧编剧
     */
    public String scriptName;

    /**
     * 短剧编剧作者
     */
    public String scriptAuthor;

    /**
     * 短剧上线时间
     */
    public long createTime;

    /**
     * 上次操作时间
     */
    public long actionTime = 0;

    /**
     * 免费集数
     */
    public int freeSet;

    /**
     * 1分钱解锁集数设置
     */
    public int lockSet;

    /**
     * ICP 备案/许可证编号
     */
    public String icpNumber;

    /**
     * 是否已添加收藏; 该参数无需入库
     */
    public boolean isFavor = false;
    /**
     * 收藏时间; 该参数无需入库
     */
    public long favoriteTime;

    /**
     * 收藏人数
     *
     */
    public int favoriteCount;

    /**
     * Copies data field by field, so a null data throws NullPointerException at the first read.
     */
    public MyDjxDrama(DJXDrama data) {
        id = data.id;
        title = data.title;
        coverImage = data.coverImage;
        status = data.status;
        total = data.total;
        unlockIndex = data.unlockIndex;
        // Keeps the same list object as data, not a copy, so changes made through either object
        // show in both, and a null list passes through unchanged.
        episodeStatusList = data.episodeStatusList;
        index = data.index;
        this.type = data.type;
        this.typeId = data.typeId;
        this.desc = data.desc;
        this.scriptName = data.scriptName;
        this.scriptAuthor = data.scriptAuthor;
        this.createTime = data.createTime;
        this.actionTime = data.actionTime;
        this.freeSet = data.freeSet;
        this.lockSet = data.lockSet;
        this.icpNumber = data.icpNumber;
        this.isFavor = data.isFavor;
        this.favoriteTime = data.favoriteTime;
        this.favoriteCount = data.favoriteCount;
    }

    /**
     * Builds a partial drama from a history row. Only id, title, cover and index are set, so
     * status stays 0 (equal to STATUS_DRAMA_FINISHED), total is 0, episodeStatusList is null and
     * isFavor is false until a caller fills them.
     */
    public MyDjxDrama(HistoryVideo history) {
        id = history.videoId;
        title = history.videoName;
        coverImage = history.vodPic;
        // The stored history position becomes index, the last-played episode.
        index = history.position;
    }
}
