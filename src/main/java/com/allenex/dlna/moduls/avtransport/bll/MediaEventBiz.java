/*
 * Each instance subscribes to one device's services and hands their events on only while it is the
 * value of the static current field; creating a new instance makes the older subscriptions go
 * quiet, and end() silences all of them. Transport state changes become listener calls, with the
 * started flag keeping onStart and onEnd to one call each per playback run.
 */
package com.allenex.dlna.moduls.avtransport.bll;

import android.os.Handler;
import android.util.Log;

import com.allenex.dlna.upnp.UpnpServiceBiz;
import com.allenex.screen.Interface.ScreenStateMonitorListener;
import com.allenex.screen.ScreenSDK;

import org.fourthline.cling.controlpoint.SubscriptionCallback;
import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;

import java.util.Map;

/**
 * 经 Cling 的控制点订阅设备事件：AVTransport 的传输状态变化转为 ScreenSDK 的投屏状态回调
 * （TRANSITIONING → onLoading，开始播放 → onStart，播放后停止 → onEnd）；RenderingControl 的音量、静音变化记入日志
 */
public class MediaEventBiz {

    /**
     * 当前投屏的事件订阅；之前的订阅与手机自己停止之后收到的事件不再处理
     */
    private static volatile MediaEventBiz current;

    private final Device device;
    private final Handler handler;
    private boolean started;

    private interface Values {
        void received(Map<String, Object> values);
    }

    public MediaEventBiz(Device device, Handler handler) {
        this.device = device;
        this.handler = handler;
        // The newest instance becomes current, so events from subscriptions made by earlier
        // instances are dropped from here on.
        current = this;
    }

    /**
     * 手机结束投屏
     */
    static void end() {
        // Until another instance is created, every subscription's events are ignored.
        current = null;
    }

    public void addRenderingEvent() {
        subscribe("RenderingControl", values -> Log.i("投屏", "设备：" + values));
    }

    public void addAVTransportEvent() {
        subscribe("AVTransport", values -> {
            Object state = values.get("TransportState");
            if (state != null) {
                transportStateChanged(state.toString());
            }
        });
    }

    private void subscribe(String type, Values values) {
        // If the device lacks the version 1 service, nothing is subscribed and no events will
        // come.
        Service service = device.findService(new UDAServiceType(type, 1));
        if (service != null) {
            UpnpServiceBiz.newInstance().getControlPoint().execute(new SubscriptionCallback(service) {
                @Override
                protected void eventReceived(GENASubscription subscription) {
                    // Checked on each event, not at subscription time, so a subscription stops
                    // acting as soon as another instance or end() replaces current.
                    if (current == MediaEventBiz.this) {
                        values.received(subscription.getCurrentValues());
                    }
                }
            });
        }
    }

    private void transportStateChanged(String state) {
        ScreenStateMonitorListener listener = ScreenSDK.getInstance().getScreenStateMonitorListener();
        // With no listener set the state change is dropped, not queued.
        if (listener == null) {
            return;
        }
        Runnable runnable = () -> {
            // Trace: TRANSITIONING resets started and calls onLoading; the first PLAYING calls
            // onStart and later PLAYING events call nothing; STOPPED calls onEnd only after a
            // PLAYING. Any other state is ignored.
            switch (state) {
                case "TRANSITIONING":
                    started = false;
                    listener.onLoading();
                    break;
                case "PLAYING":
                    if (!started) {
                        started = true;
                        listener.onStart();
                    }
                    break;
                case "STOPPED":
                    if (started) {
                        started = false;
                        listener.onEnd();
                    }
                    break;
            }
        };
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }
}
