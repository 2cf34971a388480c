package com.videogo.pre.http.bean.message;

import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.model.message.LeaveInfo;

import java.util.List;

/**
 * 留言详情
 */
public class LeaveResp extends BaseResp {
    /**
     * 只有所查询的一条留言
     */
    public List<LeaveInfo> leaveMessages;
}
