/*
 * Stand-in for the stream client SDK's device credentials: serial number with the operation
 * code and key the cloud gives out for it, and how they are encrypted.
 */
package com.hik.CASClient;

public class ST_DEV_INFO {
    public String szDevSerial;
    public String szOperationCode;
    public String szKey;
    public int enEncryptType;
}
