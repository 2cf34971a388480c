/*
 * Response entity adding a list of token strings to the base result fields.
 */
package com.videogo.pre.http.bean.user;

import com.videogo.pre.http.bean.BaseResp;

import java.util.List;

/**
 * 取流token列表
 */
public class TokenListResp extends BaseResp {
    public List<String> tokens;
}
