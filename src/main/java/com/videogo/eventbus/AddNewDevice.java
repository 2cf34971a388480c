/*
 * Event carrying a newly added device; the device may be null.
 */
package com.videogo.eventbus;

import com.videogo.device.DeviceInfoEx;

public class AddNewDevice {

	public AddNewDevice(){}

	public AddNewDevice(DeviceInfoEx device) {
		this.device = device;
	}

	public DeviceInfoEx device;
}
