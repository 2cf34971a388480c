/*
 * Stand-in for the device SDK's Wi-Fi configuration of a device: the network to join (zero
 * padded), mode, security, and the WEP or WPA key.
 */
package com.hikvision.netsdk;

public class NET_DVR_WIFI_CFG extends NET_DVR_CONFIG {

    public static class Wep {
        public int dwAuthentication;
        public int dwKeyLength;
        public int dwKeyType;
        public int dwActive;
        public byte[][] sKeyInfo = new byte[4][33];
    }

    public static class WpaPsk {
        public int dwKeyLength;
        public byte[] sKeyInfo = new byte[64];
    }

    public byte[] sEssid = new byte[32];
    public int dwMode;
    public int dwSecurity;
    public Wep wep = new Wep();
    public WpaPsk wpa_psk = new WpaPsk();
}
