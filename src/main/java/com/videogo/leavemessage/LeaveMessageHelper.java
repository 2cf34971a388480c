/*
 * Runs cloud upload, download and playback of voice and video messages, plus local voice
 * recording, on background threads, and reports each result to a caller's Handler as a Message
 * whose what is an MSG_ code, whose arg1 is 0, a progress value or an error code, and whose obj is
 * usually the message item. Each cloud or playback operation registers an ExecuteItem in
 * mExecuteItemMap under its message id; the map refuses a second operation on the same id and lets
 * the CAS client, player and audio engine callbacks find their item by session handle or play
 * port. Worker loops poll the item's mExcuting flag, which callbacks and the stop, delete and
 * disable methods clear; the worker then releases sessions, ports and files and removes its map
 * entry. Recording uses the shared mAudioEngine and a single RecordLeaveVoiceThread steered
 * through mRecordStatus, which start, stop and cancel set and the thread returns to RECORD_EXIT
 * when it ends. All callers share one instance obtained through getInstance.
 */
package com.videogo.leavemessage;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.SurfaceHolder;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.CASClientCallback;
import com.hik.CASClient.ST_CLOUDFILE_INFO;
import com.hik.CASClient.ST_CLOUDREPLAY_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.hik.streamconvert.StreamConvert;
import com.hikvision.audio.AudioCodecParam;
import com.hikvision.audio.AudioEngine;
import com.hikvision.audio.AudioEngineCallBack;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.PlaySDKException;
import com.videogo.main.AppManager;
import com.videogo.message.MessageCtrl;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.ByteUtil;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.SDCardUtil;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Future;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * The private constructor means every caller goes through getInstance, so the execute map, the
 * recording state, the volume ring and the recording audio engine are shared by all screens that
 * use messages.
 */
public class LeaveMessageHelper {
    private static final String TAG = "LeaveMessageHelper";
    /**
     * Free space, in bytes, that hasEnoughFreeSpaceOnSd requires on external storage after its
     * eviction pass; 10 * 1024 * 1024 is 10485760.
     */
    private static final int SD_FREE_SPACE_CACHE_SIZE = 10 * 1024 * 1024;
    /**
     * Total size of the LeaveMessage folder above which hasEnoughFreeSpaceOnSd starts deleting the
     * oldest cached files; 30 * 1024 * 1024 is 31457280 bytes.
     */
    private static final int MAX_CACHE_SIZE = 30 * 1024 * 1024;

    /**
     * Values placed in Message.what by sendMessage. Failure codes carry an error in arg1 built as
     * a base plus an SDK error: 380000 plus the CAS client's last error, 381000 or 382000 plus a
     * callback detail, 320000 plus the player's last error, or a fixed 4000xx code for local file
     * and network problems.
     */
    public static final int MSG_UPLOAD_FAIL = 200;
    public static final int MSG_UPLOADING = 201;
    public static final int MSG_UPLOAD_SUCCESS = 202;
    public static final int MSG_DOWNLOAD_FAIL = 203;
    public static final int MSG_DOWNLOADING = 204;
    public static final int MSG_DOWNLOAD_SUCCESS = 205;
    public static final int MSG_GET_LIST_FAIL = 206;
    public static final int MSG_GET_LIST_SUCCESS = 207;
    public static final int MSG_SET_READ_FAIL = 208;
    public static final int MSG_SET_READ_SUCCESS = 209;
    public static final int MSG_SAVE_MESSAGE_FAIL = 210;
    public static final int MSG_SAVE_MESSAGE_SUCCESS = 211;
    public static final int MSG_DELETE_MESSAGE_FAIL = 212;
    public static final int MSG_DELETE_MESSAGE_SUCCESS = 213;
    public static final int MSG_PLAY_FILE_NOT_EXIST = 214;
    public static final int MSG_PLAY_FILE_OPEN_FAIL = 215;
    public static final int MSG_PLAY_FILE_READ_FAIL = 216;
    public static final int MSG_PLAY_FILE_DONE = 217;
    public static final int MSG_PLAY_FILE_START = 218;
    public static final int MSG_UNMOUNTED_FAIL = 219;
    public static final int MSG_NO_NETWORK_FAIL = 220;
    public static final int MSG_OPEN_PLAYER_FAIL = 221;
    public static final int MSG_PLAY_OPEN_STREAM_FAIL = 222;
    public static final int MSG_PLAY_STREAM_START = 223;
    public static final int MSG_PLAY_STREAM_DONE = 224;
    public static final int MSG_GET_MESSAGE_INFO_FAIL = 225;
    public static final int MSG_MESSAGE_EXECUTING = 226;
    public static final int MSG_PLAY_PAUSE_SUCCESS = 227;
    public static final int MSG_PLAY_PAUSE_FAIL = 228;
    public static final int MSG_PLAY_RESUME_SUCCESS = 229;
    public static final int MSG_PLAY_RESUME_FAIL = 230;
    public static final int MSG_PLAY_UPDATE_VOLUME = 231;
    public static final int MSG_GET_LIST_NO_DATA = 232;
    public static final int MSG_GET_MESSAGE_INFO_SUCCESS = 233;
    public static final int MSG_ENCRYPT_PASSWORD_ERROR = 234;
    public static final int MSG_RECORD_TIME_TOO_SHORT = 235;
    public static final int MSG_RECORD_FILE_CREATE_FAIL = 236;
    public static final int MSG_RECORD_FILE_WRITE_FAIL = 237;
    public static final int MSG_RECORD_VOICE_DONE = 238;
    public static final int MSG_RECORD_START_FAIL = 239;
    public static final int MSG_RECORD_UPDATE_PROGRESS = 240;
    public static final int MSG_RECORD_UPDATE_REMAIN = 241;
    public static final int MSG_PLAY_STREAM_DISPLAY = 242;

    /**
     * States held in mRecordStatus. START is set by startRecordLeaveVoice, STOP and CANCEL by the
     * public stop and cancel calls or by the audio callbacks, ERROR by a failed file write, and
     * EXIT by the recording thread when it finishes, which is the only state in which a new
     * recording may start.
     */
    public static final int RECORD_STOP = 0;
    public static final int RECORD_START = 1;
    public static final int RECORD_CANCEL = 2;
    public static final int RECORD_ERROR = 3;
    public static final int RECORD_EXIT = 4;

    /**
     * Orders files by last-modified time ascending, so after sorting the oldest file is at index 0
     * and is deleted first by hasEnoughFreeSpaceOnSd.
     */
    private static class FileLastModifSort implements Serializable, Comparator<File> {
        private static final long serialVersionUID = 1L;

