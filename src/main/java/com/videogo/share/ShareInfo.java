/*
 * Holds one shared-out channel's camera id, camera name, device serial, channel number and
 * permission, each field annotated with the key it is serialized under.
 */
package com.videogo.share;

import com.videogo.restful.annotation.Serializable;

/**
 * 我分享出去的一个通道
 */
public class ShareInfo {
    @Serializable(name = "cameraId")
    private String cameraId;
    @Serializable(name = "cameraName")
    private String cameraName;
    @Serializable(name = "deviceSerial")
    private String deviceSerial;
    @Serializable(name = "channelNo")
    private int channelNo;
    @Serializable(name = "permission")
    private int permission;
}
