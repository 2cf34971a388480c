/*
 * Request bean for changing a device's encryption setting; it holds the int flag, the old and new
 * passwords, and the featurCode and validateCode strings, all through plain setters with no
 * checks.
 */
package com.videogo.restful.bean.req;

/**
 * 修改设备加密
 */
public class UpdateDevEncrypt extends BaseDevInfo {
    /**
     * An int flag rather than a boolean; whatever value is set is kept unchanged.
     */
    private int isEncrypt;
    /**
     * Held as a plain String, with no masking or clearing in this class.
     */
    private String oldPassword;
    private String password;
    private String featurCode;
    private String validateCode;

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFeaturCode() {
        return featurCode;
    }

    public void setFeaturCode(String featurCode) {
        this.featurCode = featurCode;
    }

    public String getValidateCode() {
        return validateCode;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }
}
