/*
 * Pages with pageNo and pageSize on top of BaseInfo, not the pageStart used by several sibling
 * requests.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * 获取热门频道
 */
public class HotVideoInfo extends BaseInfo {
    /**
     * Both ints are 0 until set.
     */
    private int pageNo;
    private int pageSize;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
