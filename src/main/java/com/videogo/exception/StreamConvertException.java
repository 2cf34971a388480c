/*
 * Stream conversion exception; constructors given no code use 250000.
 */
package com.videogo.exception;

public class StreamConvertException extends BaseException {

	/**
	 * Used as the code whenever a constructor receives no explicit error code.
	 */
	public static final int STREAMCOVERT_NO_ERROR = 250000;

	public StreamConvertException() {
		super(STREAMCOVERT_NO_ERROR);
	}

	public StreamConvertException(String errorMsg) {
		super(errorMsg, STREAMCOVERT_NO_ERROR);
	}

	public StreamConvertException(String errorMsg, int errorCode) {
		super(errorMsg, errorCode);
	}

	/**
	 * The extra int is passed to BaseException as the error type.
	 */
	public StreamConvertException(String errorMsg, int errorCode, int errorType) {
		super(errorMsg, errorCode, errorType);
	}

	private static final long serialVersionUID = 1;
}
