/*
 * Request body linking a zone index to a camera given by its serial number and channel index.
 */
package com.videogo.pre.http.bean.device.transmission.alarmhost;

/**
 * 防区关联摄像机
 */
public class AddDefendIpcReq {
    public String method = "addDefendIpc";

    public int zoneIdx;

    public String chanSerialNum;

    public int chanIdx;
}
