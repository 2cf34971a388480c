/*
 * Exposes a public videoId field with no accessors; it is null until assigned.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * 删除视频
 */
public class DeleteVod extends BaseInfo {
    public String videoId;
}
