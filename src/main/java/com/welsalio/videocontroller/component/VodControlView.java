/*
 * Extends DKPlayer's bottom bar with a row of text buttons (extras) placed just before the
 * fullscreen button and shown only while the player is in full screen; callers find the buttons by
 * id. An enabled flag lets a page keep the bar hidden regardless of player events. Play and pause
 * taps, progress updates and finished seeks are also reported to GlobalMonitoringListener's static
 * methods, and a finished seek also goes to MyListener.
 */
package com.welsalio.videocontroller.component;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welsalio.videocontroller.GlobalMonitoringListener;
import com.xiafantv.app.R;

import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * DKPlayer's bottom bar with the play page's buttons (danmaku on/off, send danmaku, danmaku
 * settings, next episode, speed, episodes, picture quality), shown in full screen. Play, pause,
 * seeks and progress also go to GlobalMonitoringListener.
 */
public class VodControlView extends xyz.doikki.videocontroller.component.VodControlView {
    /**
     * While false, the bar is forced GONE after each play-state change and ignores show and hide
     * requests.
     */
    private boolean enabled = true;
    private MyListener myListener;
    /**
     * Starts GONE and is switched by onPlayerStateChanged; subclasses such as the local bar append
     * their own buttons here.
     */
    protected final LinearLayout extras;

    public interface MyListener {
        void progressChange(long progress);
    }

    public VodControlView(@NonNull Context context) {
        super(context);
        extras = new LinearLayout(context);
        extras.setVisibility(GONE);
        LinearLayout bar = findViewById(R.id.bottom_container);
        // Inserting at the fullscreen button's index puts the row just to its left.
        bar.addView(extras, bar.indexOfChild(findViewById(R.id.fullscreen)));
        TextView danm = label("弹幕", R.id.danm);
        // selected: danmaku on
        danm.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{Color.parseColor("#f66695"), Color.WHITE}));
        extras.addView(danm);
        extras.addView(label("发弹幕", R.id.danm_send));
        View substitute = new View(context);
        substitute.setId(R.id.danm_substitute_view);
        substitute.setVisibility(GONE);
        extras.addView(substitute);
        extras.addView(label("弹幕设置", R.id.bullet_setting));
        extras.addView(label("下一集", R.id.next_collection));
        extras.addView(label("倍速", R.id.double_speed));
        extras.addView(label("选集", R.id.select_collection));
        extras.addView(label("画质", R.id.picture));
    }

    protected TextView label(String text, int id) {
        TextView view = new TextView(getContext());
        view.setId(id);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        int padding = PlayerUtils.dp2px(getContext(), 6);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    /**
     * A disabled bar (live streams) stays hidden whatever the player does.
     */
    public void setEnable(boolean enable) {
        enabled = enable;
        setVisibility(enable ? VISIBLE : GONE);
    }

    public void setMyListener(MyListener myListener) {
        this.myListener = myListener;
    }

    /**
     * Reads the play button's selected flag, the same flag onClick treats as playing.
     */
    public boolean isPlay() {
        return findViewById(R.id.iv_play).isSelected();
    }

    public void stopFullScreen() {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        // Portrait is requested before the wrapper leaves full screen; with no Activity found,
        // only the wrapper call runs.
        if (activity != null) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mControlWrapper.stopFullScreen();
    }

    public void toggleFullScreen() {
        mControlWrapper.toggleFullScreen(PlayerUtils.scanForActivity(getContext()));
    }

    @Override
    public void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        if (!enabled) setVisibility(GONE);
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        super.onPlayerStateChanged(playerState);
        // Re-evaluated on each player-state change, so the extras row appears on entering full
        // screen and hides on leaving it.
        extras.setVisibility(mControlWrapper.isFullScreen() ? VISIBLE : GONE);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        if (enabled) super.onVisibilityChanged(isVisible, anim);
    }

    @Override
    public void setProgress(int duration, int position) {
        super.setProgress(duration, position);
        GlobalMonitoringListener.progress(duration, position);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_play) {
            // While operation is true, the tap is dropped entirely, before super can toggle
            // playback.
            if (GlobalMonitoringListener.operation) return;
            // The flag is read before super.onClick runs, so it still reflects the state before
            // the tap: selected reports pause, unselected reports play.
            if (v.isSelected()) GlobalMonitoringListener.pause();
            else GlobalMonitoringListener.play();
        }
        super.onClick(v);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        // Multiplying before dividing keeps precision in integer arithmetic; for example, a
        // duration of 120000 with progress 500 of max 1000 gives 60000.
        long position = mControlWrapper.getDuration() * seekBar.getProgress() / seekBar.getMax();
        GlobalMonitoringListener.clickProgressBar(position);
        if (myListener != null) myListener.progressChange(position);
    }
}
