/*
 * Switch entry read from annotated keys; enable is a boolean here, unlike the int flag in
 * DeviceSwitchStatus.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;

/**
 * 设备或通道的一项开关：类型和是否开启
 */
public class DeviceSwitchInfo {
    /** 开关类型 */
    @Serializable(name = "type")
    private int type;

    /** 是否开启 */
    @Serializable(name = "enable")
    private boolean enable;

    public int getType() {
        return type;
    }

    public boolean isEnable() {
        return enable;
    }
}
