/*
 * Request body setting the exit delay of the zone at zoneIdx.
 */
package com.videogo.pre.http.bean.device.transmission.alarmhost;

/**
 * 设置外出延时（秒）
 */
public class SetOutDelayTimeReq {
    public String method = "setOutDelayTime";

    public int zoneIdx;

    public int outDelayTime;
}
