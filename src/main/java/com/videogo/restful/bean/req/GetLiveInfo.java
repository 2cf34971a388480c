/*
 * Exposes a public squareId String with no accessors; it is null until assigned.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * 获取直播信息
 */
public class GetLiveInfo extends BaseInfo {
    public String squareId;
}
