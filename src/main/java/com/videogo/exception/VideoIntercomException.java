/*
 * Intercom exception keyed by an int error code passed to BaseException.
 */
package com.videogo.exception;

/**
 * 自定义对讲异常
 */

public class VideoIntercomException extends BaseException{

    public VideoIntercomException(int error) {
        super(error);
    }
}
