/*
 * Event with five flags, one each for notices and the login, loading, main and message
 * advertisements.
 */
package com.videogo.eventbus;

public class NoticeAdsUpdateEvent {

	public NoticeAdsUpdateEvent() {
	}

	public NoticeAdsUpdateEvent(boolean noticeUpdated, boolean loginAdUpdated, boolean loadingAdUpdated, boolean mainAdUpdated, boolean messageAdUpdated) {
		this.noticeUpdated = noticeUpdated;
		this.loginAdUpdated = loginAdUpdated;
		this.loadingAdUpdated = loadingAdUpdated;
		this.mainAdUpdated = mainAdUpdated;
		this.messageAdUpdated = messageAdUpdated;
	}
	
	/**
	 * Every flag is false unless the five-argument constructor sets it.
	 */
	public boolean noticeUpdated = false;
	public boolean loginAdUpdated = false;
	public boolean loadingAdUpdated = false;
	public boolean mainAdUpdated = false;
	public boolean messageAdUpdated = false;
}
