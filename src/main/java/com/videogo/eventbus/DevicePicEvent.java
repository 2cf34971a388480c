/*
 * Event carrying the device model whose picture finished downloading; that model string is its
 * only payload.
 */
package com.videogo.eventbus;

/**
 * 设备型号图片下载完成事件
 */
public class DevicePicEvent {

	public String deviceModel;

	public DevicePicEvent(String deviceModel) {
		this.deviceModel = deviceModel;
	}
}
