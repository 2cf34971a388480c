/*
 * Stand-in for the device SDK's description of a device, filled at log-in: its serial number
 * (zero padded) and number of channels.
 */
package com.hikvision.netsdk;

public class NET_DVR_DEVICEINFO_V30 {
    public byte[] sSerialNumber = new byte[48];
    public byte byChanNum;
}
