/*
 * Request bean with a single int on value; any int set is kept, with no range check.
 */
package com.videogo.restful.bean.req.push;

import com.videogo.restful.bean.BaseInfo;

/**
 * 推送开关
 */
public class PushSwitch extends BaseInfo {
    private int on;

    public int getOn() {
        return on;
    }

    public void setOn(int on) {
        this.on = on;
    }
}
