/*
 * Result of a cloud file delete call, holding result code, error code, description and the list of
 * failed ids, each set and read plainly.
 */
package com.videogo.restful.bean.resp;

import java.util.List;

/**
 * 删除云存储文件的结果：结果码、错误信息和删除失败的文件ID
 */
public class DeleteCloudRespInfo {
    /** 服务器返回的结果码，0为全部删除成功 */
    private int resultCode;
    /** 错误码 */
    private int errorCode;
    /** 错误描述 */
    private String desc;
    /** 删除失败的文件ID */
    private List<String> failids;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Returns the stored list itself, so a caller changing it edits this object's data; null when
     * never set.
     */
    public List<String> getFailids() {
        return failids;
    }

    public void setFailids(List<String> failids) {
        this.failids = failids;
    }
}
