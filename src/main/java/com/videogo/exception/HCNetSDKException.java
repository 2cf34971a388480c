/*
 * Device network SDK error that only passes its message and code to BaseException.
 */
package com.videogo.exception;

/**
 * 设备网络SDK错误
 */
public class HCNetSDKException extends BaseException {

	private static final long serialVersionUID = 1;

	public HCNetSDKException(String errorMsg, int errorCode) {
		super(errorMsg, errorCode);
	}
}
