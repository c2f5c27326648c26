package com.welsalio.short_video.request.network_request.entry;

/**
 * Answer to a like: the video's like count after it.
 */
public class VideoUpEntry {
    public int vod_like_num;
}
