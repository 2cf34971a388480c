/*
 * Adds safeModePlan, kept as an unparsed String, to the device serial inherited from BaseDevInfo.
 */
package com.videogo.restful.bean.req;

/**
 * 配置布防计划
 */
public class ConfigSafeMode extends BaseDevInfo {
    private String safeModePlan;

    public String getSafeModePlan() {
        return safeModePlan;
    }

    public void setSafeModePlan(String safeModePlan) {
        this.safeModePlan = safeModePlan;
    }
}
