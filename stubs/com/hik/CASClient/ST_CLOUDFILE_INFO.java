/*
 * Stand-in for the stream client SDK's description of a file uploaded to cloud storage.
 */
package com.hik.CASClient;

public class ST_CLOUDFILE_INFO {
    public String szAuthorization;
    public String szClientSession;
    public int iFrontType;
    public int iFileType;
    public String szTimestamp;
    public String szFileID;
    public String szFileName;
}
