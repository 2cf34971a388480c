/*
 * Pairs a device serial with a checksum; both are set only by the constructor and exposed through
 * getters, and the class holds no decryption logic itself.
 */
package com.videogo.universalimageloader.core.download;

/**
 * 加密图片的解密信息，作为extraForDownloader交给MyImageDownloader
 */
public class DecryptFileInfo {

	/** 图片所属设备序列号，用来取设备的安全密码 */
	private String deviceSerial;

	/** 密码校验和，空时不校验 */
	private String checkSum;

	public DecryptFileInfo(String deviceSerial, String checkSum) {
		this.deviceSerial = deviceSerial;
		this.checkSum = checkSum;
	}

	public String getDeviceSerial() {
		return deviceSerial;
	}

	public String getCheckSum() {
		return checkSum;
	}
}
