/*
 * Request body applying a bypass operate value to the zone at zoneIdx.
 */
package com.videogo.pre.http.bean.device.transmission.alarmhost;

/**
 * 设置防区旁路
 */
public class SetByPassStateReq {
    public String method = "setByPassState";

    public int zoneIdx;

    public int operate;
}
