/*
 * Stand-in for the stream client SDK's state of one storage medium of a device: its number,
 * status (0 fine, 1 faulty, 2 not formatted, 3 formatting) and format progress in percent.
 */
package com.hik.CASClient;

public class ST_STORAGE_STATUS {
    public int iIndex;
    public int iStatus;
    public int iFormatRate;
}
