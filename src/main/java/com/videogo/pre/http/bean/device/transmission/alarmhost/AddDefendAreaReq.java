/*
 * Request body adding a zone under a subsystem index, identified by a serial number.
 */
package com.videogo.pre.http.bean.device.transmission.alarmhost;

/**
 * 添加防区
 */
public class AddDefendAreaReq {
    public String method = "addDefendArea";

    public int subsysIdx;

    public String serialNum;
}
