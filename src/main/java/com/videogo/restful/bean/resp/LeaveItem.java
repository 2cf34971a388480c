package com.videogo.restful.bean.resp;

/**
 * 留言消息
 */
public class LeaveItem {
}
