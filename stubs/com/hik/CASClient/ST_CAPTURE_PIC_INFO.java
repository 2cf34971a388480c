/*
 * Stand-in for the stream client SDK's picture request: channel, picture server that keeps a
 * picture taken through the cloud, quality, resolution and format.
 */
package com.hik.CASClient;

public class ST_CAPTURE_PIC_INFO {
    public boolean bEncrypted;
    public int iChannel;
    public String szPmsAddr;
    public int iPmsPort;
    public int iQuality;
    public int iResolution;
    public String szType;
}
