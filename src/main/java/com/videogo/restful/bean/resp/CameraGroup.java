/*
 * Group bean with id and defence status; copy lets one instance take on another's values in place,
 * so every holder of the reference sees the update.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;

/**
 * 摄像头分组
 */
public class CameraGroup {
    /** 分组ID */
    @Serializable(name = "id")
    private int id;

    /** 分组防护模式 */
    @Serializable(name = "defenceStatus")
    private int defenceStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDefenceStatus() {
        return defenceStatus;
    }

    public void setDefenceStatus(int defenceStatus) {
        this.defenceStatus = defenceStatus;
    }

    /**
     * 复制另一分组的数据；group为null时不变
     */
    public void copy(CameraGroup group) {
        if (group == null) {
            return;
        }
        // Copies field by field; with only ints here, no objects end up shared.
        id = group.id;
        defenceStatus = group.defenceStatus;
    }
}
