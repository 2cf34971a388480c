/*
 * Response entity adding the alarmLogs list of alarm records to the base result fields.
 */
package com.videogo.pre.http.bean.message;

import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.model.message.AlarmInfo;

import java.util.List;

/**
 * 告警消息列表
 */
public class AlarmListResp extends BaseResp {
    public List<AlarmInfo> alarmLogs;
}
