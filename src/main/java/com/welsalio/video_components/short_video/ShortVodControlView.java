/*
 * Provides a seek bar for a short video, with a time tip shown while dragging. setProgress mirrors
 * playback into the bar, and the bar's change listener formats the tip text. Releasing the thumb
 * seeks and resumes playback through the inherited controlWrapper.
 */
package com.welsalio.video_components.short_video;

import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welsalio.video_components.BaseComponent;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;
import com.xiafantv.app.R;

public class ShortVodControlView extends BaseComponent {

    private SeekBar seekBar;
    private TextView progressTips;

    public ShortVodControlView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initView() {
        progressTips = findViewById(R.id.v_progress_tips);
        seekBar = findViewById(R.id.v_process);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This also runs when setProgress changes the value, so the tip text stays current
                // even while hidden. The outer field is named here because the parameter shadows
                // it.
                String current = PlayerUtils.stringForTime(progress);
                String total = PlayerUtils.stringForTime(ShortVodControlView.this.seekBar.getMax());
                progressTips.setText(current + " / " + total);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                progressTips.setVisibility(VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                progressTips.setVisibility(GONE);
                // Seeking and then starting means that letting go of the thumb also resumes a
                // paused video.
                controlWrapper.seekTo(seekBar.getProgress());
                controlWrapper.start();
            }
        });
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // STATE_PLAYING starts progress updates and STATE_PAUSED stops them; other states leave
        // them as they are.
        switch (playState) {
            case VideoView.STATE_PLAYING:
                controlWrapper.startProgress();
                break;
            case VideoView.STATE_PAUSED:
                controlWrapper.stopProgress();
                break;
            default:
                break;
        }
    }

    @Override
    public void setProgress(int duration, int position) {
        // A zero duration leaves the bar untouched. Example: duration 60000 and position 15000 set
        // max 60000 and progress 15000, a quarter of the bar.
        if(duration != 0) {
            seekBar.setMax(duration);
            seekBar.setProgress(position);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.short_vod_layout;
    }
}
