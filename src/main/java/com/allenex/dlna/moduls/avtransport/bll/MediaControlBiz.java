package com.allenex.dlna.moduls.avtransport.bll;

import android.os.Handler;
import android.os.SystemClock;

import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.model.meta.Device;

/**
 * 投屏设备的播放控制（AVTransport 与 RenderingControl）。替身版 Cling 没有控制点，
 * 这里按 UPnP 的语义在本地保存渲染器状态：地址、传输状态、播放位置、音量与静音；
 * 传输状态的变化作为事件交给 MediaEventBiz
 */
public class MediaControlBiz {

    public static final String PLAYING = "PLAYING";
    public static final String PAUSED = "PAUSED_PLAYBACK";
    public static final String STOPPED = "STOPPED";
    public static final String TRANSITIONING = "TRANSITIONING";

    public static class ScreenInfo {
        /**
         * 音量 0–100
         */
        public int volume;
        public boolean mute;
    }

    public interface GetScreenInfoListener {
        void info(ScreenInfo info);
    }

    private final Device device;
    private final Handler handler;
    private final ScreenInfo screenInfo = new ScreenInfo();
    private String uri;
    private String state = STOPPED;
    /**
     * 暂停时的位置（秒），播放时从 playStart 起累加
     */
    private long position;
    private long playStart;
    private long duration;

    public MediaControlBiz(Device device, Handler handler, long instanceId) {
        this.device = device;
        this.handler = handler;
        screenInfo.volume = 50;
    }

    public void setPlayUri(String uri) {
        this.uri = uri;
        position = 0;
        setState(TRANSITIONING);
        play();
    }

    public void play() {
        if (uri != null && !PLAYING.equals(state)) {
            playStart = SystemClock.elapsedRealtime();
            setState(PLAYING);
        }
    }

    public void pause() {
        if (PLAYING.equals(state)) {
            position = getPosition();
            setState(PAUSED);
        }
    }

    public void stop() {
        position = 0;
        setState(STOPPED);
    }

    public void seek(int second) {
        position = Math.max(0, second);
        playStart = SystemClock.elapsedRealtime();
    }

    /**
     * 按总时长文字（HH:MM:SS）与百分比进度跳转
     */
    public void seek(String durationText, int progress) {
        seek((int) (ModelUtil.fromTimeString(durationText) * progress / 100));
    }

    public void setVolume(int volume) {
        screenInfo.volume = Math.max(0, Math.min(100, volume));
    }

    public void getVolume(GetScreenInfoListener listener) {
        post(listener);
    }

    public void setMute(boolean mute) {
        screenInfo.mute = mute;
    }

    public void getMute(GetScreenInfoListener listener) {
        post(listener);
    }

    /**
     * 当前位置（秒）
     */
    public long getPosition() {
        if (PLAYING.equals(state)) {
            long current = position + (SystemClock.elapsedRealtime() - playStart) / 1000;
            return duration > 0 ? Math.min(current, duration) : current;
        }
        return position;
    }

    /**
     * 总时长（秒），渲染器未报告时为 0
     */
    public long getDuration() {
        return duration;
    }

    public String getState() {
        return state;
    }

    private void setState(String state) {
        this.state = state;
        MediaEventBiz.transportStateChanged(device, state);
    }

    private void post(GetScreenInfoListener listener) {
        if (handler != null) {
            handler.post(() -> listener.info(screenInfo));
        } else {
            listener.info(screenInfo);
        }
    }
}
