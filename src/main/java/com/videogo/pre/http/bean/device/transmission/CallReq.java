/*
 * Request body whose method field is fixed to "call" and whose cmdId selects the action.
 */
package com.videogo.pre.http.bean.device.transmission;

/**
 * 通话控制：2接听，3拒接，5挂断
 */
public class CallReq {
    public String method = "call";

    public int cmdId;
}
