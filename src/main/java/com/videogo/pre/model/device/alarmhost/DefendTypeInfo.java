/*
 * Holds one option in a zone type or detector type list: an id, a display name, a detail text, and
 * a flag that marks whether the option is currently chosen.
 */
package com.videogo.pre.model.device.alarmhost;

/**
 * 防区类型或探测器类型的选项
 */
public class DefendTypeInfo {
    private String id;

    private String name;

    private String detail;

    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
