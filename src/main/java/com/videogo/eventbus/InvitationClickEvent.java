/*
 * Event carrying a boolean click flag, false by default.
 */
package com.videogo.eventbus;

public class InvitationClickEvent {

	public boolean flag = false;

	public InvitationClickEvent() {
	}

	public InvitationClickEvent(boolean flag) {
		this.flag = flag;
	}

}
