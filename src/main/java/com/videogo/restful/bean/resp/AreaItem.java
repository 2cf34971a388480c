/*
 * Serializable bean for one area with id, name and telephone code, filled through setters after
 * the no-argument constructor.
 */
package com.videogo.restful.bean.resp;

import java.io.Serializable;

/**
 * 区域信息项：区域ID、名称、电话区号
 */
public class AreaItem implements Serializable {
    /**
     * Fixed version id, so serialized forms stay readable while fields remain compatible; an
     * incompatible field change needs a new value.
     */
    private static final long serialVersionUID = 2633390587245126415L;

    /** 区域ID */
    private int id;
    /** 区域名称 */
    private String name;
    /** 电话区号 */
    private String telephoneCode;

    /**
     * Leaves id at 0 and both strings null until the setters run.
     */
    public AreaItem() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelephoneCode() {
        return telephoneCode;
    }

    public void setTelephoneCode(String telephoneCode) {
        this.telephoneCode = telephoneCode;
    }
}
