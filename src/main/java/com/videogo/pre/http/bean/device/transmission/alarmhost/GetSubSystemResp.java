/*
 * Alarm host reply with the queried subsystem index and its guard type, one enable flag per
 * subsystem in enableArray, and the zone status list, plus errCode.
 */
package com.videogo.pre.http.bean.device.transmission.alarmhost;

import com.videogo.pre.http.bean.device.BaseAlarmHostResp;
import com.videogo.pre.model.device.alarmhost.ZoneStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 子系统状态：每个子系统是否启用，以及所查子系统的布防状态和防区状态
 */
public class GetSubSystemResp extends BaseAlarmHostResp {
    public int subsysIdx;

    public int guardType;

    public ArrayList<Integer> enableArray;

    public List<ZoneStatus> zoneStatus;
}
