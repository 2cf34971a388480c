/*
 * Exception for alarm host errors, keyed by an int error code.
 */
package com.videogo.exception;

public class AlarmHostException extends BaseException {

	public AlarmHostException(int error) {
		super(error);
	}
}
