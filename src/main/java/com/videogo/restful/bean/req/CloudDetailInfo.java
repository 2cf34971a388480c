/*
 * Holds fileIds as a single String, so any list of IDs must be joined by the caller before
 * setFileIds.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * 按文件ID查询云录像详细信息
 */
public class CloudDetailInfo extends BaseInfo {
    private String fileIds;

    public String getFileIds() {
        return fileIds;
    }

    public void setFileIds(String fileIds) {
        this.fileIds = fileIds;
    }
}
