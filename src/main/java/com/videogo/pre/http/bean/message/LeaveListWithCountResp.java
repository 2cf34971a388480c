/*
 * Inherits the message list and result fields, and adds an unreadCount integer.
 */
package com.videogo.pre.http.bean.message;

/**
 * 留言列表，带未读数
 */
public class LeaveListWithCountResp extends LeaveListResp {
    public int unreadCount;
}
