/*
 * Asks for the comments of one squareId with pageStart, pageSize and a long addTime on top of
 * BaseInfo.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * 获取广场评论
 */
public class GetSquareComment extends BaseInfo {
    private String squareId;
    /**
     * pageStart and pageSize default to 0 and are stored without range checks.
     */
    private int pageStart;
    private int pageSize;
    /**
     * addTime is a long, unlike the String createtime used by GetVodComment, and it is 0 until
     * set.
     */
    private long addTime;

    public String getSquareId() {
        return squareId;
    }

    public void setSquareId(String squareId) {
        this.squareId = squareId;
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

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }
}
