/*
 * Response entity adding the areaDomain string to the base result fields.
 */
package com.videogo.pre.http.bean.user;

import com.videogo.pre.http.bean.BaseResp;

/**
 * 保存区域返回，带该区域的服务器域名
 */
public class SaveAreaResp extends BaseResp {
    public String areaDomain;
}
