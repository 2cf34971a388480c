/*
 * Stand-in for the device SDK's Wi-Fi link state of a device: 1 linked, 2 not linked (with the
 * reason in dwErrorCode: 1 network not found, 2 wrong key), 3 linking.
 */
package com.hikvision.netsdk;

public class NET_DVR_WIFI_CONNECT_STATUS extends NET_DVR_CONFIG {
    public byte byCurStatus;
    public int dwErrorCode;
}
