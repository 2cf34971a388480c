/*
 * Stand-in for the stream client SDK's search of a device's recordings: the device and channel,
 * the record type (255: any), and a time span (yyyyMMddTHHmmssZ) or a month.
 */
package com.hik.CASClient;

public class ST_SEARCH_RECORD_INFO {
    public String szDevSerial;
    public int iChannelNo;
    public int iRecordType;
    public int iSearchType;
    public String szStartTime;
    public String szStopTime;
    public int iYear;
    public int iMonth;
    public String szRes;
}
