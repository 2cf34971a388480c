package com.videogo.device;

/**
 * 设备的基本类型，开放平台绑定设备时以它传递设备，具体信息见 {@link DeviceInfoEx}
 */
public class DeviceInfo {
}
