/*
 * Pairs an int infoType with a String infoDetail on top of BaseInfo.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * 数据上报
 */
public class DataReport extends BaseInfo {
    /**
     * infoType defaults to 0 and the setter accepts any int, so an unset type cannot be told apart
     * from an explicit 0.
     */
    private int infoType;
    private String infoDetail;

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public String getInfoDetail() {
        return infoDetail;
    }

    public void setInfoDetail(String infoDetail) {
        this.infoDetail = infoDetail;
    }
}
