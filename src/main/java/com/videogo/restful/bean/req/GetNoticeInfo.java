/*
 * Carries clientRatio as a String on top of BaseInfo, so any ratio must be formatted by the caller
 * before setClientRatio.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * 获取公告
 */
public class GetNoticeInfo extends BaseInfo {
    private String clientRatio;

    public String getClientRatio() {
        return clientRatio;
    }

    public void setClientRatio(String clientRatio) {
        this.clientRatio = clientRatio;
    }
}
