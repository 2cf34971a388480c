/*
 * Describes the newest firmware for one device model: version strings, a description, size,
 * download URL and checksum, and an optional interim version with its own URL and checksum. All
 * fields are plain mutable state behind getter and setter pairs. Nothing here checks that the
 * interim fields are set together.
 */
package com.videogo.restful.bean.resp;

/**
 * 一个设备型号的最新固件版本
 */
public class VersionItem {
    /** 设备型号 */
    private String model;
    /** 版本号 */
    private String version;
    /**
     * Stored beside version as a separate string; nothing in this class relates the two values.
     */
    private String version17;
    /** 升级说明 */
    private String desc;
    /** 固件大小 */
    private int size;
    /** 固件地址 */
    private String url;
    /**
     * Checksum for the main firmware, kept apart from interimMd5 so that each one pairs with its
     * own URL field.
     */
    private String md5;
    /** 中间版本，需要先升级到此版本 */
    private String interimVersion;
    /**
     * URL and checksum for the interim firmware; like interimVersion, they stay null when the JSON
     * carries no such entry.
     */
    private String interimUrl;
    private String interimMd5;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion17() {
        return version17;
    }

    public void setVersion17(String version17) {
        this.version17 = version17;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getInterimVersion() {
        return interimVersion;
    }

    public void setInterimVersion(String interimVersion) {
        this.interimVersion = interimVersion;
    }

    public String getInterimUrl() {
        return interimUrl;
    }

    public void setInterimUrl(String interimUrl) {
        this.interimUrl = interimUrl;
    }

    public String getInterimMd5() {
        return interimMd5;
    }

    public void setInterimMd5(String interimMd5) {
        this.interimMd5 = interimMd5;
    }
}
