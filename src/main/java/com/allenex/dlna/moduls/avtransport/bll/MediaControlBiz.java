/*
 * Each public call goes through execute, which finds the service and action on the device, fills
 * InstanceID and the name–value pairs, and hands the request to the shared control point, which
 * runs it asynchronously. Answers arrive in ActionCallback.success and are written into fields
 * shared by all calls: screenInfo for volume and mute, position and duration for playback.
 * getPosition and getDuration read those fields, so they give the last answer received. Listener
 * callbacks go through the handler when one is given.
 */
package com.allenex.dlna.moduls.avtransport.bll;

import android.os.Handler;
import android.util.Log;

import com.allenex.dlna.upnp.UpnpServiceBiz;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Action;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;

/**
 * 投屏设备的播放控制：AVTransport（地址、播放、暂停、停止、跳转、播放位置）与 RenderingControl（音量、静音）
 * 的动作经 Cling 的控制点发给设备，设备的回答记在这里
 */
public class MediaControlBiz {

    private static final UDAServiceType AV_TRANSPORT = new UDAServiceType("AVTransport", 1);
    private static final UDAServiceType RENDERING_CONTROL = new UDAServiceType("RenderingControl", 1);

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

    private interface Answer {
        void received(ActionInvocation invocation);
    }

    private final Device device;
    private final Handler handler;
    private final long instanceId;
    /**
     * One object serves both volume and mute; each answer updates only its own field, and every
     * listener receives this same instance, so it also sees whatever the other request last
     * stored.
     */
    private final ScreenInfo screenInfo = new ScreenInfo();
    /**
     * 设备最近一次回答的播放位置与总时长（秒）
     */
    private long position;
    private long duration;

    public MediaControlBiz(Device device, Handler handler, long instanceId) {
        this.device = device;
        this.handler = handler;
        this.instanceId = instanceId;
    }

    public void setPlayUri(String uri) {
        // Play is only sent from the success callback, after the device has accepted the address;
        // if SetAVTransportURI fails, Play is never requested.
        execute(AV_TRANSPORT, "SetAVTransportURI", invocation -> play(), "CurrentURI", uri, "CurrentURIMetaData", "");
    }

    public void play() {
        execute(AV_TRANSPORT, "Play", null, "Speed", "1");
    }

    public void pause() {
        execute(AV_TRANSPORT, "Pause", null);
    }

    public void stop() {
        // Clearing the current event subscription first means no later event, including the
        // STOPPED this Stop causes, is passed on as onEnd.
        MediaEventBiz.end();
        execute(AV_TRANSPORT, "Stop", null);
    }

    public void seek(int second) {
        // Negative seconds become 0; for example 150 is sent as the REL_TIME target 00:02:30.
        execute(AV_TRANSPORT, "Seek", null, "Unit", "REL_TIME", "Target", ModelUtil.toTimeString(Math.max(0, second)));
    }

    /**
     * 按总时长文字（HH:MM:SS）与百分比进度跳转
     */
    public void seek(String durationText, int progress) {
        // For example a duration text of 00:10:00 is 600 seconds, and progress 25 gives 600 * 25 /
        // 100 = 150 seconds.
        seek((int) (ModelUtil.fromTimeString(durationText) * progress / 100));
    }

    public void setVolume(int volume) {
        // The requested volume is clamped to 0–100, so 130 is sent as 100 and -5 as 0.
        execute(RENDERING_CONTROL, "SetVolume", null, "Channel", "Master", "DesiredVolume", Math.max(0, Math.min(100, volume)));
    }

    public void getVolume(GetScreenInfoListener listener) {
        execute(RENDERING_CONTROL, "GetVolume", invocation -> {
            screenInfo.volume = ((Number) invocation.getOutput("CurrentVolume")).intValue();
            post(listener);
        }, "Channel", "Master");
    }

    public void setMute(boolean mute) {
        execute(RENDERING_CONTROL, "SetMute", null, "Channel", "Master", "DesiredMute", mute);
    }

    public void getMute(GetScreenInfoListener listener) {
        execute(RENDERING_CONTROL, "GetMute", invocation -> {
            screenInfo.mute = (Boolean) invocation.getOutput("CurrentMute");
            post(listener);
        }, "Channel", "Master");
    }

    /**
     * 向设备询问播放位置，返回位置（秒）；总时长随同一回答更新
     */
    public long getPosition() {
        execute(AV_TRANSPORT, "GetPositionInfo", invocation -> {
            position = ModelUtil.fromTimeString((String) invocation.getOutput("RelTime"));
            duration = ModelUtil.fromTimeString((String) invocation.getOutput("TrackDuration"));
        });
        // The request above completes later on another thread, so this returns the position from
        // the previous answer, or 0 before any answer has arrived.
        return position;
    }

    /**
     * 总时长（秒），设备未报告时为 0
     */
    public long getDuration() {
        return duration;
    }

    /**
     * 经控制点执行设备服务的动作；input 为参数名与值交替
     */
    private void execute(UDAServiceType type, String name, Answer answer, Object... input) {
        // A missing service or action only logs a warning; no request is sent, and answer, and so
        // any listener, is never called.
        Service service = device.findService(type);
        Action action = service == null ? null : service.getAction(name);
        if (action == null) {
            Log.w("投屏", "设备不支持 " + name);
            return;
        }
        ActionInvocation invocation = new ActionInvocation(action);
        invocation.setInput("InstanceID", instanceId);
        // input holds names at even indexes and values at odd ones; an odd count makes input[i +
        // 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < input.length; i += 2) {
            invocation.setInput((String) input[i], input[i + 1]);
        }
        UpnpServiceBiz.newInstance().getControlPoint().execute(new ActionCallback(invocation) {
            @Override
            public void success(ActionInvocation invocation) {
                if (answer != null) {
                    answer.received(invocation);
                }
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                // A failed action is only logged; answer is not run, so the stored values and
                // listeners keep their earlier state.
                Log.w("投屏", name + " 失败：" + defaultMsg);
            }
        });
    }

    private void post(GetScreenInfoListener listener) {
        // With no handler the listener runs on the thread that delivered the device's answer.
        if (handler != null) {
            handler.post(() -> listener.info(screenInfo));
        } else {
            listener.info(screenInfo);
        }
    }
}
