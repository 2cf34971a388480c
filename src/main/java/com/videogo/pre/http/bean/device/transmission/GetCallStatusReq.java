/*
 * Request body with only a fixed method name and no parameters.
 */
package com.videogo.pre.http.bean.device.transmission;

/**
 * 获取通话状态
 */
public class GetCallStatusReq {
    public String method = "getCallStatus";
}
