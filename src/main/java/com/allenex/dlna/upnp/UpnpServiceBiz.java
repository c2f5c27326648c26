/*
 * One shared instance binds the UPnP service and acts as the device registry: deviceAdded and
 * deviceRemoved keep the device list free of duplicates and tell each registered listener, and
 * addListener replays the current list so a listener added late still sees every known device.
 * Device and listener changes are synchronized on the instance, and listener callbacks run while
 * that lock is held.
 */
package com.allenex.dlna.upnp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.allenex.dlna.moduls.searchdevice.listener.DeviceRegistryListener;
import com.allenex.dlna.upnp.service.UpnpDeviceService;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.meta.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * UPnP 服务管理：绑定 UpnpDeviceService，保存已发现的设备，并把设备的出现与消失通知给注册的监听
 */
public class UpnpServiceBiz {

    private static final UpnpServiceBiz instance = new UpnpServiceBiz();

    private final List<DeviceRegistryListener> listeners = new ArrayList<>();
    private final List<Device> devices = new ArrayList<>();
    private final ControlPoint controlPoint = new ControlPoint();
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the flag lets a later openUpnpService bind again.
            bound = false;
        }
    };

    public static UpnpServiceBiz newInstance() {
        return instance;
    }

    /**
     * 向已发现设备发送动作与订阅事件
     */
    public ControlPoint getControlPoint() {
        return controlPoint;
    }

    public void openUpnpService(Context context) {
        if (!bound) {
            // The application context keeps the binding from depending on one page; bound takes
            // bindService's result, so a failed bind is tried again on the next call.
            bound = context.getApplicationContext().bindService(new Intent(context, UpnpDeviceService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    public void closeUpnpService(Context context) {
        if (bound) {
            // The flag is cleared before unbinding, so a second close does nothing.
            bound = false;
            context.getApplicationContext().unbindService(connection);
        }
    }

    /**
     * 注册后先收到已发现的设备
     */
    public synchronized void addListener(DeviceRegistryListener listener) {
        // Null and already registered listeners are ignored, so a listener never gets the replay
        // twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            for (Device device : devices) {
                listener.deviceAdded(device);
            }
        }
    }

    public synchronized void removeListener(DeviceRegistryListener listener) {
        listeners.remove(listener);
    }

    /**
     * 注册表发现设备
     */
    public synchronized void deviceAdded(Device device) {
        // Duplicates are detected through Device.equals, so a repeated announcement does not
        // notify listeners again.
        if (!devices.contains(device)) {
            devices.add(device);
            for (DeviceRegistryListener listener : listeners) {
                listener.deviceAdded(device);
            }
        }
    }

    /**
     * 注册表移除设备
     */
    public synchronized void deviceRemoved(Device device) {
        // Only a device that was in the list produces a removal notice.
        if (devices.remove(device)) {
            for (DeviceRegistryListener listener : listeners) {
                listener.deviceRemoved(device);
            }
        }
    }
}
