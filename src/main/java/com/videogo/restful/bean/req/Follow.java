/*
 * Exposes public action and userId fields with no accessors; both are null until assigned.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * 关注
 */
public class Follow extends BaseInfo {
    public String action;
    public String userId;
}
