/*
 * Derives the broadcast address of the current Wi-Fi network from DhcpInfo, returning null when
 * there is no Wi-Fi service or no address.
 */
package com.hikvision.wifi.configuration;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

/**
 * 一键配置的网络工具
 */
public class BaseUtil {

	/**
	 * 手机所在WiFi网络的广播地址（由本机地址和子网掩码算出），未连接WiFi时返回null
	 */
	public static String getMaskIpAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) {
			return null;
		}
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
		if (dhcpInfo == null || dhcpInfo.ipAddress == 0) {
			return null;
		}
		// A zero netmask falls back to 0x00ffffff, which in this byte order keeps the first three
		// octets, so the result ends in 255.
		int netmask = dhcpInfo.netmask != 0 ? dhcpInfo.netmask : 0x00ffffff;
		// DhcpInfo中的地址为小端序
		int broadcast = (dhcpInfo.ipAddress & netmask) | ~netmask;
		return (broadcast & 0xff) + "." + ((broadcast >> 8) & 0xff) + "." + ((broadcast >> 16) & 0xff) + "."
				+ ((broadcast >> 24) & 0xff);
	}
}
