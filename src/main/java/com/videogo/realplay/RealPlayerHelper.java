/*
 * Runs preview, snapshot, recording, picture quality, pan-tilt and voice talk operations on pooled
 * background threads, turning results and exceptions into handler messages. Playback, snapshot,
 * recording and talk work use the play pool, while reporting, quality and pan-tilt use the long
 * pool. A start clears the manager's stop flag and sets START_STAGE before its work is queued; a
 * stop sets the flag and STOP_STAGE before its work is queued. One instance is kept in a static
 * field and created by the first getInstance call.
 */
package com.videogo.realplay;

import android.app.Application;
import android.content.res.Resources;
import android.os.Handler;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.exception.BaseException;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.ThreadManager;
import com.videogo.voicetalk.VoiceTalkManager;

/**
 * 在后台线程执行预览相关的操作，结果以消息发给各自的Handler：
 * 103播放失败（arg1错误码），112加密密码错误，109/110抓图成功/失败，107/108录像开始成功/失败，
 * 105/106清晰度设置成功/失败，123云台操作失败（arg1错误码，arg2命令）。
 */
public class RealPlayerHelper {
    private static final String TAG = "RealPlayerHelper";

    public static final int MSG_REALPLAY_PLAY_FAIL = 103;
    public static final int MSG_REALPLAY_ENCRYPT_PASSWORD_ERROR = 112;
    public static final int MSG_CAPTURE_PICTURE_SUCCESS = 109;
    public static final int MSG_CAPTURE_PICTURE_FAIL = 110;
    public static final int MSG_START_RECORD_SUCCESS = 107;
    public static final int MSG_START_RECORD_FAIL = 108;
    public static final int MSG_SET_VEDIOMODE_SUCCESS = 105;
    public static final int MSG_SET_VEDIOMODE_FAIL = 106;
    public static final int MSG_PTZ_SET_FAIL = 123;

    /** 云台命令：0上，1下，2左，3右 */
    private static final String[] PTZ_COMMANDS = {"UP", "DOWN", "LEFT", "RIGHT"};
    /** 云台翻转 */
    private static final int PTZ_FLIP = 8;
    /**
     * Speed value sent with every pan-tilt command; the index into PTZ_COMMANDS is the command
     * number, so 2 sends "LEFT".
     */
    private static final int PTZ_SPEED = 2;

    /**
     * 预览所处的阶段
     */
    public enum PlayStage {
        /**
         * A start moves to START_STAGE at once, and the worker then sets PLAY_STAGE or STOP_STAGE.
         * A stop goes straight to STOP_STAGE.
         */
        STOP_STAGE, START_STAGE, PLAY_STAGE
    }

    private static RealPlayerHelper sInstance = null;

    private final Application mApplication;

    private RealPlayerHelper(Application application) {
        mApplication = application;
    }

    /**
     * Synchronized lazy creation: the application passed on the first call is kept, and later
     * arguments are ignored.
     */
    public static synchronized RealPlayerHelper getInstance(Application application) {
        if (sInstance == null) {
            sInstance = new RealPlayerHelper(application);
        }
        return sInstance;
    }

    /**
     * A null handler drops the message. obj carries the file path on snapshot and record success.
     */
    private static void sendMessage(Handler handler, int what, int arg1, int arg2, Object obj) {
        if (handler != null) {
            handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
        }
    }

    // ------------------------------------------------------------------ 预览

