/*
 * Request body setting the entry delay of the zone at zoneIdx.
 */
package com.videogo.pre.http.bean.device.transmission.alarmhost;

/**
 * 设置进入延时（秒）
 */
public class SetInDelayTimeReq {
    public String method = "setInDelayTime";

    public int zoneIdx;

    public int inDelayTime;
}
