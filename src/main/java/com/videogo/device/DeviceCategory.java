package com.videogo.device;

/**
 * 设备大类，由设备型号决定
 */
public enum DeviceCategory {
    /** 网络摄像机 */
    IP_CAMERA,
    /** 硬盘录像机 */
    DIGITAL_VIDEO_RECORDER,
    /** 网络硬盘录像机 */
    NETWORK_VIDEO_RECORDER,
    /** 视频盒子 */
    VIDEO_BOX,
    /** 报警盒子 */
    ALARM_BOX,
    /** 路由器 */
    ROUTER,
    /** 其他 */
    OTHER
}
