/*
 * Stand-in for the stream client SDK's FTP server of a storage device.
 */
package com.hik.CASClient;

public class ST_DEV_FTP_INFO {
    public String szFtpIP;
    public int iFtpPort;
    public String szUserName;
    public String szPassword;
}
