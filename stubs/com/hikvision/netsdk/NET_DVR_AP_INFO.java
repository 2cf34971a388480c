/*
 * Stand-in for the device SDK's structure of one Wi-Fi network the device sees: name (zero
 * padded), mode, security (0 open, 1 WEP, 2 to 4 WPA) and signal strength (0 to 100).
 */
package com.hikvision.netsdk;

public class NET_DVR_AP_INFO extends NET_DVR_CONFIG {
    public byte[] sSsid = new byte[32];
    public int dwMode;
    public int dwSecurity;
    public int dwSignalStrength;
}
