/*
 * Request bean for switching one device feature: enable, type and channel are plain int fields
 * with no range checks, while device identity comes from BaseDevInfo.
 */
package com.videogo.restful.bean.req;

/**
 * 设备开关
 */
public class StatusSwitch extends BaseDevInfo {
    /**
     * Held as an int rather than a boolean, so any value set is sent as given.
     */
    private int enable;
    private int type;
    private int channel;

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }
}
