/*
 * Mutable holder for the outcome of a login: identity values such as user id, phone, user code and
 * session id, a UserDto, a TerminalObject, and a set of integer switches and timing numbers. Each
 * value has a plain getter and setter with no checks, copies or derived logic.
 */
package com.videogo.pre.model.user;

import com.videogo.restful.bean.resp.UserDto;

public class LoginInfo {
    private String userId;
    private String phone;
    /**
     * Stored and returned as the same reference, so changes a caller makes to the returned UserDto
     * show up here too.
     */
    private UserDto userDto;
    private String sessionId;
    /**
     * Like userDto, kept by reference, not copied, in both the setter and the getter.
     */
    private TerminalObject terminalObject;

    /**
     * Every int field below starts at zero, and the String and object fields at null, until a
     * setter runs. Nothing in this class checks ranges or allowed values.
     */
    private int minute;
    private int second;
    private int enableP2P;
    private int https;
    private String userCode;
    private int userBindType;
    private int cloudserviceShield;
    private int enableUserCloud;
    private String authType;
    private int isBindTerminal;
    private int isOpenTerminal;
    /**
     * By JavaBeans naming, getSSP and setSSP describe a property named SSP, since a name whose
     * first two letters are capitals is not decapitalised.
     */
    private int SSP;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public TerminalObject getTerminalObject() {
        return terminalObject;
    }

    public void setTerminalObject(TerminalObject terminalObject) {
        this.terminalObject = terminalObject;
    }

    public UserDto getUserDto() {
        return userDto;
    }

    public void setUserDto(UserDto userDto) {
        this.userDto = userDto;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getEnableP2P() {
        return enableP2P;
    }

    public void setEnableP2P(int enableP2P) {
        this.enableP2P = enableP2P;
    }

    public int getHttps() {
        return https;
    }

    public void setHttps(int https) {
        this.https = https;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public int getUserBindType() {
        return userBindType;
    }

    public void setUserBindType(int userBindType) {
        this.userBindType = userBindType;
    }

    public int getCloudserviceShield() {
        return cloudserviceShield;
    }

    public void setCloudserviceShield(int cloudserviceShield) {
        this.cloudserviceShield = cloudserviceShield;
    }

    public int getEnableUserCloud() {
        return enableUserCloud;
    }

    public void setEnableUserCloud(int enableUserCloud) {
        this.enableUserCloud = enableUserCloud;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public int getIsBindTerminal() {
        return isBindTerminal;
    }

    public void setIsBindTerminal(int isBindTerminal) {
        this.isBindTerminal = isBindTerminal;
    }

    public int getIsOpenTerminal() {
        return isOpenTerminal;
    }

    public void setIsOpenTerminal(int isOpenTerminal) {
        this.isOpenTerminal = isOpenTerminal;
    }

    public int getSSP() {
        return SSP;
    }

    public void setSSP(int SSP) {
        this.SSP = SSP;
    }
}
