/*
 * Alarm host reply packing every zone type name into the single zoneType string.
 */
package com.videogo.pre.http.bean.device.transmission.alarmhost;

import com.videogo.pre.http.bean.device.BaseAlarmHostResp;

/**
 * 防区类型列表，以逗号分隔
 */
public class GetDefendAreaTypeListResp extends BaseAlarmHostResp {
    public String zoneType;
}
