/*
 * Carries an int type plus pageStart and pageSize paging fields on top of BaseInfo.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * 获取体验列表
 */
public class GetDemoList extends BaseInfo {
    private int type;
    /**
     * Both paging ints default to 0 and are stored without bounds checks.
     */
    private int pageStart;
    private int pageSize;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPageStart() {
        return pageStart;
    }

    public void setPageStart(int pageStart) {
        this.pageStart = pageStart;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
