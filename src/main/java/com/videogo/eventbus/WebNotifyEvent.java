/*
 * Event carrying a notification key, "" by default.
 */
package com.videogo.eventbus;

public class WebNotifyEvent {

	public WebNotifyEvent(String notifyKey) {
		this.notifyKey = notifyKey;
	}
	
	public String notifyKey = "";
}
