/*
 * Exposes public paging, orderBy and isTimeOrHot fields with no accessors; isTimeOrHot is a String
 * while orderBy is an int.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * 获取直播列表
 */
public class GetLiveVideoListParams extends BaseInfo {
    public int pageStart;
    public int pageSize;
    public int orderBy;
    public String isTimeOrHot;
}
