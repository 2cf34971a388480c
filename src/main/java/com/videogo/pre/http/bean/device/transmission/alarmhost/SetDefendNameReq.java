/*
 * Request body renaming the zone at zoneIdx to zoneName.
 */
package com.videogo.pre.http.bean.device.transmission.alarmhost;

/**
 * 修改防区名称
 */
public class SetDefendNameReq {
    public String method = "setDefendName";

    public int zoneIdx;

    public String zoneName;
}
