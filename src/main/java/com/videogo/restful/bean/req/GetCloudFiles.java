/*
 * Adds a file type, a String time range and paging fields to the device serial and channel number
 * inherited from BaseCameraInfo.
 */
package com.videogo.restful.bean.req;

/**
 * 查询云录像
 */
public class GetCloudFiles extends BaseCameraInfo {
    private int fileType;
    /**
     * startTime and endTime are Strings stored unparsed, so their format is set by the caller.
     */
    private String startTime;
    private String endTime;
    /**
     * pageStart and pageSize are plain ints, both 0 until set; nothing here rejects a zero or
     * negative page size.
     */
    private int pageStart;
    private int pageSize;

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getPageStart() {
        return pageStart;
    }

    public void setPageStart(int pageStart) {
        this.pageStart = pageStart;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
