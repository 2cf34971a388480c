/*
 * Reply holding a result code rc and the numeric call status.
 */
package com.videogo.pre.http.bean.device.transmission;

/**
 * 通话状态：1空闲，2响铃，3通话中
 */
public class GetCallStatusResp {
    public int rc;

    public int callStatus;
}
