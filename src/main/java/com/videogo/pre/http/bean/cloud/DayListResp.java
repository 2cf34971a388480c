/*
 * Response entity adding a list of day strings to the base result fields.
 */
package com.videogo.pre.http.bean.cloud;

import com.videogo.pre.http.bean.BaseResp;

import java.util.List;

/**
 * 有云存储录像的日期列表
 */
public class DayListResp extends BaseResp {
    public List<String> days;
}
