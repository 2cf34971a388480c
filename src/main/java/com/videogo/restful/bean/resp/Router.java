/*
 * Holds basic router radio and bandwidth data, mapped from response keys through @Serializable and
 * exposed by plain accessors. The bandwidth text is stored raw; nothing here splits it by the
 * separators described on the field.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;

/**
 *	路由器基本信息
 */
@Serializable
public class Router {
	/** 信号强度 */
	@Serializable(name = "powerLevel")
	private int powerLevel;

	/** wifi类型  0：2.4G,1:5G**/
	@Serializable(name="wifiType")
	private int wifiType;

	/** wifi信道 */
	@Serializable(name="channel")
	private int channel;

	/** 信号 */
	@Serializable(name="signalStrength")
	private int signalStrength;

	/**  带宽格式：方向@LAN PORT#UP、@LAN PORT#DOWN、@WAN PORT#UP、@WAN PORT#DOWN,多个按;分隔
	 * 大小带单位,大小之间#分隔*/
	@Serializable(name="bandwidth")
	private String bandwidth;

	public int getPowerLevel() {
		return powerLevel;
	}

	public void setPowerLevel(int powerLevel) {
		this.powerLevel = powerLevel;
	}

	public int getWifiType() {
		return wifiType;
	}

	public void setWifiType(int wifiType) {
		this.wifiType = wifiType;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getSignalStrength() {
		return signalStrength;
	}

	public void setSignalStrength(int signalStrength) {
		this.signalStrength = signalStrength;
	}

	/**
	 * Returns the unparsed string exactly as set, or null if none was set.
	 */
	public String getBandwidth() {
		return bandwidth;
	}

	public void setBandwidth(String bandwidth) {
		this.bandwidth = bandwidth;
	}
}
