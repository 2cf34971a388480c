/*
 * Request parameters for updating a preset at URL: channel, sub-device serial, preset index and
 * name, plus a File sent under the parameter name "Filedata", all on top of the common BaseInfo
 * fields.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;

import java.io.File;

/**
 * 更新预置点
 */
public class PresetUpdate extends BaseInfo {
    public static final String URL = "/api/device/preset/update";

    @HttpParam(name = "channelNo")
    private int channelNo;// 通道号
    @HttpParam(name = "subSerial")
    private String subSerial;// 下级设备序列号
    @HttpParam(name = "index")
    private int index;// 预置点序号
    @HttpParam(name = "name")
    private String name;// 预置点名称
    /**
     * The field keeps the capitalised name of its parameter; the accessors are getFiledata and
     * setFiledata.
     */
    @HttpParam(name = "Filedata")
    private File Filedata;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public File getFiledata() {
        return Filedata;
    }

    public void setFiledata(File filedata) {
        this.Filedata = filedata;
    }
}
