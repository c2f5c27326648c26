/*
 * Keeps one shared object, made when the class loads, that starts the UPnP layer through
 * UpnpServiceBiz and holds the device the user chose to cast to.
 */
package com.allenex.dlna;

import android.content.Context;

import com.allenex.dlna.moduls.searchdevice.entity.DeviceDisplay;
import com.allenex.dlna.upnp.UpnpServiceBiz;

/**
 * DLNA 入口：启动 UPnP 服务，保存用户选中的投屏设备
 */
public class DLNALibrary {

    private static final DLNALibrary instance = new DLNALibrary();

    /**
     * Null until setDeviceDisplay is called; the setter does no checks, so passing null clears the
     * choice.
     */
    private DeviceDisplay deviceDisplay;

    public static DLNALibrary getInstance() {
        return instance;
    }

    public void init(Context context) {
        UpnpServiceBiz.newInstance().openUpnpService(context);
    }

    public DeviceDisplay getDeviceDisplay() {
        return deviceDisplay;
    }

    public void setDeviceDisplay(DeviceDisplay deviceDisplay) {
        this.deviceDisplay = deviceDisplay;
    }
}