    /**
     * 开始预览。加密的设备先核对加密密码（两次MD5后与设备的加密密码比对），传入的密码核对通过后存到设备上；
     * 新协议设备按新设备方式取流。
     *
     * @param encryptPassword 用户输入的加密密码，没有时为null
     */
    public void startRealPlayTask(final RealPlayerManager realPlayerManager, final String encryptPassword) {
        // Set on the caller's thread before queuing, so an immediate stop finds the flag cleared
        // and does its work.
        realPlayerManager.setRealPlayStage(PlayStage.START_STAGE);
        realPlayerManager.setStopStatus(false);
        ThreadManager.getPlayPool().execute(new Runnable() {
            @Override
            public void run() {
                DeviceInfoEx device = realPlayerManager.getDeviceInfoEx();
                Handler handler = realPlayerManager.getHandler();
                // Only encrypted devices (isEncrypt 1) are checked. A supplied password takes
                // precedence over the one stored on the device.
                if (device != null && device.getIsEncrypt() == 1) {
                    String password = encryptPassword != null ? encryptPassword : device.getPassword();
                    // A missing or empty password, a missing device hash, or a mismatch with the
                    // double MD5 (compared ignoring case) each end with STOP_STAGE and message
                    // 112, and no stream is started.
                    if (password == null || password.length() == 0 || device.getEncryptPwd() == null
                            || !device.getEncryptPwd().equalsIgnoreCase(
                                    MD5Util.getMD5String(MD5Util.getMD5String(password)))) {
                        realPlayerManager.setRealPlayStage(PlayStage.STOP_STAGE);
                        sendMessage(handler, MSG_REALPLAY_ENCRYPT_PASSWORD_ERROR, 0, 0, null);
                        return;
                    }
                    // Only a newly entered password is saved, and only after it has matched.
                    if (encryptPassword != null) {
                        device.setPassword(encryptPassword);
                    }
                }
                realPlayerManager.setStartTime();
                try {
                    // Devices that support V17 use newDeviceStartPlay, and a null device falls
                    // back to startPlay. The returned flag selects PLAY_STAGE or STOP_STAGE.
                    boolean started = device != null && device.isSupportV17()
                            ? realPlayerManager.newDeviceStartPlay() : realPlayerManager.startPlay();
                    realPlayerManager.setRealPlayStage(started ? PlayStage.PLAY_STAGE : PlayStage.STOP_STAGE);
                } catch (BaseException e) {
                    LogUtil.debugLog(TAG, "startRealPlayTask fail:" + e.getErrorCode());
                    realPlayerManager.setRealPlayStage(PlayStage.STOP_STAGE);
                    realPlayerManager.setReportErrorCode(e.getErrorCode(), 0);
                    // A failure after the user has asked to stop is recorded but not sent as 103.
                    if (!realPlayerManager.getStopStatus()) {
                        sendMessage(handler, MSG_REALPLAY_PLAY_FAIL, e.getErrorCode(), 0, null);
                    }
                }
            }
        });
    }

    /**
     * 停止预览，累计这次预览的流量；已停止的预览不再停止，流量只计一次
     */
    public void stopRealPlayTask(final RealPlayerManager realPlayerManager) {
        // Repeated stops return here, so the teardown and flow accounting run once until a new
        // start clears the flag.
        if (realPlayerManager.getStopStatus()) {
            return;
        }
        realPlayerManager.setStopStatus(true);
        realPlayerManager.setRealPlayStage(PlayStage.STOP_STAGE);
        ThreadManager.getPlayPool().execute(new Runnable() {
            @Override
            public void run() {
                // Recording is closed before the stream stops, and the flow is accumulated after
                // it.
                realPlayerManager.stopRecord();
                realPlayerManager.stopAllPlay();
                realPlayerManager.setStreamFlow();
            }
        });
    }

