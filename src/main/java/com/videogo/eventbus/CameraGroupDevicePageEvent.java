/*
 * Event carrying a group id and a page number, default -1 and 0.
 */
package com.videogo.eventbus;

public class CameraGroupDevicePageEvent {
	public int groupId = -1;
	public int page = 0;

	public CameraGroupDevicePageEvent(int groupId,int page) {
		this.groupId = groupId;
		this.page = page;
	}

}
