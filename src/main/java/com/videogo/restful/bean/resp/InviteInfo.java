/*
 * Read-only invitation bean filled from the annotated keys and read through getters only.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;

/**
 * 收到的分享邀请
 */
public class InviteInfo {
    /** 邀请ID，接受或拒绝时使用 */
    @Serializable(name = "id")
    private int id;

    /** 邀请人用户ID */
    @Serializable(name = "userId")
    private String userId;

    /** 分享的通道名称 */
    @Serializable(name = "channelName")
    private String channelName;

    /** 邀请说明 */
    @Serializable(name = "myDesc")
    private String myDesc;

    /** 修改时间，毫秒数 */
    @Serializable(name = "gmtModified")
    private String gmtModified;

    public int getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getMyDesc() {
        return myDesc;
    }

    /**
     * The time is a String, so a caller needing a number parses it, for example with
     * Long.parseLong, which throws on non-numeric text.
     */
    public String getGmtModified() {
        return gmtModified;
    }
}
