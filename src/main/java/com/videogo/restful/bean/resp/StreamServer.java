/*
 * Holds one streaming server's description as plain mutable state: a platform type, separate
 * command and data ports for external and internal access, a short DNS index string, a load
 * figure, a DNS type and a list of ISP lines. Each private field is reached through its own getter
 * and setter pair with no validation. Until a setter runs, the int fields read 0 and the string
 * and list read null.
 */
package com.videogo.restful.bean.resp;

import java.util.List;

/**
 * 分享流媒体服务器及其运营商线路
 */
public class StreamServer {
    /** 平台类型 */
    private int cloudType;
    /** 对外命令端口 */
    private int externalCmdPort;
    /** 对外数据端口 */
    private int externalDataPort;
    /** dns缩写 */
    private String index;
    /** 内网命令端口 */
    private int internalCmdPort;
    /** 内网数据端口 */
    private int internalDataPort;
    /** 负载 */
    private int loading;
    /** dns类型 */
    private int type;
    /** ISP信息列表 */
    private List<IspInfo> ispInfos;

    public int getCloudType() {
        return cloudType;
    }

    public void setCloudType(int cloudType) {
        this.cloudType = cloudType;
    }

    public int getExternalCmdPort() {
        return externalCmdPort;
    }

    public void setExternalCmdPort(int externalCmdPort) {
        this.externalCmdPort = externalCmdPort;
    }

    public int getExternalDataPort() {
        return externalDataPort;
    }

    public void setExternalDataPort(int externalDataPort) {
        this.externalDataPort = externalDataPort;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public int getInternalCmdPort() {
        return internalCmdPort;
    }

    public void setInternalCmdPort(int internalCmdPort) {
        this.internalCmdPort = internalCmdPort;
    }

    public int getInternalDataPort() {
        return internalDataPort;
    }

    public void setInternalDataPort(int internalDataPort) {
        this.internalDataPort = internalDataPort;
    }

    public int getLoading() {
        return loading;
    }

    public void setLoading(int loading) {
        this.loading = loading;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the same list instance that was passed to setIspInfos, not a copy, so changes made
     * through it are seen by every holder of this object.
     */
    public List<IspInfo> getIspInfos() {
        return ispInfos;
    }

    /**
     * Stores the caller's list reference as is; null is accepted and later returned unchanged by
     * getIspInfos.
     */
    public void setIspInfos(List<IspInfo> ispInfos) {
        this.ispInfos = ispInfos;
    }
}
