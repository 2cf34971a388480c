/*
 * Request body naming the unlock method plus a source id and a channel number.
 */
package com.videogo.pre.http.bean.device.transmission;

/**
 * 开锁
 */
public class UnlockReq {
    public String method = "unlock";

    public int srcId;

    public int channel;
}
