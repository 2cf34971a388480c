/*
 * Holds one discovered device as plain properties with no validation; state starts as NOTH, ip as
 * null and port as 0 until a setter changes them.
 */
package com.hikvision.wifi.configuration;

/**
 * 局域网内发现的设备，服务名为"名称&类型&序列号&状态"
 */
public class DeviceInfo {

	/**
	 * 设备状态：NOTH无，WIFI已连上WiFi，PLAT已连上平台，REPORT报警上报
	 */
	public enum DevceState {
		/**
		 * Declaration order fixes each constant's ordinal, with NOTH at 0.
		 */
		NOTH, WIFI, PLAT, REPORT
	}

	private String name;
	private String type;
	private String serialNo;
	private DevceState state = DevceState.NOTH;
	private String ip;
	private int port;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public DevceState getState() {
		return state;
	}

	public void setState(DevceState state) {
		this.state = state;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
}
