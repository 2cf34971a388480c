/*
 * Stand-in for the LAN discovery SDK's (SADP) callback, told of each device that answers an
 * inquiry.
 */
package com.hikvision.sadp;

public interface DeviceFindCallBack {
    void fDeviceFindCallBack(SADP_DEVICE_INFO deviceInfo);
}
