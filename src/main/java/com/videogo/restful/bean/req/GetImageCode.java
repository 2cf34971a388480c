/*
 * Carries one indexCode String on top of BaseInfo; it is null until setIndexCode is called.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * 获取图片验证码
 */
public class GetImageCode extends BaseInfo {
    private String indexCode;

    public String getIndexCode() {
        return indexCode;
    }

    public void setIndexCode(String indexCode) {
        this.indexCode = indexCode;
    }
}
