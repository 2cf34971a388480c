/*
 * Holds a device's timed online schedule (a plan value, begin and end time strings and a week
 * string) as a serializable object filled only through setters.
 */
package com.videogo.device;

/**
 * 设备的定时在线计划
 */
public class DeviceOnlineInfo implements java.io.Serializable {
    /**
     * A fixed serialVersionUID lets stored instances deserialize as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private int onlinePlan;
    private String onlineTimeBegin;
    private String onlineTimeEnd;
    private String onlineWeek;

    public void setOnlinePlan(int onlinePlan) {
        this.onlinePlan = onlinePlan;
    }

    public void setOnlineTimeBegin(String onlineTimeBegin) {
        this.onlineTimeBegin = onlineTimeBegin;
    }

    public void setOnlineTimeEnd(String onlineTimeEnd) {
        this.onlineTimeEnd = onlineTimeEnd;
    }

    public void setOnlineWeek(String onlineWeek) {
        this.onlineWeek = onlineWeek;
    }
}