    /**
     * 上报这次预览的结果
     */
    public void sendRequestInfoTask(final RealPlayerManager realPlayerManager, final int errorCode, final int msgId) {
        // Reporting runs on the long pool; a network failure is only logged.
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                realPlayerManager.setReportErrorCode(errorCode, msgId);
                try {
                    realPlayerManager.reportVideoStat();
                } catch (VideoGoNetSDKException e) {
                    LogUtil.errorLog(TAG, "reportVideoStat fail:" + e.getErrorCode());
                }
            }
        });
    }

    // ------------------------------------------------------------------ 抓图、录像

    public void capturePictureTask(final RealPlayerManager realPlayerManager) {
        ThreadManager.getPlayPool().execute(new Runnable() {
            @Override
            public void run() {
                Handler handler = realPlayerManager.getHandler();
                try {
                    // Passes resources from the application and watermark id 0. Success carries
                    // the path in obj, and failure carries the error code in arg1.
                    String path = realPlayerManager.capturePicture(LocalInfo.getInstance().getFilePath(),
                            mApplication.getResources(), 0);
                    sendMessage(handler, MSG_CAPTURE_PICTURE_SUCCESS, 0, 0, path);
                } catch (BaseException e) {
                    sendMessage(handler, MSG_CAPTURE_PICTURE_FAIL, e.getErrorCode(), 0, null);
                }
            }
        });
    }

    /**
     * 开始录像，缩略图加上水印rectId
     */
    public void startRecordTask(final RealPlayerManager realPlayerManager, final Resources res, final int rectId) {
        ThreadManager.getPlayPool().execute(new Runnable() {
            @Override
            public void run() {
                Handler handler = realPlayerManager.getHandler();
                try {
                    // Success carries the thumbnail path in obj, and failure carries the error
                    // code in arg1.
                    String thumbnailPath = realPlayerManager.startRecord(LocalInfo.getInstance().getFilePath(), res,
                            rectId);
                    sendMessage(handler, MSG_START_RECORD_SUCCESS, 0, 0, thumbnailPath);
                } catch (BaseException e) {
                    sendMessage(handler, MSG_START_RECORD_FAIL, e.getErrorCode(), 0, null);
                }
            }
        });
    }

    public void stopRecordTask(final RealPlayerManager realPlayerManager) {
        ThreadManager.getPlayPool().execute(new Runnable() {
            @Override
            public void run() {
                // No result is sent to any handler.
                realPlayerManager.stopRecord();
            }
        });
    }

    // ------------------------------------------------------------------ 清晰度、云台

    /**
     * 设置清晰度（0流畅，1均衡，2高清），成功后记到通道上
     */
    public void setVideoModeTask(final RealPlayerManager realPlayerManager, final Handler handler, final int mode) {
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                // The level is stored on the camera only after setVedioMode returns without
                // throwing. Messages go to the handler passed in, not to the manager's handler.
                CameraInfoEx camera = realPlayerManager.getCameraInfoEx();
                try {
                    realPlayerManager.setVedioMode(camera, mode);
                    camera.setVideoLevel(mode);
                    sendMessage(handler, MSG_SET_VEDIOMODE_SUCCESS, 0, 0, null);
                } catch (VideoGoNetSDKException e) {
                    sendMessage(handler, MSG_SET_VEDIOMODE_FAIL, e.getErrorCode(), 0, null);
                }
            }
        });
    }

    /**
     * 云台转动
     *
     * @param command 0上，1下，2左，3右
     * @param start   按下开始转动，松开停止
     */
    public void setPtzCommand(RealPlayerManager realPlayerManager, Handler handler, final int command,
                              boolean start) {
        // Commands outside 0 to 3 are ignored and no message is sent.
        if (command < 0 || command >= PTZ_COMMANDS.length) {
            return;
        }
        // start true sends START, and false sends STOP.
        ptzControl(realPlayerManager, handler, command, PTZ_COMMANDS[command], start ? "START" : "STOP");
    }

    /**
     * 云台镜像翻转
     */
    public void setPtzFlip(RealPlayerManager realPlayerManager, Handler handler) {
        // Flip sends CENTER with START and uses command id 8 in any failure message.
        ptzControl(realPlayerManager, handler, PTZ_FLIP, "CENTER", "START");
    }

    private void ptzControl(final RealPlayerManager realPlayerManager, final Handler handler, final int commandId,
                            final String command, final String action) {
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                final CameraInfoEx camera = realPlayerManager.getCameraInfoEx();
                DeviceInfoEx device = realPlayerManager.getDeviceInfoEx();
                // Without a camera or device, the command is dropped silently.
                if (camera == null || device == null) {
                    return;
                }
                try {
                    DeviceInfoCtrl.executeByCAS(device, new DeviceInfoCtrl.CasOperation() {
                        @Override
                        public boolean execute(CASClient casClient, String sessionId, ST_SERVER_INFO serverInfo,
                                               ST_DEV_INFO devInfo, boolean viaCAS) {
                            return casClient.ptzControl(sessionId, serverInfo, devInfo, camera.getChannelNo(),
                                    command, action, PTZ_SPEED, viaCAS);
                        }
                    });
                } catch (BaseException e) {
                    // Failure sends 123 with the error code in arg1 and the command id in arg2: a
                    // failed LEFT gives arg2 2, and a failed flip gives 8.
                    sendMessage(handler, MSG_PTZ_SET_FAIL, e.getErrorCode(), commandId, null);
                }
            }
        });
    }

    // ------------------------------------------------------------------ 对讲

    public void startVoiceTalkTask(final VoiceTalkManager voiceTalkManager) {
        // Talk start and stop run on the play pool, and neither sends a result message from here.
        ThreadManager.getPlayPool().execute(new Runnable() {
            @Override
            public void run() {
                voiceTalkManager.startVoiceTalk();
            }
        });
    }

    public void stopVoiceTalkTask(final VoiceTalkManager voiceTalkManager) {
        ThreadManager.getPlayPool().execute(new Runnable() {
            @Override
            public void run() {
                voiceTalkManager.stopVoiceTalk();
            }
        });
    }

    /**
     * 上报对讲结果
     */
    public void sendTalkRequestInfoTask(final VoiceTalkManager voiceTalkManager, final int errorCode,
                                        final String error, final int retryCount) {
        // Talk reporting runs on the long pool with the values passed in unchanged.
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                voiceTalkManager.reportTalkInfo(errorCode, error, retryCount);
            }
        });
    }
}
