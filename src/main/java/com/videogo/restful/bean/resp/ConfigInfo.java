/*
 * Read-only configuration entry: fields are filled by the keys named in the annotations and
 * exposed only through getters, with no setters.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;

/**
 * 动态配置项：键、值及适用的客户端类型
 */
public class ConfigInfo {
    /** 客户端类型，本客户端为57 */
    @Serializable(name = "clientType")
    private int clientType;

    /** 配置键 */
    @Serializable(name = "configKey")
    private String configKey;

    /** 配置值 */
    @Serializable(name = "configValue")
    private String configValue;

    /**
     * Returns 0 if the field was never filled.
     */
    public int getClientType() {
        return clientType;
    }

    public String getConfigKey() {
        return configKey;
    }

    public String getConfigValue() {
        return configValue;
    }
}
