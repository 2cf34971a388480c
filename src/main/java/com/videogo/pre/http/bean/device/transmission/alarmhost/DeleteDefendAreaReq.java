/*
 * Request body removing the zone at zoneIdx on the device with serialNum.
 */
package com.videogo.pre.http.bean.device.transmission.alarmhost;

/**
 * 删除防区
 */
public class DeleteDefendAreaReq {
    public String method = "deleteDefendArea";

    public int zoneIdx;

    public String serialNum;
}
