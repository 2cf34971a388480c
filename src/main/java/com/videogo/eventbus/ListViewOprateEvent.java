/*
 * Event with a boolean flag and a page position, both set by the caller.
 */
package com.videogo.eventbus;

public class ListViewOprateEvent {
	public boolean flag = false;
	public int pagePosition;
	public ListViewOprateEvent() {
	}

	public ListViewOprateEvent(boolean flag) {
		this.flag = flag;
	}
}
