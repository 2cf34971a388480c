/*
 * Groups the fields of a defence plan on top of BaseInfo rather than BaseDevInfo, so the target is
 * named by subSerial and channel instead of an inherited deviceSerial and channelNo.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * 设置布防计划
 */
public class DefencePlan extends BaseInfo {
    private String subSerial;
    private int channel;
    /**
     * startTime and stopTime are Strings stored as given; nothing here parses them or checks that
     * start comes before stop.
     */
    private String startTime;
    private String stopTime;
    private String defencePeriod;
    /**
     * enablePlan is an int flag, 0 until set, and the setter accepts any value.
     */
    private int enablePlan;
    /**
     * actor is a free String stored as given.
     */
    private String actor;

    public String getSubSerial() {
        return subSerial;
    }

    public void setSubSerial(String subSerial) {
        this.subSerial = subSerial;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public String getDefencePeriod() {
        return defencePeriod;
    }

    public void setDefencePeriod(String defencePeriod) {
        this.defencePeriod = defencePeriod;
    }

    public int getEnablePlan() {
        return enablePlan;
    }

    public void setEnablePlan(int enablePlan) {
        this.enablePlan = enablePlan;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }
}
