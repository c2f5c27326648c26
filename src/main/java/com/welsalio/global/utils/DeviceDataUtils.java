package com.welsalio.global.utils;

/**
 * 设备信息：同 app.utlis.DeviceDataUtils，两处取到同一个设备 ID
 */
public class DeviceDataUtils extends com.welsalio.app.utlis.DeviceDataUtils {
}
