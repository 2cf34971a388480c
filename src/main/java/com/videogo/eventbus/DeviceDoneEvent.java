/*
 * Event carrying a result code for a device operation.
 */
package com.videogo.eventbus;

public class DeviceDoneEvent {

	public DeviceDoneEvent() {
	}

	public DeviceDoneEvent(int code) {
		this.code = code;
	}
	public int code;
}
