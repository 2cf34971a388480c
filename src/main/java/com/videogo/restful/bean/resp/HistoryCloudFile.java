/*
 * Groups cloud files under one date string; headDate is stored as given without parsing, and the
 * list is the same reference passed to the setter.
 */
package com.videogo.restful.bean.resp;

import java.util.List;

/**
 * 一天的云存储录像：日期(yyyy-MM-dd)及当天的文件
 */
public class HistoryCloudFile {
    private String headDate;
    private List<CloudFile> cloudFileList;

    public String getHeadDate() {
        return headDate;
    }

    public void setHeadDate(String headDate) {
        this.headDate = headDate;
    }

    public List<CloudFile> getCloudFileList() {
        return cloudFileList;
    }

    public void setCloudFileList(List<CloudFile> cloudFileList) {
        this.cloudFileList = cloudFileList;
    }
}
