/*
 * Adds a channel number to the device serial inherited from BaseDevInfo; channelNo reads 0 until
 * setChannelNo is called.
 */
package com.videogo.restful.bean.req;

/**
 * 通道请求参数的基类
 */
public class BaseCameraInfo extends BaseDevInfo {
    private int channelNo;

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }
}
