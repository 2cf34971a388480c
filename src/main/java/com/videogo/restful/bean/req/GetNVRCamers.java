package com.videogo.restful.bean.req;

/**
 * 获取NVR的通道
 */
public class GetNVRCamers extends BaseDevInfo {
}
