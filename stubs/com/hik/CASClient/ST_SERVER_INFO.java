/*
 * Stand-in for the stream client SDK's server address (a cloud server, or a device itself).
 */
package com.hik.CASClient;

public class ST_SERVER_INFO {
    public String szServerIP;
    public int nServerPort;
}
