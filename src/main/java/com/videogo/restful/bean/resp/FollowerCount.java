package com.videogo.restful.bean.resp;

/**
 * 关注者数量
 */
public class FollowerCount {
    /** 关注者总数 */
    public int mTotalCount;
    /** 新增关注者数 */
    public int mNewCount;
}
