package com.videogo.restful.bean.req;

/**
 * 按序列号查找设备
 */
public class SearchInfo extends BaseDevInfo {
}
