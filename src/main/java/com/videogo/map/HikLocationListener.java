package com.videogo.map;

/**
 * 定位结果监听
 */
public interface HikLocationListener {

	/**
	 * 收到定位结果（成功或失败，见HikLocation.getReturnCode）
	 */
	void onReceiveLocation(HikLocation location);
}
