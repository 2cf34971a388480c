/*
 * Reply to an unlock request carrying only the rc status code.
 */
package com.videogo.pre.http.bean.device.transmission;

/**
 * 开锁返回，rc为1表示成功
 */
public class UnlockResp {
    public int rc;
}
