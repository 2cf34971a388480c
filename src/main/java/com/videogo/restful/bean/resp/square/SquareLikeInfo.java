/*
 * Pairs the server's current time with the list of liked square video entries; the m-prefixed
 * accessors store and return the list reference without copying it.
 */
package com.videogo.restful.bean.resp.square;

import java.util.List;

/**
 * 广场收藏的视频及服务器当前时间
 */
public class SquareLikeInfo {
    /** 服务器当前时间 */
    private long currentTime;
    private List<SquareVideoInfo> mSquareVideoInfoList;

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public List<SquareVideoInfo> getmSquareVideoInfoList() {
        return mSquareVideoInfoList;
    }

    public void setmSquareVideoInfoList(List<SquareVideoInfo> mSquareVideoInfoList) {
        this.mSquareVideoInfoList = mSquareVideoInfoList;
    }
}
