/*
 * Response entity that keeps the device reply as an unparsed string in data, beside the base
 * result fields.
 */
package com.videogo.pre.http.bean.device;

import com.videogo.pre.http.bean.BaseResp;

/**
 * 透传返回，data为设备返回的json
 */
public class TransmissionResp extends BaseResp {
    public String data;
}
