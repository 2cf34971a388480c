/*
 * Adds an int fileType and an unparsed searchDate String to the device serial and channel number
 * inherited from BaseCameraInfo.
 */
package com.videogo.restful.bean.req;

/**
 * 查询一个月中有云录像的日期
 */
public class SearchCloudHasDateTime extends BaseCameraInfo {
    private int fileType;
    private String searchDate;

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getSearchDate() {
        return searchDate;
    }

    public void setSearchDate(String searchDate) {
        this.searchDate = searchDate;
    }
}
