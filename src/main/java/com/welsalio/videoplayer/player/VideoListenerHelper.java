package com.welsalio.videoplayer.player;

/**
 * The default bodies of VideoView.VideoListener's optional methods.
 */
public class VideoListenerHelper {

    public static void onSeekComplete(VideoView.VideoListener listener) {
    }
}
