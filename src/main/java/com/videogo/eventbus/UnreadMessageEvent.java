/*
 * Event carrying three unread counts in one post. The counts are stored as given, with no check
 * that the alarm and leave counts add up to the total.
 */
package com.videogo.eventbus;

/**
 * 未读消息数量事件
 */
public class UnreadMessageEvent {

	public int unreadTotalCount;
	public int unreadAlarmCount;
	public int unreadLeaveCount;

	public UnreadMessageEvent(int unreadTotalCount, int unreadAlarmCount, int unreadLeaveCount) {
		this.unreadTotalCount = unreadTotalCount;
		this.unreadAlarmCount = unreadAlarmCount;
		this.unreadLeaveCount = unreadLeaveCount;
	}
}
