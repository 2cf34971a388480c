/*
 * Adds one validation code to the inherited device fields; stored as given, null until set.
 */
package com.videogo.restful.bean.req;

/**
 * 添加设备
 */
public class AddDev extends BaseDevInfo {
    private String validateCode;

    public String getValidateCode() {
        return validateCode;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }
}
