/*
 * Pairs a server time string with a list of share items; the list reference passed in is stored
 * and returned as is.
 */
package com.videogo.restful.bean.resp;

import java.util.List;

/**
 * 摄像头分享列表及服务器时间
 */
public class ShareCameraInfo {
    private String serverTime;
    private List<ShareCameraItem> list;

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public List<ShareCameraItem> getList() {
        return list;
    }

    public void setList(List<ShareCameraItem> list) {
        this.list = list;
    }
}
