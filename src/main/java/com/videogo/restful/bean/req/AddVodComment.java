/*
 * Public fields without accessors: callers assign them directly, and each stays null until set.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * 添加视频评论
 */
public class AddVodComment extends BaseInfo {
    public String videoId;
    public String topicName;
    public String replyTo;
    public String replyCommentId;
    public String content;
}
