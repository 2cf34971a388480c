/*
 * Alarm host reply packing every detector type name into the single detecType string.
 */
package com.videogo.pre.http.bean.device.transmission.alarmhost;

import com.videogo.pre.http.bean.device.BaseAlarmHostResp;

/**
 * 探测器类型列表，以逗号分隔
 */
public class GetDetectorTypeListResp extends BaseAlarmHostResp {
    public String detecType;
}
