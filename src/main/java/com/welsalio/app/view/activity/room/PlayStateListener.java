/*
 * On reaching STATE_PLAYING the player's duration is checked against the video's vod_duration and
 * then against the current source's duration. A failed check shows a toast, asks sourceManager to
 * switch analysis at the current play second for callback.position, and pauses. When the checks
 * pass it advances the source update and, for a positive duration, seeks to and broadcasts the
 * last saved progress.
 */
package com.welsalio.app.view.activity.room;

import com.welsalio.app.utlis.often.ToastUtils;
import com.welsalio.videoplayer.player.VideoView;

/**
 * One-shot check run when playback reaches STATE_PLAYING; it unregisters itself only after a source
 * passes.
 */
class PlayStateListener implements VideoView.OnStateChangeListener {
    final PlayAnalysisCallback callback;

    PlayStateListener(final PlayAnalysisCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPlayerStateChanged(int playerState) {

    }

    @Override
    public void onPlayStateChanged(int playState) {

        if (playState == VideoView.STATE_PLAYING) {

            if (callback.activity.videoView.getDuration() < (callback.activity.videoInformation.vod_duration)) {
                ToastUtils.showShort(callback.activity,"当前路线视频长度出现问题，正在为您自动切换另一条路线");
                callback.activity.sourceManager.switchAnalysis(callback.position,callback.activity.videoView.getVideoPlayProgressSecond());
                callback.activity.videoView.pause();
                return;
            }

            // Reached only when the duration is at least vod_duration. With vod_duration 0 the
            // first check cannot fire for a non-negative duration, so a short source is caught
            // here instead: a source duration of 3000 and a player duration of 1200 lead to a
            // switch.
            int discountSecond = callback.activity.sourceManager.getSource().duration;
            if (callback.activity.videoView.getDuration() < discountSecond) {

                if (callback.activity.videoInformation.vod_duration == 0) {
                    ToastUtils.showShort(callback.activity,"当前路线视频长度出现问题，正在为您自动切换另一条路线");
                    callback.activity.sourceManager.switchAnalysis(callback.position,callback.activity.videoView.getVideoPlayProgressSecond());
                    callback.activity.videoView.pause();
                    return;
                }

                long videoDiffSecond = (callback.activity.videoInformation.vod_duration);

                if (callback.activity.videoView.getDuration() < videoDiffSecond) {

                    ToastUtils.showShort(callback.activity,"当前路线视频长度出现问题，正在为您自动切换另一条路线");
                    callback.activity.sourceManager.switchAnalysis(callback.position,callback.activity.videoView.getVideoPlayProgressSecond());
                    callback.activity.videoView.pause();

                    return;
                }
            }
            callback.activity.sourceManager.nextUpdateSource();

            // A duration of 0 or less enables the live control and disables progress control
            // instead of seeking.
            if ((callback.activity.videoView.getDuration()) > 0) {
                callback.activity.videoView.seekTo(callback.activity.sourceManager.getLastSpeedProgress());
                // The saved progress is narrowed to int for the message, while seekTo gets the
                // value uncast.
                callback.activity.socketHelper.getSocketClick().send(callback.activity.createProgressMessage((int) (callback.activity.sourceManager.getLastSpeedProgress())));
                callback.activity.progressControl.setEnable(true);
                callback.activity.liveControl.setEnable(false);
            } else {
                callback.activity.progressControl.setEnable(false);
                callback.activity.liveControl.setEnable(true);
            }
            callback.activity.videoView.setOnStateChangeListener(null);
        }
    }
}
