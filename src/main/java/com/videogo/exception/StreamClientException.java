/*
 * Stream client exception; constructors given no code use 240000.
 */
package com.videogo.exception;

public class StreamClientException extends BaseException {
	/**
	 * Used as the code whenever a constructor receives no explicit error code.
	 */
	public static final int STREAMCLIENT_NO_ERROR = 240000;

	public StreamClientException() {
		super(STREAMCLIENT_NO_ERROR);
	}

	public StreamClientException(String errorMsg) {
		super(errorMsg, STREAMCLIENT_NO_ERROR);
	}

	public StreamClientException(String errorMsg, int errorCode) {
		super(errorMsg, errorCode);
	}

	/**
	 * The extra int is passed to BaseException as the error type.
	 */
	public StreamClientException(String errorMsg, int errorCode, int errorType) {
		super(errorMsg, errorCode, errorType);
	}

	private static final long serialVersionUID = 1;
}
