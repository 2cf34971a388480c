/*
 * Request body clearing alarms on the subsystem at subsysIdx.
 */
package com.videogo.pre.http.bean.device.transmission.alarmhost;

/**
 * 子系统消警
 */
public class SubSystemDelAlarmReq {
    public String method = "subSystemDelAlarm";

    public int subsysIdx;
}
