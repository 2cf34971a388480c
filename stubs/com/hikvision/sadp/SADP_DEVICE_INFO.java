/*
 * Stand-in for the LAN discovery SDK's (SADP) answer of one device: its serial number (zero
 * padded) and whether it is activated (0) or not (1).
 */
package com.hikvision.sadp;

public class SADP_DEVICE_INFO {
    public byte[] szSerialNO = new byte[48];
    public byte byActivated;
}
