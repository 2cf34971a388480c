/*
 * Request parameters for configuring a preset on a device channel, sent to URL. The four fields
 * add to the common parameters inherited from BaseInfo, under their @HttpParam names.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;

/**
 * 配置预置点
 */
public class PresetConfig extends BaseInfo {

    public static final String URL = "/api/device/preset/config";

    /**
     * Unset strings stay null and unset ints stay 0, so channelNo and index are 0 unless set.
     */
    @HttpParam(name = "configPreset")
    private String configPreset;
    @HttpParam(name = "channelNo")
    private int channelNo;
    @HttpParam(name = "subSerial")
    private String subSerial;
    @HttpParam(name = "index")
    private int index;

    public String getConfigPreset() {
        return configPreset;
    }

    public void setConfigPreset(String configPreset) {
        this.configPreset = configPreset;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public String getSubSerial() {
        return subSerial;
    }

    public void setSubSerial(String subSerial) {
        this.subSerial = subSerial;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
