package com.videogo.restful.bean.resp;

/**
 * 直播（演示摄像头）信息
 */
public class LiveInfo {
}
