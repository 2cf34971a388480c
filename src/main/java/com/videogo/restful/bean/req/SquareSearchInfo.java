/*
 * Carries a keyWord and paging by pageNo and pageSize on top of BaseInfo.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * 广场搜索
 */
public class SquareSearchInfo extends BaseInfo {
    /**
     * keyWord is stored as given, so trimming or empty-string handling is left to callers.
     */
    private String keyWord;
    /**
     * pageNo and pageSize are 0 until set.
     */
    private int pageNo;
    private int pageSize;

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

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
