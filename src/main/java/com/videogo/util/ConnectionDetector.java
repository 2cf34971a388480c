/*
 * Classifies the device's current network through ConnectivityManager. Every public query starts
 * from the private lookup of the active NetworkInfo, which yields null for a null context or a
 * missing service, so callers get "no network", an empty name or null instead of an exception. The
 * connection type puts Wi-Fi and Ethernet under one code and splits mobile links by radio subtype.
 * The router address lookup first checks that type before it asks WifiManager.
 */
package com.videogo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 网络连接检测
 */
public class ConnectionDetector {

	/** 无网络 */
	public static final int NONE = -1;
	/** 2G移动网络 */
	public static final int MOBILE_2G = 1;
	/** 3G及以上移动网络 */
	public static final int MOBILE_3G = 2;
	/** WiFi（或有线网络） */
	public static final int WIFI = 3;

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is null when nothing is up, and every caller treats that null as
		// disconnected.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 网络是否不可用
	 */
	public static boolean isNetworkUnavailable(Context context) {
		return !isNetworkAvailable(context);
	}

	/**
	 * 获取网络连接类型
	 *
	 * @return 3: WiFi, 1: 2G, 2: 3G及以上, -1: 断开
	 */
	public static int getConnectionType(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// A network that exists but is not connected yet, for example one still connecting, also
		// counts as NONE.
		if (info == null || !info.isConnected()) {
			return NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
			return WIFI;
		}
		// Only the five listed older radio subtypes give MOBILE_2G. Any other subtype, including
		// newer or unknown ones, falls through to MOBILE_3G.
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return MOBILE_2G;
			default:
				return MOBILE_3G;
		}
	}

	/**
	 * 获取网络类型名称，移动网络时为子类型名称（如LTE）
	 */
	public static String getTypeName(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Unlike getConnectionType, this does not check isConnected, so a network that is present
		// but disconnected still returns a name.
		if (info == null) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return info.getSubtypeName();
		}
		return info.getTypeName();
	}

	/**
	 * 获取当前连接的WiFi路由器的mac地址（BSSID），未连接WiFi时返回null
	 */
	public static String getWifiMacAddress(Context context) {
		if (getConnectionType(context) != WIFI) {
			return null;
		}
		// The Wi-Fi service is fetched through the application context rather than the caller's
		// context. The connection-type check above has already ruled out a null context.
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) {
			return null;
		}
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		return wifiInfo == null ? null : wifiInfo.getBSSID();
	}
}
