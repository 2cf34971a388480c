/*
 * Request body with only the fixed method name and no parameters.
 */
package com.videogo.pre.http.bean.device.transmission;

/**
 * 获取呼叫者信息
 */
public class GetCallerInfoReq {
    public String method = "getCallerInfo";
}
