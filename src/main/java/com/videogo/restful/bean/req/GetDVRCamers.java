package com.videogo.restful.bean.req;

/**
 * 获取DVR的通道
 */
public class GetDVRCamers extends BaseDevInfo {
}
