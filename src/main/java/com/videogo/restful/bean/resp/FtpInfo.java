/*
 * Connection details for a firmware FTP server: address and domain, int port, user name, password
 * and path, each set and read plainly. Nothing here decrypts the password, so getPassword returns
 * the stored text as given.
 */
package com.videogo.restful.bean.resp;

/**
 * 固件下载FTP服务器信息，密码经DES加密
 */
public class FtpInfo {
    /** 地址 */
    private String addr;
    /** 域名 */
    private String domain;
    /** 端口 */
    private int port;
    /** 用户名 */
    private String userName;
    /** 加密的密码 */
    private String password;
    /** 固件所在路径 */
    private String path;

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * Returns 0 when no port was set; no default port is applied.
     */
    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
