/*
 * Holds the FTP upload settings on top of ServerInfo: login name and password per instance, and
 * the remote folder path built from three static parts. Because rootDirPath, dcimDir and
 * workDirName are static, setRootDirPath and setWorkDirName change the path for every instance.
 * clearFtpInfo empties the address and login and sets the port to -1.
 */
package com.calteza.annkevision.fileupdate.util;

import java.io.File;

/**
 * 
 * @ClassName FtpServerInfo
 * @Description 用于保存文件上传FTP服务器的信息。
 */
public class FtpServerInfo extends ServerInfo
{
    public static String rootDirPath = "/sdcard";

    public static String dcimDir = "DCIM";

    public static String workDirName = "";

    public String userName = "EzvizR1";

    public String pwd = "";

    public FtpServerInfo()
    {
        // Starts on port 21, the standard FTP control port.
        this.ftpPort = 21;
    }

    public String getFtpWorkDirPath()
    {
        // E.g. with the defaults and workDirName "My_Phone" this gives "/sdcard/DCIM/My_Phone";
        // with an empty workDirName the trailing separator stays, because trim removes only
        // whitespace.
        return (rootDirPath + File.separator + dcimDir + File.separator + workDirName)
                .trim();
    }

    public String getDcimDirPath()
    {
        return (rootDirPath + File.separator + dcimDir).trim();
    }

    public void setUserAndPwd(String srcUserName, String srcPwd)
    {
        userName = srcUserName;
        pwd = srcPwd;
    }

    public void setRootDirPath(String dirPath)
    {
        rootDirPath = dirPath;
    }

    public void setWorkDirName(String name)
    {
        // "My Phone" is stored as "My_Phone".
        workDirName = name.replace(" ", "_");
    }

    @Override
    public boolean checkServerInfo()
    {
        // Accepts any settings; it always returns true.
        return true;
    }

    @Override
    public void reset()
    {
        super.reset();
    }
    
    public void clearFtpInfo()
    {
        ftpIp = "";
        ftpPort = -1;
        
        FtpServerInfo.this.userName = "";
        FtpServerInfo.this.pwd = "";
    }
}
