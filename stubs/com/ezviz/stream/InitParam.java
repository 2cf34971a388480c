/*
 * Stand-in for the stream SDK's description of a stream to open: the device and channel, its
 * addresses and ports, the servers in between, the client session and keys.
 */
package com.ezviz.stream;

public class InitParam {
    public int iSupportP2P;
    public int iStreamTimeOut;
    public String szHardwareCode;
    public String szDevIP;
    public String szDevLocalIP;
    public int iDevCmdPort;
    public int iDevCmdLocalPort;
    public int iDevStreamPort;
    public int iDevStreamLocalPort;
    public int iStreamType;
    public int iChannelNumber;
    public String szDevSerial;
    public String szChnlSerial;
    public int iVoiceChannelNumber;
    public String szTtsIP;
    public int iTtsPort;
    public String szClientSession;
    public String szPermanetkey;
    public String szCasServerIP;
    public int iCasServerPort;
    public String szStunIP;
    public int iStunPort;
    public int iClnType;
    public int iClnIspType;
    public int iBusinessType;
    public int iVtmPort;
    public String szVtmIP;
}
