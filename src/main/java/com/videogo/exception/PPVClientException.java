/*
 * PPV client error that only passes its message and code to BaseException.
 */
package com.videogo.exception;

/**
 * PPV客户端错误
 */
public class PPVClientException extends BaseException {

	private static final long serialVersionUID = 1;

	public PPVClientException(String errorMsg, int errorCode) {
		super(errorMsg, errorCode);
	}
}
