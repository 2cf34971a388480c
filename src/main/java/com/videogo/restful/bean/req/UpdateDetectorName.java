/*
 * Request bean naming one detector: channelSerial picks the detector under the device from
 * BaseDevInfo, and name carries the new name.
 */
package com.videogo.restful.bean.req;

/**
 * 修改探测器名称
 */
public class UpdateDetectorName extends BaseDevInfo {
    private String channelSerial;
    private String name;

    public String getChannelSerial() {
        return channelSerial;
    }

    public void setChannelSerial(String channelSerial) {
        this.channelSerial = channelSerial;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
