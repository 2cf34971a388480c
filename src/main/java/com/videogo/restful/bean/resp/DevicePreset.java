package com.videogo.restful.bean.resp;

/**
 * 设备预置点
 */
public class DevicePreset {
}
