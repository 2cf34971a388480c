/*
 * Request body assigning a zone type string to the zone at zoneIdx.
 */
package com.videogo.pre.http.bean.device.transmission.alarmhost;

/**
 * 修改防区类型
 */
public class SetDefendAreaTypeReq {
    public String method = "setDefendAreaType";

    public int zoneIdx;

    public String zoneType;
}
