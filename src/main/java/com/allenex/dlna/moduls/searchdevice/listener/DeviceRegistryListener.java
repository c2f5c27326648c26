/*
 * Turns device arrivals and departures into messages on the given handler, so receivers handle
 * them on that handler's thread.
 */
package com.allenex.dlna.moduls.searchdevice.listener;

import android.os.Handler;

import com.allenex.dlna.moduls.searchdevice.entity.DeviceDisplay;

import org.fourthline.cling.model.meta.Device;

/**
 * 设备注册监听：设备出现时发送 what=0、设备消失时发送 what=1 的消息，obj 为 DeviceDisplay
 */
public class DeviceRegistryListener {

    private final Handler handler;

    public DeviceRegistryListener(Handler handler) {
        this.handler = handler;
    }

    public void deviceAdded(Device device) {
        // A new wrapper is made for each message; DeviceDisplay equality lets the receiver match
        // it with an earlier one.
        handler.obtainMessage(0, new DeviceDisplay(device)).sendToTarget();
    }

    public void deviceRemoved(Device device) {
        handler.obtainMessage(1, new DeviceDisplay(device)).sendToTarget();
    }
}
