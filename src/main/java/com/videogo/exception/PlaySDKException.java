/*
 * Playback library error that only passes its message and code to BaseException.
 */
package com.videogo.exception;

/**
 * 播放库错误 (320000起)
 */
public class PlaySDKException extends BaseException {

	private static final long serialVersionUID = 1;

	public PlaySDKException(String errorMsg, int errorCode) {
		super(errorMsg, errorCode);
	}
}
