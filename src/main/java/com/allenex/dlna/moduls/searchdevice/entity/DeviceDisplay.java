/*
 * Wraps a Cling device for the device list; equality and hash follow the wrapped device, so a new
 * wrapper made for the same device matches one already in a list.
 */
package com.allenex.dlna.moduls.searchdevice.entity;

import org.fourthline.cling.model.meta.Device;

/**
 * 列表中显示的投屏设备
 */
public class DeviceDisplay {

    private final Device device;

    public DeviceDisplay(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    public String getDetailsMsg() {
        // Falls back to a fixed text when the device reports no type.
        return "设备类型：" + (device.getType() == null ? "未知" : device.getType().getType());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeviceDisplay && device.equals(((DeviceDisplay) o).device);
    }

    @Override
    public int hashCode() {
        return device.hashCode();
    }

    @Override
    public String toString() {
        return device.getType() == null ? "未知设备" : device.getType().getType();
    }
}
