/*
 * Exposes public pageStart, pageSize and createtime fields with no accessors; the ints start at 0.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * 获取视频列表
 */
public class GetFriendVideoListParams extends BaseInfo {
    public int pageStart;
    public int pageSize;
    public String createtime;
}
