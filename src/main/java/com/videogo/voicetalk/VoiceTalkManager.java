/*
 * Runs two-way voice talk with a device: a CAS session carries the audio, one AudioEngine plays
 * what arrives and another records the microphone and sends frames back. Callers set the camera,
 * device and handler first, then call startVoiceTalk and stopVoiceTalk on a background thread;
 * outcomes arrive as handler messages. The CAS and record callbacks read the session id and
 * engines into locals and treat -1 or null as not talking. reportTalkInfo separately posts a
 * statistics record for an attempt.
 */
package com.videogo.voicetalk;

import android.content.Context;
import android.os.Handler;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.CASClientCallback;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.hikvision.audio.AudioCodecParam;
import com.hikvision.audio.AudioEngine;
import com.hikvision.audio.AudioEngineCallBack;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.exception.CASClientSDKException;
import com.videogo.main.AppManager;
import com.videogo.restful.BeanConverter;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.DataReport;
import com.videogo.restful.bean.req.InfoPlay;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与设备的语音对讲：经CAS建立对讲通道，手机麦克风的声音发给设备，设备的声音在手机上播放。
 * 结果以消息发给设置的Handler：113开启成功，114开启失败（arg1错误码，obj错误信息），115已停止。
 */
public class VoiceTalkManager {
    private static final String TAG = "VoiceTalkManager";

    public static final int MSG_VOICETALK_START_SUCCESS = 113;
    public static final int MSG_VOICETALK_START_FAIL = 114;
    public static final int MSG_VOICETALK_STOP = 115;

    /** 对讲的音频数据类型 */
    private static final int DATA_AUDIO = 2;

    private Handler mHandler;
    private CameraInfoEx mCameraInfoEx;
    private DeviceInfoEx mDeviceInfoEx;
    private int mRealPlayType;
    /**
     * Volatile because the record callback reads it on whatever thread the record engine calls
     * back on, while setMute runs elsewhere.
     */
    private volatile boolean mMute;

    private final CASClient mCASClient;
    /**
     * -1 means no session, and the record callback checks for it before sending.
     */
    private int mSession = -1;
    private AudioEngine mPlayEngine;
    private AudioEngine mRecordEngine;

    /**
     * @param context 发起对讲的界面
     */
    public VoiceTalkManager(Context context) {
        mCASClient = AppManager.getInstance().getCASClientSDKInstance();
    }

