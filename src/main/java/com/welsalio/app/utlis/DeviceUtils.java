package com.welsalio.app.utlis;

/**
 * The device id of DeviceDataUtils under the name the room screens use.
 */
public class DeviceUtils extends DeviceDataUtils {
}
