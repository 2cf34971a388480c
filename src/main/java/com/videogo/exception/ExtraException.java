/*
 * Client-parameter error that passes its message and code unchanged to BaseException.
 */
package com.videogo.exception;

/**
 * 客户端参数错误 (410000起)
 */
public class ExtraException extends BaseException {

	private static final long serialVersionUID = 1;

	public ExtraException(String errorMsg, int errorCode) {
		super(errorMsg, errorCode);
	}
}
