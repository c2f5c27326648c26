/*
 * Serializable data for one room: its number, name, member count and the video it is playing, held
 * as a nested VideoData.
 */
package com.welsalio.socket.http.entry;

import java.io.Serializable;

/**
 * 一起看房间
 */
public class Room implements Serializable {

    /**
     * 房间号
     */
    public String room_number;

    public String room_name;

    /**
     * 房间人数
     */
    public int userSize;

    /**
     * 房间正在播放的视频
     */
    public VideoData videoData;

    /**
     * Also Serializable, because serializing a Room writes this field too and would fail
     * otherwise.
     */
    public static class VideoData implements Serializable {
        public int vod_id;
        public String name;
        public String pic;
        /**
         * 当前播放的集数下标
         */
        public int currentIndex;
    }
}
