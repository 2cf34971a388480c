/*
 * Pairs a list of per-model firmware version entries with the FTP server details for downloading
 * them; both are plain references stored and returned by their accessors, null until set.
 */
package com.videogo.restful.bean.resp;

import java.util.List;

/**
 * 设备固件升级信息：各型号的最新版本和下载用的FTP服务器
 */
public class UpgradeData {
    private List<VersionItem> versionItems;
    private FtpInfo ftpinfo;

    public List<VersionItem> getVersionItems() {
        return versionItems;
    }

    public void setVersionItems(List<VersionItem> versionItems) {
        this.versionItems = versionItems;
    }

    public FtpInfo getFtpinfo() {
        return ftpinfo;
    }

    public void setFtpinfo(FtpInfo ftpinfo) {
        this.ftpinfo = ftpinfo;
    }
}
