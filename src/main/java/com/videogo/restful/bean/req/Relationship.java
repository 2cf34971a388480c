/*
 * Exposes a public userId String with no accessors; it is null until assigned.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * 获取关系
 */
public class Relationship extends BaseInfo {
    public String userId;
}
