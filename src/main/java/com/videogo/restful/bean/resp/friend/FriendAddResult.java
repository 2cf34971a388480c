/*
 * Bundles the friend profile returned by an add-friend request with the extra response data
 * object; both are plain references that stay null until their setters run.
 */
package com.videogo.restful.bean.resp.friend;

/**
 * 添加好友的结果：好友信息和附带的数据
 */
public class FriendAddResult {
    private FriendInfo friendInfo;
    private FriendAddData data;

    public FriendInfo getFriendInfo() {
        return friendInfo;
    }

    public void setFriendInfo(FriendInfo friendInfo) {
        this.friendInfo = friendInfo;
    }

    public FriendAddData getData() {
        return data;
    }

    public void setData(FriendAddData data) {
        this.data = data;
    }
}
