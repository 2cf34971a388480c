/*
 * Exposes public videoId, paging ints and a String createtime, with no accessors and no
 * validation.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * 获取视频评论
 */
public class GetVodComment extends BaseInfo {
    public String videoId;
    public int pageStart;
    public int pageSize;
    public String createtime;
}
