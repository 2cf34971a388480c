/*
 * Read-only extension bean for a device's online plan, filled by the annotated keys and read
 * through getters only.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;

/**
 * 设备扩展信息：定时在线计划
 */
public class DeviceItemExt {
    /** 是否启用在线计划，0-关闭，1-开启 */
    @Serializable(name = "onlinePlan")
    private int onlinePlan;

    /** 在线开始时间 */
    @Serializable(name = "onlineTimeBegin")
    private String onlineTimeBegin;

    /** 在线结束时间 */
    @Serializable(name = "onlineTimeEnd")
    private String onlineTimeEnd;

    /** 在线的星期 */
    @Serializable(name = "onlineWeek")
    private String onlineWeek;

    public int getOnlinePlan() {
        return onlinePlan;
    }

    /**
     * Begin, end and week stay Strings; no time or weekday parsing happens here, so callers parse
     * them.
     */
    public String getOnlineTimeBegin() {
        return onlineTimeBegin;
    }

    public String getOnlineTimeEnd() {
        return onlineTimeEnd;
    }

    public String getOnlineWeek() {
        return onlineWeek;
    }
}
