/*
 * Event carrying the group, device and camera of a clicked search result.
 */
package com.videogo.eventbus;

import com.videogo.camera.CameraGroupEx;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;

public class OnClickSearchItemEvent {
	public OnClickSearchItemEvent() {
	}

	public OnClickSearchItemEvent(CameraGroupEx group, DeviceInfoEx device, CameraInfoEx cameraInfo) {
		this.group = group;
		this.device = device;
		this.cameraInfo = cameraInfo;
	}

	/**
	 * These fields are null when the no-argument constructor is used.
	 */
	public CameraGroupEx group;
	public DeviceInfoEx device;
	public CameraInfoEx cameraInfo;
}
