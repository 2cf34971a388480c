/*
 * Builds the form parameters for posting a video comment: the public parameters, then video id,
 * topic name, reply target, replied comment id and content taken from an AddVodComment.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.AddVodComment;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddVodCommentReq extends BaseRequest {

    private static final String CONTENT = "content";
    private static final String REPLY_COMMENT_ID = "replyCommentId";
    private static final String REPLY_TO = "replyTo";
    private static final String VIDEO_ID = "videoId";
    private static final String TOPIC_NAME = "topicName";
    public static final String URL = "/vod/api/comments/add";

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        this.addPublicParams(info);
        // The cast throws ClassCastException for any other BaseInfo, so callers must pass an
        // AddVodComment.
        AddVodComment message = (AddVodComment) info;
        nvps.add(new BasicNameValuePair(VIDEO_ID, message.videoId));
        nvps.add(new BasicNameValuePair(TOPIC_NAME, message.topicName));
        // The reply fields are added on every call, whether or not the comment answers another
        // one; their values come straight from the bean.
        nvps.add(new BasicNameValuePair(REPLY_TO, message.replyTo));
        nvps.add(new BasicNameValuePair(REPLY_COMMENT_ID, message.replyCommentId));
        nvps.add(new BasicNameValuePair(CONTENT, message.content));
        return nvps;
    }

}
