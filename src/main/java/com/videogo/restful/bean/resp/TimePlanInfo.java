/*
 * Holds one time span of a plan as begin and end strings, each annotated with the key it is
 * serialized under, plus a local selected flag that carries no such annotation.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;

/**
 * 计划中的一个时间段，时间格式为"HH:mm"
 */
@Serializable
public class TimePlanInfo {
    @Serializable(name = "beginTime")
    private String beginTime;
    @Serializable(name = "endTime")
    private String endTime;
    /** 编辑列表中是否被选中，不来自服务器 */
    private boolean selected;

    public TimePlanInfo() {
    }

    /**
     * 复制时间段，选中状态不复制
     */
    public TimePlanInfo newCopy() {
        // The copy receives begin and end but leaves selected at its default false, so copying a
        // selected entry yields an unselected one.
        TimePlanInfo info = new TimePlanInfo();
        info.setBeginTime(beginTime);
        info.setEndTime(endTime);
        return info;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
