package com.videogo.restful.bean.resp;

/**
 * 各类未读消息数
 */
public class MessageCount {
    /** 评论 */
    public int mCommentCount;
    /** 下架 */
    public int mUnshelveCount;
    /** 直播 */
    public int mLiveCount;
    /** 系统 */
    public int mSystemCount;
}
