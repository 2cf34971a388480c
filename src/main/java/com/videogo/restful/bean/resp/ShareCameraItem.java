/*
 * One camera share, filled from annotated keys and also settable: uuid, begin and end times,
 * device serial and channel number, password, view counts, like count and address. Each getter
 * returns the stored value and each setter replaces it, with no checks on time order or counts.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;

/**
 * 一条摄像头分享
 */
public class ShareCameraItem {
    @Serializable(name = "uuid")
    private String uuid;
    /**
     * Begin and end times are Strings; nothing here parses them or checks that begin comes before
     * end.
     */
    @Serializable(name = "beginTime")
    private String beginTime;
    @Serializable(name = "endTime")
    private String endTime;
    @Serializable(name = "deviceSN")
    private String deviceSN;
    /**
     * Read from the channelNo key; 0 when never set.
     */
    @Serializable(name = "channelNo")
    private int channelNo;
    /**
     * Held as a plain String, with no masking or clearing in this class.
     */
    @Serializable(name = "password")
    private String password;
    /** 已观看次数 */
    @Serializable(name = "viewedCount")
    private int viewedCount;
    /** 正在观看人数 */
    @Serializable(name = "viewingCount")
    private int viewingCount;
    /**
     * Like the view counts, an int with no lower bound enforced.
     */
    @Serializable(name = "likeCount")
    private int likeCount;
    /** 分享地址 */
    @Serializable(name = "url")
    private String url;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getViewedCount() {
        return viewedCount;
    }

    public void setViewedCount(int viewedCount) {
        this.viewedCount = viewedCount;
    }

    public int getViewingCount() {
        return viewingCount;
    }

    public void setViewingCount(int viewingCount) {
        this.viewingCount = viewingCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
