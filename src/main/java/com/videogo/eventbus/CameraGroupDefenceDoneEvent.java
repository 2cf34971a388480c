/*
 * Event carrying the id of the group whose defence operation finished.
 */
package com.videogo.eventbus;

public class CameraGroupDefenceDoneEvent {

	public int groupId = -1;

	public CameraGroupDefenceDoneEvent(int groupId) {
		this.groupId = groupId;
	}
}
