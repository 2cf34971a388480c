/*
 * Event carrying a result code for a camera operation.
 */
package com.videogo.eventbus;

public class CameraDoneEvent {

	public CameraDoneEvent() {
	}

	public CameraDoneEvent(int code) {
		this.code = code;
	}

	public int code;
}