        /**
         * Returns the sign through explicit comparisons rather than subtracting the two long
         * timestamps and casting to int, which could overflow and flip the order for far-apart
         * times.
         */
        public int compare(File arg0, File arg1) {
            if (arg0.lastModified() > arg1.lastModified()) {
                return 1;
            } else if (arg0.lastModified() == arg1.lastModified()) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    /**
     * Per-operation state for one message id, created by each public operation, registered in
     * mExecuteItemMap, and shared between the worker thread that runs the operation and the SDK
     * callbacks that locate it by sessionhandle or playPort.
     */
    static class ExecuteItem {
        public LeaveMessageItem leaveMessageItem;
        public Handler handler;
        /**
         * Run flag polled by the worker loops. Workers set it true once setup is done; callbacks,
         * stopPlayLeave, stopAllPlayLeave, deleteLeaveMessage and disableAllLeaveMessage clear it
         * to end the loop. Callbacks ignore an item while it is false.
         */
        public boolean mExcuting;
        /**
         * Set by the CAS data callback when the stream reports that all data has arrived; workers
         * use it to decide whether the temporary file is complete and may be renamed to its final
         * "#" name.
         */
        public boolean downloadOver;
        /**
         * CAS session handle, -1 while no session exists; getExecuteItemByHandle matches callback
         * handles against it, so it must be set before data can be routed to the item.
         */
        public int sessionhandle;
        /**
         * Stream converter handle, -1 when no converter exists; the data callback feeds the
         * converter only while it is 0 or above.
         */
        public int transHandle;
        /**
         * Number of audio chunks handed to the item's audio engine, reset to 0 when playback
         * starts.
         */
        public int readCount;
        /**
         * True for playback of a local video file, false for streamed cloud video.
         */
        public boolean isPlayFile;
        /**
         * Player port, -1 while no player is open; getExecuteItemByPort matches player callbacks
         * against it, and several branches in the CAS callbacks behave differently when it is set.
         */
        public int playPort;
        /**
         * Surface the player draws into, supplied later by setPlaySurface; the video workers wait
         * for it before opening a session or file, and openPlayerStream refuses to open without
         * it.
         */
        public SurfaceHolder playSurface;
        /**
         * Download target for downloadLeaveMessage only; the data callback writes audio chunks to
         * it, and the 200 completion branch reports success only when it is non-null.
         */
        public FileOutputStream outLeaveMessageFile;
        /**
         * Per-item playback engine created by the voice playback workers; the data callback feeds
         * streamed audio into it while it is non-null.
         */
        public AudioEngine audioEngine;
        /**
         * Starts as the password supplied by the caller and is replaced by the verified key, or
         * null when the message is not encrypted; openPlayerStream and openStreamConvert use it as
         * the decryption key.
         */
        public String password;
        /**
         * Makes the first-frame display notification fire once per item.
         */
        public boolean displayed;
    }

    /**
     * Lazily created shared instance, guarded by the synchronized getInstance.
     */
    private static LeaveMessageHelper mLeaveMessageHelper = null;

    private CASClient mCASClient = null;
    private CASClientCallback mCASClientCallback = null;
    private Context mContext = null;
    /**
     * Keyed by message id, at most one item per id. Every read and write synchronizes on the map
     * itself, including from callbacks, so code that adds access must take the same lock.
     */
    public Map<String, ExecuteItem> mExecuteItemMap = null;
    private VideoGoNetSDK mVideoGoNetSDK = null;
    private StreamConvert mStreamConvert = null;

    /**
     * Base folder for message files; downloads go to its LeaveMessage subfolder and recordings to
     * its LeaveVoice subfolder.
     */
    private String mSDcardPicturePath = "";
    /**
     * Non-null while a getLeaveMessageList thread runs; together with mGetListHandler it keeps
     * list fetches to one at a time, and the running thread clears both when it ends.
     */
    private Thread mGetListThread = null;
    private Handler mGetListHandler = null;
    private LeaveMessageManager mLeaveMessageManager = null;
    private Player mPlaySDK = null;
    private PlayerCallBack.PlayerDisplayCB mPlayerDisplayCB = null;
    private PlayerCallBack.PlayerPlayEndCB mPlayerPlayEndCB = null;
    /**
     * Set while clearFolder's thread runs and cleared by that thread at the end.
     */
    private Thread mClearFolderThread = null;

    /**
     * Codec settings shared by the recording engine and every playback engine, so recorded and
     * played audio use the same format.
     */
    private AudioCodecParam mAudioCodecParam = null;
    private AudioEngineCallBack.PlayDataCallBack mPlayDataCallBack = null;
    private AudioEngineCallBack.ErrorInfoCallBack mErrorInfoCallBack = null;
    private AudioEngineCallBack.RecordDataCallBack mRecordDataCallBack = null;
    private AudioEngineCallBack.CaptureDataCallBack mCaptureDataCallBack = null;
    /**
     * Engine used only for recording; playback creates its own per-item engines so a recording and
     * a playback do not share one.
     */
    private AudioEngine mAudioEngine = null;
    /**
     * When true, the capture callback sends MSG_RECORD_UPDATE_PROGRESS for every captured buffer.
     */
    private boolean mReportRecordProgress = false;
    /**
     * Written by the caller's thread, the audio callbacks and the recording thread; the thread
     * polls it every 100 ms.
     */
    private int mRecordStatus = RECORD_EXIT;
    /**
     * Raw captured PCM bytes since recording began; the capture callback adds to it, and the
     * recording thread divides it by 32000 to get whole seconds.
     */
    private int mRecordedBufferLen = 0;
    /**
     * Open only while a recording writes to its temporary file; the record callback treats null as
     * a signal that recording has ended.
     */
    private FileOutputStream mOutVoicemailFile = null;
    private RecordLeaveVoiceThread mRecordLeaveVoiceThread = null;
    private Handler mRecordHandler = null;
    /**
     * Device the recording is meant for; its id and name are copied into the item built when
     * recording finishes.
     */
    private DeviceInfoEx mDeviceInfoEx = null;

    /**
     * Pool that runs all per-message operations except getLeaveMessageList and clearFolder, which
     * start their own threads.
     */
    private ThreadManager.ThreadPoolProxy mExecutorService;

    /**
     * Source buffer size handed to the player's openStream, 2 * 1024 * 1024 = 2097152 bytes.
     */
    private final static int PLAYBUF_SIZE = 2 * 1024 * 1024;

    /**
     * Maximum recording length in seconds; it matches the capture callback's 640000-byte cap,
     * since 640000 / 32000 = 20.
     */
    public static final int LEAVE_VOICE_MAX_DURATION = 20;

    public static final int LEAVE_VOICE_REMAIN_DYRATION = 5;

    public static final String DAY_FORMAT = "yyyy-MM-dd kk:mm:ss";

    /**
     * setVoiceData stores the latest loudness readings in a ring of this many slots, and
     * getVolumeHeight averages the filled ones.
     */
    public static final int VOICE_MAX_NUM = 2;
    private final int [] mVoiceValue = new int[VOICE_MAX_NUM];
    private int mVoiceIndex=0;

    /**
     * Gathers the SDK singletons from AppManager, fixes the audio codec settings and builds every
     * callback once, so all sessions, ports and engines report into the same handlers, which then
     * route by session handle or port through mExecuteItemMap.
     */
    private LeaveMessageHelper(Application application) {
        mContext = application.getApplicationContext();
        mSDcardPicturePath = LocalInfo.getInstance().getFilePath();
        mCASClient = AppManager.getInstance().getCASClientSDKInstance();
        mVideoGoNetSDK = VideoGoNetSDK.getInstance();
        mStreamConvert = StreamConvert.getInstance();
        mExecuteItemMap = new HashMap<String, ExecuteItem>();

        // 2 bytes per sample, 16000 samples per second and 1 channel give 32000 bytes of PCM per
        // second, the figure the capture callback and the recording thread use to turn byte counts
        // into seconds.
        mAudioCodecParam = new AudioCodecParam();
        mAudioCodecParam.nCodecType = 6;
        mAudioCodecParam.nBitWidth = 2;
        mAudioCodecParam.nSampleRate = 16000;
        mAudioCodecParam.nChannel = 1;
        mAudioCodecParam.nBitRate = 32000;
        mAudioCodecParam.nVolume = 100;

        // Receives data and status for every CAS session this class opens; createSession is always
        // passed this same object.
        mCASClientCallback = new CASClientCallback() {
            @Override
            public void onDataCallBack(int sessionhandle, int useId, int datatype, byte[] pDataBuffer, int iDataSize) {
                LogUtil.infoLog(TAG, "onDataCallBack:" + sessionhandle + ", " + datatype + ", " + iDataSize);

                // An item that was removed or has not yet started running is ignored, so late data
                // from a session that is shutting down is dropped.
                ExecuteItem executeItem = getExecuteItemByHandle(sessionhandle);
                if (executeItem == null || !executeItem.mExcuting) {
                    return;
                }

                // 100 / 102: the cloud stream stopped or failed
                if (((datatype == 100) || (datatype == 102))) {
                    // With no player port the session is a download or voice playback, so clearing
                    // the flag ends that worker's wait; a video item keeps running so the worker
                    // can close its player itself. Example: datatype 102 gives arg1 382102.
                    if (executeItem.playPort == -1) {
                        executeItem.mExcuting = false;
                    }
                    sendMessage(executeItem.handler, MSG_DOWNLOAD_FAIL, 382000 + datatype, executeItem.leaveMessageItem);
                } else {
                    // 200: all data received
                    if (datatype == 200) {
                        // For downloadLeaveMessage, which owns an output file, completion marks
                        // the file complete and reports success. For downloadAndPlayLeaveVoice
                        // there is no file, so the flag is only cleared and its worker then sends
                        // MSG_PLAY_STREAM_DONE.
                        if (executeItem.playPort == -1) {
                            executeItem.mExcuting = false;
                            if (executeItem.outLeaveMessageFile != null) {
                                executeItem.downloadOver = true;
                                sendMessage(executeItem.handler, MSG_DOWNLOAD_SUCCESS, 0, executeItem.leaveMessageItem);
                            }
                        } else {
                            // For streamed video the flag stays true so the player keeps showing
                            // buffered frames; the video worker sees downloadOver on its next poll
                            // and stops and destroys the session.
                            executeItem.downloadOver = true;
                            sendMessage(executeItem.handler, MSG_DOWNLOAD_SUCCESS, 0, executeItem.leaveMessageItem);
                        }
                    } else {
                        if ((pDataBuffer != null) && (iDataSize != 0)) {
                            // Content type 2 goes to the video player and the stream converter;
                            // any other type goes to the audio engine and, for downloads, to the
                            // file.
                            if (executeItem.leaveMessageItem.getContentType() == 2) {
                                // 1: stream header, 2: stream data
                                if (1 == datatype) {
                                    LogUtil.debugLog(TAG, "data head");

                                    // The player is opened once, from the first header; later
                                    // headers skip this. openPlayerStream fails without touching
                                    // the SDK when no surface is set yet.
                                    if (executeItem.playPort == -1) {
                                        boolean open = openPlayerStream(executeItem, pDataBuffer, iDataSize);
                                        if (!open) {
                                            int lastError = 0;
                                            // The error is read before closePlayer frees the port,
                                            // and playPort is reset so later data chunks are not
                                            // fed to a freed port. Example: SDK error 5 gives arg1
                                            // 320005.
                                            if (executeItem.playPort != -1) {
                                                lastError = mPlaySDK.getLastError(executeItem.playPort);
                                                closePlayer(executeItem, true);
                                                executeItem.playPort = -1;
                                            }
                                            sendMessage(executeItem.handler, MSG_PLAY_OPEN_STREAM_FAIL, 320000 + lastError, executeItem.leaveMessageItem);
                                        }
                                    }
                                    // The converter is opened whether or not the player opened, so
                                    // the file can still be saved when display fails;
                                    // openStreamConvert does nothing when a converter already
                                    // exists.
                                    openStreamConvert(executeItem, pDataBuffer, iDataSize);
                                } else if (2 == datatype) {
                                    // Data before a successful header has nowhere to go on the
                                    // player side and is skipped here.
                                    if (executeItem.playPort != -1) {
                                        int nTest = 0;

                                        // A full player buffer is retried up to 10 times with 20
                                        // ms pauses, up to about 200 ms on the callback thread;
                                        // after the tenth failure the chunk is dropped for display
                                        // only.
                                        do {
                                            boolean inputDataRet = mPlaySDK.inputData(executeItem.playPort, pDataBuffer, iDataSize);
                                            if (inputDataRet) {
                                                break;
                                            }

                                            nTest++;
                                            try {
                                                Thread.sleep(20);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        } while (nTest < 10);
                                    }

                                    // The same chunk goes to the converter, which writes the local
                                    // copy, whether or not the player accepted it.
                                    if (executeItem.transHandle >= 0) {
                                        boolean inputRet = mStreamConvert.InputData(executeItem.transHandle, 0, pDataBuffer, iDataSize);
                                        if (!inputRet) {
                                            LogUtil.debugLog(TAG, "mStreamConvert inputData fail");
                                        }
                                    }
                                }
                            } else {
                                // The audio engine exists only during downloadAndPlayLeaveVoice;
                                // downloadLeaveMessage has none and only writes to the file.
                                if (executeItem.audioEngine != null) {
                                    int inputData = executeItem.audioEngine.inputData(pDataBuffer, iDataSize);
                                    if (inputData != 0) {
                                        LogUtil.infoLog(TAG, "startPlayLeaveVoice processRemoteVoiceData fail");
                                    }
                                    executeItem.readCount++;
                                }

                                // Each chunk is flushed at once so the bytes on disk keep pace
                                // with the stream even if the worker closes the file early.
                                if (executeItem.outLeaveMessageFile != null) {
                                    synchronized (executeItem.outLeaveMessageFile) {
                                        try {
                                            executeItem.outLeaveMessageFile.write(pDataBuffer, 0, iDataSize);
                                            executeItem.outLeaveMessageFile.flush();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        } else {
                            LogUtil.debugLog(TAG, "onDataCallBack data null");
                        }
                    }
                }
            }

            // Receives status events for the sessions; opt 30 and opt 20 with detail1 of 101, 102
            // or 103 are treated as download failures and all others are only logged.
            @Override
            public void onMessageCallBack(int sessionhandle, int opt, int userdata, int detail1, int detail2, int detail3) {
                LogUtil.infoLog(TAG, "onMessageCallBack:" + sessionhandle + ", " + opt + ", " + detail1 + ", " + detail2 + ", " + detail3);

                ExecuteItem executeItem = getExecuteItemByHandle(sessionhandle);
                if (executeItem == null || !executeItem.mExcuting) {
                    return;
                }

                // The two opt values map to different bases so the caller can tell them apart.
                // Example: opt 30 with detail1 103 gives arg1 381103, and opt 20 with detail1 103
                // gives 382103.
                if (opt == 30) {
                    if ((detail1 == 101) ||
                        (detail1 == 102) ||
                        (detail1 == 103)) {
                        if (executeItem.playPort == -1) {
                            executeItem.mExcuting = false;
                        }
                        // As in the data callback, only items without a player port are stopped
                        // here; a video item keeps running until a stop call clears its flag.
                        sendMessage(executeItem.handler, MSG_DOWNLOAD_FAIL, 381000 + detail1, executeItem.leaveMessageItem);
                    } 
                } else if (opt == 20) {
                    if ((detail1 == 101) ||
                        (detail1 == 103) ||
                        (detail1 == 102)) {
                        if (executeItem.playPort == -1) {
                            executeItem.mExcuting = false;
                        }
                        sendMessage(executeItem.handler, MSG_DOWNLOAD_FAIL, 382000 + detail1, executeItem.leaveMessageItem);
                    }
                }
            }

            // P2P status changes are ignored.
            @Override
            public void onP2PStatus(int sessionhandle, int status) {

            }
        };

        // All pooled operations share the play pool; shutDownExecutorService sets this field to
        // null.
        mExecutorService = ThreadManager.getPlayPool();

        mLeaveMessageManager = LeaveMessageManager.getInstance();

        mPlaySDK = AppManager.getInstance().getPlaySDKInstance();

        // Called for each decoded frame on any port; the lookup by port ties the frame to its
        // item.
        mPlayerDisplayCB = new PlayerCallBack.PlayerDisplayCB() {
            @Override
            public void onDisplay(int nPort, byte[] pBuf, int nSize, int nWidth, int nHeight, int nStamp, int nType, int nReserved) {
                ExecuteItem executeItem = getExecuteItemByPort(nPort);
                if (executeItem == null || !executeItem.mExcuting) {
                    return;
                }

                // The displayed flag lets only the first frame send MSG_PLAY_STREAM_DISPLAY, since
                // openPlayerStream sets it false at item creation and nothing else resets it.
                if (!executeItem.displayed) {
                    executeItem.displayed = true;
                    sendMessage(executeItem.handler, MSG_PLAY_STREAM_DISPLAY, 0, executeItem.leaveMessageItem);
                }
            }
        };

        // Registered only for local file playback in startPlayLeaveVideo; it ends that worker's
        // loop so it closes the player and reports MSG_PLAY_FILE_DONE.
        mPlayerPlayEndCB = new PlayerCallBack.PlayerPlayEndCB() {

            @Override
            public void onPlayEnd(int nPort) {
                ExecuteItem executeItem = getExecuteItemByPort(nPort);
                if (executeItem == null || !executeItem.mExcuting || executeItem.handler == null) {
                    return;
                }
                // Only the flag is cleared here; the player is closed by the worker, not on the
                // player's callback thread.
                executeItem.mExcuting = false;
            }
        };

        // Each played audio buffer updates the loudness ring that getVolumeHeight reads.
        mPlayDataCallBack = new AudioEngineCallBack.PlayDataCallBack() {
            @Override
            public void onPlayDataCallBack(byte[] data, int len) {
                LogUtil.infoLog(TAG, "onAudioDataCallBack: " + len);
                setVoiceData(data,len);
            }
        };

        // Audio engine errors are accepted and dropped.
        mErrorInfoCallBack = new AudioEngineCallBack.ErrorInfoCallBack() {
            @Override
            public void onErrorInfo(String type, String err) {
            }
        };

        // Single recording engine reused by every RecordLeaveVoiceThread, which opens it at start
        // and closes it at the end.
        mAudioEngine = new AudioEngine(VOICE_MAX_NUM);
        // Writes the encoded recording into the temporary file. The write lock is the stream
        // itself, so the recording thread's close happens between writes, not during one.
        mRecordDataCallBack = new AudioEngineCallBack.RecordDataCallBack() {
            @Override
            public void onRecordDataCallBack(byte[] data, int len) {
                if (mOutVoicemailFile != null) {
                    synchronized (mOutVoicemailFile) {
                        if (data != null && len > 0) {
                            try {
                                mOutVoicemailFile.write(data, 0, len);
                                mOutVoicemailFile.flush();
                            } catch (IOException e) {
                                // A write failure ends the thread's polling loop; RECORD_ERROR is
                                // not RECORD_CANCEL, so the thread still goes on to its duration
                                // check and may keep the file.
                                mRecordStatus = RECORD_ERROR;
                                sendMessage(mRecordHandler, MSG_RECORD_FILE_WRITE_FAIL, 0, null);
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // A null file means the thread has already closed it, so the state is moved to
                    // STOP in case recording is still marked as running.
                    LogUtil.infoLog(TAG, "RecordDataCallBack stop recording");
                    mRecordStatus = RECORD_STOP;
                }
            }
        };

        // Counts raw captured PCM bytes to time the recording and report progress.
        mCaptureDataCallBack = new AudioEngineCallBack.CaptureDataCallBack() {
            @Override
            public void onCaptureDataCallBack(byte[] data, int len) {
                LogUtil.infoLog(TAG, "CaptureDataCallBack len:" + len);
                // 16-bit mono PCM at 16 kHz is 32000 bytes per second
                if (mRecordedBufferLen < 640000) {
                    // Empty buffers are ignored so they neither move the timer nor send progress.
                    if (data != null && len > 0) {
                        mRecordedBufferLen += len;
                        // Past 480000 bytes, which is 15 seconds, the remaining time is reported.
                        // Example: 544000 bytes gives remainLen 64000 and remainDuration 5 - 64000
                        // / 32000 = 3.
                        int remainLen = mRecordedBufferLen - 480000;
                        if (remainLen > 0) {
                            int remainDuration = LEAVE_VOICE_REMAIN_DYRATION - remainLen / 32000;
                            sendMessage(mRecordHandler, MSG_RECORD_UPDATE_REMAIN, remainDuration, 0);
                        }

                        // arg1 carries the total captured bytes and obj the volume computed from
                        // this buffer.
                        if (mReportRecordProgress) {
                            sendMessage(mRecordHandler, MSG_RECORD_UPDATE_PROGRESS, mRecordedBufferLen, Utils.getVoiceVolume(data, len));
                        }
                    }
                } else {
                    // At or above 640000 bytes, 20 seconds, recording is stopped; the thread sees
                    // RECORD_STOP on its next 100 ms poll.
                    LogUtil.infoLog(TAG, "CaptureDataCallBack stop recording");
                    mRecordStatus = RECORD_STOP;
                }
            }
        };
    }

    /**
     * The application is used only by the first call; later calls return the existing instance
     * whatever they pass.
     */
    public synchronized static LeaveMessageHelper getInstance(Application application) {
        if (mLeaveMessageHelper == null) {
            mLeaveMessageHelper = new LeaveMessageHelper(application);
        }

        return mLeaveMessageHelper;
    }

    /**
     * Uploads the item's local audio file to cloud storage and then saves its metadata on the
     * server, sending MSG_UPLOADING, then MSG_UPLOAD_SUCCESS or MSG_UPLOAD_FAIL, then the save
     * result.
     */
    public void uploadLeaveMessage(LeaveMessageItem leaveMessageItem, Handler handler) {
        final ExecuteItem executeItem = new ExecuteItem();
        executeItem.leaveMessageItem = leaveMessageItem;
        executeItem.handler = handler;
        executeItem.playPort = -1;
        executeItem.sessionhandle = -1;
        executeItem.audioEngine = null;

        final String messageId = leaveMessageItem.getMessageId();
        // Registration happens on the caller's thread before the task is queued, so a second call
        // for the same id is refused at once with MSG_MESSAGE_EXECUTING even while the first task
        // is still waiting in the pool.
        synchronized (mExecuteItemMap) {
            if (mExecuteItemMap.containsKey(messageId)) {
                LogUtil.infoLog(TAG, "uploadLeaveMessage: alreadly has " + messageId);
                sendMessage(executeItem.handler, MSG_MESSAGE_EXECUTING, 0, executeItem.leaveMessageItem);
                return;
            }
            mExecuteItemMap.put(messageId, executeItem);
        }

        Runnable uploadRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.infoLog(TAG, "uploadLeaveMessage " + messageId + ": Thread start!");
                // The item is fetched again from the map; if disableAllLeaveMessage cleared the
                // map while the task was queued, the task ends without a message.
                ExecuteItem executeItem = null;
                synchronized (mExecuteItemMap) {
                    executeItem = mExecuteItemMap.get(messageId);
                    if (executeItem == null) {
                        LogUtil.infoLog(TAG, "uploadLeaveMessage " + messageId + ": Thread exist!");
                        LogUtil.infoLog(TAG, "uploadLeaveMessage: not have " + messageId);
                        return;
                    }
                }

                // Every exit before the loop removes the map entry so the id can be retried.
                if (ConnectionDetector.isNetworkUnavailable(mContext)) {
                    LogUtil.infoLog(TAG, "uploadLeaveMessage " + messageId + ": Thread exist!");
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    sendMessage(executeItem.handler, MSG_NO_NETWORK_FAIL, 1, executeItem.leaveMessageItem);
                    return;
                }

                File voicemailFile = null;
                if (executeItem.leaveMessageItem != null) {
                    String localFilePath = executeItem.leaveMessageItem.getLocalFilePath();
                    if (localFilePath != null) {
                        LogUtil.infoLog(TAG, "uploadLeaveMessage localFilePath:" + localFilePath);
                        voicemailFile = new File(localFilePath);
                    }
                }

                // A missing path or missing file both report code 400017, the same code used when
                // the file cannot be opened.
                if (voicemailFile == null || !voicemailFile.exists()) {
                    LogUtil.infoLog(TAG, "uploadLeaveMessage " + messageId + ": Thread exist!");
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    sendMessage(executeItem.handler, MSG_UPLOAD_FAIL, 400017, executeItem.leaveMessageItem);
                    return;
                }

                FileInputStream inVoicemailFile = null;
                try {
                    inVoicemailFile = new FileInputStream(voicemailFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                if (inVoicemailFile == null) {
                    LogUtil.infoLog(TAG, "uploadLeaveMessage " + messageId + ": Thread exist!");
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    sendMessage(executeItem.handler, MSG_UPLOAD_FAIL, 400017, executeItem.leaveMessageItem);
                    return;
                }

                // The flag is set before the session exists so callbacks for the new session are
                // not ignored.
                executeItem.mExcuting = true;
                sendMessage(executeItem.handler, MSG_UPLOADING, 0, executeItem.leaveMessageItem);

                // A handle of -1 means no session; the error is taken from the CAS client's last
                // error. Example: last error 12 gives arg1 380012.
                executeItem.sessionhandle = mCASClient.createSession(mCASClientCallback);

                if (executeItem.sessionhandle == -1) {
                    try {
                        inVoicemailFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    executeItem.mExcuting = false;
                    LogUtil.infoLog(TAG, "uploadLeaveMessage " + messageId + ": Thread exist!");
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    int lastError = mCASClient.getLastError();
                    sendMessage(executeItem.handler, MSG_UPLOAD_FAIL, 380000 + lastError, executeItem.leaveMessageItem);
                    return;
                } else {

                    // The upload always uses the streamer from AppManager, unlike downloads, which
                    // may use the item's own cloud server address.
                    ST_SERVER_INFO stServerInfo = AppManager.getInstance().getStreamerInfo();
                    ST_CLOUDFILE_INFO stUltClfInfo = new ST_CLOUDFILE_INFO();
                    stUltClfInfo.szAuthorization = "";
                    // Built the same way as in createCloudReplayInfo; only the current net SDK
                    // session id varies.
                    stUltClfInfo.szClientSession = "hik$" + "shipin7" + "#1#" + "USK#" + mVideoGoNetSDK.getSessionID();

                    stUltClfInfo.szFileID = executeItem.leaveMessageItem.getMessageId();
                    stUltClfInfo.iFrontType = 2;
                    stUltClfInfo.szFileName = executeItem.leaveMessageItem.getDeviceSerial() + "_1";
                    stUltClfInfo.iFileType = 5;
                    stUltClfInfo.szTimestamp = "";

                    // uploadOk becomes true only when the whole file has been read; any failure or
                    // an outside stop leaves it false.
                    boolean uploadOk = false;
                    if (executeItem.mExcuting) {
                        boolean cloudUploadStart = mCASClient.cloudUploadStart(executeItem.sessionhandle, stServerInfo, stUltClfInfo);
                        if (cloudUploadStart) {
                            byte[] localAudioData = new byte[4096];
                            // Sends the file in 4096-byte chunks. A read of 0 or -1 means end of
                            // file and ends the loop as a success; a rejected chunk or an
                            // IOException ends it as a failure, code 400018 for the read error.
                            while (executeItem.mExcuting) {
                                try {
                                    int read = inVoicemailFile.read(localAudioData, 0, 4096);
                                    if (read > 0) {
                                        boolean cloudInput = mCASClient.cloudInputData(executeItem.sessionhandle, localAudioData, read);
                                        if (!cloudInput) {
                                            executeItem.mExcuting = false;
                                            sendMessage(executeItem.handler, MSG_UPLOAD_FAIL, 380000 + mCASClient.getLastError(), executeItem.leaveMessageItem);
                                        }
                                    } else {
                                        // Clearing the flag is what ends the loop; there is no
                                        // break.
                                        executeItem.mExcuting = false;
                                        uploadOk = true;
                                    }
                                } catch (IOException e) {
                                    executeItem.mExcuting = false;
                                    sendMessage(executeItem.handler, MSG_UPLOAD_FAIL, 400018, executeItem.leaveMessageItem);
                                    e.printStackTrace();
                                }
                            }

                            // A failed upload stop turns a finished read into a failure, so
                            // success is reported only when the server accepted the whole stream.
                            if (executeItem.sessionhandle != -1) {
                                boolean cloudStop = mCASClient.cloudUploadStop(executeItem.sessionhandle);
                                if (!cloudStop) {
                                    sendMessage(executeItem.handler, MSG_UPLOAD_FAIL, 380000 + mCASClient.getLastError(), executeItem.leaveMessageItem);
                                    uploadOk = false;
                                }
                            }
                        } else {
                            executeItem.mExcuting = false;
                            int lastError = mCASClient.getLastError();
                            sendMessage(executeItem.handler, MSG_UPLOAD_FAIL, 380000 + lastError, executeItem.leaveMessageItem);
                        }
                    }

                    // The entry is removed before the session is destroyed, so callbacks for this
                    // session no longer reach the item.
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }

                    try {
                        inVoicemailFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // The session is destroyed on every path that created one, success or failure.
                    if (executeItem.sessionhandle != -1) {
                        mCASClient.destroySession(executeItem.sessionhandle);
                        executeItem.sessionhandle = -1;
                    }

                    // The metadata save runs only after a full upload, on the same thread. Its
                    // failure sends MSG_SAVE_MESSAGE_FAIL with a Bundle holding resultCode and
                    // resultDes, after MSG_UPLOAD_SUCCESS has already been sent.
                    if (uploadOk) {
                        sendMessage(executeItem.handler, MSG_UPLOAD_SUCCESS, 0, executeItem.leaveMessageItem);
                        try {
                            mVideoGoNetSDK.saveLeaveMessage(executeItem.leaveMessageItem);
                            sendMessage(executeItem.handler, MSG_SAVE_MESSAGE_SUCCESS, 0, executeItem.leaveMessageItem);
                            LogUtil.infoLog(TAG, "uploadLeaveMessage " + messageId + ": saveLeaveMessage SUCCESS");
                        } catch (VideoGoNetSDKException e) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("resultCode", e.getErrorCode());
                            bundle.putString("resultDes", e.getResultDes());
                            sendMessage(executeItem.handler, MSG_SAVE_MESSAGE_FAIL, e.getErrorCode(), executeItem.leaveMessageItem, bundle);
                            LogUtil.infoLog(TAG, "uploadLeaveMessage " + messageId + ": saveLeaveMessage FAIL");
                        }
                    }

                    LogUtil.infoLog(TAG, "uploadLeaveMessage " + messageId + ": Thread exist!");
                }
            }
        };

        // The Future is only logged; results reach the caller through the Handler.
        Future<?> ret = mExecutorService.submit(uploadRunnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    /**
     * Builds the replay request shared by downloadLeaveMessage, downloadAndPlayLeaveVoice and
     * downloadAndPlayLeaveVideo, keyed by message id and device serial.
     */
    private ST_CLOUDREPLAY_INFO createCloudReplayInfo(LeaveMessageItem leaveMessageItem) {
        ST_CLOUDREPLAY_INFO stCloudReplayInfo = new ST_CLOUDREPLAY_INFO();
        stCloudReplayInfo.szAuthorization = "";
        stCloudReplayInfo.szFileID = leaveMessageItem.getMessageId();
        stCloudReplayInfo.szOffsetTime = "";
        stCloudReplayInfo.iFrontType = 2;
        stCloudReplayInfo.szBeginTime = "";
        stCloudReplayInfo.szEndTime = "";
        stCloudReplayInfo.szCamera = leaveMessageItem.getDeviceSerial();
        stCloudReplayInfo.szClientSession = "hik$" + "shipin7" + "#1#" + "USK#" + mVideoGoNetSDK.getSessionID();
        // Content type 1 is requested as file type 5, the same type uploads use; every other
        // content type is requested as 4.
        stCloudReplayInfo.iFileType = leaveMessageItem.getContentType() == 1 ? 5 : 4;
        stCloudReplayInfo.iStreamType = 0;
        stCloudReplayInfo.szTicketToken = "";

        return stCloudReplayInfo;
    }

    /**
     * Returns the server from the item's "host:port" string, or from AppManager's stream server
     * list when the string is empty; the result may be null and is passed on as it is.
     */
    private ST_SERVER_INFO getCloudServer(String cloudServerUrl) {
        ST_SERVER_INFO stServerInfo = null;

        if (!TextUtils.isEmpty(cloudServerUrl)) {
            // Only a value with exactly one colon is used; a string with no port or with more
            // colons returns null.
            String[] cloudServerPath = cloudServerUrl.split(":");
            if (cloudServerPath.length == 2) {
                stServerInfo = new ST_SERVER_INFO();
                if (!Utils.isIp(cloudServerPath[0])) {
                    stServerInfo.szServerIP = AppManager.getInetAddress(cloudServerPath[0]);
                } else {
                    stServerInfo.szServerIP = cloudServerPath[0];
                }

                // A non-numeric port leaves nServerPort at its default while the host is still
                // set.
                if (Utils.isNumeric(cloudServerPath[1])) {
                    stServerInfo.nServerPort = Integer.parseInt(cloudServerPath[1]);
                }
            }
        } else {
            // Fetches the server list and picks entry 2; a missing entry, empty IP or port 0
            // triggers one more attempt after clearing the cached list.
            try {
                AppManager.getInstance().getAllStreamServer();
                stServerInfo = AppManager.getInstance().getCloudServer(2);
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
            }

            // The second attempt runs also when the first threw, since stServerInfo stays null
            // then.
            if (stServerInfo == null || TextUtils.isEmpty(stServerInfo.szServerIP) || stServerInfo.nServerPort == 0) {
                try {
                    AppManager.getInstance().clearAllStreamServer();
                    AppManager.getInstance().getAllStreamServer();
                    stServerInfo = AppManager.getInstance().getCloudServer(2);
                } catch (VideoGoNetSDKException e) {
                    e.printStackTrace();
                }
            }
        }

        return stServerInfo;
    }

    /**
     * Downloads a message into a temporary file named by its id under LeaveMessage and, once
     * complete, renames it to "#" plus the id and stores that path in the item, sending
     * MSG_DOWNLOADING and then a success or failure.
     */
    public void downloadLeaveMessage(LeaveMessageItem leaveMessageItem, Handler handler) {
        final ExecuteItem executeItem = new ExecuteItem();
        executeItem.leaveMessageItem = leaveMessageItem;
        executeItem.handler = handler;
        executeItem.playPort = -1;
        executeItem.sessionhandle = -1;
        executeItem.transHandle = -1;
        executeItem.audioEngine = null;
        executeItem.downloadOver = false;

        final String messageId = leaveMessageItem.getMessageId();
        synchronized (mExecuteItemMap) {
            if (mExecuteItemMap.containsKey(messageId)) {
                LogUtil.infoLog(TAG, "downloadLeaveMessage: alreadly has " + messageId);
                sendMessage(executeItem.handler, MSG_MESSAGE_EXECUTING, 0, executeItem.leaveMessageItem);
                return;
            }
            mExecuteItemMap.put(messageId, executeItem);
        }

        Runnable downloadRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.infoLog(TAG, "downloadLeaveMessage " + messageId + ": Thread start!");

                ExecuteItem executeItem = null;
                synchronized (mExecuteItemMap) {
                    executeItem = mExecuteItemMap.get(messageId);
                    if (executeItem == null) {
                        LogUtil.infoLog(TAG, "downloadLeaveMessage " + messageId + ": Thread exist!");
                        LogUtil.infoLog(TAG, "downloadLeaveMessage: not have " + messageId);
                        return;
                    }
                }

                // External storage must be mounted because the file goes under mSDcardPicturePath.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    LogUtil.infoLog(TAG, "downloadLeaveMessage " + messageId + ": Thread exist!");
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    sendMessage(executeItem.handler, MSG_UNMOUNTED_FAIL, 0, executeItem.leaveMessageItem);
                    return;
                }

                if (ConnectionDetector.isNetworkUnavailable(mContext)) {
                    LogUtil.infoLog(TAG, "downloadLeaveMessage " + messageId + ": Thread exist!");
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    sendMessage(executeItem.handler, MSG_NO_NETWORK_FAIL, 0, executeItem.leaveMessageItem);
                    return;
                }

                File leaveMessageFile = null;
                String tempFilePath = "";
                if (executeItem.leaveMessageItem != null) {
                    // The file is named by the bare message id while downloading; only a complete
                    // download is renamed.
                    tempFilePath = mSDcardPicturePath + "/LeaveMessage/" + executeItem.leaveMessageItem.getMessageId();
                    leaveMessageFile = new File(tempFilePath);
                }

                if (leaveMessageFile == null) {
                    LogUtil.infoLog(TAG, "downloadLeaveMessage " + messageId + ": Thread exist!");
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    sendMessage(executeItem.handler, MSG_DOWNLOAD_FAIL, 400017, executeItem.leaveMessageItem);
                    return;
                }

                // The parent folder is created if missing; a failed mkdirs reports code 400007.
                File parentfile = new File(leaveMessageFile.getParent());

                if (!parentfile.exists()) {
                    boolean ret = false;
                    try {
                        ret = parentfile.mkdirs();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (!ret) {
                        LogUtil.infoLog(TAG, "RecordLeaveVoiceThread: create file folder fail");
                        LogUtil.infoLog(TAG, "downloadLeaveMessage " + messageId + ": Thread exist!");
                        synchronized (mExecuteItemMap) {
                            mExecuteItemMap.remove(messageId);
                        }
                        sendMessage(executeItem.handler, MSG_DOWNLOAD_FAIL, 400007, executeItem.leaveMessageItem);
                        return;
                    }
                }

                // FileOutputStream truncates any earlier partial download with the same name.
                FileOutputStream outLeaveMessageFile = null;
                try {
                    outLeaveMessageFile = new FileOutputStream(leaveMessageFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                if (outLeaveMessageFile == null) {
                    LogUtil.infoLog(TAG, "downloadLeaveMessage " + messageId + ": Thread exist!");
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    sendMessage(executeItem.handler, MSG_DOWNLOAD_FAIL, 400017, executeItem.leaveMessageItem);
                    return;
                }

                // The stream is stored on the item before the session exists so the data callback
                // can write to it from the first chunk.
                executeItem.outLeaveMessageFile = outLeaveMessageFile;
                executeItem.mExcuting = true;
                sendMessage(executeItem.handler, MSG_DOWNLOADING, 0, executeItem.leaveMessageItem);

                executeItem.sessionhandle = mCASClient.createSession(mCASClientCallback);

                if (executeItem.sessionhandle == -1) {
                    try {
                        executeItem.outLeaveMessageFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    LogUtil.infoLog(TAG, "downloadLeaveMessage " + messageId + ": Thread exist!");
                    executeItem.mExcuting = false;
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    int lastError = mCASClient.getLastError();
                    sendMessage(executeItem.handler, MSG_DOWNLOAD_FAIL, 380000 + lastError, executeItem.leaveMessageItem);
                    return;
                } else {
                    // The item's own cloud server address is preferred; getCloudServer falls back
                    // to the server list when it is empty.
                    ST_SERVER_INFO stServerInfo = getCloudServer(executeItem.leaveMessageItem.getCloudServerUrl());
                    ST_CLOUDREPLAY_INFO stCloudReplayInfo = createCloudReplayInfo(executeItem.leaveMessageItem);

                    if (executeItem.mExcuting) {
                        boolean cloudDownloadStart = mCASClient.cloudDownloadStart(executeItem.sessionhandle, stServerInfo, stCloudReplayInfo);
                        if (cloudDownloadStart) {
                            // The thread only waits here; the data callback writes the chunks and
                            // clears the flag on completion or failure, and stop calls clear it
                            // too.
                            while (executeItem.mExcuting) {
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            executeItem.mExcuting = false;
                            int lastError = mCASClient.getLastError();
                            sendMessage(executeItem.handler, MSG_DOWNLOAD_FAIL, 380000 + lastError, executeItem.leaveMessageItem);
                        }
                    }

                    // Cleanup runs in this order: map entry, file close, rename, session stop and
                    // destroy; the file is closed before it is renamed.
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }

                    try {
                        if (executeItem.outLeaveMessageFile != null) {
                            executeItem.outLeaveMessageFile.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Only the 200 completion event sets downloadOver, so a failed or stopped
                    // download keeps its temporary name and the item's path is not changed.
                    if (executeItem.downloadOver) {
                        String localFilePath = mSDcardPicturePath + "/LeaveMessage/#" + executeItem.leaveMessageItem.getMessageId();
                        executeItem.leaveMessageItem.setLocalFilePath(localFilePath);
                        File messageFile = new File(localFilePath);
                        boolean renameTo = leaveMessageFile.renameTo(messageFile);
                        if (!renameTo) {
                            LogUtil.errorLog(TAG, "leaveVideoFile.renameTo fail");
                        }
                    }

                    // Download is stopped before the session is destroyed, matching the order used
                    // by the other download paths.
                    if (executeItem.sessionhandle != -1) {
                        mCASClient.cloudDownloadStop(executeItem.sessionhandle);
                        mCASClient.destroySession(executeItem.sessionhandle);
                        executeItem.sessionhandle = -1;
                    }

                    LogUtil.infoLog(TAG, "downloadLeaveMessage " + messageId + ": Thread exist!");
                }
            }
        };

        Future<?> ret = mExecutorService.submit(downloadRunnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    /**
     * Stops every registered operation and forgets them all. Workers still running find no entry
     * when they re-read the map, and their later removes do nothing.
     */
    public void disableAllLeaveMessage() {
        LogUtil.infoLog(TAG, "stopAllLeaveMessage");
        synchronized (mExecuteItemMap) {
            Iterator<Map.Entry<String, ExecuteItem>> iter = mExecuteItemMap.entrySet().iterator();
            if (iter != null) {
                while (iter.hasNext()) {
                    Map.Entry<String, ExecuteItem> entry = iter.next();
                    ExecuteItem val = entry.getValue();
                    if (val != null) {
                        val.mExcuting = false;
                        if (val.handler != null) {
                            // Handler.removeCallbacksAndMessages removes pending messages whose
                            // obj is this item; with a null item it removes every pending message
                            // on the handler. The handler is then set to null so the worker's
                            // later sendMessage calls are dropped.
                            val.handler.removeCallbacksAndMessages(val.leaveMessageItem);
                            val.handler = null;
                        }
                    }
                }
            }
            // Clearing the map lets new operations start for these ids at once, even while old
            // workers are still shutting down.
            mExecuteItemMap.clear();
        }
    }

    /**
     * Linear search for the item whose CAS session matches a callback; items without a session
     * hold -1 and never match a real handle. Returns null and logs when none matches.
     */
    private ExecuteItem getExecuteItemByHandle(int sessionhandle) {
        ExecuteItem result = null;
        synchronized (mExecuteItemMap) {
            Iterator<Map.Entry<String, ExecuteItem>> iter = mExecuteItemMap.entrySet().iterator();
            if (iter != null) {
                while (iter.hasNext()) {
                    Map.Entry<String, ExecuteItem> entry = iter.next();
                    ExecuteItem val = entry.getValue();
                    if (val != null && val.sessionhandle == sessionhandle) {
                        result = val;
                        break;
                    }
                }
            }
        }

        if (result == null) {
            LogUtil.infoLog(TAG, "getExecuteItemByHandle: not have " + sessionhandle);
        }
        return result;
    }

    /**
     * Same search by player port; only video items that opened a player hold a port other than -1.
     */
    private ExecuteItem getExecuteItemByPort(int playPort) {
        ExecuteItem result = null;
        synchronized (mExecuteItemMap) {
            Iterator<Map.Entry<String, ExecuteItem>> iter = mExecuteItemMap.entrySet().iterator();
            if (iter != null) {
                while (iter.hasNext()) {
                    Map.Entry<String, ExecuteItem> entry = iter.next();
                    ExecuteItem val = entry.getValue();
                    if (val != null && val.playPort == playPort) {
                        result = val;
                        break;
                    }
                }
            }
        }

        if (result == null) {
            LogUtil.infoLog(TAG, "getExecuteItemByPort: not have " + playPort);
        }
        return result;
    }

    /**
     * Fetches one page of messages and stores it in LeaveMessageManager. Only one fetch runs at a
     * time; a second call, or a null lastTime, gets MSG_GET_LIST_FAIL at once with arg1 0.
     */
    public void getLeaveMessageList(final String lastTime, final int pageSize, Handler handler) {
        // mGetListThread is set before start, so the check refuses callers until the running
        // thread clears it in run.
        if (lastTime == null || mGetListThread != null) {
            sendMessage(handler, MSG_GET_LIST_FAIL, 0, null);
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.infoLog(TAG, "getLeaveMessageList: Thread start!");

                if (!ConnectionDetector.isNetworkAvailable(mContext)) {
                    LogUtil.infoLog(TAG, "getLeaveMessageList: Thread exist!");
                    sendMessage(mGetListHandler, MSG_GET_LIST_FAIL, 400012, null);
                    mGetListThread = null;
                    mGetListHandler = null;
                } else {
                    try {
                        // Refreshes the unread counter before the list; a failure there is logged
                        // and the list is still fetched.
                        MessageCtrl.getInstance().fetchUnreadMsgCount(mContext);
                    } catch (VideoGoNetSDKException e1) {
                        e1.printStackTrace();
                    }

                    try {
                        // The server is asked with lastTime and the fixed values 10, 0 and 0.
                        List<LeaveMessageItem> list = mVideoGoNetSDK.getLeaveMessageList(lastTime, 10, 0, 0);
                        if (list.size() > 0) {
                            // An empty lastTime means the first page, so the cache is replaced; a
                            // later page is appended. An empty result still sends
                            // MSG_GET_LIST_SUCCESS, with the empty list as obj.
                            if (lastTime.isEmpty()) {
                                mLeaveMessageManager.clearLeaveMessageList();
                                mLeaveMessageManager.insertLeaveMessageList(list);
                            } else {
                                mLeaveMessageManager.insertLeaveMessageList(list);
                            }
                            sendMessage(mGetListHandler, MSG_GET_LIST_SUCCESS, 0, list);
                        } else {
                            sendMessage(mGetListHandler, MSG_GET_LIST_SUCCESS, 0, list);
                        }
                    } catch (VideoGoNetSDKException e) {
                        int code = e.getErrorCode();
                        // Server code 99998 is reported as MSG_GET_LIST_NO_DATA; any other code is
                        // sent as arg1 with the result description as obj.
                        if (code == 99998) {
                            sendMessage(mGetListHandler, MSG_GET_LIST_NO_DATA, 0, null);
                        } else {
                            sendMessage(mGetListHandler, MSG_GET_LIST_FAIL, code, e.getResultDes());
                        }
                    }

                    // Cleared on every path of the network branch, so the next call is accepted.
                    mGetListThread = null;
                    mGetListHandler = null;

                    LogUtil.infoLog(TAG, "getLeaveMessageList: Thread exist!");
                }
            }
        };

        // Both fields are set before the thread starts, so run always sees the caller's handler.
        mGetListHandler = handler;
        mGetListThread = new Thread(runnable);
        mGetListThread.start();
    }

    /**
     * Fetches one page for one device serial on the pool and puts senderType in arg2 of every
     * message so the caller can tell which list a reply belongs to. Results are not stored in
     * LeaveMessageManager.
     */
    public void getLeaveMessageListBySerial(final String serial, final String lastTime, final int pageSize, final int senderType, Handler handler) {
        // The guard is mGetListHandler, which getLeaveMessageList also sets, so a fetch of either
        // kind refuses the other while it runs.
        if (lastTime == null || mGetListHandler != null) {
            sendMessage(handler, MSG_GET_LIST_FAIL, 0, senderType, null);
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.infoLog(TAG, "getLeaveMessageList: Thread start!");

                if (!ConnectionDetector.isNetworkAvailable(mContext)) {
                    LogUtil.infoLog(TAG, "getLeaveMessageList: Thread exist!");
                    // 400012 is the code this class uses for no network in list fetches.
                    sendMessage(mGetListHandler, MSG_GET_LIST_FAIL, 400012, senderType, null);
                    mGetListHandler = null;
                } else {
                    try {
                        List<LeaveMessageItem> list = mVideoGoNetSDK.getLeaveMessageListBySerial(serial, lastTime, 10, 0, 0, 0);
                        // Unlike getLeaveMessageList, an empty page is reported as
                        // MSG_GET_LIST_NO_DATA rather than as a success.
                        if (list.size() > 0) {
                            sendMessage(mGetListHandler, MSG_GET_LIST_SUCCESS, 0, senderType, list);
                        } else {
                            sendMessage(mGetListHandler, MSG_GET_LIST_NO_DATA, 0, senderType, null);
                        }

                    } catch (VideoGoNetSDKException e) {
                        int code = e.getErrorCode();
                        if (code == 99998) {
                            sendMessage(mGetListHandler, MSG_GET_LIST_NO_DATA, 0, senderType, null);
                        } else {
                            sendMessage(mGetListHandler, MSG_GET_LIST_FAIL, code, senderType, e.getResultDes());
                        }
                    }

                    mGetListHandler = null;

                    LogUtil.infoLog(TAG, "getLeaveMessageList: Thread exist!");
                }
            }
        };

        // The handler is set before submit so the task never sees it null at start.
        mGetListHandler = handler;
        Future<?> submit = mExecutorService.submit(runnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + submit);
    }

    /**
     * Deletes the folder's direct children on a new thread; the caller gets no message when it
     * finishes.
     */
    public void clearFolder(final String folderName) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.infoLog(TAG, "clearFolder: Thread start!");
                LogUtil.infoLog(TAG, "clearFolder: " + folderName);
                deleteAllFiles(folderName);
                mClearFolderThread = null;
                LogUtil.infoLog(TAG, "clearFolder: Thread exist!");
            }
        };

        mClearFolderThread = new Thread(runnable);
        mClearFolderThread.start();
    }

    /**
     * Marks a message read on the server and updates local state. The item is not registered in
     * mExecuteItemMap, so this can run alongside another operation on the same id.
     */
    public void setLeaveMessageAlreadyRead(final LeaveMessageItem leaveMessageItem, Handler handler) {
        final ExecuteItem executeItem = new ExecuteItem();
        executeItem.leaveMessageItem = leaveMessageItem;
        executeItem.handler = handler;
        executeItem.playPort = -1;
        executeItem.sessionhandle = -1;
        executeItem.audioEngine = null;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String messageId = executeItem.leaveMessageItem.getMessageId();
                LogUtil.infoLog(TAG, "setLeaveMessageAlreadyRead " + messageId + ": Thread start!");

                if (ConnectionDetector.isNetworkUnavailable(mContext)) {
                    LogUtil.infoLog(TAG, "setLeaveMessageAlreadyRead " + messageId + ": Thread exist!");
                    sendMessage(executeItem.handler, MSG_NO_NETWORK_FAIL, 0, executeItem.leaveMessageItem);
                    return;
                }

                // The steps after the server call run only if it did not throw, so the unread
                // count, cached status and broadcast change only after the server accepted the
                // change.
                try {
                    mVideoGoNetSDK.setLeaveMessageAlreadyRead(messageId);
                    MessageCtrl.getInstance().decreaseUnreadLeaveMessageCount(mContext);
                    LeaveMessageItem leaveMessage = mLeaveMessageManager.getLeaveMessage(messageId);
                    if (leaveMessage != null) {
                        leaveMessage.setStatus(1);
                    }

                    // Broadcasts the read event with the id in the "messageId" extra so other
                    // parts of the app can refresh.
                    Intent intent = new Intent();
                    intent.setAction("com.vedeogo.action.LEAVE_MESSAGE_READ_ACTION");
                    intent.putExtra("messageId", messageId);
                    mContext.sendBroadcast(intent);

                    sendMessage(executeItem.handler, MSG_SET_READ_SUCCESS, 0, executeItem.leaveMessageItem);
                } catch (VideoGoNetSDKException e) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("resultCode", e.getErrorCode());
                    bundle.putString("resultDes", e.getResultDes());
                    sendMessage(executeItem.handler, MSG_SET_READ_FAIL, e.getErrorCode(), executeItem.leaveMessageItem, bundle);
                }

                LogUtil.infoLog(TAG, "setLeaveMessageAlreadyRead " + messageId + ": Thread exist!");
            }
        };

        Future<?> ret = mExecutorService.submit(runnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    /**
     * Saves the item's metadata on the server without registering it in mExecuteItemMap;
     * uploadLeaveMessage makes the same call after a successful upload.
     */
    public void saveLeaveMessage(final LeaveMessageItem leaveMessageItem, Handler handler) {
        final ExecuteItem executeItem = new ExecuteItem();
        executeItem.leaveMessageItem = leaveMessageItem;
        executeItem.handler = handler;
        executeItem.playPort = -1;
        executeItem.sessionhandle = -1;
        executeItem.audioEngine = null;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String messageId = executeItem.leaveMessageItem.getMessageId();
                LogUtil.infoLog(TAG, "saveLeaveMessage " + messageId + ": Thread start!");

                if (ConnectionDetector.isNetworkUnavailable(mContext)) {
                    LogUtil.infoLog(TAG, "saveLeaveMessage " + messageId + ": Thread exist!");
                    sendMessage(executeItem.handler, MSG_NO_NETWORK_FAIL, 0, executeItem.leaveMessageItem);
                    return;
                }

                try {
                    mVideoGoNetSDK.saveLeaveMessage(executeItem.leaveMessageItem);
                    sendMessage(executeItem.handler, MSG_SAVE_MESSAGE_SUCCESS, 0, executeItem.leaveMessageItem);
                } catch (VideoGoNetSDKException e) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("resultCode", e.getErrorCode());
                    bundle.putString("resultDes", e.getResultDes());
                    sendMessage(executeItem.handler, MSG_SAVE_MESSAGE_FAIL, e.getErrorCode(), executeItem.leaveMessageItem, bundle);
                }

                LogUtil.infoLog(TAG, "saveLeaveMessage " + messageId + ": Thread exist!");
            }
        };

        Future<?> ret = mExecutorService.submit(runnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }


    /**
     * Deletes a message on the server, then from the unread count, the local cache and disk,
     * sending MSG_DELETE_MESSAGE_SUCCESS or a failure. It waits for any running operation on the
     * same id to end first.
     */
    public void deleteLeaveMessage(LeaveMessageItem leaveMessageItem, Handler handler) {
        final ExecuteItem executeItem = new ExecuteItem();
        executeItem.leaveMessageItem = leaveMessageItem;
        executeItem.handler = handler;
        executeItem.playPort = -1;
        executeItem.sessionhandle = -1;
        executeItem.audioEngine = null;

        final String messageId = leaveMessageItem.getMessageId();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.infoLog(TAG, "deleteLeaveMessage" + messageId + ": Thread start!");
                ExecuteItem exist = null;
                // Claims the id when it is free; otherwise the running operation's flag is cleared
                // and the map is checked again every 200 ms until that worker removes its entry,
                // after which this item takes the slot.
                synchronized (mExecuteItemMap) {
                    exist = mExecuteItemMap.get(messageId);
                    if (exist == null) {
                        mExecuteItemMap.put(messageId, executeItem);
                    }
                }

                // Each pass clears the flag of whatever item currently holds the id, so a newer
                // operation that took the slot meanwhile is stopped too.
                while (exist != null) {
                    LogUtil.infoLog(TAG, "deleteLeaveMessage: alreadly has " + messageId);
                    exist.mExcuting = false;
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    synchronized (mExecuteItemMap) {
                        exist = mExecuteItemMap.get(messageId);
                        if (exist == null) {
                            mExecuteItemMap.put(messageId, executeItem);
                        }
                    }
                }

                // Even after waiting, a missing network ends the delete and frees the slot.
                if (ConnectionDetector.isNetworkUnavailable(mContext)) {
                    LogUtil.infoLog(TAG, "deleteLeaveMessage" + messageId + ": Thread exist!");
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    sendMessage(executeItem.handler, MSG_NO_NETWORK_FAIL, 0, executeItem.leaveMessageItem);
                    return;
                }

                // The server delete runs first, so on failure the cache, unread count and local
                // file stay as they were; the Bundle carries resultCode and resultDes.
                try {
                    List<String> messageIds = new ArrayList<String>();
                    messageIds.add(messageId);
                    mVideoGoNetSDK.deleteLeaveMessage(messageIds);
                } catch (VideoGoNetSDKException e) {
                    LogUtil.infoLog(TAG, "deleteLeaveMessage" + messageId + ": Thread exist!");
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("resultCode", e.getErrorCode());
                    bundle.putString("resultDes", e.getResultDes());
                    sendMessage(executeItem.handler, MSG_DELETE_MESSAGE_FAIL, e.getErrorCode(), executeItem.leaveMessageItem, bundle);
                    return;
                }

                // Status 0 items count as unread, so removing one decrements the unread counter;
                // other statuses leave it alone.
                if (executeItem.leaveMessageItem != null) {
                    if (executeItem.leaveMessageItem.getStatus() == 0) {
                        MessageCtrl.getInstance().decreaseUnreadLeaveMessageCount(mContext);
                    }
                }

                // The cache entry is removed before the broadcast so receivers reading the cache
                // no longer find the message.
                mLeaveMessageManager.removeLeaveMessage(messageId);

                Intent intent = new Intent();
                intent.putExtra("messageId", messageId);
                intent.setAction("com.vedeogo.action.LEAVE_MESSAGE_DELETE_ACTION");
                mContext.sendBroadcast(intent);

                // A missing local file is not an error; a failed delete is only logged.
                File leaveVideoFile = null;
                if (executeItem.leaveMessageItem != null) {
                    String localFilePath = executeItem.leaveMessageItem.getLocalFilePath();
                    if (localFilePath != null) {
                        leaveVideoFile = new File(localFilePath);
                    }
                }

                if (leaveVideoFile != null) {
                    if (leaveVideoFile.exists()) {
                        if (!leaveVideoFile.delete()) {
                            LogUtil.infoLog(TAG, "deleteLeaveMessage: delete file fail");
                        }
                    }
                }

                LogUtil.infoLog(TAG, "deleteLeaveMessage" + messageId + ": Thread exist!");
                // The entry is removed just before the success message, so the caller may start a
                // new operation on the id as soon as it sees success.
                synchronized (mExecuteItemMap) {
                    mExecuteItemMap.remove(messageId);
                }
                sendMessage(executeItem.handler, MSG_DELETE_MESSAGE_SUCCESS, 0, executeItem.leaveMessageItem);
            }
        };

        Future<?> ret = mExecutorService.submit(runnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    /**
     * Streams a voice message from the cloud straight into a per-item audio engine without saving
     * it, sending MSG_DOWNLOADING and MSG_PLAY_STREAM_START, then MSG_PLAY_STREAM_DONE or
     * MSG_DOWNLOAD_FAIL.
     */
    public void downloadAndPlayLeaveVoice(LeaveMessageItem leaveMessageItem, Handler handler) {
        final ExecuteItem executeItem = new ExecuteItem();
        executeItem.leaveMessageItem = leaveMessageItem;
        executeItem.handler = handler;
        executeItem.playPort = -1;
        executeItem.sessionhandle = -1;
        executeItem.transHandle = -1;
        executeItem.audioEngine = null;
        executeItem.outLeaveMessageFile = null;

        final String messageId = leaveMessageItem.getMessageId();
        synchronized (mExecuteItemMap) {
            if (mExecuteItemMap.containsKey(messageId)) {
                LogUtil.infoLog(TAG, "downloadAndPlayLeaveVoice: alreadly has " + messageId);
                sendMessage(executeItem.handler, MSG_MESSAGE_EXECUTING, 0, executeItem.leaveMessageItem);
                return;
            }
            mExecuteItemMap.put(messageId, executeItem);
        }

        // Stops other content type 1 items. The new item is already in the map and is cleared too,
        // which does no harm because the worker, queued only after this returns, sets its flag to
        // true again.
        stopAllPlayLeave(1);

        Runnable playRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.infoLog(TAG, "downloadAndPlayLeaveVoice " + messageId + ": Thread start!");

                ExecuteItem executeItem = null;
                synchronized (mExecuteItemMap) {
                    executeItem = mExecuteItemMap.get(messageId);
                    if (executeItem == null) {
                        LogUtil.infoLog(TAG, "downloadAndPlayLeaveVoice " + messageId + ": Thread exist!");
                        LogUtil.infoLog(TAG, "downloadAndPlayLeaveVoice: not have " + messageId);
                        return;
                    }
                }

                if (ConnectionDetector.isNetworkUnavailable(mContext)) {
                    LogUtil.infoLog(TAG, "downloadAndPlayLeaveVoice " + messageId + ": Thread exist!");
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    sendMessage(executeItem.handler, MSG_NO_NETWORK_FAIL, 0, executeItem.leaveMessageItem);
                    return;
                }

                // With no output file, the 200 completion event only clears this flag, which ends
                // the loop below as a normal finish.
                executeItem.mExcuting = true;
                sendMessage(executeItem.handler, MSG_DOWNLOADING, 0, executeItem.leaveMessageItem);

                executeItem.sessionhandle = mCASClient.createSession(mCASClientCallback);

                if (executeItem.sessionhandle == -1) {
                    LogUtil.infoLog(TAG, "downloadAndPlayLeaveVoice " + messageId + ": Thread exist!");
                    executeItem.mExcuting = false;
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    int lastError = mCASClient.getLastError();
                    sendMessage(executeItem.handler, MSG_DOWNLOAD_FAIL, 380000 + lastError, executeItem.leaveMessageItem);
                    return;
                } else {
                    ST_SERVER_INFO stServerInfo = getCloudServer(executeItem.leaveMessageItem.getCloudServerUrl());
                    ST_CLOUDREPLAY_INFO stCloudReplayInfo = createCloudReplayInfo(executeItem.leaveMessageItem);

                    // A new engine per playback, using the shared codec settings and the play-data
                    // and error callbacks, so the loudness ring updates while it plays.
                    executeItem.audioEngine = new AudioEngine(1);
                    executeItem.audioEngine.open();
                    executeItem.audioEngine.setAudioParam(mAudioCodecParam, 2);
                    executeItem.audioEngine.setAudioCallBack(mPlayDataCallBack, 1);
                    executeItem.audioEngine.setAudioCallBack(mErrorInfoCallBack, 4);

                    // Starts as a normal finish; only a failed start changes it to
                    // MSG_DOWNLOAD_FAIL with 380000 plus the CAS error.
                    int transCode = 0;
                    int msgType = MSG_PLAY_STREAM_DONE;
                    if (executeItem.mExcuting) {
                        // The engine must start before the download, so the first audio chunk from
                        // the callback already has a running engine; with && a failed engine start
                        // skips the download start.
                        if (executeItem.audioEngine.startPlay() == 0
                                && mCASClient.cloudDownloadStart(executeItem.sessionhandle, stServerInfo, stCloudReplayInfo)) {
                            sendMessage(executeItem.handler, MSG_PLAY_STREAM_START, 0, executeItem.leaveMessageItem);
                            executeItem.readCount = 0;
                            // The data callback feeds the engine; this thread only waits for the
                            // flag to clear on completion, a stream failure or a stop call.
                            while (executeItem.mExcuting) {
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                            executeItem.audioEngine.stopPlay();
                            executeItem.audioEngine.close();
                            executeItem.audioEngine = null;
                        } else {
                            executeItem.mExcuting = false;
                            transCode = 380000 + mCASClient.getLastError();
                            msgType = MSG_DOWNLOAD_FAIL;
                        }
                    }

                    // Closes an engine that was opened but never reached the playing loop, for
                    // example when the start failed.
                    if (executeItem.audioEngine != null) {
                        executeItem.audioEngine.close();
                        executeItem.audioEngine = null;
                    }

                    // A stream failure already reported by a callback is followed by
                    // MSG_PLAY_STREAM_DONE from here, since msgType changes only on a failed
                    // start.
                    sendMessage(executeItem.handler, msgType, transCode, executeItem.leaveMessageItem);
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }

                    // The session is stopped and destroyed after the map entry is gone, so late
                    // callbacks for it are ignored.
                    if (executeItem.sessionhandle != -1) {
                        mCASClient.cloudDownloadStop(executeItem.sessionhandle);
                        mCASClient.destroySession(executeItem.sessionhandle);
                        executeItem.sessionhandle = -1;
                    }

                    LogUtil.infoLog(TAG, "downloadAndPlayLeaveVoice " + messageId + ": Thread exist!");
                }
            }
        };

        Future<?> ret = mExecutorService.submit(playRunnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    /**
     * Plays a downloaded or recorded voice file from its local path through a per-item audio
     * engine, sending MSG_PLAY_FILE_START and then MSG_PLAY_FILE_DONE or a failure code.
     */
    public void startPlayLeaveVoice(LeaveMessageItem leaveMessageItem, Handler handler) {
        final ExecuteItem executeItem = new ExecuteItem();
        executeItem.leaveMessageItem = leaveMessageItem;
        executeItem.handler = handler;
        executeItem.playPort = -1;
        executeItem.sessionhandle = -1;
        executeItem.audioEngine = null;

        final String messageId = leaveMessageItem.getMessageId();
        synchronized (mExecuteItemMap) {
            if (mExecuteItemMap.containsKey(messageId)) {
                LogUtil.infoLog(TAG, "startPlayLeaveVoice: alreadly has " + messageId);
                sendMessage(executeItem.handler, MSG_MESSAGE_EXECUTING, 0, executeItem.leaveMessageItem);
                return;
            }
            mExecuteItemMap.put(messageId, executeItem);
        }

        // Stops other content type 1 items; as in downloadAndPlayLeaveVoice this item's own flag
        // is reset by the worker before playing.
        stopAllPlayLeave(1);
        // Play status 1 is set on the caller's thread, before the worker runs, so the UI sees it
        // at once.
        executeItem.leaveMessageItem.setPlayStatus(1);

        Runnable playRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.infoLog(TAG, "startPlayLeaveVoice " + messageId + ": Thread start!");

                ExecuteItem executeItem = null;
                synchronized (mExecuteItemMap) {
                    executeItem = mExecuteItemMap.get(messageId);
                    if (executeItem == null) {
                        LogUtil.infoLog(TAG, "startPlayLeaveVoice: not have " + messageId);
                        LogUtil.infoLog(TAG, "startPlayLeaveVoice " + messageId + ": Thread exist!");
                        return;
                    }
                }

                File voicemailFile = null;
                if (executeItem.leaveMessageItem != null) {
                    String localFilePath = executeItem.leaveMessageItem.getLocalFilePath();
                    if (localFilePath != null) {
                        voicemailFile = new File(localFilePath);
                    }
                }

                if (voicemailFile == null || !voicemailFile.exists()) {
                    LogUtil.infoLog(TAG, "startPlayLeaveVoice: file not exist");
                    LogUtil.infoLog(TAG, "startPlayLeaveVoice " + messageId + ":Thread exist!");
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    sendMessage(executeItem.handler, MSG_PLAY_FILE_NOT_EXIST, 0, executeItem.leaveMessageItem);
                    return;
                }

                FileInputStream inVoicemailFile = null;
                try {
                    inVoicemailFile = new FileInputStream(voicemailFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                if (inVoicemailFile == null) {
                    LogUtil.infoLog(TAG, "startPlayLeaveVoice: open file fail");
                    LogUtil.infoLog(TAG, "startPlayLeaveVoice " + messageId + ":Thread exist!");
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    sendMessage(executeItem.handler, MSG_PLAY_FILE_OPEN_FAIL, 0, executeItem.leaveMessageItem);
                    return;
                }

                // Engine set up the same way as for streamed voice, so both paths feed the
                // loudness ring.
                executeItem.audioEngine = new AudioEngine(1);
                executeItem.audioEngine.open();
                executeItem.audioEngine.setAudioParam(mAudioCodecParam, 2);
                executeItem.audioEngine.setAudioCallBack(mPlayDataCallBack, 1);
                executeItem.audioEngine.setAudioCallBack(mErrorInfoCallBack, 4);

                // Holds startPlay's result first, where 0 means started, and then each read count.
                int readCount = -1;
                executeItem.mExcuting = true;
                int msgType = MSG_PLAY_FILE_DONE;
                if (executeItem.mExcuting) {
                    readCount = executeItem.audioEngine.startPlay();

                    if (readCount == 0) {
                        byte[] mBufferRead = new byte[4096];
                        sendMessage(executeItem.handler, MSG_PLAY_FILE_START, 0, executeItem.leaveMessageItem);
                        executeItem.readCount = 0;
                        // Reads 4096-byte chunks into the engine until end of file, a read error
                        // or an outside stop; a rejected chunk is logged and reading goes on.
                        while (executeItem.mExcuting) {
                            try {
                                readCount = inVoicemailFile.read(mBufferRead, 0, 4096);
                                if (readCount > 0) {
                                    int inputData = executeItem.audioEngine.inputData(mBufferRead, readCount);
                                    if (inputData != 0) {
                                        LogUtil.infoLog(TAG, "startPlayLeaveVoice processRemoteVoiceData fail");
                                    }
                                    executeItem.readCount++;
                                } else {
                                    executeItem.mExcuting = false;
                                }
                            } catch (IOException e) {
                                executeItem.mExcuting = false;
                                msgType = MSG_PLAY_FILE_READ_FAIL;
                                e.printStackTrace();
                            }
                        }

                        // Waits 200 ms after the last chunk before stopPlay so audio already
                        // queued in the engine can still play.
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        executeItem.audioEngine.stopPlay();
                        executeItem.audioEngine.close();
                        executeItem.audioEngine = null;
                    } else {
                        // A failed engine start is reported as MSG_PLAY_FILE_READ_FAIL, the same
                        // code as a read error.
                        executeItem.mExcuting = false;
                        msgType = MSG_PLAY_FILE_READ_FAIL;
                        LogUtil.infoLog(TAG, "startPlayLeaveVoice: startPlay fail");
                    }
                }

                // The file is closed on every path that opened it, before the final message.
                try {
                    inVoicemailFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (executeItem.audioEngine != null) {
                    executeItem.audioEngine.close();
                    executeItem.audioEngine = null;
                }

                // The result is sent before the map entry is removed, so a handler that restarts
                // the same id at once may get MSG_MESSAGE_EXECUTING.
                sendMessage(executeItem.handler, msgType, 0, executeItem.leaveMessageItem);

                LogUtil.infoLog(TAG, "startPlayLeaveVoice " + messageId + ":Thread exited!");

                synchronized (mExecuteItemMap) {
                    mExecuteItemMap.remove(messageId);
                }
            }
        };

        Future<?> ret = mExecutorService.submit(playRunnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    /**
     * Asks the operation running for this id to stop by clearing its flag; the worker does the
     * cleanup and sends its own final message. Unknown ids are ignored.
     */
    public void stopPlayLeave(String messageId) {
        LogUtil.infoLog(TAG, "stopPlayLeaveVoice start");
        ExecuteItem executeItem = null;
        synchronized (mExecuteItemMap) {
            executeItem = mExecuteItemMap.get(messageId);
        }

        if (executeItem == null) {
            LogUtil.infoLog(TAG, "setPlaySurface: not have " + messageId);
            return;
        }

        if (executeItem.leaveMessageItem != null) {
            // Clearing the flag also ends a video worker still waiting for a surface, since that
            // loop needs both the flag and a null surface.
            executeItem.mExcuting = false;
            // The player's window is set to null when a surface was set, so the player stops
            // drawing into it before the caller releases it.
            if (executeItem.playSurface != null) {
                LogUtil.infoLog(TAG, "stopPlayLeave: setVideoWindow start");
                executeItem.playSurface = null;
                if (mPlaySDK != null && executeItem.playPort != -1) {
                    boolean ret = mPlaySDK.setVideoWindow(executeItem.playPort, 0, null);
                    if (!ret) {
                        LogUtil.infoLog(TAG, "stopAllPlayLeave: setVideoWindow fail");
                    }
                }
            }
        }
        LogUtil.infoLog(TAG, "stopPlayLeaveVoice end");
    }

    /**
     * Streams a video message from the cloud into a player and, in the same pass, saves it through
     * the stream converter to a temporary file that is renamed to "#" plus the id once complete.
     * Encrypted messages are played only with a key that matches the item's stored digest.
     */
    public void downloadAndPlayLeaveVideo(final LeaveMessageItem leaveMessageItem, final String password, final Handler handler) {
        final ExecuteItem executeItem = new ExecuteItem();
        executeItem.leaveMessageItem = leaveMessageItem;
        executeItem.handler = handler;
        executeItem.playPort = -1;
        executeItem.sessionhandle = -1;
        executeItem.playSurface = null;
        executeItem.password = password;
        executeItem.downloadOver = false;
        executeItem.transHandle = -1;
        executeItem.audioEngine = null;
        executeItem.displayed = false;

        final String messageId = leaveMessageItem.getMessageId();
        synchronized (mExecuteItemMap) {
            if (mExecuteItemMap.containsKey(messageId)) {
                LogUtil.infoLog(TAG, "downloadAndPlayLeaveVideo: alreadly has " + messageId);
                sendMessage(executeItem.handler, MSG_MESSAGE_EXECUTING, 0, executeItem.leaveMessageItem);
                return;
            }
            mExecuteItemMap.put(messageId, executeItem);
        }

        // Play status 1 is set before the task runs, as in the other play paths.
        executeItem.leaveMessageItem.setPlayStatus(1);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.infoLog(TAG, "downloadAndPlayLeaveVideo " + messageId + ": Thread start!");

                ExecuteItem executeItem = null;
                synchronized (mExecuteItemMap) {
                    executeItem = mExecuteItemMap.get(messageId);
                    if (executeItem == null) {
                        LogUtil.infoLog(TAG, "downloadAndPlayLeaveVideo " + messageId + ": Thread exist!");
                        LogUtil.infoLog(TAG, "downloadAndPlayLeaveVideo: not have " + messageId);
                        return;
                    }

                    if (executeItem.leaveMessageItem == null) {
                        LogUtil.infoLog(TAG, "downloadAndPlayLeaveVideo" + messageId + ": Thread exist!");
                        LogUtil.infoLog(TAG, "downloadAndPlayLeaveVideo: leaveMessageItem is null");
                        synchronized (mExecuteItemMap) {
                            mExecuteItemMap.remove(messageId);
                        }
                        return;
                    }
                }

                if (ConnectionDetector.isNetworkUnavailable(mContext)) {
                    LogUtil.infoLog(TAG, "downloadAndPlayLeaveVideo " + messageId + ": Thread exist!");
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    sendMessage(executeItem.handler, MSG_NO_NETWORK_FAIL, 0, executeItem.leaveMessageItem);
                    return;
                }

                // An item with status 8 is first completed from the server by id; the matching
                // record is copied into it, status becomes 4 and MSG_GET_MESSAGE_INFO_SUCCESS is
                // sent. No match, or a server error with its Bundle, ends with
                // MSG_GET_MESSAGE_INFO_FAIL.
                if (executeItem.leaveMessageItem.getItemStatus() == 8) {
                    try {
                        boolean leaveMessageOk = false;
                        List<LeaveMessageItem> list = mVideoGoNetSDK.getLeaveMessageById(messageId);
                        for (LeaveMessageItem leaveMessage : list) {
                            if (leaveMessage.getMessageId().equalsIgnoreCase(messageId)) {
                                executeItem.leaveMessageItem.copy(leaveMessage);
                                executeItem.leaveMessageItem.setItemStatus(4);
                                leaveMessageOk = true;
                                sendMessage(executeItem.handler, MSG_GET_MESSAGE_INFO_SUCCESS, 0, executeItem.leaveMessageItem);
                                break;
                            }
                        }

                        if (!leaveMessageOk) {
                            LogUtil.infoLog(TAG, "downloadAndPlayLeaveVideo " + messageId + ": Thread exist!");
                            synchronized (mExecuteItemMap) {
                                mExecuteItemMap.remove(messageId);
                            }
                            sendMessage(executeItem.handler, MSG_GET_MESSAGE_INFO_FAIL, 0, executeItem.leaveMessageItem);
                            return;
                        }
                    } catch (VideoGoNetSDKException e) {
                        LogUtil.infoLog(TAG, "downloadAndPlayLeaveVideo " + messageId + ": Thread exist!");
                        synchronized (mExecuteItemMap) {
                            mExecuteItemMap.remove(messageId);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt("resultCode", e.getErrorCode());
                        bundle.putString("resultDes", e.getResultDes());
                        sendMessage(executeItem.handler, MSG_GET_MESSAGE_INFO_FAIL, e.getErrorCode(), executeItem.leaveMessageItem, bundle);
                        return;
                    }
                }

                // A non-empty strRev marks an encrypted message; it holds the MD5 of the MD5 of
                // the key, and candidates are hashed the same way and compared.
                String strRev = executeItem.leaveMessageItem.getStrRev();
                if (strRev != null && !strRev.isEmpty()) {
                    String messagePassword = null;

                    // The caller's password is tried first; when it matches, the device's
                    // passwords are not checked.
                    if (executeItem.password != null) {
                        String encryptPassword = MD5Util.getMD5String(MD5Util.getMD5String(executeItem.password));
                        if (strRev.equals(encryptPassword)) {
                            messagePassword = executeItem.password;
                        }
                    }

                    // Next the device password, then the cloud safe-mode password; when both
                    // match, the safe-mode password is the one kept because it is checked last.
                    if (messagePassword == null) {
                        DeviceInfoEx deviceInfoExById = DeviceManager.getInstance().getDeviceInfoExById(executeItem.leaveMessageItem.getDeviceSerial());
                        if (deviceInfoExById != null) {
                            String devicePassword = deviceInfoExById.getPassword();
                            devicePassword = MD5Util.getMD5String(MD5Util.getMD5String(devicePassword));
                            if (strRev.equals(devicePassword)) {
                                messagePassword = deviceInfoExById.getPassword();
                            }
                        }

                        if (deviceInfoExById != null) {
                            String cloudSafeModePasswd = deviceInfoExById.getCloudSafeModePasswd();
                            cloudSafeModePasswd = MD5Util.getMD5String(MD5Util.getMD5String(cloudSafeModePasswd));
                            if (strRev.equals(cloudSafeModePasswd)) {
                                messagePassword = deviceInfoExById.getCloudSafeModePasswd();
                            }
                        }
                    }

                    // With no matching key the operation ends with MSG_ENCRYPT_PASSWORD_ERROR
                    // before any session or player is opened.
                    if (messagePassword == null) {
                        LogUtil.infoLog(TAG, "downloadAndPlayLeaveVideo " + messageId + ": Thread exist!");
                        synchronized (mExecuteItemMap) {
                            mExecuteItemMap.remove(messageId);
                        }
                        sendMessage(executeItem.handler, MSG_ENCRYPT_PASSWORD_ERROR, 0, executeItem.leaveMessageItem);
                        return;
                    }

                    // The plain key replaces the caller's value so openPlayerStream and
                    // openStreamConvert decrypt with the one that matched.
                    executeItem.password = messagePassword;
                } else {
                    executeItem.password = null;
                }

                // hasEnoughFreeSpaceOnSd also deletes the oldest cached files when space is short.
                // When it returns false playback still goes on, and only openStreamConvert's later
                // result decides whether a copy is saved.
                if (hasEnoughFreeSpaceOnSd(mSDcardPicturePath + "/LeaveMessage")) {
                    String tempFilePath = mSDcardPicturePath + "/LeaveMessage/" + executeItem.leaveMessageItem.getMessageId();
                    File tempMessageFile = new File(tempFilePath);

                    File parentfile = new File(tempMessageFile.getParent());
                    if (!parentfile.exists()) {
                        boolean ret = false;
                        try {
                            ret = parentfile.mkdirs();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (!ret) {
                            LogUtil.infoLog(TAG, "downloadAndPlayLeaveVideo " + messageId + ": Thread exist!");
                            LogUtil.infoLog(TAG, "RecordLeaveVoiceThread: create file folder fail");
                            synchronized (mExecuteItemMap) {
                                mExecuteItemMap.remove(messageId);
                            }
                            sendMessage(executeItem.handler, MSG_DOWNLOAD_FAIL, 0, executeItem.leaveMessageItem);
                            return;
                        }
                    }
                }

                // isPlayFile false marks a stream; the flag is set before the surface wait so a
                // stop call can end the wait.
                executeItem.isPlayFile = false;
                executeItem.mExcuting = true;

                // Waits in 100 ms steps for setPlaySurface, because openPlayerStream needs a
                // surface when the header arrives and the session is opened only after this loop.
                while (executeItem.mExcuting && executeItem.playSurface == null) {
                    LogUtil.infoLog(TAG, "downloadAndPlayLeaveVideo " + messageId + ": playSurface is null");
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // A stop during the wait ends the operation with MSG_PLAY_STREAM_DONE without
                // opening a session.
                if (!executeItem.mExcuting) {
                    sendMessage(executeItem.handler, MSG_PLAY_STREAM_DONE, 0, executeItem.leaveMessageItem);
                    LogUtil.infoLog(TAG, "downloadAndPlayLeaveVideo " + messageId + ": Thread exist!");
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    return;
                }

                int transCode = 0;
                int msgType = MSG_PLAY_STREAM_DONE;
                if (executeItem.mExcuting) {
                    // The error is read right after createSession, before any other CAS call can
                    // change it.
                    int sessionHandle = mCASClient.createSession(mCASClientCallback);
                    int errorCode = 380000 + mCASClient.getLastError();
                    if (sessionHandle == -1) {
                        executeItem.mExcuting = false;

                        // No player is open yet, so closePlayer only logs; playPort is still -1.
                        closePlayer(executeItem, false);
                        LogUtil.infoLog(TAG, "downloadAndPlayLeaveVideo " + messageId + ": Thread exist!");
                        synchronized (mExecuteItemMap) {
                            mExecuteItemMap.remove(messageId);
                        }
                        sendMessage(executeItem.handler, MSG_DOWNLOAD_FAIL, errorCode, executeItem.leaveMessageItem);
                        return;
                    } else {
                        executeItem.sessionhandle = sessionHandle;

                        ST_SERVER_INFO stServerInfo = getCloudServer(executeItem.leaveMessageItem.getCloudServerUrl());
                        ST_CLOUDREPLAY_INFO stCloudReplayInfo = createCloudReplayInfo(executeItem.leaveMessageItem);
                        // Playback data arrives through the data callback, which opens the player
                        // and converter on the header and feeds both with the data.
                        boolean cloudReplayStart = mCASClient.cloudReplayStart(executeItem.sessionhandle, stServerInfo, stCloudReplayInfo);

                        if (cloudReplayStart) {
                            sendMessage(executeItem.handler, MSG_DOWNLOADING, 0, executeItem.leaveMessageItem);

                            // After the completion event the session is stopped and destroyed at
                            // once, while the loop keeps running so the player can show what is
                            // buffered; sessionhandle -1 keeps this from repeating.
                            while (executeItem.mExcuting) {
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // Pause and resume after this point act only on the player, since
                                // pausePlay and resumePlyer skip the CAS call when sessionhandle
                                // is -1.
                                if (executeItem.downloadOver) {
                                    if (executeItem.sessionhandle != -1) {
                                        mCASClient.playbackStop(executeItem.sessionhandle);
                                        mCASClient.destroySession(executeItem.sessionhandle);
                                        executeItem.sessionhandle = -1;
                                    }
                                }
                            }

                            // Covers a stop before completion, when the session is still open.
                            if (executeItem.sessionhandle != -1) {
                                mCASClient.playbackStop(executeItem.sessionhandle);
                                mCASClient.destroySession(executeItem.sessionhandle);
                                executeItem.sessionhandle = -1;
                            }
                        } else {
                            // A failed replay start leaves the session open; it is destroyed
                            // further down.
                            executeItem.mExcuting = false;
                            msgType = MSG_DOWNLOAD_FAIL;
                            transCode = mCASClient.getLastError();
                            transCode = 380000 + transCode;
                        }
                    }
                }

                // The converter is closed before the rename so its output file is finished first;
                // closePlayer with false closes a stream, not a file.
                closeStreamConvert(executeItem);
                closePlayer(executeItem, false);

                // Only a complete stream gets the "#" name and becomes the item's local path; a
                // partial one keeps the bare id name and is overwritten by the next attempt.
                if (executeItem.downloadOver) {
                    String tempFilePath = mSDcardPicturePath + "/LeaveMessage/" + executeItem.leaveMessageItem.getMessageId();
                    File leaveVideoFile = new File(tempFilePath);
                    if (leaveVideoFile.exists()) {
                        String localFilePath = mSDcardPicturePath + "/LeaveMessage/#" + executeItem.leaveMessageItem.getMessageId();
                        executeItem.leaveMessageItem.setLocalFilePath(localFilePath);
                        File messageFile = new File(localFilePath);

                        boolean renameTo = leaveVideoFile.renameTo(messageFile);
                        if (!renameTo) {
                            LogUtil.errorLog(TAG, "leaveVideoFile.renameTo fail");
                        }
                    }
                }

                // Destroys the session left by a failed replay start; on other paths it is already
                // -1.
                if (executeItem.sessionhandle != -1) {
                    mCASClient.destroySession(executeItem.sessionhandle);
                    executeItem.sessionhandle = -1;
                }

                // Failures sent earlier by the callbacks are still followed by this final message,
                // usually MSG_PLAY_STREAM_DONE.
                sendMessage(executeItem.handler, msgType, transCode, executeItem.leaveMessageItem);
                LogUtil.infoLog(TAG, "downloadAndPlayLeaveVideo " + messageId + ": Thread exist!");
                synchronized (mExecuteItemMap) {
                    mExecuteItemMap.remove(messageId);
                }
            }
        };

        Future<?> ret = mExecutorService.submit(runnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    /**
     * Plays a saved video file through the player once a surface is set, sending
     * MSG_PLAY_FILE_START and then MSG_PLAY_FILE_DONE when the file ends or a stop call clears the
     * flag.
     */
    public void startPlayLeaveVideo(LeaveMessageItem leaveMessageItem, Handler handler) {
        final ExecuteItem executeItem = new ExecuteItem();
        executeItem.leaveMessageItem = leaveMessageItem;
        executeItem.handler = handler;
        executeItem.playPort = -1;
        executeItem.sessionhandle = -1;
        executeItem.playSurface = null;
        executeItem.audioEngine = null;

        final String messageId = leaveMessageItem.getMessageId();
        synchronized (mExecuteItemMap) {
            if (mExecuteItemMap.containsKey(messageId)) {
                LogUtil.infoLog(TAG, "startPlayLeaveVideo: alreadly has " + messageId);
                sendMessage(executeItem.handler, MSG_MESSAGE_EXECUTING, 0, executeItem.leaveMessageItem);
                return;
            }
            mExecuteItemMap.put(messageId, executeItem);
        }

        executeItem.leaveMessageItem.setPlayStatus(1);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.infoLog(TAG, "startPlayLeaveVideo " + messageId + ": Thread start!");

                ExecuteItem executeItem = null;
                synchronized (mExecuteItemMap) {
                    executeItem = mExecuteItemMap.get(messageId);
                    if (executeItem == null) {
                        LogUtil.infoLog(TAG, "startPlayLeaveVideo: not have " + messageId);
                        LogUtil.infoLog(TAG, "startPlayLeaveVideo " + messageId + ": Thread exist!");
                        return;
                    }
                }

                // Saved videos live under external storage, so an unmounted card ends with
                // MSG_UNMOUNTED_FAIL before the path is checked.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    LogUtil.infoLog(TAG, "startPlayLeaveVideo " + messageId + ": Thread exist!");
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    sendMessage(executeItem.handler, MSG_UNMOUNTED_FAIL, 0, executeItem.leaveMessageItem);
                    return;
                }

                File leaveVideoFile = null;
                String localFilePath = null;
                if (executeItem.leaveMessageItem != null) {
                    localFilePath = executeItem.leaveMessageItem.getLocalFilePath();
                    if (localFilePath != null) {
                        leaveVideoFile = new File(localFilePath);
                    }
                }

                if (leaveVideoFile == null || !leaveVideoFile.exists()) {
                    LogUtil.infoLog(TAG, "startPlayLeaveVideo: file not exist");
                    LogUtil.infoLog(TAG, "startPlayLeaveVideo " + messageId + ": Thread exist!");
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    sendMessage(executeItem.handler, MSG_PLAY_FILE_NOT_EXIST, 0, executeItem.leaveMessageItem);
                    return;
                }

                // The flag is set before the surface wait so stopPlayLeave can end the wait; a
                // stop there reports MSG_PLAY_FILE_DONE.
                executeItem.isPlayFile = true;
                executeItem.mExcuting = true;

                while (executeItem.mExcuting && executeItem.playSurface == null) {
                    LogUtil.infoLog(TAG, "startPlayLeaveVideo " + messageId + ": playSurface is null");
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (!executeItem.mExcuting) {
                    sendMessage(executeItem.handler, MSG_PLAY_FILE_DONE, 0, executeItem.leaveMessageItem);
                    LogUtil.infoLog(TAG, "startPlayLeaveVideo " + messageId + ": Thread exist!");
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    return;
                }

                // With no free player port the fixed code 320101 is reported, since there is no
                // port to read an error from.
                int nPort = mPlaySDK.getPort();
                if (-1 == nPort) {
                    LogUtil.infoLog(TAG, "startPlayLeaveVideo " + messageId + ": Thread exist!");
                    sendMessage(executeItem.handler, MSG_OPEN_PLAYER_FAIL, 320101, executeItem.leaveMessageItem);
                    executeItem.mExcuting = false;
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    return;
                }

                executeItem.playPort = nPort;

                boolean openFile = false;
                boolean play = false;
                // Registers the end callback, opens the file and starts play, each step only after
                // the previous one succeeded.
                boolean playEndCb = mPlaySDK.setFileEndCB(executeItem.playPort, mPlayerPlayEndCB);

                if (playEndCb) {
                    openFile = mPlaySDK.openFile(executeItem.playPort, localFilePath);
                }

                if (openFile) {
                    play = mPlaySDK.play(executeItem.playPort, executeItem.playSurface);
                }

                // On any failure the local file is deleted, item status set to 4 and the player's
                // error read before closePlayer frees the port. Example: error 3 gives 320003.
                if (!playEndCb || !openFile || !play) {
                    LogUtil.infoLog(TAG, "startPlayLeaveVideo " + messageId + ": Thread exist!");
                    if (!leaveVideoFile.delete()) {
                        LogUtil.infoLog(TAG, "startPlayLeaveVideo: delete file fail");
                    }
                    executeItem.leaveMessageItem.setItemStatus(4);
                    sendMessage(executeItem.handler, MSG_OPEN_PLAYER_FAIL, 320000 + mPlaySDK.getLastError(executeItem.playPort), executeItem.leaveMessageItem);
                    executeItem.mExcuting = false;
                    closePlayer(executeItem, true);
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    return;
                }

                // A sound failure is only logged; the picture keeps playing.
                boolean playSound = mPlaySDK.playSound(executeItem.playPort);
                if (!playSound) {
                    LogUtil.infoLog(TAG, "startPlayLeaveVideo: playSound fail:" + mPlaySDK.getLastError(executeItem.playPort));
                }

                sendMessage(executeItem.handler, MSG_PLAY_FILE_START, 0, executeItem.leaveMessageItem);

                // Ends when mPlayerPlayEndCB reports the end of the file or a stop call clears the
                // flag.
                while (executeItem.mExcuting) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // The file is closed with isPlayFile true, which calls closeFile rather than
                // closeStream.
                closePlayer(executeItem, true);

                sendMessage(executeItem.handler, MSG_PLAY_FILE_DONE, 0, executeItem.leaveMessageItem);

                LogUtil.infoLog(TAG, "startPlayLeaveVideo " + messageId + ": Thread exist!");
                synchronized (mExecuteItemMap) {
                    mExecuteItemMap.remove(messageId);
                }
            }
        };

        Future<?> ret = mExecutorService.submit(runnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    /**
     * Opens a streaming player for the first header from the CAS data callback. It returns false
     * with no port taken when the SDK or surface is missing or no port is free; once a port is
     * taken, playPort stays set on failure so the caller can read the error and free it.
     */
    private boolean openPlayerStream(ExecuteItem executeItem, byte[] mediaHeader, int iDataSize) {
        if (mPlaySDK == null) {
            return false;
        }

        // The video worker waits for a surface before opening the session, so the header normally
        // arrives after one is set.
        if (executeItem.playSurface == null) {
            return false;
        }

        final int nPort = mPlaySDK.getPort();
        if (-1 == nPort) {
            return false;
        }

        // Stored before any further step so the display callback can find the item by port as soon
        // as frames arrive.
        executeItem.playPort = nPort;

        boolean setSecretKey = false;
        // The key length is given in bits, the byte length times 8; a 6-byte password gives 48.
        if (executeItem.password != null) {
            byte[] encryptBytes = executeItem.password.getBytes();
            LogUtil.debugLog(TAG, "downloadAndPlayLeaveVideo PlaySDK.setSecretKey");
            setSecretKey = mPlaySDK.setSecretKey(executeItem.playPort, 1, encryptBytes, encryptBytes.length * 8);

            if (!setSecretKey) {
                return false;
            }
        }

        // Stream open mode 1 is set before openStream, which also receives the header and the 2
        // MiB buffer size.
        boolean setMode = mPlaySDK.setStreamOpenMode(executeItem.playPort, 1);
        // Each step runs only after the previous one succeeded. On any failure the port stays
        // open, so the caller reads its last error before closing it.
        boolean open = setMode;

        if (open) {
            open = mPlaySDK.openStream(executeItem.playPort, mediaHeader, iDataSize, PLAYBUF_SIZE);
        }

        boolean setDisplayCB = false;
        if (open) {
            setDisplayCB = mPlaySDK.setDisplayCB(executeItem.playPort, mPlayerDisplayCB);
        }

        boolean play = false;
        if (setDisplayCB) {
            play = mPlaySDK.play(executeItem.playPort, executeItem.playSurface);
        }

        // Reports failure when any step failed, after the steps that followed it were skipped.
        if (!setMode || !open || !setDisplayCB || !play) {
            return false;
        }

        boolean playSound = mPlaySDK.playSound(executeItem.playPort);
        if (!playSound) {
            LogUtil.infoLog(TAG, "downloadAndPlayLeaveVideo: playSound fail:" + mPlaySDK.getLastError(executeItem.playPort));
        }

        // MSG_PLAY_STREAM_START is sent from the callback thread, after the player is already
        // playing.
        sendMessage(executeItem.handler, MSG_PLAY_STREAM_START, 0, executeItem.leaveMessageItem);
        return true;
    }

    /**
     * Creates a stream converter from the header, with the item's key when it has one, that writes
     * the stream into the item's temporary file under LeaveMessage. Returns true when a converter
     * already exists and false when storage is unmounted or a step fails, leaving transHandle at
     * -1 so no data is fed.
     */
    public boolean openStreamConvert(ExecuteItem executeItem, byte[] hikHeader, int headerLen) {
        boolean mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!mounted) {
            return false;
        }

        String tempFilePath = mSDcardPicturePath + "/LeaveMessage/" + executeItem.leaveMessageItem.getMessageId();

        // Only the first header creates a converter; later headers fall through to return true.
        if (-1 == executeItem.transHandle) {
            executeItem.transHandle = mStreamConvert.Create(hikHeader, headerLen, 5);
            if (-1 == executeItem.transHandle) {
                LogUtil.debugLog(TAG, "StreamConvert Create failed!");
                return false;
            }

            // The key is given in bits like the player's, and a failed key release the converter
            // so no undecrypted data is written.
            if (executeItem.password != null) {
                byte[] encryptBytes = executeItem.password.getBytes();
                boolean setKey = mStreamConvert.SetEncryptKey(executeItem.transHandle, 1, encryptBytes, encryptBytes.length * 8);
                if (!setKey) {
                    mStreamConvert.Release(executeItem.transHandle);
                    executeItem.transHandle = -1;
                    return false;
                }
            }

            // A failed start releases the converter and deletes any partial file at the temporary
            // path.
            boolean start = mStreamConvert.Start(executeItem.transHandle, null, tempFilePath);
            if (!start) {
                mStreamConvert.Release(executeItem.transHandle);
                executeItem.transHandle = -1;
                LogUtil.debugLog(TAG, "StreamConvert start failed");
                File leaveVideoFile = new File(tempFilePath);
                if (leaveVideoFile.exists()) {
                    if (!leaveVideoFile.delete()) {
                        LogUtil.infoLog(TAG, "deleteLeaveMessage: delete file fail");
                    }
                }
                return false;
            }
        }

        return true;
    }

    /**
     * Stops and releases the converter and resets transHandle, so a second call does nothing and
     * returns false.
     */
    private boolean closeStreamConvert(ExecuteItem executeItem) {
        boolean release = false;

        if (executeItem.transHandle >= 0) {
            mStreamConvert.Stop(executeItem.transHandle);
            release = mStreamConvert.Release(executeItem.transHandle);
            executeItem.transHandle = -1;
        }

        return release;
    }

    /**
     * Stops the player, closes its file or stream and frees the port; it does nothing when there
     * is no port or player. playPort is not reset here, so a caller that keeps using the item
     * resets it itself.
     */
    private boolean closePlayer(ExecuteItem executeItem, boolean isPlayFile) {
        if (executeItem != null && executeItem.leaveMessageItem != null) {
            LogUtil.infoLog(TAG, "closePlayer: " + executeItem.leaveMessageItem.getMessageId());
        }
        if (executeItem != null && executeItem.playPort != -1 && mPlaySDK != null) {
            LogUtil.infoLog(TAG, "closePlayer start:" + isPlayFile + ", playSurface:" + executeItem.playSurface);
            mPlaySDK.stop(executeItem.playPort);
            // Pass true for ports opened with openFile and false for ports opened with openStream;
            // the close must match the open.
            if (isPlayFile) {
                mPlaySDK.closeFile(executeItem.playPort);
            } else {
                mPlaySDK.closeStream(executeItem.playPort);
            }
            boolean ret = mPlaySDK.freePort(executeItem.playPort);
            LogUtil.infoLog(TAG, "closePlayer end:" + ret);
        }

        return false;
    }

    /**
     * Resumes the player, then the CAS playback. A player failure throws PlaySDKException with
     * 320000 plus its error before the session is touched; a session failure throws
     * CASClientSDKException with 380000 plus its error.
     */
    public void resumePlyer(ExecuteItem executeItem) throws PlaySDKException, CASClientSDKException {
        if (mPlaySDK != null && executeItem.playPort != -1) {
            // Calling pause with 0 resumes and with 1 pauses, as pausePlay does.
            boolean ret = mPlaySDK.pause(executeItem.playPort, 0);
            if (!ret) {
                throw new PlaySDKException("player call resume method fail", 320000 + mPlaySDK.getLastError(executeItem.playPort));
            }
        }

        // After a finished stream sessionhandle is -1, so only the player is resumed.
        if (executeItem.sessionhandle != -1) {
            boolean ret = mCASClient.playbackResume(executeItem.sessionhandle);
            if (!ret) {
                int lastError = 380000 + mCASClient.getLastError();
                LogUtil.errorLog(TAG, "mCASClient resume fail:" + lastError);
                throw new CASClientSDKException("mCASClient resume failed!", lastError);
            }
        }
    }

    /**
     * Resumes a paused video on the pool; the outcome is MSG_PLAY_RESUME_SUCCESS or
     * MSG_PLAY_RESUME_FAIL with the error in arg1.
     */
    public void resumeLeaveVideo(final String messageId) {
        Runnable resumeTask = new Runnable() {
            @Override
            public void run() {
                LogUtil.infoLog(TAG, "resumeLeaveVideo: " + messageId);
                ExecuteItem exist = null;
                synchronized (mExecuteItemMap) {
                    exist = mExecuteItemMap.get(messageId);
                }

                if (exist == null) {
                    LogUtil.infoLog(TAG, "pausePlyer: not have " + messageId);
                    return;
                }

                if (!exist.mExcuting) {
                    LogUtil.infoLog(TAG, "pausePlyer:has stop " + messageId);
                    return;
                }

                // Resume is accepted only for play status 3; any other status fails with arg1 0.
                // This class only ever sets play status 1, so 2 and 3 must be set by the caller.
                if (exist.leaveMessageItem.getPlayStatus() != 3) {
                    sendMessage(exist.handler, MSG_PLAY_RESUME_FAIL, 0, exist.leaveMessageItem);
                    return;
                }

                try {
                    resumePlyer(exist);
                    sendMessage(exist.handler, MSG_PLAY_RESUME_SUCCESS, 0, exist.leaveMessageItem);
                } catch (BaseException e) {
                    sendMessage(exist.handler, MSG_PLAY_RESUME_FAIL, e.getErrorCode(), exist.leaveMessageItem);
                    return;
                }
            }
        };

        Future<?> ret = mExecutorService.submit(resumeTask);
        LogUtil.infoLog(TAG, "pauseTask executorService.submit ret:" + ret);
    }

    /**
     * Pauses the player with 1, then the CAS playback when a session is still open; errors are
     * thrown with the same codes as resumePlyer.
     */
    public void pausePlay(ExecuteItem executeItem) throws PlaySDKException, CASClientSDKException {

        if (mPlaySDK != null && executeItem.playPort != -1) {
            boolean ret = mPlaySDK.pause(executeItem.playPort, 1);
            if (!ret) {
                throw new PlaySDKException("player call pause method fail", 320000 + mPlaySDK.getLastError(executeItem.playPort));
            }
        }

        // A download that has finished has no session, so the pause acts only on the player.
        if (executeItem.sessionhandle != -1) {
            boolean ret = mCASClient.playbackPause(executeItem.sessionhandle);
            if (!ret) {
                int lastError = 380000 + mCASClient.getLastError();
                LogUtil.errorLog(TAG, "mCASClient pause fail:" + lastError);
                throw new CASClientSDKException("mCASClient pause failed!", lastError);
            }
        }
    }

    /**
     * Pauses a running video on the pool; the item must have play status 2, otherwise
     * MSG_PLAY_PAUSE_FAIL is sent with arg1 0.
     */
    public void pauseLeaveVideo(final String messageId) {
        Runnable pauseTask = new Runnable() {
            @Override
            public void run() {
                LogUtil.infoLog(TAG, "pauseLeaveVideo: " + messageId);
                ExecuteItem exist = null;
                synchronized (mExecuteItemMap) {
                    exist = mExecuteItemMap.get(messageId);
                }

                if (exist == null) {
                    LogUtil.infoLog(TAG, "pausePlyer: not have " + messageId);
                    return;
                }

                if (!exist.mExcuting) {
                    LogUtil.infoLog(TAG, "pausePlyer:has stop " + messageId);
                    return;
                }

                // Status 2 is the only one accepted for pause, as 3 is for resume.
                if (exist.leaveMessageItem.getPlayStatus() != 2) {
                    sendMessage(exist.handler, MSG_PLAY_PAUSE_FAIL, 0, exist.leaveMessageItem);
                    return;
                }

                try {
                    pausePlay(exist);
                    sendMessage(exist.handler, MSG_PLAY_PAUSE_SUCCESS, 0, exist.leaveMessageItem);
                } catch (BaseException e) {
                    sendMessage(exist.handler, MSG_PLAY_PAUSE_FAIL, e.getErrorCode(), exist.leaveMessageItem);
                    return;
                }

            }
        };

        Future<?> ret = mExecutorService.submit(pauseTask);
        LogUtil.infoLog(TAG, "pauseTask executorService.submit ret:" + ret);
    }

    /**
     * Asks running operations to stop by clearing their flags without waiting for them. Content
     * type 0 also stops player sound and matches every item; any other value matches only items of
     * that content type.
     */
    public void stopAllPlayLeave(int contentType) {
        LogUtil.infoLog(TAG, "stopPlayLeaveVoice start");

        // Player sound is stopped only for the catch-all call.
        if (mPlaySDK != null && contentType == 0) {
            mPlaySDK.stopSound();
        }

        synchronized (mExecuteItemMap) {
            Iterator<Map.Entry<String, ExecuteItem>> iter = mExecuteItemMap.entrySet().iterator();
            if (iter != null) {
                while (iter.hasNext()) {
                    Map.Entry<String, ExecuteItem> entry = iter.next();
                    ExecuteItem val = entry.getValue();

                    if (val == null || val.leaveMessageItem == null) {
                        continue;
                    }

                    // Item status 1 is what RecordLeaveVoiceThread gives new recordings, so their
                    // uploads are left running.
                    if (val.leaveMessageItem.getItemStatus() == 1) {
                        continue;
                    }

                    // Voice playback calls this with 1 so only other voice operations are stopped
                    // and running videos continue.
                    if (contentType != 0 && contentType != val.leaveMessageItem.getContentType()) {
                        continue;
                    }

                    // Clearing the flag also stops uploads and downloads of the matching type, not
                    // only playback.
                    val.mExcuting = false;

                    // Detaches the surface from the player the same way stopPlayLeave does.
                    if (val.playSurface != null) {
                        val.playSurface = null;
                        LogUtil.infoLog(TAG, "stopAllPlayLeave: setVideoWindow start");
                        if (mPlaySDK != null && val.playPort != -1) {
                            boolean ret = mPlaySDK.setVideoWindow(val.playPort, 0, null);
                            if (!ret) {
                                LogUtil.infoLog(TAG, "stopAllPlayLeave: setVideoWindow fail");
                            }
                        }
                    }
                }
            }
        }

        LogUtil.infoLog(TAG, "stopPlayLeaveVoice end");
    }

    /**
     * Returns the time shown in the video at the current play position, or null when there is no
     * player, no port for the id, or the query fails.
     */
    public Calendar getOSDTime(String messageId) {
        Calendar OSDTime = null;
        if (mPlaySDK != null) {
            ExecuteItem exist = null;
            synchronized (mExecuteItemMap) {
                exist = mExecuteItemMap.get(messageId);
            }

            if (exist != null && exist.playPort != -1) {
                Player.MPSystemTime stSystemTime = new Player.MPSystemTime();
                boolean bRet = mPlaySDK.getSystemTime(exist.playPort, stSystemTime);
                if (bRet) {
                    OSDTime = new GregorianCalendar();
                    // The player gives a month from 1 to 12, while Calendar months start at 0,
                    // hence the minus 1. Milliseconds keep the value from the moment the calendar
                    // was created.
                    OSDTime.set(stSystemTime.year, stSystemTime.month - 1, stSystemTime.day, stSystemTime.hour, stSystemTime.min, stSystemTime.sec);
                }
            } else {
                LogUtil.infoLog(TAG, "getOSDTime: not have " + messageId);
            }
        }
        return OSDTime;
    }

    /**
     * Returns the raw player time for the id, or null when there is no player or no open port.
     */
    public Player.MPSystemTime getCurrentPlayTime(String messageId) {
        Player.MPSystemTime systemTime = null;
        if (mPlaySDK == null) {
            return null;
        }

        ExecuteItem exist = null;
        synchronized (mExecuteItemMap) {
            exist = mExecuteItemMap.get(messageId);
        }

        if (exist == null || exist.playPort == -1) {
            LogUtil.infoLog(TAG, "getCurrentPlayTime: not have " + messageId);
            return systemTime;
        }

        // The struct is returned whether or not getSystemTime succeeded, since its result is not
        // checked.
        systemTime = new Player.MPSystemTime();
        mPlaySDK.getSystemTime(exist.playPort, systemTime);
        return systemTime;
    }

    /**
     * Stores the surface for the id so a waiting video worker can go on; when the player is
     * already open it is moved to the new surface. Returns false only when there is no player SDK
     * or no entry for the id.
     */
    public boolean setPlaySurface(String messageId, SurfaceHolder holder) {
        if (mPlaySDK == null) {
            return false;
        }

        LogUtil.infoLog(TAG, "setPlaySurface: " + messageId + ", holder:" + holder);

        ExecuteItem exist = null;
        synchronized (mExecuteItemMap) {
            exist = mExecuteItemMap.get(messageId);
        }

        if (exist == null) {
            LogUtil.infoLog(TAG, "setPlaySurface: not have " + messageId);
            return false;
        }

        // Passing null detaches the current surface; the same holder twice does nothing.
        if (exist.playSurface != holder) {
            LogUtil.infoLog(TAG, "setPlaySurface: setVideoWindow start");
            if (exist.playPort != -1) {
                boolean ret = mPlaySDK.setVideoWindow(exist.playPort, 0, holder);
                if (!ret) {
                    LogUtil.infoLog(TAG, "setPlaySurface: setVideoWindow fail");
                }
            }

            exist.playSurface = holder;
        }

        // Returns true even when setVideoWindow failed, since that failure is only logged.
        return true;
    }

    /**
     * Total length of the open file or stream from the player, or -1 when there is no player or no
     * port for the id.
     */
    public long getFileTime(String messageId) {
        long fileTime = -1;
        if (mPlaySDK != null) {
            ExecuteItem exist = null;
            synchronized (mExecuteItemMap) {
                exist = mExecuteItemMap.get(messageId);
            }

            if (exist != null && exist.playPort != -1) {
                fileTime = mPlaySDK.getFileTime(exist.playPort);
            } else {
                LogUtil.infoLog(TAG, "getFileTime: not have " + messageId);
            }
        }
        return fileTime;
    }

    /**
     * Time already played from the player, or -1 when there is no player or no port for the id.
     */
    public int getPlayTime(String messageId) {
        int playTime = -1;
        if (mPlaySDK == null) {
            return playTime;
        }

        ExecuteItem exist = null;
        synchronized (mExecuteItemMap) {
            exist = mExecuteItemMap.get(messageId);
        }

        if (exist != null && exist.playPort != -1) {
            playTime = mPlaySDK.getPlayedTime(exist.playPort);
        } else {
            LogUtil.infoLog(TAG, "getPlayTime: not have " + messageId);
        }

        return playTime;
    }

    /**
     * Bytes still waiting in the player's source buffer, or -1 when there is no player or no port
     * for the id.
     */
    public int getSourceBufferRemain(String messageId) {
        int remain = -1;
        if (mPlaySDK == null) {
            return remain;
        }

        ExecuteItem exist = null;
        synchronized (mExecuteItemMap) {
            exist = mExecuteItemMap.get(messageId);
        }

        if (exist != null && exist.playPort != -1) {
            remain = mPlaySDK.getSourceBufferRemain(exist.playPort);
        } else {
            LogUtil.infoLog(TAG, "getSourceBufferRemain: not have " + messageId);
        }

        return remain;
    }

    /**
     * Height divided by width of the playing picture, falling back to 0.75 when there is no
     * player, no port or the size query fails.
     */
    public double getVideoRatio(String messageId) {
        double ratio = 0.75;
        if (mPlaySDK == null) {
            return ratio;
        }

        ExecuteItem exist = null;
        synchronized (mExecuteItemMap) {
            exist = mExecuteItemMap.get(messageId);
        }

        if (exist == null || exist.playPort == -1) {
            LogUtil.infoLog(TAG, "getPlayTime: not have " + messageId);
            return ratio;
        }

        Player.MPInteger width = new Player.MPInteger();
        Player.MPInteger height = new Player.MPInteger();
        boolean ret = mPlaySDK.getPictureSize(exist.playPort, width, height);

        if (!ret) {
            int lastError = mPlaySDK.getLastError(exist.playPort);
            LogUtil.infoLog(TAG, "play sdk get Video Ratio, error code:" + (320000 + lastError));
        } else {
            // Example: a 1280 by 720 picture gives 720 / 1280 = 0.5625. The division is in double,
            // so a width of 0 gives infinity or NaN rather than an exception.
            ratio = (double) height.value / (double) width.value;
        }

        return ratio;
    }

    /**
     * Tells whether an operation currently holds the id, read under the map lock.
     */
    public boolean messageIsInExecuteItemMap(String messageId) {
        boolean result = false;

        synchronized (mExecuteItemMap) {
            result = mExecuteItemMap.containsKey(messageId);
        }

        return result;
    }

    /**
     * Stops the play pool and drops the reference; the operations that submit to it assume it is
     * present.
     */
    public void shutDownExecutorService() {
        if (mExecutorService != null) {
            mExecutorService.stop();
            mExecutorService = null;
        }
    }

    /**
     * Keeps the message cache within limits before a download and reports whether free space
     * exceeds 10 MiB. Unmounted storage returns false; a folder that does not exist or cannot be
     * listed returns true without checking space.
     */
    public boolean hasEnoughFreeSpaceOnSd(String dirPath) {
        boolean mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!mounted) {
            return false;
        }

        File dir = new File(dirPath);
        File[] files = dir.listFiles();

        // listFiles returns null for a missing folder, so an empty cache counts as having room.
        if (null == files) {
            return true;
        }

        int dirFileSpaceSize = 0;
        for (int i = 0; i < files.length; i++) {
            dirFileSpaceSize += files[i].length();
        }

        LogUtil.infoLog(TAG, "hasEnoughFreeSpaceOnSd dirFileSpaceSize:" + dirFileSpaceSize);

        // Eviction runs when the folder holds more than 30 MiB or the reported free space is below
        // 10 MiB.
        if (dirFileSpaceSize > MAX_CACHE_SIZE || SDCardUtil.getSDCardRemainSize() < SD_FREE_SPACE_CACHE_SIZE) {
            // Deletes 40 percent of the files plus one, rounded down. Example: 7 files give (int)
            // (2.8 + 1) = 3, so the 3 oldest are deleted.
            int removeFactor = (int) ((0.4 * files.length) + 1);

            // remove the oldest files first
            Arrays.sort(files, new FileLastModifSort());
            boolean ret = false;
            // Only the last delete result is kept for the log line.
            for (int i = 0; i < removeFactor && i < files.length; i++) {
                ret = files[i].delete();
            }

            LogUtil.infoLog(TAG, "hasEnoughFreeSpaceOnSd file.delete ret:" + ret);
        }

        long freeSpaceOnSd = SDCardUtil.getSDCardRemainSize();
        LogUtil.infoLog(TAG, "hasEnoughFreeSpaceOnSd freeSpaceOnSd:" + freeSpaceOnSd);

        // Free space is measured again after deletion, so the answer reflects the files just
        // removed.
        return freeSpaceOnSd > SD_FREE_SPACE_CACHE_SIZE;
    }

    /**
     * Deletes the direct children of the folder; a subfolder that still holds files is not deleted
     * and the failure is only logged. A missing folder does nothing.
     */
    private void deleteAllFiles(String folderName) {
        File folder = new File(folderName);
        File[] files = null;
        if (folder.exists()) {
            files = folder.listFiles();
        } else {
            return;
        }

        if (files == null) {
            return;
        }

        int len = files.length;
        LogUtil.infoLog(TAG, "clearFolder files.length:" + len);

        if (len > 0) {
            // Files are deleted one by one; a failure does not stop the rest.
            for (int i = 0; i < len; i++) {
                boolean delete = files[i].delete();
                if (!delete) {
                    LogUtil.infoLog(TAG, "delete " + files[i].getName() + " fail");
                }
            }
        }
    }

    /**
     * Turns one buffer of 16-bit PCM into a loudness value from 0 to 100, stores it in the
     * two-slot ring and returns how many slots are now filled, 1 or 2.
     */
    public int setVoiceData(byte[] pDataBuffer,int iDataSize){

        // Two bytes per sample; an odd last byte is ignored.
        int sLen = iDataSize / 2;
        short sData;
        double dSum = 0;
        for (int i = 0; i < sLen; ++i){
            sData = ByteUtil.getShort(pDataBuffer,i * 2);
            // Each squared sample is divided by the sample count as it is added, so dSum ends as
            // the mean square of the buffer.
            dSum += (double)sData * (double) sData / sLen;
        }
        
        // Math.log is the natural logarithm, so a mean square equal to the divisor gives 100 and
        // smaller values give less. A buffer under 2 bytes gives a mean square of 0, log of 0 is
        // negative infinity, and the clamp below turns it into 0.
        double dIndensity = 100.0 + 10.0 * Math.log(dSum / 1.070792704E09);
        dIndensity = Math.min(Math.max(dIndensity, 0), 100);
        
        // The index wraps before writing, so after two calls the third writes slot 0 and leaves
        // the index at 1.
        if(mVoiceIndex == VOICE_MAX_NUM){
            mVoiceIndex = 0;
        }
        mVoiceValue[mVoiceIndex] = (int)dIndensity;
        mVoiceIndex++;
        
        LogUtil.infoLog(TAG, "buffer size: " + iDataSize + "; addPcmData: " + mVoiceIndex + ", " + dIndensity);
       
        // Example: first call returns 1, second returns 2, third returns 1 again.
        return mVoiceIndex;
    } 

    /**
     * Averages the filled slots of the ring, 0 through mVoiceIndex - 1, and returns 0 before any
     * audio has played. The sum is cast to int before the integer division: slots 40 and 61 give
     * 101 / 2 = 50.
     */
    public int getVolumeHeight(){
        
        int iVolume = 0;
        if(mVoiceIndex == 0){
            return iVolume;
        }
            
        double dSum =0;
        for(int index=0;index<mVoiceIndex;index++){
            dSum += (double)mVoiceValue[index];  
        }
        // Flags for the caller: startRecordLeaveVoice returns false when a recording is already in
        // progress.
        iVolume = (int)dSum/mVoiceIndex;

        return iVolume;
    }
    
    /**
     * Starts a voice recording on a new RecordLeaveVoiceThread that reports through the given
     * handler. Returns false, starting nothing, unless the state is RECORD_EXIT and no thread
     * exists.
     */
    public boolean startRecordLeaveVoice(DeviceInfoEx deviceInfoEx, boolean reportRecordProgress, Handler handler) {
        boolean ret = true;

        // The thread resets both the state and the thread field on every way it ends, so this
        // check accepts a new start only after the previous recording has fully finished.
        if (mRecordStatus != RECORD_EXIT || mRecordLeaveVoiceThread != null) {
            ret = false;
        } else {
            LogUtil.infoLog(TAG, "startRecordLeaveVoice");
            
            // Closes a stream left open from an earlier recording before the new thread opens its
            // own.
            if (mOutVoicemailFile != null) {
                try {
                    mOutVoicemailFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mOutVoicemailFile = null;
            }
            // The state is set before the thread starts so stop and cancel calls made right away
            // are accepted.
            mRecordStatus = RECORD_START;
            mReportRecordProgress = reportRecordProgress;
            mDeviceInfoEx = deviceInfoEx;
            mRecordHandler = handler;
            mRecordLeaveVoiceThread = new RecordLeaveVoiceThread();
            mRecordLeaveVoiceThread.start();
        }

        return ret;
    }

    /**
     * Ends recording and keeps the result; the thread sees the new state within 100 ms and
     * finishes the file. Does nothing unless a recording is running.
     */
    public void stopRecordLeaveVoice() {
        if (mRecordStatus != RECORD_START || mRecordLeaveVoiceThread == null) {
            return;
        }

        LogUtil.infoLog(TAG, "stopRecordLeaveVoice");
        mRecordStatus = RECORD_STOP;
    }

    /**
     * Ends recording and discards it; the thread deletes the file and sends no done message.
     */
    public void cancelRecordLeaveVoice() {
        if (mRecordStatus != RECORD_START || mRecordLeaveVoiceThread == null) {
            return;
        }

        LogUtil.infoLog(TAG, "cancelRecordLeaveVoice");
        mRecordStatus = RECORD_CANCEL;
    }

    /**
     * Records to a temporary file, waits for stop, cancel or an error, then either deletes the
     * file or moves it to a name made from a new UUID and sends MSG_RECORD_VOICE_DONE with an item
     * describing it. Each exit sets the state back to RECORD_EXIT and clears
     * mRecordLeaveVoiceThread.
     */
    private class RecordLeaveVoiceThread extends Thread {
        @Override
        public void run() {
            // Each recording starts from a fixed temporary name under LeaveVoice, so any leftover
            // from an earlier run is deleted first.
            String localFilePath = mSDcardPicturePath + "/LeaveVoice/RecordVoiceData";
            File voicemailFile = new File(localFilePath);

            if (voicemailFile.exists()) {
                boolean delete = voicemailFile.delete();

                if (!delete) {
                    LogUtil.infoLog(TAG, "RecordLeaveVoiceThread: oicemailFile.delete fail");
                }
            }

            File parentfile = new File(voicemailFile.getParent());

            if (!parentfile.exists()) {
                boolean ret = false;
                try {
                    ret = parentfile.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!ret) {
                    LogUtil.infoLog(TAG, "RecordLeaveVoiceThread: create file folder fail");

                    mRecordStatus = RECORD_EXIT;
                    mRecordLeaveVoiceThread = null;
                    sendMessage(mRecordHandler, MSG_RECORD_FILE_CREATE_FAIL, 0, null);
                    return;
                }
            }

            try {
                mOutVoicemailFile = new FileOutputStream(voicemailFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            if (mOutVoicemailFile == null) {
                LogUtil.infoLog(TAG, "RecordLeaveVoiceThread: create file fail");
                mRecordStatus = RECORD_EXIT;
                mRecordLeaveVoiceThread = null;
                sendMessage(mRecordHandler, MSG_RECORD_FILE_CREATE_FAIL, 0, null);
                return;
            }

            // Mode 1 and callback types 2 and 3 set up recording, where playback engines use mode
            // 2 and types 1 and 4.
            mAudioEngine.open();
            mAudioEngine.setAudioParam(mAudioCodecParam, 1);
            mAudioEngine.setAudioCallBack(mRecordDataCallBack, 2);
            mAudioEngine.setAudioCallBack(mCaptureDataCallBack, 3);

            // Starts as a nonzero value so an IllegalStateException from startRecord counts as a
            // failed start.
            int startRecord = -2147483632;
            try {
                startRecord = mAudioEngine.startRecord();
            } catch (IllegalStateException e) {
            }

            // A failed start closes the engine and file and ends with MSG_RECORD_START_FAIL; the
            // temporary file is left on disk and replaced next time.
            if (startRecord != 0) {
                mAudioEngine.close();

                LogUtil.infoLog(TAG, "RecordLeaveVoiceThread: startRecord fail");

                try {
                    mOutVoicemailFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mOutVoicemailFile = null;
                mRecordStatus = RECORD_EXIT;
                mRecordLeaveVoiceThread = null;
                sendMessage(mRecordHandler, MSG_RECORD_START_FAIL, 0, null);
                return;
            }

            // The byte count is reset after the start succeeds and before the wait, so each
            // recording is timed from zero.
            mRecordedBufferLen = 0;
            while (mRecordStatus == RECORD_START) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Recording is stopped before the file is closed so the last data callback can still
            // write.
            int stopRecord = mAudioEngine.stopRecord();
            if (stopRecord != 0) {
                LogUtil.infoLog(TAG, "RecordLeaveVoiceThread: stopRecord fail");
            }
            mAudioEngine.close();

            // After this the record callback sees a null stream and only sets RECORD_STOP.
            if (mOutVoicemailFile != null) {
                try {
                    mOutVoicemailFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mOutVoicemailFile = null;
            }

            // RECORD_STOP and RECORD_ERROR both go to the duration check below; only RECORD_CANCEL
            // discards the file.
            if (mRecordStatus == RECORD_CANCEL) {
                boolean delete = voicemailFile.delete();
                if (!delete) {
                    LogUtil.infoLog(TAG, "RecordLeaveVoiceThread: voicemailFile.delete fail");
                }
            } else {
                // 32000 bytes of recorded PCM per second
                int recordDuration = mRecordedBufferLen / 32000;
                // Whole seconds, rounded down. Example: 31999 bytes give 0 and are discarded as
                // too short; 48000 bytes give 1 second.
                if (recordDuration < 1) {
                    boolean delete = voicemailFile.delete();
                    if (!delete) {
                        LogUtil.infoLog(TAG, "RecordLeaveVoiceThread: voicemailFile.delete fail");
                    }

                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    sendMessage(mRecordHandler, MSG_RECORD_TIME_TOO_SHORT, 0, null);
                } else {
                    // The UUID becomes both the file name and the message id, so
                    // uploadLeaveMessage later finds the file through the item's local path and
                    // uses the same id in the cloud.
                    String uuid = UUID.randomUUID().toString();
                    boolean mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                    if (mounted) {
                        localFilePath = mSDcardPicturePath + "/LeaveVoice/" + uuid;
                    } else {
                        File fileDir = mContext.getFilesDir();
                        localFilePath = fileDir.getAbsolutePath() + "/LeaveVoice/" + uuid;
                    }

                    // The file is moved to external storage when mounted, otherwise to the app's
                    // internal files folder; a failed rename ends with
                    // MSG_RECORD_FILE_CREATE_FAIL.
                    File newPath = new File(localFilePath);
                    boolean rename = voicemailFile.renameTo(newPath);
                    if (!rename) {
                        mRecordStatus = RECORD_EXIT;
                        mRecordLeaveVoiceThread = null;
                        sendMessage(mRecordHandler, MSG_RECORD_FILE_CREATE_FAIL, 0, null);
                        return;
                    }

                    // Item status 1 keeps stopAllPlayLeave from stopping this item's upload, and
                    // content type 1 makes createCloudReplayInfo request file type 5, the type
                    // used for the upload.
                    LeaveMessageItem leaveMessageItem = new LeaveMessageItem();
                    leaveMessageItem.setMessageId(uuid);
                    leaveMessageItem.setDeviceSerial(mDeviceInfoEx.getDeviceID());
                    leaveMessageItem.setDeviceName(mDeviceInfoEx.getDeviceName());
                    leaveMessageItem.setDuration(recordDuration);
                    leaveMessageItem.setItemStatus(1);
                    leaveMessageItem.setContentType(1);
                    leaveMessageItem.setLocalFilePath(localFilePath);
                    leaveMessageItem.setSenderType(5);
                    leaveMessageItem.setSenderName(LocalInfo.getInstance().getHardwareName());
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(System.currentTimeMillis());
                    String date = (String) DateFormat.format(DAY_FORMAT, c);
                    leaveMessageItem.setCreateTime(date);
                    // The caller receives the new item as obj and decides whether to upload it.
                    sendMessage(mRecordHandler, MSG_RECORD_VOICE_DONE, 0, leaveMessageItem);
                }
            }

            LogUtil.infoLog(TAG, "RecordLeaveVoiceThread: Thread exited!");
            // Reset last, so startRecordLeaveVoice accepts a new recording only once everything
            // above is done.
            mRecordStatus = RECORD_EXIT;
            mRecordLeaveVoiceThread = null;
        }
    }

    /**
     * Hands a device operation report to DeviceInfoCtrl on the long-running pool; a null device
     * sends nothing.
     */
    public static void reportDeviceOperationInfo(final DeviceInfoEx deviceInfoEx, final int type, final int errorCode) {
        if (deviceInfoEx == null) {
            return;
        }

        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                DeviceInfoCtrl.getInstance().reportDeviceOperationInfo(deviceInfoEx, type, errorCode);
            }
        });
    }

    /**
     * The short sendMessage forms fill arg2 with 0 and the Bundle with null. A primitive passed as
     * obj is boxed, so arg1-plus-number calls deliver an Integer in obj.
     */
    private void sendMessage(Handler handler, int what, int arg1, Object obj) {
        sendMessage(handler, what, arg1, 0, obj);
    }

    private void sendMessage(Handler handler, int what, int arg1, int arg2, Object obj) {
        sendMessage(handler, what, arg1, arg2, obj, null);
    }

    private void sendMessage(Handler handler, int what, int arg1, Object obj, Bundle bundle) {
        sendMessage(handler, what, arg1, 0, obj, bundle);
    }

    /**
     * Every message goes through here. A null handler drops it silently, which is how
     * disableAllLeaveMessage stops replies to detached callers.
     */
    private void sendMessage(Handler handler, int what, int arg1, int arg2, Object obj, Bundle bundle) {
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = what;
            message.arg1 = arg1;
            message.arg2 = arg2;
            message.obj = obj;
            // A null Bundle is passed on as it is; only the save, set-read, delete and
            // message-info failures attach one, holding resultCode and resultDes.
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }
}
