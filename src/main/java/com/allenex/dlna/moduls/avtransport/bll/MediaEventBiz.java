package com.allenex.dlna.moduls.avtransport.bll;

import android.os.Handler;

import com.allenex.screen.Interface.ScreenStateMonitorListener;
import com.allenex.screen.ScreenSDK;

import org.fourthline.cling.model.meta.Device;

import java.util.HashMap;
import java.util.Map;

/**
 * 订阅设备事件：AVTransport 的传输状态变化转为 ScreenSDK 的投屏状态回调
 * （TRANSITIONING → onLoading，开始播放 → onStart，播放后停止 → onEnd）
 */
public class MediaEventBiz {

    private static final Map<Device, MediaEventBiz> subscriptions = new HashMap<>();

    private final Device device;
    private final Handler handler;
    private boolean avTransportEvent;
    private boolean started;

    public MediaEventBiz(Device device, Handler handler) {
        this.device = device;
        this.handler = handler;
    }

    /**
     * RenderingControl（音量、静音）由 MediaControlBiz 直接读取，这里只记录订阅
     */
    public void addRenderingEvent() {
        subscriptions.put(device, this);
    }

    public void addAVTransportEvent() {
        avTransportEvent = true;
        subscriptions.put(device, this);
    }

    static void transportStateChanged(Device device, String state) {
        MediaEventBiz event = subscriptions.get(device);
        if (event == null || !event.avTransportEvent) {
            return;
        }
        ScreenStateMonitorListener listener = ScreenSDK.getInstance().getScreenStateMonitorListener();
        if (listener == null) {
            return;
        }
        Runnable runnable = () -> {
            switch (state) {
                case MediaControlBiz.TRANSITIONING:
                    event.started = false;
                    listener.onLoading();
                    break;
                case MediaControlBiz.PLAYING:
                    if (!event.started) {
                        event.started = true;
                        listener.onStart();
                    }
                    break;
                case MediaControlBiz.STOPPED:
                    if (event.started) {
                        event.started = false;
                        listener.onEnd();
                    }
                    break;
            }
        };
        if (event.handler != null) {
            event.handler.post(runnable);
        } else {
            runnable.run();
        }
    }
}
