package com.videogo.pre.http.bean;

/**
 * 接口返回的公共部分，所有返回实体都继承此类
 */
public class BaseResp {
    /**
     * 返回码，0为成功
     */
    public int resultCode;

    /**
     * 返回描述
     */
    public String resultDes;
}
