/*
 * Runs one live preview. A CAS session fetches the device's stream, the stream header opens a play
 * library port that renders onto the surface, and each stream packet is fed to that port, counted
 * as flow, and copied into a recording file when one is open. Every start path goes through
 * startStream, which first calls stopStream, so a player holds at most one session and one port at
 * a time. Session, port, header and record file are shared between caller threads and SDK callback
 * threads and are changed under the object's lock. Progress and results go to the handler set by
 * setHandler, and each start appends a RealPlayInfo entry to the long-lived report.
 */
package com.videogo.realplay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.CASClientCallback;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.main.AppManager;
import com.videogo.report.realplay.RealPlayInfo;
import com.videogo.report.realplay.RealPlayReportInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.WaterMarkUtil;
import com.videogo.widget.CustomRect;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.UUID;

/**
 * 实时预览：经CAS取设备的码流（局域网或外网映射时直连设备，否则经服务器），交给播放库解码显示，并做抓图、录像和流量统计。
 * 结果以消息发给设置的Handler：124、125、126为加载进度，102播放成功（第一帧显示），103播放失败（arg1播放库错误码）。
 */
public class RealPlayer {
    private static final String TAG = "RealPlayer";

    /** 加载进度：开始连接设备、设备开始发流、收到码流头 */
    static final int MSG_LOADING_CONNECT = 124;
    static final int MSG_LOADING_STREAM = 125;
    static final int MSG_LOADING_HEADER = 126;
    /** 播放成功 */
    static final int MSG_PLAY_SUCCESS = 102;
    /** 播放失败 */
    static final int MSG_PLAY_FAIL = 103;

    /** 播放状态 */
    public static final int STATUS_STOP = 0;
    public static final int STATUS_BUFFER = 1;
    public static final int STATUS_PLAY = 2;

    /** 码流数据类型 */
    private static final int DATA_HEADER = 1;
    private static final int DATA_STREAM = 2;

    /**
     * Buffer size given to the player when the stream is opened: 2*1024*1024 = 2097152 bytes.
     * JPEG_BUFFER_SIZE has the same value and caps the size of a single snapshot.
     */
    private static final int STREAM_BUFFER_SIZE = 2 * 1024 * 1024;
    private static final int JPEG_BUFFER_SIZE = 2 * 1024 * 1024;
    /** 补光灯模式的开关类型 */
    private static final int SWITCH_TYPE_LIGHT = 11;

    private final Context mContext;
    private final Player mPlayer;
    private final CASClient mCASClient;
    private Handler mHandler;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Set by the caller to cancel a start in progress. It is volatile because startStream checks
     * it on the worker thread after the blocking CAS call returns.
     */
    private volatile boolean mStopStatus;
    private boolean mIsPreRealPlay;
    private int mRealPlayType;
    /**
     * Moves from STOP to BUFFER when a start begins, from BUFFER to PLAY on the first displayed
     * frame, and back to STOP on stop. It is volatile because the display callback and callers
     * read it without the lock.
     */
    private volatile int mStatus = STATUS_STOP;

    private DeviceInfoEx mDeviceInfoEx;
    private CameraInfoEx mCameraInfoEx;
    /**
     * -1 means no CAS session. Data callbacks whose session handle differs from this value are
     * dropped, so data still arriving from a stopped session is discarded.
     */
    private int mSession = -1;
    /**
     * -1 means no player port is open. Stream data that arrives before the header has opened a
     * port is counted but not decoded.
     */
    private int mPort = -1;
    /**
     * Copy of the current stream header, kept so that a recording started mid-stream can begin
     * with it. It is cleared on stop.
     */
    private byte[] mStreamHeader;
    /**
     * Bytes received since the last reset, added for each data packet and copied into the report
     * entry on stop.
     */
    private long mStreamFlow;
    private boolean mSoundOpen;
    private FileOutputStream mRecordStream;
    /**
     * -1 until f1SetLight succeeds, then the last mode that was set.
     */
    private int mLightMode = -1;

    /**
     * One random id per player, shared by every report entry of this object. mSeq numbers each
     * start, so the first start gets seq 0 and the second gets seq 1.
     */
    private final String mUuid = UUID.randomUUID().toString();
    private RealPlayReportInfo mReportInfo;
    private RealPlayInfo mRealPlayInfo;
    private int mSeq;

