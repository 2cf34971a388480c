/*
 * Event carrying the id of the group whose devices finished.
 */
package com.videogo.eventbus;

public class CameraGroupDeviceDoneEvent {

	public int groupId = -1;

	public CameraGroupDeviceDoneEvent(int groupId) {
		this.groupId = groupId;
	}
}
