package com.videogo.restful.bean.req;

/**
 * 获取设备信息
 */
public class GetDevInfo extends BaseDevInfo {
}
