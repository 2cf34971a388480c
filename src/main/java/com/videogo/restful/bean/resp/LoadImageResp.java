/*
 * Holds one picture address string, null until setPicUrl is called.
 */
package com.videogo.restful.bean.resp;

/**
 * 启动页图片
 */
public class LoadImageResp {
    /** 图片地址 */
    private String picUrl;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
