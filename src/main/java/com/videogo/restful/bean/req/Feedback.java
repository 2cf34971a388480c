/*
 * Carries a session, a feedbackType and the feedbackContent on top of BaseInfo; all three are
 * Strings that stay null until set.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * 意见反馈
 */
public class Feedback extends BaseInfo {
    private String session;
    /**
     * feedbackType is a String, not an int, so any text is accepted as the type.
     */
    private String feedbackType;
    private String feedbackContent;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getFeedbackType() {
        return feedbackType;
    }

    public void setFeedbackType(String feedbackType) {
        this.feedbackType = feedbackType;
    }

    public String getFeedbackContent() {
        return feedbackContent;
    }

    public void setFeedbackContent(String feedbackContent) {
        this.feedbackContent = feedbackContent;
    }
}
