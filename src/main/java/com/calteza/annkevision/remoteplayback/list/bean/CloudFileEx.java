/*
 * Mutable row model for the recording list. The hour heading and the three clip slots are plain
 * fields filled through setters. A row with fewer than three clips leaves its later slots null, so
 * readers must check each slot before use.
 */
package com.calteza.annkevision.remoteplayback.list.bean;

import com.videogo.restful.bean.resp.CloudFile;

/**
 * 录像列表的一行：同一小时内的至多三段录像，及该小时的标题
 */
public class CloudFileEx {

    private String headHour;
    private CloudFile dataOne;
    private CloudFile dataTwo;
    private CloudFile dataThree;

    public String getHeadHour() {
        return headHour;
    }

    public void setHeadHour(String headHour) {
        this.headHour = headHour;
    }

    public CloudFile getDataOne() {
        return dataOne;
    }

    public void setDataOne(CloudFile dataOne) {
        this.dataOne = dataOne;
    }

    public CloudFile getDataTwo() {
        return dataTwo;
    }

    public void setDataTwo(CloudFile dataTwo) {
        this.dataTwo = dataTwo;
    }

    public CloudFile getDataThree() {
        return dataThree;
    }

    public void setDataThree(CloudFile dataThree) {
        this.dataThree = dataThree;
    }
}
