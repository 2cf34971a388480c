/*
 * Request bean whose only own field is the int serverType, set before the request is sent; unset
 * it reads 0.
 */
package com.videogo.restful.bean.req.vod;

import com.videogo.restful.bean.BaseInfo;

/**
 * 获取上传服务器
 */
public class UploadVideoDomainPorts extends BaseInfo {
    private int serverType;

    public int getServerType() {
        return serverType;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }
}
