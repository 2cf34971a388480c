/*
 * Pairs an external IP string with a long carrier code; the IP is not validated here.
 */
package com.videogo.restful.bean.resp;

/**
 * 流媒体服务器的运营商线路：外网IP和运营商代码
 */
public class IspInfo {
    private String externalIp;
    private long ispcode;

    public String getExternalIp() {
        return externalIp;
    }

    public void setExternalIp(String externalIp) {
        this.externalIp = externalIp;
    }

    public long getIspcode() {
        return ispcode;
    }

    public void setIspcode(long ispcode) {
        this.ispcode = ispcode;
    }
}
