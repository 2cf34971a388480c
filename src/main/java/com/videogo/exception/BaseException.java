/*
 * Every constructor sets the error code; the others add a message, an error type, a server
 * description or a retry count. Only the code, the description and the attached object can be read
 * back. errorType and retryCount are stored but have no getter.
 */
package com.videogo.exception;

/**
 * Base of the SDK layer's exceptions: an error code, the server's description and an object that
 * travels with the error.
 */
public class BaseException extends Exception {

	private static final long serialVersionUID = 1;

	private int errorCode;

	private String resultDes;

	private int retryCount;

	private int errorType;

	private Object object;

	/**
	 * No message is passed, so getMessage returns null for exceptions built this way.
	 */
	public BaseException(int errorCode) {
		this.errorCode = errorCode;
	}

	public BaseException(String errorMsg, int errorCode) {
		super(errorMsg);
		this.errorCode = errorCode;
	}

	public BaseException(String errorMsg, int errorCode, int errorType) {
		super(errorMsg);
		this.errorCode = errorCode;
		this.errorType = errorType;
	}

	public BaseException(String errorMsg, int errorCode, String resultDes) {
		super(errorMsg);
		this.errorCode = errorCode;
		this.resultDes = resultDes;
	}

	public BaseException(String errorMsg, int errorCode, String resultDes, int retryCount) {
		this(errorMsg, errorCode, resultDes);
		this.retryCount = retryCount;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getResultDes() {
		return resultDes;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
