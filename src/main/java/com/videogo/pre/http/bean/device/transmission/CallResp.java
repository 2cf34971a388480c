/*
 * Reply to a call request carrying a single status code field.
 */
package com.videogo.pre.http.bean.device.transmission;

/**
 * 通话控制返回，rc为1表示成功
 */
public class CallResp {
    public int rc;
}
