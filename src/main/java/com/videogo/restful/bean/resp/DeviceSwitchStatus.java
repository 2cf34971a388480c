/*
 * Switch entry where the JSON key status fills the field enable, so status values are read through
 * getEnable.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;

/**
 * 设备开关状态，查询开关状态应答statusList的一项
 */
public class DeviceSwitchStatus {
    /** 开关类型 */
    @Serializable(name = "type")
    private int type;

    /** 开关状态：0-关闭，1-开启 */
    @Serializable(name = "status")
    private int enable;

    public int getType() {
        return type;
    }

    public int getEnable() {
        return enable;
    }
}
