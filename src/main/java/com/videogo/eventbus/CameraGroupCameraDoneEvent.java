/*
 * Event carrying the id of the group whose cameras finished.
 */
package com.videogo.eventbus;

public class CameraGroupCameraDoneEvent {

	public int groupId = -1;

	public CameraGroupCameraDoneEvent(int groupId) {
		this.groupId = groupId;
	}
}
