package com.videogo.restful.bean.resp.friend;

/**
 * 添加好友应答的data
 */
public class FriendAddData {
}
