package com.welsalio.videocontroller.component;

import android.content.Context;

import androidx.annotation.NonNull;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * DKPlayer's end-of-video view (replay). When the page sets a listener, the end of playback goes to
 * the page instead: a stop more than 10 s before the end (or before the set end duration) means the
 * stream broke off and asks for a reload at that position, otherwise the episode ended. The page
 * shows this view with show().
 */
public class CompleteView extends xyz.doikki.videocontroller.component.CompleteView {
    private static final int RELOAD_THRESHOLD = 10 * 1000;
    private PlayVideoEndListener listener;
    private int duration;
    private int position;
    private int endDuration;

    public interface PlayVideoEndListener {
        void end();

        void reload(int position);
    }

    public CompleteView(@NonNull Context context) {
        super(context);
    }

    public void setListener(PlayVideoEndListener listener) {
        this.listener = listener;
    }

    /**
     * The position (ms) where the episode counts as ended; 0 uses the stream's duration.
     */
    public void setEnd_duration(int endDuration) {
        this.endDuration = endDuration;
    }

    /**
     * The last playback position (ms).
     */
    public int getPosition() {
        return position;
    }

    @Override
    public void setProgress(int duration, int position) {
        super.setProgress(duration, position);
        this.duration = duration;
        this.position = position;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        if (playState == VideoView.STATE_PLAYBACK_COMPLETED && listener != null) {
            int end = endDuration > 0 ? endDuration : duration;
            if (position + RELOAD_THRESHOLD < end) listener.reload(position);
            else listener.end();
            return;
        }
        super.onPlayStateChanged(playState);
    }

    public void show() {
        super.onPlayStateChanged(VideoView.STATE_PLAYBACK_COMPLETED);
    }
}
