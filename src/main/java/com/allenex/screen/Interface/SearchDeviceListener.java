/*
 * Receives a cast device found during a device search.
 */
package com.allenex.screen.Interface;

import com.allenex.dlna.moduls.searchdevice.entity.DeviceDisplay;

/**
 * 搜索到投屏设备
 */
public interface SearchDeviceListener {

    void addDevice(DeviceDisplay deviceDisplay);
}
