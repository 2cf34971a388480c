package com.hikvision.wifi.configuration;

/**
 * 局域网内设备发现（Bonjour）的监听
 */
public interface DeviceDiscoveryListener {

	/** 发现设备 */
	void onDeviceFound(DeviceInfo info);

	/** 设备下线 */
	void onDeviceLost(DeviceInfo info);

	/** 搜索出错 */
	void onError(String errorMsg, int errorCode);
}
