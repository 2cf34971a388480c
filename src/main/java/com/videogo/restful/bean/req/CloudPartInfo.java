/*
 * Adds searchDate, a String stored unparsed, to the device serial and channel number inherited
 * from BaseCameraInfo.
 */
package com.videogo.restful.bean.req;

/**
 * 按日期查询云录像
 */
public class CloudPartInfo extends BaseCameraInfo {
    private String searchDate;

    public String getSearchDate() {
        return searchDate;
    }

    public void setSearchDate(String searchDate) {
        this.searchDate = searchDate;
    }
}
