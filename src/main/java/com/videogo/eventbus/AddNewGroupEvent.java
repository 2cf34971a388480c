/*
 * Event with a new group's name and id, defaulting to "" and -1.
 */
package com.videogo.eventbus;

public class AddNewGroupEvent {
	public String mGroupName = "";
	public int groupId =-1;

	public AddNewGroupEvent() {
	}

	public AddNewGroupEvent(String groupName,int groupId) {
		this.mGroupName=groupName;
		this.groupId=groupId;
	}
}