    /**
     * @param realPlayType 预览当前的取流方式，上报时使用
     */
    public void setCameraInfo(CameraInfoEx cameraInfoEx, DeviceInfoEx deviceInfoEx, int realPlayType) {
        mCameraInfoEx = cameraInfoEx;
        mDeviceInfoEx = deviceInfoEx;
        mRealPlayType = realPlayType;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * 静音时不再把麦克风的声音发给设备
     */
    public void setMute(boolean mute) {
        mMute = mute;
    }

    private void sendMessage(int what, int arg1, Object obj) {
        // Copied to a local so a concurrent setHandler(null) cannot cause a null dereference
        // between the check and the use.
        Handler handler = mHandler;
        if (handler != null) {
            // arg1 carries the error code and obj the message text; arg2 is always 0.
            handler.obtainMessage(what, arg1, 0, obj).sendToTarget();
        }
    }

    private static AudioCodecParam createCodecParam() {
        AudioCodecParam param = new AudioCodecParam();
        // Both engines get separate but identical parameter objects, so playback and recording
        // share one codec setting at 16000 Hz mono and 32000 bit/s.
        param.nCodecType = 6;
        param.nBitWidth = 2;
        param.nSampleRate = 16000;
        param.nChannel = 1;
        param.nBitRate = 32000;
        param.nVolume = 100;
        return param;
    }

    private final CASClientCallback mCallback = new CASClientCallback() {
        @Override
        public void onMessageCallBack(int sessionHandle, int opt, int userData, int param1, int param2, int param3) {
            LogUtil.debugLog(TAG, "onMessageCallBack opt:" + opt);
        }

        @Override
        public void onDataCallBack(int sessionHandle, int userId, int dataType, byte[] data, int len) {
            // The local copy protects against stopTalk clearing the field between check and call;
            // audio arriving before both engines are published is dropped.
            AudioEngine playEngine = mPlayEngine;
            if (dataType == DATA_AUDIO && playEngine != null) {
                playEngine.inputData(data, len);
            }
        }

        @Override
        public void onP2PStatus(int sessionHandle, int status) {
        }
    };

    private final AudioEngineCallBack.RecordDataCallBack mRecordCallBack = new AudioEngineCallBack.RecordDataCallBack() {
        @Override
        public void onRecordDataCallBack(byte[] data, int len) {
            // While muted or without a session, recorded frames are discarded rather than queued.
            int session = mSession;
            if (!mMute && session != -1) {
                mCASClient.talkSendData(session, data, len);
            }
        }
    };

    /**
     * 开启对讲，在后台线程调用
     */
    public void startVoiceTalk() {
        if (mDeviceInfoEx == null || mCameraInfoEx == null) {
            sendMessage(MSG_VOICETALK_START_FAIL, 400002, "input param eques null");
            return;
        }
        // Tears down any previous talk first, so repeated starts never leave an old session or
        // engines open.
        stopTalk();
        final int session = mCASClient.createSession(mCallback);
        if (session == -1) {
            // CAS errors are offset into the 380000 range, so last error 5 is reported as 380005.
            sendMessage(MSG_VOICETALK_START_FAIL, 380000 + mCASClient.getLastError(), "createSession fail");
            return;
        }
        // Stored before talkStart so that the stopTalk calls on the failure paths below destroy
        // this session.
        mSession = session;
        try {
            // The callback receives the server session id, server info and device info, and opens
            // the talk on this session for the camera's channel.
            DeviceInfoCtrl.executeByCAS(mDeviceInfoEx, new DeviceInfoCtrl.CasOperation() {
                @Override
                public boolean execute(CASClient casClient, String sessionId, ST_SERVER_INFO serverInfo,
                                       ST_DEV_INFO devInfo, boolean viaCAS) {
                    return casClient.talkStart(session, sessionId, serverInfo, devInfo, mCameraInfoEx.getChannelNo(),
                            viaCAS);
                }
            });
        } catch (CASClientSDKException e) {
            stopTalk();
            sendMessage(MSG_VOICETALK_START_FAIL, e.getErrorCode(), e.getMessage());
            return;
        }
        AudioEngine playEngine = new AudioEngine(1);
        AudioEngine recordEngine = new AudioEngine(2);
        // Short-circuit order: the play engine is opened, configured and playing before the record
        // engine is opened, and the first nonzero result ends the chain.
        if (playEngine.open() != 0 || playEngine.setAudioParam(createCodecParam(), 2) != 0
                || playEngine.startPlay() != 0 || recordEngine.open() != 0
                || recordEngine.setAudioParam(createCodecParam(), 1) != 0
                || recordEngine.setAudioCallBack(mRecordCallBack, 2) != 0 || recordEngine.startRecord() != 0) {
            // Both engines are closed whichever step failed, because they are not yet in the
            // fields that stopTalk releases.
            playEngine.close();
            recordEngine.close();
            stopTalk();
            sendMessage(MSG_VOICETALK_START_FAIL, 400003, "audio engine fail");
            return;
        }
        // The engines become visible to the callbacks only after both have started, and only then
        // does received audio begin playing.
        mPlayEngine = playEngine;
        mRecordEngine = recordEngine;
        sendMessage(MSG_VOICETALK_START_SUCCESS, 0, null);
    }

    /**
     * 停止对讲，在后台线程调用
     */
    public void stopVoiceTalk() {
        // The stop message is sent even when no talk was running.
        stopTalk();
        sendMessage(MSG_VOICETALK_STOP, 0, null);
    }

    private void stopTalk() {
        AudioEngine recordEngine = mRecordEngine;
        AudioEngine playEngine = mPlayEngine;
        // Fields are cleared before the engines stop, so callbacks reading them see null and stop
        // using engines that are closing.
        mRecordEngine = null;
        mPlayEngine = null;
        if (recordEngine != null) {
            // Recording stops first, so no more frames go to the session being torn down.
            recordEngine.stopRecord();
            recordEngine.close();
        }
        if (playEngine != null) {
            playEngine.stopPlay();
            playEngine.close();
        }
        int session = mSession;
        // The id is reset before talkStop and destroySession, so the record callback no longer
        // sends on it.
        mSession = -1;
        if (session != -1) {
            mCASClient.talkStop(session);
            mCASClient.destroySession(session);
        }
    }

    /**
     * 上报对讲结果，失败只记日志
     */
    public void reportTalkInfo(int errorCode, String error, int retryCount) {
        if (mDeviceInfoEx == null) {
            return;
        }
        JSONObject detail = new JSONObject();
        try {
            // The detail holds the fixed talk flag 1, the play type from setCameraInfo, the result
            // code, the retry count and the error text (empty for null).
            detail.put("talk", 1);
            detail.put("via", mRealPlayType);
            detail.put("r", errorCode);
            detail.put("retry", retryCount);
            detail.put("des", error == null ? "" : error);
        } catch (JSONException e) {
            LogUtil.errorLog(TAG, "talk report json fail");
        }
        InfoPlay infoPlay = new InfoPlay();
        infoPlay.setClientNatType(AppManager.getInstance().getNetType());
        infoPlay.setDeviceNatType(mDeviceInfoEx.getNetType());
        infoPlay.setDeviceSerial(mDeviceInfoEx.getDeviceID());
        infoPlay.setDetail(detail.toString());
        DataReport dataReport = new DataReport();
        // Info type 0 with the InfoPlay JSON as detail; a VideoGoNetSDKException from sending is
        // only logged.
        dataReport.setInfoType(0);
        dataReport.setInfoDetail(BeanConverter.toJSON(infoPlay).toString());
        try {
            VideoGoNetSDK.getInstance().addVideoRequestInfo(dataReport);
        } catch (VideoGoNetSDKException e) {
            LogUtil.errorLog(TAG, "reportTalkInfo fail:" + e.getErrorCode());
        }
    }
}
