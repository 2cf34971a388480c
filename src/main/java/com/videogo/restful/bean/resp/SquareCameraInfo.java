package com.videogo.restful.bean.resp;

/**
 * 广场摄像头
 */
public class SquareCameraInfo {
}
