/*
 * Response entity carrying the device's cloud storage details beside the base result code and
 * description.
 */
package com.videogo.pre.http.bean.cloud;

import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.model.cloud.CloudDeviceInfo;

/**
 * 设备云存储信息
 */
public class CloudDeviceResp extends BaseResp {
    public CloudDeviceInfo cloudDevice;
}
