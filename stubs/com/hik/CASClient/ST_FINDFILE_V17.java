/*
 * Stand-in for the stream client SDK's recording found on a device.
 */
package com.hik.CASClient;

public class ST_FINDFILE_V17 {
    public String szFileName;
    public int iFileSize;
    public int iFileType;
    public String szStartTime;
    public String szStopTime;
    public int iIsCrypt;
    public String szCheckSum;
}
