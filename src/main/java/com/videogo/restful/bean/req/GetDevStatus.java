package com.videogo.restful.bean.req;

/**
 * 获取设备状态
 */
public class GetDevStatus extends BaseDevInfo {
}
