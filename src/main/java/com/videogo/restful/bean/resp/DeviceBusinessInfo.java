package com.videogo.restful.bean.resp;

/**
 * 设备业务信息，业务查询应答的deviceBusinessInfo
 */
public class DeviceBusinessInfo {
}
