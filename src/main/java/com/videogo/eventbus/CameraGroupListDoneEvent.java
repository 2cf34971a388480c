package com.videogo.eventbus;

/**
 * 摄像机分组列表获取完成事件
 */
public class CameraGroupListDoneEvent {
}
