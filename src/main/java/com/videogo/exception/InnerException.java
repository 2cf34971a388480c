/*
 * Client-internal error. The one-argument form uses the default code 400000; lookups such as
 * getDevice pass specific codes like 400002.
 */
package com.videogo.exception;

/**
 * 客户端内部错误 (400000起)
 */
public class InnerException extends BaseException {

	private static final long serialVersionUID = 1;

	/** 内部错误的默认错误码 */
	private static final int INNER_EXCEPTION = 400000;

	public InnerException(String errorMsg) {
		super(errorMsg, INNER_EXCEPTION);
	}

	public InnerException(String errorMsg, int errorCode) {
		super(errorMsg, errorCode);
	}
}
