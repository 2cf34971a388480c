/*
 * Data-parsing failure that only passes its message and code to BaseException.
 */
package com.videogo.exception;

/**
 * 数据解析错误
 */
public class AnalyzeDataException extends BaseException {

	private static final long serialVersionUID = 1;

	public AnalyzeDataException(String errorMsg, int errorCode) {
		super(errorMsg, errorCode);
	}
}
