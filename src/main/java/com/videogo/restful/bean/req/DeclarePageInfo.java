/*
 * Carries a single int type on top of BaseInfo; it reads 0 until setType is called.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * 获取声明页面
 */
public class DeclarePageInfo extends BaseInfo {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
