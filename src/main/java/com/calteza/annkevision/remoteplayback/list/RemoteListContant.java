package com.calteza.annkevision.remoteplayback.list;

/**
 * Shared codes and intent keys for the playback list and its calendar page.
 */
public class RemoteListContant
{
    /** video duration beginning value */
    public static final String    VIDEO_DUAR_BEGIN_INIT                = "00:00:00";
    
    /** play backs count */
    public static final int       UI_TYPE_COUNT                        = 3;
    
    /** cloud */
    public static final int       TYPE_CLOUD                           = 0;
    
    /** local */
    public static final int       TYPE_LOCAL                           = 1;
    
    /** more */
    public static final int       TYPE_MORE                            = 2;
    
    /** has loacl file */
    public static final int       HAS_LOCAL                            = 0;
    
    /** have no local file */
    public static final int       NO_LOCAL                             = 1;
    
    /** exccption of local */
    public static final int       EXCEPTION_LOCAL                      = 2;
    
    /**
     * The only code the calendar query returns, even when both the cloud and the local lookup
     * failed.
     */
    public static final int       CALENDAR_SEARCH_SUCCESS              = 0;
    
    // play
    /** play stopped statuc */
    public static final int       STATUS_STOP                          = 1;
    
    /** play back */
    public static final int       STATUS_PLAY                          = 2;
    
    /** play paused status */
    public static final int       STATUS_PAUSE                         = 3;
    
    /** exit page */
    public static final int       STATUS_EXIT_PAGE                     = 4;
    
    /** initial play */
    public static final int       STATUS_INIT                          = 0;
    
    /** playing */
    public static final int       STATUS_PLAYING                       = 5;
    
    /** decrypting */
    public static final int       STATUS_DECRYPT                       = 6;
    
    /** cloud query video is successful, there is no loacl videos */
    public static final int       QUERY_CLOUD_SUCCESSFUL_NOLOACL       = 1;
    
    /** query local file but failed */
    public static final int       QUERY_EXCEPTION                      = 10000;
    
    /** cloud and local query videos is successful */
    public static final int       QUERY_CLOUD_SUCCESSFUL_HASLOCAL      = 11;
    
    /** cloud query exception but query local is successful */
    public static final int       QUERY_CLOUD_SUCCESSFUL_LOCAL_EX      = 12;
    
    /** query is successful with result of null, remove node */
    public static final int       QUERY_NO_DATA                        = 2;
    
    /** 已完成云查询，但查询不完整，即云返回为空 */
    public static final int       QUERY_ONLY_LOCAL                     = 3;
    
    /** successful query but ncomplete */
    public static final int       QUERY_LOCAL_SUCCESSFUL               = 4;
    
    /** progress max value */
    public static final int       PROGRESS_MAX_VALUE                   = 1000;
    
    /** query data device serial numbers */
    public static final String    DEVICESERIAL_INTENT_KEY              = "deviceSerial";
    
    /** query data channels */
    public static final String    CHANNELNO_INTENT_KEY                 = "channelNo";
    
    /** query data */
    public static final String    QUERY_DATE_INTENT_KEY                = "queryDate";
}
