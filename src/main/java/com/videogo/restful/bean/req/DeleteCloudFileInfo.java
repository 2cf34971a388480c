/*
 * Holds cloudFiles as one String on top of BaseInfo, so a batch of files must be packed into it by
 * the caller.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * 批量删除云存储文件
 */
public class DeleteCloudFileInfo extends BaseInfo {
    private String cloudFiles;

    public String getCloudFiles() {
        return cloudFiles;
    }

    public void setCloudFiles(String cloudFiles) {
        this.cloudFiles = cloudFiles;
    }
}
