/*
 * Used by the CAS paths, such as executeByCAS, whose codes are 380000 plus the client's own error.
 */
package com.videogo.exception;

/**
 * CAS客户端SDK错误 (380000起)
 */
public class CASClientSDKException extends BaseException {

	private static final long serialVersionUID = 1;

	public CASClientSDKException(String errorMsg, int errorCode) {
		super(errorMsg, errorCode);
	}
}
