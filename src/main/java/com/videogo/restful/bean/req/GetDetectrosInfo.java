/*
 * Adds a public int sort field, 0 until assigned, to the inherited device serial.
 */
package com.videogo.restful.bean.req;

/**
 * 获取设备的探测器
 */
public class GetDetectrosInfo extends BaseDevInfo {
    public int sort;
}
