/*
 * Stand-in for the stream client SDK's request of a file from cloud storage, to download or to
 * play.
 */
package com.hik.CASClient;

public class ST_CLOUDREPLAY_INFO {
    public int iFileType;
    public int iStreamType;
    public int iPlayType;
    public String szAuthorization;
    public String szFileID;
    public String szOffsetTime;
    public int iFrontType;
    public String szBeginTime;
    public String szEndTime;
    public String szCamera;
    public String szClientSession;
    public String szTicketToken;
}
