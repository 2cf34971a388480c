/*
 * Event pairing an alarm record with a leave message; the no-argument constructor leaves both
 * null.
 */
package com.videogo.eventbus;

import com.videogo.alarm.AlarmLogInfoEx;
import com.videogo.restful.bean.resp.LeaveItem;

public class LastedMessageEvent {

	public LastedMessageEvent(){}

	public LastedMessageEvent(AlarmLogInfoEx alarm, LeaveItem leaveMessage) {
		this.alarm = alarm;
		this.leaveMessage = leaveMessage;
	}

	public AlarmLogInfoEx alarm;

	public LeaveItem leaveMessage;
}