    /**
     * Takes the play library and CAS client from AppManager instead of creating them. The report
     * object is created once and lives across every start and stop.
     */
    public RealPlayer(Context context) {
        mContext = context;
        mPlayer = AppManager.getInstance().getPlaySDKInstance();
        mCASClient = AppManager.getInstance().getCASClientSDKInstance();
        mReportInfo = new RealPlayReportInfo(mUuid);
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Reads the handler into a local once, so a concurrent setHandler(null) between the check and
     * the send cannot cause a null dereference.
     */
    private void sendMessage(int what) {
        Handler handler = mHandler;
        if (handler != null) {
            handler.obtainMessage(what).sendToTarget();
        }
    }

    /**
     * Set to true before stopping, so that an in-flight startStream tears down its new session
     * when the CAS call returns instead of sending loading progress.
     */
    public void setStopStatus(boolean stopStatus) {
        mStopStatus = stopStatus;
    }

    public boolean isIsPreRealPlay() {
        return mIsPreRealPlay;
    }

    public void setIsPreRealPlay(boolean isPreRealPlay) {
        mIsPreRealPlay = isPreRealPlay;
    }

    public int getRealPlayType() {
        return mRealPlayType;
    }

    public void setRealPlayType(int realPlayType) {
        mRealPlayType = realPlayType;
    }

    /**
     * 当前取流方式的名称
     */
    public String getPlayType() {
        // Maps the route constant set by setRealPlayType to a label; any value not listed gives
        // "NONE".
        switch (mRealPlayType) {
            case RealPlayerManager.VIDEO_PLAY_TYPE_PISA_INSIDE:
                return "PSIA_INSIDE";
            case RealPlayerManager.VIDEO_PLAY_TYPE_PISA_OUTSIDE:
                return "PSIA_OUTSIDE";
            case RealPlayerManager.VIDEO_PLAY_TYPE_P2P:
                return "P2P";
            case RealPlayerManager.VIDEO_PLAY_TYPE_RTSP:
                return "RTSP";
            case RealPlayerManager.VIDEO_PLAY_TYPE_STREAM:
                return "STREAM";
            case RealPlayerManager.VIDEO_PLAY_TYPE_PRE_P2P:
                return "PRE_P2P";
            default:
                return "NONE";
        }
    }

    /**
     * 服务器建议的流媒体取流方式
     */
    public int getVtduType(DeviceInfoEx deviceInfoEx, CameraInfoEx cameraInfoEx) {
        // Only the device's supported stream type is returned; the camera argument is not read.
        return deviceInfoEx.getSupportStreamRealPlayType();
    }

    public int getStatus() {
        return mStatus;
    }

    // ------------------------------------------------------------------ 开始、停止取流

    /**
     * 设备网络SDK登录后取流（PSIA）
     */
    public void startPlay(int loginId, DeviceInfoEx deviceInfoEx, CameraInfoEx cameraInfoEx) throws BaseException {
        // loginId appears only in the log. This method and the other start variants below all use
        // the same CAS path in startStream.
        LogUtil.debugLog(TAG, deviceInfoEx.getDeviceID() + " startPlay loginId:" + loginId);
        startStream(deviceInfoEx, cameraInfoEx);
    }

    public void startPlayByPPVClient(DeviceInfoEx deviceInfoEx, CameraInfoEx cameraInfoEx) throws BaseException {
        startStream(deviceInfoEx, cameraInfoEx);
    }

    public void startPlayByRtspClient(DeviceInfoEx deviceInfoEx, CameraInfoEx cameraInfoEx) throws BaseException {
        startStream(deviceInfoEx, cameraInfoEx);
    }

    public void startPlayByStreamClient(DeviceInfoEx deviceInfoEx, CameraInfoEx cameraInfoEx) throws BaseException {
        startStream(deviceInfoEx, cameraInfoEx);
    }

    /**
     * 新协议设备取流
     */
    public void newDeviceStartPlay(DeviceInfoEx deviceInfoEx, CameraInfoEx cameraInfoEx) throws BaseException {
        startStream(deviceInfoEx, cameraInfoEx);
    }

    /**
     * This and every stop variant below run the same stopStream.
     */
    public void stopPlay() {
        stopStream();
    }

    public void stopPlayByPPVClient() {
        stopStream();
    }

    public void stopPlayByRtspClient() {
        stopStream();
    }

    public void stopPlayByStreamClient() {
        stopStream();
    }

    public void newDeviceStopPlay() {
        stopStream();
    }

    /**
     * Stops any previous preview first. Under the lock it then records the device, marks BUFFER,
     * opens a new report entry and creates a CAS session. The blocking device call runs outside
     * the lock, so data callbacks, which need the lock in openPlayer and inputStream, are not held
     * up by it.
     */
    private void startStream(DeviceInfoEx deviceInfoEx, final CameraInfoEx cameraInfoEx) throws BaseException {
        if (deviceInfoEx == null || cameraInfoEx == null) {
            // A null device or camera fails with 400002 before the previous preview is stopped.
            throw new InnerException("input param eques null", 400002);
        }
        stopStream();
        synchronized (this) {
            mDeviceInfoEx = deviceInfoEx;
            mCameraInfoEx = cameraInfoEx;
            mStatus = STATUS_BUFFER;
            mRealPlayInfo = new RealPlayInfo();
            mRealPlayInfo.uuid = mUuid;
            mRealPlayInfo.seq = mSeq++;
            mRealPlayInfo.setVia(mRealPlayType);
            mRealPlayInfo.mPlayTimeInfo.setStartTime();
            mReportInfo.setVia(mRealPlayType);
            mReportInfo.addRealPlayInfo(mRealPlayInfo);
            mSession = mCASClient.createSession(mCallback);
            // When session creation fails, the status returns to STOP and the error is 380000 plus
            // the CAS client's last error; for example, a last error of 12 gives 380012.
            if (mSession == -1) {
                mStatus = STATUS_STOP;
                throw new CASClientSDKException("createSession fail", 380000 + mCASClient.getLastError());
            }
        }
        sendMessage(MSG_LOADING_CONNECT);
        // Copied into a final local for the anonymous operation, because mSession could already
        // read -1 if a stop ran in between.
        final int session = mSession;
        // The stream type depends on whether the device supports V17, as decided by the camera's
        // getStreamType.
        final int streamType = cameraInfoEx.getStreamType(deviceInfoEx.isSupportV17());
        try {
            DeviceInfoCtrl.executeByCAS(deviceInfoEx, new DeviceInfoCtrl.CasOperation() {
                @Override
                public boolean execute(CASClient casClient, String sessionId, ST_SERVER_INFO serverInfo,
                                       ST_DEV_INFO devInfo, boolean viaCAS) {
                    return casClient.realPlayStart(session, sessionId, serverInfo, devInfo,
                            cameraInfoEx.getChannelNo(), streamType, viaCAS);
                }
            });
        } catch (CASClientSDKException e) {
            // A failed CAS start records its code in the report entry, tears down the session, and
            // rethrows to the caller.
            mRealPlayInfo.resultCode = e.getErrorCode();
            stopStream();
            throw e;
        }
        // A stop requested while the CAS call was blocking takes priority: the new session is torn
        // down and no loading progress is sent.
        if (mStopStatus) {
            stopStream();
            return;
        }
        synchronized (this) {
            // Marks the moment the CAS start returned, after which stream data is expected.
            mRealPlayInfo.setStreamBeginTime();
            // the stream's header may have opened the player already, or failed to: this step comes only before it
            if (mPort == -1 && mSession != -1) {
                sendMessage(MSG_LOADING_STREAM);
            }
        }
    }

    /**
     * Swaps session and port to -1 under the lock and does the SDK teardown outside it, so any
     * callback that arrives later sees -1 and is ignored. A second call does no SDK work, because
     * both values are already -1 and no recording is open.
     */
    private void stopStream() {
        int session;
        int port;
        synchronized (this) {
            session = mSession;
            port = mPort;
            mSession = -1;
            mPort = -1;
            mStreamHeader = null;
            // Stop time and flow are written only for a preview that was buffering or playing, so
            // repeated stops do not overwrite them.
            if (mStatus != STATUS_STOP && mRealPlayInfo != null) {
                mRealPlayInfo.setStreamStopTime();
                mRealPlayInfo.flow = mStreamFlow;
            }
            mStatus = STATUS_STOP;
        }
        // The CAS session is stopped before it is destroyed, and the player port is stopped,
        // closed and freed in that order.
        if (session != -1) {
            mCASClient.realPlayStop(session);
            mCASClient.destroySession(session);
        }
        if (port != -1) {
            mPlayer.stop(port);
            mPlayer.closeStream(port);
            mPlayer.freePort(port);
        }
        // Any open recording is closed together with the stream, since no more data will reach it.
        stopRecord();
    }

    private final CASClientCallback mCallback = new CASClientCallback() {
        @Override
        public void onMessageCallBack(int sessionHandle, int opt, int userData, int param1, int param2, int param3) {
            LogUtil.debugLog(TAG, "onMessageCallBack opt:" + opt + " param:" + param1);
        }

        @Override
        public void onDataCallBack(int sessionHandle, int userId, int dataType, byte[] data, int len) {
            // Drops data from any session other than the current one, including every packet that
            // arrives after stopStream has set mSession to -1.
            if (sessionHandle != mSession) {
                return;
            }
            // Type 1 carries the header that opens the player, type 2 carries media data, and any
            // other type is ignored.
            if (dataType == DATA_HEADER) {
                openPlayer(data, len);
            } else if (dataType == DATA_STREAM) {
                inputStream(data, len);
            }
        }

        @Override
        public void onP2PStatus(int sessionHandle, int status) {
        }
    };

    private final PlayerCallBack.PlayerDisplayCB mDisplayCB = new PlayerCallBack.PlayerDisplayCB() {
        @Override
        public void onDisplay(int port, byte[] buf, int size, int width, int height, int stamp, int type,
                              int reserved) {
            // Only the first frame after a start changes BUFFER to PLAY, records the display time,
            // clears the result code and sends 102. Later frames find PLAY and do nothing.
            if (mStatus == STATUS_BUFFER) {
                mStatus = STATUS_PLAY;
                mReportInfo.setDisplayTime();
                if (mRealPlayInfo != null) {
                    mRealPlayInfo.resultCode = 0;
                }
                sendMessage(MSG_PLAY_SUCCESS);
            }
        }
    };

    /**
     * Runs under the lock and returns at once if a port is already open, so a repeated header
     * never opens a second port.
     */
    private synchronized void openPlayer(byte[] header, int len) {
        if (mPort != -1) {
            return;
        }
        // Copies exactly len bytes, since the callback array may be longer than the header. The
        // copy is kept for recordings started later.
        mStreamHeader = new byte[len];
        System.arraycopy(header, 0, mStreamHeader, 0, len);
        mReportInfo.setDataTime();
        int port = mPlayer.getPort();
        if (port == -1) {
            LogUtil.errorLog(TAG, "no free player port");
            // With no free port, failure is reported as 320000 plus the library error, and
            // playFail also stops the session.
            playFail(320000 + mPlayer.getLastError(port));
            return;
        }
        mPlayer.setStreamOpenMode(port, 0);
        // For encrypted devices (isEncrypt 1), the password bytes are passed as the key with its
        // length in bits: an 8-byte password gives 64.
        if (mDeviceInfoEx.getIsEncrypt() == 1 && mDeviceInfoEx.getPassword() != null) {
            byte[] key = mDeviceInfoEx.getPassword().getBytes();
            mPlayer.setSecretKey(port, 1, key, key.length * 8);
        }
        // Registered before play, so the first rendered frame reaches mDisplayCB.
        mPlayer.setDisplayCB(port, mDisplayCB);
        // If openStream fails, play is not attempted. Either failure closes and frees a port that
        // was never stored in mPort, then sends 103 with the error code.
        if (!mPlayer.openStream(port, mStreamHeader, len, STREAM_BUFFER_SIZE)
                || !mPlayer.play(port, mSurfaceHolder)) {
            int error = 320000 + mPlayer.getLastError(port);
            LogUtil.errorLog(TAG, "player open fail:" + error);
            mPlayer.closeStream(port);
            mPlayer.freePort(port);
            playFail(error);
            return;
        }
        // A sound request made before the port existed takes effect here.
        if (mSoundOpen) {
            mPlayer.playSound(port);
        }
        // mPort is set only after a successful open, so inputStream feeds data only to a fully
        // opened port.
        mPort = port;
        sendMessage(MSG_LOADING_HEADER);
        // A recording that is already open receives the header before any further packets.
        if (mRecordStream != null) {
            writeRecord(mStreamHeader, len);
        }
    }

    /**
     * 播放库打不开码流：停止取流，发送播放失败
     */
    private void playFail(int errorCode) {
        // Stops first, then records errorCode in the report entry, then sends 103 with the code in
        // arg1; for example, a library error of 5 gives arg1 320005.
        stopStream();
        if (mRealPlayInfo != null) {
            mRealPlayInfo.resultCode = errorCode;
        }
        Handler handler = mHandler;
        if (handler != null) {
            handler.obtainMessage(MSG_PLAY_FAIL, errorCode, 0).sendToTarget();
        }
    }

    /**
     * Flow is counted and the recording written under the lock, but decoding runs outside it using
     * the port read on entry. Bytes that arrive before a port is open are counted but not decoded.
     */
    private void inputStream(byte[] data, int len) {
        int port;
        synchronized (this) {
            port = mPort;
            mStreamFlow += len;
            if (mRecordStream != null) {
                writeRecord(data, len);
            }
        }
        if (port != -1) {
            mPlayer.inputData(port, data, len);
        }
    }

    // ------------------------------------------------------------------ 显示

    public void setPlaySurface(SurfaceHolder holder) {
        // Stores the holder for the next openPlayer and, if a port is already open, moves the
        // output there at once.
        mSurfaceHolder = holder;
        int port = mPort;
        if (port != -1) {
            mPlayer.setVideoWindow(port, 0, holder);
        }
    }

    public SurfaceHolder getPlaySurface() {
        return mSurfaceHolder;
    }

    /**
     * 电子放大：enableOSD为true时显示osdRect对应的原图区域（surfaceRect为整个画面），false时恢复显示整个画面。
     */
    public void setDisplayRegion(boolean enableOSD, CustomRect surfaceRect, CustomRect osdRect)
            throws PlaySDKException, InnerException {
        // Null rectangles are rejected only when zooming is enabled. Turning zoom off with no port
        // open simply returns.
        if (enableOSD && (surfaceRect == null || osdRect == null)) {
            throw new InnerException("display region null", 400002);
        }
        int port = mPort;
        if (enableOSD && port == -1) {
            throw new PlaySDKException("not playing", 320000 + 2);
        }
        if (port == -1) {
            return;
        }
        Player.MPRect region = null;
        if (enableOSD) {
            // 画面上的区域换算成原图的像素区域
            Player.MPInteger width = new Player.MPInteger();
            Player.MPInteger height = new Player.MPInteger();
            if (!mPlayer.getPictureSize(port, width, height)) {
                throw new PlaySDKException("getPictureSize fail", 320000 + mPlayer.getLastError(port));
            }
            region = new Player.MPRect();
            // Each edge is mapped from surface coordinates to picture pixels relative to the
            // surface origin. For example, with a surface left of 0 and width 1080, a picture
            // width of 1920 and an osd left of 270, left = 270*1920/1080 = 480.
            region.left = Math.round((osdRect.getLeft() - surfaceRect.getLeft()) * width.value / surfaceRect.getWidth());
            region.top = Math.round((osdRect.getTop() - surfaceRect.getTop()) * height.value / surfaceRect.getHeight());
            region.right = Math.round((osdRect.getRight() - surfaceRect.getLeft()) * width.value / surfaceRect.getWidth());
            region.bottom = Math.round((osdRect.getBottom() - surfaceRect.getTop()) * height.value / surfaceRect.getHeight());
        }
        // region stays null when zooming is off, and together with flag 0 it asks for the full
        // picture.
        if (!mPlayer.setDisplayRegion(port, 0, region, mSurfaceHolder, enableOSD ? 1 : 0)) {
            throw new PlaySDKException("setDisplayRegion fail", 320000 + mPlayer.getLastError(port));
        }
    }

    /**
     * 当前画面的时间，没有播放时为手机时间
     */
    public Calendar getOSDTime() {
        // Starts from the phone's current time and overwrites it with the frame time only when a
        // port is open and the query succeeds.
        Calendar calendar = Calendar.getInstance();
        int port = mPort;
        Player.MPSystemTime time = new Player.MPSystemTime();
        if (port != -1 && mPlayer.getSystemTime(port, time)) {
            // The library's month is 1-based while Calendar months are 0-based, so month 3 is
            // stored as Calendar value 2.
            calendar.set(time.year, time.month - 1, time.day, time.hour, time.min, time.sec);
            calendar.set(Calendar.MILLISECOND, time.ms);
        }
        return calendar;
    }

    // ------------------------------------------------------------------ 声音

    public boolean isSoundOpen() {
        return mSoundOpen;
    }

    /**
     * Records the request even when no port is open and returns true in that case, so openPlayer
     * can start sound once the stream opens.
     */
    public boolean openSound() {
        mSoundOpen = true;
        int port = mPort;
        return port == -1 || mPlayer.playSound(port);
    }

    public void stopSound() {
        // Clearing the flag first means a later openPlayer will not restart sound.
        mSoundOpen = false;
        mPlayer.stopSound();
    }

    // ------------------------------------------------------------------ 抓图、录像

    /**
     * 当前画面的JPEG图片
     */
    public byte[] getPictrue() throws PlaySDKException, InnerException {
        // Requires an open port and PLAY status, meaning at least one frame has been displayed;
        // otherwise it fails with 400003.
        int port = mPort;
        if (port == -1 || mStatus != STATUS_PLAY) {
            throw new InnerException("not playing", 400003);
        }
        byte[] buffer = new byte[JPEG_BUFFER_SIZE];
        Player.MPInteger jpegSize = new Player.MPInteger();
        // The library writes into a 2 MiB buffer and reports the real size, which is then copied
        // into an array of exactly that length.
        if (!mPlayer.getJPEG(port, buffer, JPEG_BUFFER_SIZE, jpegSize)) {
            throw new PlaySDKException("getJPEG fail", 320000 + mPlayer.getLastError(port));
        }
        byte[] picture = new byte[jpegSize.value];
        System.arraycopy(buffer, 0, picture, 0, jpegSize.value);
        return picture;
    }

    /**
     * 把当前画面存为图片和缩略图；rectId不为0时缩略图加上该水印
     */
    public void capturePictrue(String filePath, String thumbnailPath, Resources res, int rectId)
            throws PlaySDKException, InnerException {
        // The full JPEG is written before the thumbnail, so a thumbnail failure leaves the full
        // image on disk.
        byte[] picture = getPictrue();
        writeFile(filePath, picture);
        writeThumbnail(thumbnailPath, picture, res, rectId);
    }

    /**
     * 开始把码流录到文件，先存当前画面作缩略图
     */
    public void startRecord(String filePath, String thumbnailPath, Resources res, int rectId)
            throws PlaySDKException, InnerException {
        // The snapshot is taken first, so recording can start only while a frame is displayed. The
        // thumbnail is written even if recording then fails because one is already running.
        byte[] picture = getPictrue();
        writeThumbnail(thumbnailPath, picture, res, rectId);
        synchronized (this) {
            if (mRecordStream != null) {
                throw new InnerException("already recording", 400003);
            }
            try {
                mRecordStream = new FileOutputStream(filePath);
            } catch (IOException e) {
                throw new InnerException("open record file fail:" + e.getMessage(), 400003);
            }
            // A new recording starts with the saved header, so the file begins with the same
            // header the player was opened with.
            if (mStreamHeader != null) {
                writeRecord(mStreamHeader, mStreamHeader.length);
            }
        }
    }

    /**
     * Synchronized so it cannot close the file while inputStream is writing under the lock. With
     * no recording open, it does nothing.
     */
    public synchronized void stopRecord() {
        if (mRecordStream != null) {
            try {
                mRecordStream.close();
            } catch (IOException e) {
                LogUtil.errorLog(TAG, "close record file fail");
            }
            mRecordStream = null;
        }
    }

    /**
     * Callers hold the lock. A write error closes the recording, so later packets are no longer
     * written.
     */
    private void writeRecord(byte[] data, int len) {
        try {
            mRecordStream.write(data, 0, len);
        } catch (IOException e) {
            LogUtil.errorLog(TAG, "write record fail");
            stopRecord();
        }
    }

    /**
     * Creates or overwrites the file. A failure becomes 400003, and the stream is closed whenever
     * it was opened.
     */
    private static void writeFile(String path, byte[] data) throws InnerException {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(data);
        } catch (IOException e) {
            throw new InnerException("write file fail:" + e.getMessage(), 400003);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtil.errorLog(TAG, "close file fail");
                }
            }
        }
    }

    private static void writeThumbnail(String thumbnailPath, byte[] picture, Resources res, int rectId)
            throws InnerException {
        // Bytes that cannot be decoded are written unchanged as the thumbnail.
        Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
        if (bitmap == null) {
            writeFile(thumbnailPath, picture);
            return;
        }
        // Scales to a quarter of each side, never below 1 pixel: 1920x1080 becomes 480x270, and a
        // 3-pixel-wide image becomes 1 pixel wide.
        Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 4),
                Math.max(1, bitmap.getHeight() / 4), true);
        // A watermark needs both a resources object and a nonzero id; a resource that cannot be
        // decoded is skipped.
        if (res != null && rectId != 0) {
            Bitmap waterMark = BitmapFactory.decodeResource(res, rectId);
            if (waterMark != null) {
                thumbnail = WaterMarkUtil.createBitmap(thumbnail, waterMark);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // The thumbnail is encoded as JPEG at quality 80.
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 80, out);
        writeFile(thumbnailPath, out.toByteArray());
    }

    // ------------------------------------------------------------------ 流量、统计

    public long getStreamFlow() {
        return mStreamFlow;
    }

    public void resetStreamFlow() {
        // Sets the count back to zero; the report entry receives the count only when stopStream
        // runs.
        mStreamFlow = 0;
    }

    public RealPlayReportInfo getRealPlayReportInfo() {
        return mReportInfo;
    }

    public RealPlayInfo getRealPlayInfo() {
        return mRealPlayInfo;
    }

    public void setStartTime() {
        mReportInfo.setStartTime(System.currentTimeMillis());
    }

    public void setPlayModeAndWindow(int streamType, int multiWindow) {
        mReportInfo.setPlayMode(streamType);
        mReportInfo.setPlayWindow(multiWindow);
    }

    public void setReportErrorCode(int errorCode) {
        // Sets the result on the report and on the current entry, if a start has already created
        // one.
        mReportInfo.setResult(errorCode);
        if (mRealPlayInfo != null) {
            mRealPlayInfo.resultCode = errorCode;
        }
    }

    // ------------------------------------------------------------------ 补光灯

    /**
     * 设置通道的补光灯模式
     */
    public void f1SetLight(final int channelNo, final int mode) throws CASClientSDKException {
        // Uses the device from the last start; before any start, this fails with 380002.
        DeviceInfoEx device = mDeviceInfoEx;
        if (device == null) {
            throw new CASClientSDKException("not playing", 380000 + 2);
        }
        DeviceInfoCtrl.executeByCAS(device, new DeviceInfoCtrl.CasOperation() {
            @Override
            public boolean execute(CASClient casClient, String sessionId, ST_SERVER_INFO serverInfo,
                                   ST_DEV_INFO devInfo, boolean viaCAS) {
                // Switch type 11 selects the light. An executeByCAS failure propagates and leaves
                // mLightMode unchanged.
                return casClient.setSwitchEnable(sessionId, serverInfo, devInfo, channelNo, mode, SWITCH_TYPE_LIGHT,
                        viaCAS);
            }
        });
        mLightMode = mode;
    }

    /**
     * 最近一次设置成功的补光灯模式，没有设置过时为-1
     */
    public int f1GetLight() throws CASClientSDKException {
        return mLightMode;
    }
}
