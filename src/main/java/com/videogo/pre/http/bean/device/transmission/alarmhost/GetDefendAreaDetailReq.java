/*
 * Request body asking for the details of one zone by its index.
 */
package com.videogo.pre.http.bean.device.transmission.alarmhost;

/**
 * 获取防区详细信息
 */
public class GetDefendAreaDetailReq {
    public String method = "getDefendAreaDetail";

    public int zoneIdx;
}
