package com.videogo.open.common;

/**
 * 第三方开放平台的设备信息，由各平台的设备类实现
 */
public interface IOpenDeviceInfo {
}
