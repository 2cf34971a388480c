/*
 * Request body with only a fixed method name and no parameters.
 */
package com.videogo.pre.http.bean.device.transmission.alarmhost;

/**
 * 获取防区类型列表
 */
public class GetDefendAreaTypeListReq {
    public String method = "getDefendAreaTypeList";
}
