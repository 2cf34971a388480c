package com.videogo.restful.bean.resp;

/**
 * 未读的视频评论消息
 */
public class MessageComment {
    /** 评论ID */
    public String mId;
    /** 评论内容 */
    public String mContent;
    /** 评论对象类型 */
    public int mObjecttype;
    /** 视频封面地址 */
    public String mCoverUrl;
    /** 视频所有者头像 */
    public String mHeadUrl;
    /** 昵称 */
    public String mNickname;
    /** 视频播放地址 */
    public String mPlayUrl;
    /** 视频ID */
    public String mVideoid;
}
