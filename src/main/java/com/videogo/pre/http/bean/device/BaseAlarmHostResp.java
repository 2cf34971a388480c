/*
 * Base for alarm host replies; it stands apart from BaseResp and reports status through errCode.
 */
package com.videogo.pre.http.bean.device;

/**
 * 报警主机透传返回的公共部分，errCode为0表示成功
 */
public class BaseAlarmHostResp {
    public int errCode;
}
