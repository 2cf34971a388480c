/*
 * Asks for a time range by deviceId on top of BaseInfo, with startTime and endTime held as longs.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * 查询云存储视频片段
 */
public class GetBdCloudFiles extends BaseInfo {
    private String deviceId;
    /**
     * Unlike the String times in GetCloudFiles, these are longs, both 0 until set, and no check
     * keeps startTime at or below endTime.
     */
    private long startTime;
    private long endTime;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
