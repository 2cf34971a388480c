/*
 * Response entity adding the leaveMessages list to the base result fields; the counted variant
 * extends it.
 */
package com.videogo.pre.http.bean.message;

import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.model.message.LeaveInfo;

import java.util.List;

/**
 * 留言列表
 */
public class LeaveListResp extends BaseResp {
    public List<LeaveInfo> leaveMessages;
}
