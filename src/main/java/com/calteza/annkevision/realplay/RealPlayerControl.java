/*
 * Drives one live-view window of a multi-window player. It binds the SurfaceView and overlay
 * controls found inside one ScreenFrameLayout, starts and stops a stream through a
 * RealPlayerManager created anew for each play, and turns the player's Handler messages into UI
 * for progress, success, failure, password prompts, snapshots and recording. Playback moves
 * through mStatus: startRealPlay sets 1, handlePlaySuccess sets 3, stopRealPlay sets 2 and a
 * password error sets 5, and starts are refused while the value is 1 or 3. Four java.util.Timer
 * pairs run off the UI thread and post back with runOnUiThread: the snapshot-preview hide, the
 * record clock, the viewing limit and its countdown. The host Activity is cast to
 * MultiRealPlayActivity, and an optional OnPlayStatusChangeListener is told of each stage with
 * this window's screen index.
 */
package com.calteza.annkevision.realplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.filesmgt.ImagesManagerActivity;
import com.calteza.annkevision.login.DeviceVerifyCodeActivity;
import com.calteza.annkevision.util.ActivityUtils;
import com.calteza.annkevision.widget.realplay.EzvizFrameLayout;
import com.calteza.annkevision.widget.realplay.ScreenFrameLayout;
import com.calteza.annkevision.widget.realplay.SelectedCameraPopup;
import com.videogo.camera.CameraInfoEx;
import com.videogo.cameralist.CameraMgtCtrl;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.ExtraException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.realplay.RealPlayerHelper;
import com.videogo.realplay.RealPlayerManager;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikStat;
import com.videogo.util.AudioPlayUtil;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;
import com.videogo.widget.CustomTouchListener;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 实现预览surface及播放所有Ui及逻辑处理
 */
@SuppressLint({"HandlerLeak", "DefaultLocale", "InflateParams"})
public class RealPlayerControl implements SurfaceHolder.Callback, View.OnClickListener,
        SelectedCameraPopup.OnCameraItemClickListener {
    // Log tag passed to LogUtil.
    private static final String TAG = RealPlayerControl.class.getName();
    // Public intent extra keys; SCREEN_INDEX carries this window's index in the intents this class
    // starts for SelectDeviceInfoActivity and DeviceVerifyCodeActivity.
    public static final String DEVICE_SERIAL = "deviceSerial";
    public static final String CHANNEL_NO = "channelNo";
    public static final String SCREEN_INDEX = "screen_index";
    // Request code used with startActivityForResult when the add-device button opens
    // SelectDeviceInfoActivity in non-landscape orientation.
    public static final int SELECT_DEVICE_INFO = 101;// 选择设备信息
    // Host activity; it is cast to MultiRealPlayActivity in onDoubleClick, handlePlaySuccess,
    // stopRealPlay and onClick, so it must be that type.
    private Activity mContext;
    // Camera and device shown in this window; replaced by setCameraInfo, cleared by removeWindow,
    // and mDeviceInfoEx may also be replaced from the background thread in updateCameraInfo.
    private CameraInfoEx mCameraInfoEx;
    private DeviceInfoEx mDeviceInfoEx;
    /**
     * surface监听
     */
    private SurfaceHolder mRealPlaySh = null;
    /**
     * 视频显示surface
     */
    private SurfaceView mSurfaceView = null;
    /**
     * 播放surface容器
     */
    private ScreenFrameLayout mScreenFrameLayout;//每个视频列表项集合
    // Parent of every window; its getScreenIndex is compared with mScreenFrameLayout's to decide
    // whether this window is the selected one, which controls sound and whether a password dialog
    // pops up on its own.
    private EzvizFrameLayout mFrameLayout;// 整个视频列表项集合

    /**
     * ========================================控件部分========================================
     */
    private int mCountDownLength = 5;
    /**
     * 播放状态 1:播放开始 2:停止播放 3:播放正在运行
     */
    private int mStatus = 0;
    // Holder that receives the surface callbacks; the separate mRealPlaySh field is only set in
    // surfaceCreated and reset to null in surfaceDestroyed, and is what each new manager is given.
    private SurfaceHolder mHolder = null;
    /**
     * ========================================预览Ui部分========================================
     */
    private Button realPlayBtn;
    private LinearLayout loadingLayout;
    private LinearLayout realplayControlLayout;
    private TextView mRealPlayLoadingTv;
    private Button addDeviceBtn;
    private Button encryptBtn;
    private TextView playFailureTv;
    private FrameLayout mCaptureFrameLayout;
    // The tag of mRealPlayCaptureIv holds the recording file path while a recording runs; a
    // non-null tag is the recording flag read by isRecordStatus, updateRecordTime,
    // stopRealPlayRecord and stopRealPlay.
    private ImageView mRealPlayCaptureIv, mRealPlayCaptureWatermarkIv;
    private LinearLayout mRealPlayRecordLy;
    private TextView mRealPlayRecordTv;
    private ImageView mRealPlayRecordIv;
    // Seconds recorded so far, reset to 0 by handleRecordSuccess and incremented once per
    // record-timer tick.
    private int mRecordSecond = 0;

    private FrameLayout scaleLayout;
    private TextView scaleTv;
    // Current zoom factor; reset to 1.0 on each start, progress step, success, failure and region
    // reset.
    private float mScale = 1.0F;
    // Set when setPassWordInfo fills in a fetched code; cleared by either dialog dismissal path
    // and by removeWindow. While true the forgot-password link is hidden and the dialog shows the
    // parse failure message.
    private boolean isGetDevicePwd = false;// 是否获取到设备验证码
    // Password field of the most recently built dialog; null until handlePasswordError has run
    // once, in which case setPassWordInfo does nothing.
    private EditText newPassword = null;
    // Dialog title and message resources chosen by the Handler on a password error; reused by
    // passwordError and by the encrypt button, and a value of 0 means that item is left out.
    private int title_resid;
    private int msg1_resid;

    private int msg2_resid;
    /**
     * ========================================录像部分========================================
     */
    // 录像计时器
    private Timer mCaptureTimer;
    // Capture timer hides the snapshot thumbnail 4000 ms after it is shown; the record timer ticks
    // every 1000 ms starting at once.
    private TimerTask mCaptureTimerTask;
    private Timer mRecordTimer;
    private TimerTask mRecordTimerTask;

    /**
     * ========================================播放部分========================================
     * 播放库接口管理器
     */
    private RealPlayerManager mRealPlayMgr;
    /**
     * 播放类接口
     */
    private RealPlayerHelper mRealPlayerHelper;


    /**
     * 预览限时计时器
     */
    private Timer mLimitedTimer = null;
    // Limit timer fires after the device's stream stop time and then the 5-step countdown timer
    // runs; mLimitLayout is the prompt they show and mLimitBtn restarts the period.
    private TimerTask mLimitedTimerTask = null;
    private LinearLayout mLimitLayout = null;
    private TextView mLimitTitleText = null;
    private Button mLimitBtn = null;
    private Timer mCountDownTimer = null;
    private TimerTask mCountDownTimerTask = null;
    // Only created on the landscape add-device path; dismissPopup is a no-op until then.
    private SelectedCameraPopup mSelectedCameraPopup = null;


    // True while a password dialog built by handlePasswordError is open, so passwordError does not
    // open a second one.
    private boolean isOpenPwd = false;

    /**
     * @main 当前播放阶段
     * @type enum
     */
    public enum PlayStage {
        PLAY_STAGE, PLAYING_STAGE, STOP_STAGE, EXIT_STAGE
    }

    // Caches every overlay view by id from mScreenFrameLayout and sets click listeners at once, so
    // the layout must contain all these ids. The touch listener is built here but only attached to
    // the surface by windowChange in SINGLE_MODE.
    public RealPlayerControl(Activity mContext, CameraInfoEx mCameraInfoEx, DeviceInfoEx mDeviceInfoEx, ScreenFrameLayout mScreenFrameLayout, EzvizFrameLayout mFrameLayout) {
        this.mCameraInfoEx = mCameraInfoEx;
        this.mDeviceInfoEx = mDeviceInfoEx;
        this.mContext = mContext;
        this.mScreenFrameLayout = mScreenFrameLayout;
        this.mFrameLayout = mFrameLayout;
        mRealPlayerHelper = RealPlayerHelper.getInstance((Application) mContext.getApplicationContext());
        mSurfaceView = (SurfaceView) mScreenFrameLayout.findViewById(R.id.surface_view);

        /** ========================================预览Ui部分======================================== */
        // 播放按钮
        realPlayBtn = (Button) mScreenFrameLayout.findViewById(R.id.realplay_play_btn);
        realPlayBtn.setOnClickListener(this);
        mHolder = mSurfaceView.getHolder();
        mHolder.setFormat(PixelFormat.TRANSPARENT);
        mHolder.addCallback(this);
        mRealPlayTouchListener = new CustomTouchListener() {
            @Override
            public void onZoomChange(float xscale, CustomRect oRect, CustomRect curRect) {
                // Zoom regions are only applied when both rectangles exist and a manager is
                // present.
                if (oRect == null || curRect == null) {
                    return;
                }
                if (mRealPlayMgr != null) {
                    try {
                        mRealPlayMgr.setDisplayRegion(true, oRect, curRect);
                    } catch (PlaySDKException e) {
                        e.printStackTrace();
                    } catch (InnerException e) {
                        e.printStackTrace();
                    }
                    // The scale badge is shown only above 1x; the label keeps the first three
                    // characters, so 2.4567 shows "2.4X" and 3.0 shows "3.0X".
                    if (xscale <= 1.0) {
                        scaleLayout.setVisibility(View.GONE);
                    } else {
                        scaleLayout.setVisibility(View.VISIBLE);
                    }

                    mScale = xscale;

                    String sacleStr = String.valueOf(xscale);
                    scaleTv.setText(sacleStr.subSequence(0, Math.min(3,
                            sacleStr.length())) + "X");
                }
            }

            @Override
            public void onZoom(float xscale) {

            }

            @Override
            public void onSingleClick() {
                if (playStatusChangeListener != null) {
                    playStatusChangeListener.onPlaySingleClick();
                }

            }

            @Override
            public void onEnd(int direction) {

            }

            @Override
            public void onDrag(int direction, float xDistance, float yDistance) {
            }

            // Double tap asks the activity to switch window layout.
            @Override
            public void onDoubleClick(MotionEvent p) {
                ((MultiRealPlayActivity) RealPlayerControl.this.mContext).changWindow();

            }

            // Zoom and drag are always allowed here; the upper bound comes from the maximum passed
            // to setSacaleRect (8).
            @Override
            public boolean canZoom(float scale) {
                return true;
            }

            @Override
            public boolean canDrag(int direction) {
                return true;
            }
        };
        mRealPlayLoadingTv = (TextView) mScreenFrameLayout.findViewById(R.id.realplay_loading_tv);
        loadingLayout = (LinearLayout) mScreenFrameLayout.findViewById(R.id.realplay_loading_pb_ly);
        realplayControlLayout = (LinearLayout) mScreenFrameLayout.findViewById(R.id.realplay_control);
        addDeviceBtn = (Button) mScreenFrameLayout.findViewById(R.id.add_device_btn);
        addDeviceBtn.setOnClickListener(this);
        encryptBtn = (Button) mScreenFrameLayout.findViewById(R.id.encrypt_btn);
        encryptBtn.setOnClickListener(this);
        playFailureTv = (TextView) mScreenFrameLayout.findViewById(R.id.play_failure_tv);
        mCaptureFrameLayout = (FrameLayout) mScreenFrameLayout.findViewById(R.id.realplay_capture_rl);
        mCaptureFrameLayout.setOnClickListener(this);
        mRealPlayCaptureIv = (ImageView) mScreenFrameLayout.findViewById(R.id.realplay_capture_iv);
        mRealPlayCaptureWatermarkIv = (ImageView) mScreenFrameLayout.findViewById(R.id.realplay_capture_watermark_iv);
        mRealPlayRecordLy = (LinearLayout) mScreenFrameLayout.findViewById(R.id.realplay_record_ly);
        mRealPlayRecordTv = (TextView) mScreenFrameLayout.findViewById(R.id.realplay_record_tv);
        mRealPlayRecordIv = (ImageView) mScreenFrameLayout.findViewById(R.id.realplay_record_iv);

        scaleLayout = (FrameLayout) mScreenFrameLayout.findViewById(R.id.scale_enlarge_layout);
        scaleTv = (TextView) mScreenFrameLayout.findViewById(R.id.scale_enlarge_tv);

        // 预览限时提示
        mLimitLayout = (LinearLayout) mScreenFrameLayout.findViewById(R.id.limit_layout);
        mLimitTitleText = (TextView) mScreenFrameLayout.findViewById(R.id.limit_title);
        mLimitBtn = (Button) mScreenFrameLayout.findViewById(R.id.limit_btn);
        mLimitBtn.setOnClickListener(this);
    }

    // Resets zoom and stops the stream first, so the stop's play-button state is in place before
    // the failure text is written over it. It then reports the code through sendRequestInfoTask
    // and maps it to a message. Session and hardware codes hand off to ActivityUtils and return,
    // password codes open the dialog and return, and every other code goes to realPlayFail.
    // Unknown codes append the number, so 123 shows the realplay_play_fail text followed by "123".
    private void handlePlayFail(int error, int msgId) {
        String errorStr;
        LogUtil.debugLog(TAG, "handlePlayFail:" + error);
        mScale = 1.0F;
        scaleLayout.setVisibility(View.GONE);
        stopRealPlay();
        if (mRealPlayMgr != null) {
            mRealPlayerHelper.sendRequestInfoTask(mRealPlayMgr, error, msgId);
        }
        switch (error) {
            // 会话异常
            case 99997:
            case 380146:
                ActivityUtils.handleSessionException(mContext);
                return;
            case 102003:
            case 340404:
            case 380121:
                errorStr = mContext.getString(R.string.realplay_fail_device_not_exist);
                break;
            case 102004:
                errorStr = mContext.getString(R.string.realplay_fail_connect_device);
                break;
            case 106002:
            case 380128:
                ActivityUtils.handleHardwareError(mContext, null);
                return;
            // 密码错误
            case 330001:
            case 330002:
                // Cameras whose getIsShared is 2 or 5 get the encrypt title and message4 only; the
                // 0 hides the second message line.
                if (mCameraInfoEx != null && (mCameraInfoEx.getIsShared() == 2 || mCameraInfoEx.getIsShared() == 5)) {// 共享设备显示
                    handlePasswordError(R.string.realplay_encrypt_password_error_title,
                            R.string.realplay_password_error_message4, 0);
                    return;
                } else {
                    handlePasswordError(R.string.realplay_password_error_title,
                            R.string.realplay_password_error_message3,
                            R.string.realplay_password_error_message1);
                }
                return;
            case 330005:
            case 330426:
            case 340005:
            case 340410:
            case 380045:
                errorStr = mContext.getString(R.string.remoteplayback_over_link);
                break;
            case 330409:
            case 340409:
                errorStr = mContext.getString(R.string.realplay_set_fail_status);
                break;
            case 340411:
                if (mCameraInfoEx != null && (mCameraInfoEx.getIsShared() == 2 || mCameraInfoEx.getIsShared() == 5)) {//共享设备显示
                    errorStr = mContext.getString(R.string.realplay_share_no_permission);
                } else {
                    errorStr = mContext.getString(R.string.realplay_no_permission);
                }
                break;
            case 340454:
                errorStr = mContext.getString(R.string.realplay_share_time_over);
                break;
            case 400003:
                errorStr = mContext.getString(R.string.camera_not_online);
                break;
            // 缺省错误码
            default:
                errorStr = mContext.getString(R.string.realplay_play_fail) + error;
                break;
        }
        realPlayFail(errorStr);
        // For this listed subset of codes the camera and device records are refreshed in the
        // background after the message is shown.
        if (mCameraInfoEx != null &&
                (error == 381102 || error == 102003 || error == 340404
                        || error == 340302 || error == 380121 || error == 380045 || error == 340015)) {
            updateCameraInfo();
        }
    }

    // 更新摄像头信息
    private void updateCameraInfo() {
        // Copies the field to a final local so the thread keeps a reference even if removeWindow
        // nulls mCameraInfoEx meanwhile. The thread fetches camera info, then re-reads the device
        // from DeviceManager and replaces mDeviceInfoEx only when one is found; the write happens
        // off the UI thread, and both exception types are only printed.
        final CameraInfoEx cameraInfoEx = mCameraInfoEx;
        new Thread() {
            @Override
            public void run() {
                try {
                    CameraMgtCtrl.getCameraInfo(cameraInfoEx.getDeviceID());
                    DeviceInfoEx deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(cameraInfoEx.getDeviceID());
                    if (deviceInfoEx != null) {
                        mDeviceInfoEx = deviceInfoEx;
                    }
                } catch (VideoGoNetSDKException e) {
                    e.printStackTrace();
                } catch (ExtraException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * @param
     * @return void
     * @main stopRealPlayRecord 停止录像并弹出截图
     */
    public void stopRealPlayRecord() {
        // No-op without a manager or when no recording path is stored in the tag.
        if (mRealPlayMgr == null) {
            return;
        }
        if (mRealPlayCaptureIv.getTag() != null) {
            // Order matters: the listener is told, the record task and clock stop, the badge
            // hides, and the thumbnail is loaded from the path before the tag is cleared, since
            // clearing it first would lose the path.
            if (playStatusChangeListener != null) {
                playStatusChangeListener.onRecordFinishListener(mScreenFrameLayout.getScreenIndex());
            }
            mRealPlayerHelper.stopRecordTask(mRealPlayMgr);
            stopRecordTimer();

            mRealPlayRecordLy.setVisibility(View.GONE);
            mCaptureFrameLayout.setVisibility(View.VISIBLE);
            // OutOfMemoryError from decoding the thumbnail is caught so a large image does not end
            // the app.
            try {
                mRealPlayCaptureIv.setImageURI(Uri.parse((String) mRealPlayCaptureIv.getTag()));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            mRealPlayCaptureIv.setTag(null);
            // Starts the 4000 ms timer that hides the thumbnail again.
            updateCaptureUI();
        }
    }

    /**
     * @param
     * @return void
     * @main 关闭窗口
     */
    public void removeWindow() {
        // Returns the window to an empty add-device slot. stopRealPlay runs while mCameraInfoEx
        // and mDeviceInfoEx are still set, because it only stops the player when both are
        // non-null; they are nulled afterwards.
        stopRealPlay();
        stopRealPlayRecord();
        stopTimer();
        stopRecordTimer();
        stopLimitedTimer();
        stopCountDownTimer();

        isGetDevicePwd = false;
        mCameraInfoEx = null;
        mDeviceInfoEx = null;

        realplayControlLayout.setVisibility(View.VISIBLE);
        encryptBtn.setVisibility(View.GONE);
        playFailureTv.setVisibility(View.GONE);
        realPlayBtn.setVisibility(View.GONE);
        addDeviceBtn.setVisibility(View.VISIBLE);
        mCaptureFrameLayout.setVisibility(View.GONE);
        mRealPlayRecordLy.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);

        // 隐藏后重新显示surface
        mSurfaceView.setVisibility(SurfaceView.INVISIBLE);
        mSurfaceView.setVisibility(SurfaceView.VISIBLE);
    }

    protected void handleRecordFail(int error) {
        // Shows the error code in the toast, ends any recording still flagged by the tag, then
        // notifies the listener.
        Utils.showToast(mContext, R.string.remoteplayback_record_fail, error);
        if (mRealPlayCaptureIv.getTag() != null) {
            stopRealPlayRecord();
        }
        if (playStatusChangeListener != null) {
            playStatusChangeListener.onRecordFail();
        }
    }

    protected void handleRecordSuccess(String cameraRecordPath) {
        // Storing the path in the tag turns the recording state on; the clock restarts from 0.
        mRealPlayCaptureIv.setTag(cameraRecordPath);
        mRealPlayRecordLy.setVisibility(View.VISIBLE);
        mRealPlayRecordTv.setText("00:00");
        mRecordSecond = 0;
        // 开启录像计时
        startRecordTimer();
    }

    /**
     * @param
     * @return void
     * @main 更新录像时间ui
     */
    public void updateRecordTime() {
        // Ticks arriving after recording ended are ignored.
        if (mRealPlayCaptureIv.getTag() == null) {
            return;
        }
        mRecordSecond++;

        // The red dot flips visibility each second, so it blinks.
        if (mRealPlayRecordIv.getVisibility() == View.VISIBLE) {
            mRealPlayRecordIv.setVisibility(View.INVISIBLE);
        } else {
            mRealPlayRecordIv.setVisibility(View.VISIBLE);
        }

        // Hours are dropped from the display: 3725 seconds gives 125, which shows "02:05".
        int leftSecond = mRecordSecond % 3600;
        int minitue = leftSecond / 60;
        int second = leftSecond % 60;
        String recordTime = String.format("%02d:%02d", minitue, second);
        mRealPlayRecordTv.setText(recordTime);
    }

    /**
     * @param
     * @return void
     * @main 录像操作
     */
    public void onRecordBtnClick() {
        // Acts as a toggle: a stored path means a recording is running and is stopped.
        if (mRealPlayCaptureIv.getTag() != null) {
            stopRealPlayRecord();
        } else {
            if (!SDCardUtil.isSDCardUseable()) {
                Utils.showToast(mContext, R.string.remoteplayback_SDCard_disable_use);
                return;
            }
            // 剩余空间不足10M
            if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
                Utils.showToast(mContext, R.string.remoteplayback_record_fail_for_memory);
                return;
            }
            if (mRealPlayMgr == null) {
                return;
            }
            AudioPlayUtil.getInstance(mContext.getApplication()).playAudioFile(AudioPlayUtil.RECORD_SOUND);
            // The result comes back asynchronously as MSG_START_RECORD_SUCCESS or
            // MSG_START_RECORD_FAIL on mHandler.
            mRealPlayerHelper.startRecordTask(mRealPlayMgr, mContext.getResources(), R.drawable.video_file_watermark);
        }
    }

    /**
     * @param
     * @return boolean
     * @main 是否处于录像状态
     */
    public boolean isRecordStatus() {
        // True exactly while the capture image's tag holds a recording path.
        return mRealPlayCaptureIv.getTag() != null;
    }

    /**
     * @param filePath
     * @return void
     * @main handleCapturePictureSuccess 截图时调用该方法
     */
    private void handleCapturePictureSuccess(String filePath) {
        // Null or empty paths are ignored; otherwise the shutter sound plays and the thumbnail
        // shows for 4000 ms.
        if (!TextUtils.isEmpty(filePath)) {
            AudioPlayUtil.getInstance(mContext.getApplication()).playAudioFile(AudioPlayUtil.CAPTURE_SOUND);
            mCaptureFrameLayout.setVisibility(View.VISIBLE);
            try {
                mRealPlayCaptureIv.setImageURI(Uri.parse(filePath));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            updateCaptureUI();
        }

    }

    /**
     * @param
     * @return void
     * @main 关闭录像计时
     */
    public void stopRecordTimer() {
        // Cancels and nulls both the timer and its task; calling it again with nothing running
        // does nothing.
        if (mRecordTimer != null) {
            mRecordTimer.cancel();
            mRecordTimer = null;
        }

        if (mRecordTimerTask != null) {
            mRecordTimerTask.cancel();
            mRecordTimerTask = null;
        }
    }

    /**
     * @param
     * @return void
     * @main 关闭截图弹窗计时
     */
    public void stopTimer() {
        // Same pattern for the snapshot-preview timer.
        if (mCaptureTimer != null) {
            mCaptureTimer.cancel();
            mCaptureTimer = null;
        }

        if (mCaptureTimerTask != null) {
            mCaptureTimerTask.cancel();
            mCaptureTimerTask = null;
        }
    }

    /**
     * @param
     * @return void
     * @main 关闭提示弹窗
     */
    public void closeCaptureUi() {
        // Hides the thumbnail and clears its image and the watermark tag; run on the UI thread
        // when the capture timer fires.
        mCaptureFrameLayout.setVisibility(View.GONE);
        mRealPlayCaptureIv.setImageURI(null);
        mRealPlayCaptureWatermarkIv.setTag(null);
        mRealPlayCaptureWatermarkIv.setVisibility(View.GONE);
    }

    /**
     * @param
     * @return void
     * @main 弹窗计时器
     */
    private void startTimer() {
        // Cancelling first means each new snapshot restarts the full 4000 ms window instead of
        // stacking timers.
        stopTimer();
        mCaptureTimer = new Timer();
        mCaptureTimerTask = new TimerTask() {
            @Override
            public void run() {
                mContext.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        closeCaptureUi();
                    }
                });
            }
        };
        mCaptureTimer.schedule(mCaptureTimerTask, 4000L);
    }

    /**
     * @param
     * @return void
     * @main 录像计时器
     */
    private void startRecordTimer() {
        // Period 1000 ms with no delay: the first tick posts immediately, so the label reads
        // "00:01" right after "00:00".
        stopRecordTimer();
        mRecordTimer = new Timer();
        mRecordTimerTask = new TimerTask() {
            @Override
            public void run() {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateRecordTime();
                    }
                });
            }
        };
        mRecordTimer.schedule(mRecordTimerTask, 0, 1000);
    }

    /**
     * @param
     * @return void
     * @main 开启弹窗
     */
    private void updateCaptureUI() {
        // 开启截图弹窗计时
        startTimer();
    }

    /**
     * @param
     * @return void
     * @main 密码输入错误
     */
    private void passwordError() {
        // Sets mStatus to 5, which startRealPlay accepts, and shows the encrypt button in place of
        // play. The dialog only opens when none is open and this window is the selected one;
        // otherwise the user opens it later with encrypt_btn using the same stored resource ids.
        if (playStatusChangeListener != null) {
            playStatusChangeListener.onDecrypt(mScreenFrameLayout.getScreenIndex());
        }

        mStatus = 5;
        loadingLayout.setVisibility(View.GONE);
        realplayControlLayout.setVisibility(View.VISIBLE);
        addDeviceBtn.setVisibility(View.GONE);
        encryptBtn.setVisibility(View.VISIBLE);
        playFailureTv.setVisibility(View.GONE);
        realPlayBtn.setVisibility(View.GONE);
        if (!isOpenPwd && mScreenFrameLayout.getScreenIndex() == mFrameLayout.getScreenIndex()) {
            handlePasswordError(title_resid, msg1_resid, msg2_resid);
        }
    }

    /**
     * @param progress
     * @return void
     * @main 更新进度ui
     */
    private void updateLoadingProgress(final int progress) {
        // Each progress step tears down timers and any recording and shows the loading layout.
        stopLimitedTimer();
        stopCountDownTimer();
        stopRecordTimer();
        stopRealPlayRecord();
        loadingLayout.setVisibility(View.VISIBLE);
        realplayControlLayout.setVisibility(View.GONE);
        mScale = 1.0F;
        scaleLayout.setVisibility(View.GONE);
        if (mRealPlayLoadingTv != null) {
            // Shows the step value, then 500 ms later adds a random 0 to 24, so 50 first reads
            // "50%" and then something from "50%" to "74%".
            mRealPlayLoadingTv.setText(progress + "%");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRealPlayLoadingTv != null) {
                        Random nRandom = new Random();
                        mRealPlayLoadingTv.setText((progress + nRandom.nextInt(25))
                                + "%");
                    }
                }
            }, 500L);
        }
    }

    /**
     * @param
     * @return void
     * @main 关闭所有计时器
     */
    private void stopAllTimer() {
        // Stops the limit, countdown, snapshot and record timers; it does not stop recording
        // itself.
        stopLimitedTimer();
        stopCountDownTimer();
        stopTimer();
        stopRecordTimer();
    }

    /**
     * 根据消息处理播放错误
     */
    private Handler mHandler = new Handler() {
        // Created without a Looper argument, so it binds to the Looper of the thread constructing
        // this object, and the view updates below rely on that being the UI thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 更新加载进度
                case 124:
                    updateLoadingProgress(25);
                    break;
                case 125:
                    updateLoadingProgress(50);
                    break;
                case 126:
                    updateLoadingProgress(75);
                    break;
                // Success logs a stat event before handlePlaySuccess, then hides the loading
                // layout.
                case 102:// 播放成功
                    HikStat.onCoreEvent(6001, 1, System.currentTimeMillis(), 0);
                    handlePlaySuccess(msg);
                    loadingLayout.setVisibility(View.GONE);
                    break;
                case RealPlayerHelper.MSG_REALPLAY_PLAY_FAIL:// 播放失败
                    handlePlayFail(msg.arg1, msg.arg2);
                    break;
                // Both password cases store the dialog resources before passwordError uses them;
                // shared cameras get the same encrypt title and message4 in both.
                case 111:// 密码错误
                    if (mCameraInfoEx != null && mCameraInfoEx.isSharedCamera()) {
                        title_resid = R.string.realplay_encrypt_password_error_title;
                        msg1_resid = R.string.realplay_password_error_message4;
                        msg2_resid = 0;
                    } else {
                        title_resid = R.string.realplay_password_error_title;
                        msg1_resid = R.string.realplay_password_error_message3;
                        msg2_resid = R.string.realplay_password_error_message1;
                    }
                    passwordError();
                    break;
                case RealPlayerHelper.MSG_REALPLAY_ENCRYPT_PASSWORD_ERROR:// 加密密码错误
                    if (mCameraInfoEx != null && mCameraInfoEx.isSharedCamera()) {
                        title_resid = R.string.realplay_encrypt_password_error_title;
                        msg1_resid = R.string.realplay_password_error_message4;
                        msg2_resid = 0;
                    } else {
                        title_resid = R.string.realplay_encrypt_password_error_title;
                        msg1_resid = R.string.realplay_encrypt_password_error_message;
                        msg2_resid = 0;
                    }
                    passwordError();
                    break;
                case RealPlayerHelper.MSG_CAPTURE_PICTURE_SUCCESS:// 截图成功
                    handleCapturePictureSuccess((String) msg.obj);
                    break;
                case RealPlayerHelper.MSG_CAPTURE_PICTURE_FAIL:// 截图失败
                    Utils.showToast(mContext,
                            R.string.remoteplayback_capture_fail);
                    break;
                case RealPlayerHelper.MSG_START_RECORD_SUCCESS:// 录像成功
                    handleRecordSuccess((String) msg.obj);
                    break;
                case RealPlayerHelper.MSG_START_RECORD_FAIL:// 录像失败
                    handleRecordFail(msg.arg1);
                    break;
                default:
                    break;
            }// end switch
        }// end handleMessage
    };

    /**
     * @param mCameraInfoEx
     * @param mDeviceInfoEx
     * @return void
     * @main 赋值当前设备信息
     */
    public void setCameraInfo(CameraInfoEx mCameraInfoEx, DeviceInfoEx mDeviceInfoEx) {
        // Only stores the pair; playback starts when a caller such as onCameraItemClickListener
        // calls startRealPlay.
        this.mCameraInfoEx = mCameraInfoEx;
        this.mDeviceInfoEx = mDeviceInfoEx;
    }

    /**
     * 播放成功
     */
    protected void handlePlaySuccess(Message msg) {
        // Starts the viewing-limit timer, which only runs for some play types, resets zoom,
        // notifies the listener and reports success with code 0.
        mStatus = 3;//正在播放

        startLimitedTimer(mDeviceInfoEx, mRealPlayMgr);//视频预览超时弹框

        mScale = 1.0F;
        scaleLayout.setVisibility(View.GONE);
        if (playStatusChangeListener != null) {
            playStatusChangeListener.onPlaying(mScreenFrameLayout.getScreenIndex());
        }
        if (mRealPlayMgr != null) {//播放管理类使用
            mRealPlayerHelper.sendRequestInfoTask(mRealPlayMgr, 0, 0);
        }

        // Only the selected window follows the saved sound setting; every other window is muted
        // and the activity is asked to refresh its sound state.
        if (mScreenFrameLayout.getScreenIndex() == mFrameLayout.getScreenIndex()) {
            if (LocalInfo.getInstance().isSoundOpen()) {//声音图标状态
                mRealPlayMgr.openSound();//开启声音
            } else {
                mRealPlayMgr.closeSound();//关闭声音
            }
        } else {
            mRealPlayMgr.closeSound();//关闭声音
            ((MultiRealPlayActivity) mContext).updateSound();
        }
    }

    public int getmStatus() {
        return mStatus;
    }

    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    // Zoom is always reset first, so regions from the old layout are not carried over.
    public void windowChange(int type) {
        // windowChang之前如果有放大缩小必须恢复
        recoverRegion();
        // In single mode the zoom area spans the full width; in portrait its height is width times
        // 0.5625, so 1080 px wide gives 607 px, and in other orientations it is the screen height
        // minus the status bar top.
        if (type == EzvizFrameLayout.SINGLE_MODE) {
            // 每次最大化都要重新设置
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

            int itemWidth = dm.widthPixels;
            int itemHeight = (int) (dm.widthPixels * 0.5625);
            if (mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                Rect frame = new Rect();
                mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                int statusBarHeight = frame.top;
                itemHeight = dm.heightPixels - statusBarHeight;
            }

            mRealPlayTouchListener.setSacaleRect(8F, 0, 0, itemWidth, itemHeight);
            mSurfaceView.setOnTouchListener(mRealPlayTouchListener);
        } else {
            // Removing the listener in multi-window mode also disables single click, double click
            // and pinch zoom for this surface.
            mSurfaceView.setOnTouchListener(null);
        }
    }

    private void recoverRegion() {
        // Restores the full display region and the 1.0 scale, so the badge text becomes "1.0X" and
        // is hidden.
        if (mRealPlayMgr == null) {
            return;
        }
        try {
            mRealPlayMgr.setDisplayRegion(false, null, null);
        } catch (PlaySDKException e) {
            e.printStackTrace();
        } catch (InnerException e) {
            e.printStackTrace();
        }

        mScale = 1.0F;

        String sacleStr = String.valueOf(mScale);
        scaleTv.setText(sacleStr.subSequence(0, Math.min(3, sacleStr.length()))
                + "X");
        scaleLayout.setVisibility(View.GONE);
    }

    public FrameLayout getmCaptureFrameLayout() {
        return mCaptureFrameLayout;
    }

    public ScreenFrameLayout getmScreenFrameLayout() {
        return mScreenFrameLayout;
    }

    // Cancels the limit timer and also hides the limit prompt, so a new load or stop clears it.
    private void stopLimitedTimer() {
        if (mLimitedTimer != null) {
            mLimitedTimer.cancel();
            mLimitedTimer = null;
        }
        if (mLimitedTimerTask != null) {
            mLimitedTimerTask.cancel();
            mLimitedTimerTask = null;
        }
        mLimitLayout.setVisibility(View.GONE);
    }

    private void startLimitedTimer(DeviceInfoEx deviceInfo, RealPlayerManager realPlayMgr) {
        // Needs both a device and a manager; otherwise no limit is applied.
        if (deviceInfo == null || realPlayMgr == null) {
            return;
        }

        // Only applies when the device reports a positive stream stop time and the play type is
        // RTSP or STREAM.
        if (deviceInfo.getStreamStopTimeMs() > 0 && (realPlayMgr.getRealPlayType() == RealPlayerManager.VIDEO_PLAY_TYPE_RTSP || realPlayMgr.getRealPlayType() == RealPlayerManager.VIDEO_PLAY_TYPE_STREAM)) {
            stopLimitedTimer();
            mLimitedTimer = new Timer();
            mLimitedTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (!mContext.isFinishing()) {
                        mContext.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                startCountDownTimer();
                            }
                        });
                    }
                }
            };
            // The stream stop time is multiplied by 1000, so it is treated as seconds: 300 gives a
            // 300000 ms delay, and the prompt shows 300 / 60 = 5.
            mLimitedTimer.schedule(mLimitedTimerTask, deviceInfo.getStreamStopTimeMs() * 1000);
        }


    }

    private void stopCountDownTimer() {
        // Cancels and nulls the countdown timer and task.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        if (mCountDownTimerTask != null) {
            mCountDownTimerTask.cancel();
            mCountDownTimerTask = null;
        }
    }

    // Shows the prompt with "(5)"; the first tick at 0 ms lowers it to 4, then 3, 2, 1, 0 each
    // second, and at -1, about five seconds after the prompt, the stream stops and the play button
    // returns.
    private void startCountDownTimer() {
        stopCountDownTimer();
        mCountDownLength = 5;
        mLimitLayout.setVisibility(View.VISIBLE);
        mLimitTitleText.setText(mContext.getString(R.string.limit_prompt, mDeviceInfoEx.getStreamStopTimeMs() / 60) + "(" + mCountDownLength + ")");
        mCountDownTimer = new Timer();
        mCountDownTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (!mContext.isFinishing()) {
                    // The counter is lowered on the timer thread and read in the posted Runnable
                    // on the UI thread.
                    mCountDownLength -= 1;
                    mContext.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (mCountDownLength > -1) {
                                mLimitTitleText.setText(mContext.getString(R.string.limit_prompt, mDeviceInfoEx.getStreamStopTimeMs() / 60) + "(" + mCountDownLength + ")");
                            } else {
                                mLimitLayout.setVisibility(View.GONE);
                                stopCountDownTimer();
                                loadingLayout.setVisibility(View.GONE);
                                realplayControlLayout.setVisibility(View.VISIBLE);
                                addDeviceBtn.setVisibility(View.GONE);
                                encryptBtn.setVisibility(View.GONE);
                                playFailureTv.setVisibility(View.GONE);
                                realPlayBtn.setVisibility(View.VISIBLE);
                                stopRealPlay();
                            }
                        }
                    });
                }
            }
        };
        mCountDownTimer.schedule(mCountDownTimerTask, 0, 1000);
    }

    // Shows the failure text with the play button so the user can retry; it does not change
    // mStatus.
    private void realPlayFail(String failStr) {
        loadingLayout.setVisibility(View.GONE);
        realplayControlLayout.setVisibility(View.VISIBLE);
        addDeviceBtn.setVisibility(View.GONE);
        encryptBtn.setVisibility(View.GONE);
        playFailureTv.setVisibility(View.VISIBLE);
        playFailureTv.setText(failStr);
        realPlayBtn.setVisibility(View.VISIBLE);
    }

    /**
     * 监听surface
     */
    private CustomTouchListener mRealPlayTouchListener;

    /*****************************************************************************************************************************************************************************************************************/
    /*********************************************************************************
     * ==================================================对外方法================================================
     * ==================================================对外方法
     ****************************************************************************************************************************************************************************************************************/

    /**
     * @param encryptPassword
     * @return void
     * @main 启动播放
     */
    public void startRealPlay(String encryptPassword) {
        // 正在开始播放或正在播放时，则return
        if (mStatus == 1 || mStatus == 3) {
            return;
        }
        // Both records are required, since the manager receives them and later steps read them.
        if (mCameraInfoEx==null||mDeviceInfoEx == null) {//对象为null，不走播放
            return;
        }
        // An offline channel is reported as stopped and shown as a failure without creating a
        // manager.
        if (!mCameraInfoEx.isOnline()) {//该通道不在线
            // 设备不在线
            if (playStatusChangeListener != null) {
                playStatusChangeListener.onPlayStop(mScreenFrameLayout.getScreenIndex());
            }
            realPlayFail(mContext.getString(R.string.realplay_fail_device_not_exist));
            return;
        }
        // Without a network only a toast is shown and the window state is left as it was.
        if (!ConnectionDetector.isNetworkAvailable(mContext)) {//网络是否连接
            // 没有网络连接
            Utils.showToast(mContext, R.string.realplay_play_fail_becauseof_network);
            return;
        }

        mScale = 1.0F;// 初始化放大倍数

        loadingLayout.setVisibility(View.VISIBLE);
        realplayControlLayout.setVisibility(View.GONE);
        scaleLayout.setVisibility(View.GONE);

        // Status 1 blocks repeated starts until success, failure or stop changes it.
        mStatus = 1;// 预览

        if (playStatusChangeListener != null) {
            playStatusChangeListener.onPlayStart(mScreenFrameLayout.getScreenIndex());//预览加载中
        }

        // A new manager is built for every start; mRealPlaySh may still be null here, in which
        // case surfaceCreated later hands it the surface. The password is null from the play
        // button and the popup and the typed text from the dialog.
        mRealPlayMgr = new RealPlayerManager(mContext);
        mRealPlayMgr.setHandler(mHandler);
        mRealPlayMgr.setCameraInfo(mCameraInfoEx, mDeviceInfoEx);
        mRealPlayMgr.setPlaySurface(mRealPlaySh);
        mRealPlayerHelper.startRealPlayTask(mRealPlayMgr, encryptPassword);
        mStoped = false;
    }

    public RealPlayerHelper getRealPlayerHelper() {
        return mRealPlayerHelper;
    }

    public RealPlayerManager getRealPlayMgr() {
        return mRealPlayMgr;
    }

    public CameraInfoEx getmCameraInfoEx() {
        return mCameraInfoEx;
    }

    public DeviceInfoEx getmDeviceInfoEx() {
        return mDeviceInfoEx;
    }

    /**
     * @param
     * @return void
     * @main 停止播放
     */
    public void stopRealPlay(boolean isStoped) {
        // Timers always stop and the activity always refreshes sound; the player is only stopped,
        // with status 2 and the play-button layout, when a manager and both records exist.
        stopAllTimer();
        if (mRealPlayMgr != null && mDeviceInfoEx != null && mCameraInfoEx != null) {
            if (playStatusChangeListener != null) {
                playStatusChangeListener.onPlayStop(mScreenFrameLayout.getScreenIndex());
            }

            mStatus = 2;
            // 停止播放
            mRealPlayerHelper.stopRealPlayTask(mRealPlayMgr);

            // 隐藏后重新显示surface
            mSurfaceView.setVisibility(SurfaceView.INVISIBLE);
            mSurfaceView.setVisibility(SurfaceView.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            realplayControlLayout.setVisibility(View.VISIBLE);
            addDeviceBtn.setVisibility(View.GONE);
            encryptBtn.setVisibility(View.GONE);
            playFailureTv.setVisibility(View.GONE);
            realPlayBtn.setVisibility(View.VISIBLE);
            if (mRealPlayCaptureIv.getTag() != null) {
                stopRealPlayRecord();
            }
        }
        ((MultiRealPlayActivity) mContext).updateSound();
        // Stored after the stop so isStoped reports the argument of the latest call; startRealPlay
        // resets it to false.
        mStoped = isStoped;
    }

    // Shorthand that passes true.
    public void stopRealPlay() {
        stopRealPlay(true);
    }

    public boolean isStoped() {
        return mStoped;
    }

    public float getmScale() {
        return mScale;
    }

    public void setmScale(float mScale) {
        this.mScale = mScale;
    }

    private boolean mStoped = false;

    /*****************************************************************************************************************************************************************************************************************/
    /*********************************************************************************
     * ==================================================重写部分================================================
     * ==================================================重写部分
     ****************************************************************************************************************************************************************************************************************/
    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {

        // Keeps the new holder for future starts and gives it to the current manager, if any.
        if (mRealPlayMgr != null) {
            mRealPlayMgr.setPlaySurface(surfaceholder);
        }
        mRealPlaySh = surfaceholder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        // Detaches the surface from the manager so it no longer draws to a destroyed surface
        // holder.
        if (mRealPlayMgr != null) {
            mRealPlayMgr.setPlaySurface(null);
        }
        mRealPlaySh = null;
    }

    /**
     * @param password
     * @return void
     * @main setPassWordInfo 设置获取的密码信息
     */
    public void setPassWordInfo(String password) {
        // Does nothing until a dialog has been built. It fills the field, shows the text in clear,
        // locks editing, moves the cursor to the end, and sets isGetDevicePwd so the next dialog
        // shows the parse failure message and no forgot-password link.
        if (newPassword != null) {
            newPassword.setText(password);
            isGetDevicePwd = true;
            newPassword
                    .setTransformationMethod(SingleLineTransformationMethod.getInstance());
            newPassword.setEnabled(false);
            newPassword.setSelection(password.length());
        }
    }

    /**
     * @param title_resid
     * @return void
     * @main handlePasswordError 处理密码错误
     */
    private void handlePasswordError(int title_resid, int msg1_resid, int msg2_resid) {
        // Builds a new dialog on each call; the field is capped at 16 characters.
        isOpenPwd = true;// 密码框已打开
        View passwordErrorLayout = LayoutInflater.from(mContext)
                .inflate(R.layout.password_error_layout, null);
        newPassword = (EditText) passwordErrorLayout.findViewById(R.id.new_password);
        newPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});// 长度校验
        TextView message1 = (TextView) passwordErrorLayout.findViewById(R.id.message1);
        TextView message2 = (TextView) passwordErrorLayout.findViewById(R.id.message2);
        TextView forgetPwdText = (TextView) passwordErrorLayout.findViewById(R.id.forget_pwd);
        // The forgot-password link shows only when the device's getSupportRemoteAuthRandcode is 1
        // and no code has been fetched yet.
        if (mDeviceInfoEx.getSupportRemoteAuthRandcode() != 1) {
            forgetPwdText.setVisibility(View.GONE);
        } else {
            if (isGetDevicePwd) {
                forgetPwdText.setVisibility(View.GONE);
            } else {
                forgetPwdText.setVisibility(View.VISIBLE);
            }
        }
        if (msg1_resid != 0) {
            message1.setText(msg1_resid);
        } else {
            message1.setVisibility(View.GONE);
        }

        if (msg2_resid != 0) {
            message2.setText(msg2_resid);
        } else {
            message2.setVisibility(View.GONE);
        }

        // This last assignment decides message1: the parse failure text once a code was fetched,
        // otherwise msg1_resid.
        if (!isGetDevicePwd) {
            message1.setText(msg1_resid);
        } else {
            message1.setText(R.string.parse_pwd_failure);
        }

        forgetPwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the verify-code screen with request code 35, passing the device id and
                // this window's index.
                mContext.startActivityForResult(new Intent(mContext, DeviceVerifyCodeActivity.class)
                                .putExtra("com.videogo.EXTRA_DEVICE_ID", mDeviceInfoEx.getDeviceID()).putExtra(SCREEN_INDEX, mScreenFrameLayout.getScreenIndex()),
                        35);
                mContext.overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        if (title_resid != 0) {
            builder.setTitle(title_resid);
        }
        builder.setView(passwordErrorLayout);
        // The button labelled cancel only clears the flags; the one labelled confirm starts
        // playback with the typed password.
        builder.setPositiveButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (isGetDevicePwd) {
                            isGetDevicePwd = false;
                        }
                        isOpenPwd = false;
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (isGetDevicePwd) {
                    isGetDevicePwd = false;
                }
                isOpenPwd = false;
            }
        });
        builder.setNegativeButton(R.string.confirm,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // startRealPlay accepts this because a password error leaves mStatus at 5.
                        startRealPlay(newPassword.getText().toString());// 开始预览
                        isOpenPwd = false;
                    }
                });
        if (!isGetDevicePwd) {
            builder.setTitle(title_resid);
        }
        builder.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 添加监控点
            case R.id.add_device_btn:
                // The add, encrypt and play buttons each first select this window and notify the
                // activity, so later actions target it.
                mFrameLayout.setSelectView(mScreenFrameLayout.getScreenIndex());
                ((MultiRealPlayActivity) mContext).dragClickEvent();
                // Outside landscape, the selection screen opens with the cameras now being
                // previewed; in landscape a popup is shown whose pick arrives in
                // onCameraItemClickListener.
                if (mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    // 跳转至选择信息界面
                    Intent intent = new Intent(mContext, SelectDeviceInfoActivity.class);
                    intent.putExtra(RealPlayerControl.SCREEN_INDEX, mScreenFrameLayout.getScreenIndex());
                    // 初始化当前预览的摄像头
                    intent.putParcelableArrayListExtra("cameraInfoEx", ((MultiRealPlayActivity) mContext)
                            .getPreviewDeviceInfo());
                    mContext.startActivityForResult(intent, SELECT_DEVICE_INFO);
                } else {
                    // 横屏情况下，直接弹框选择摄像头
                    mSelectedCameraPopup = new SelectedCameraPopup(mContext,
                            (LinearLayout) mFrameLayout.getParent(),
                            ((MultiRealPlayActivity) mContext).getPreviewDeviceInfo());
                    mSelectedCameraPopup.setOnCameraItemClickListener(this);
                }
                break;
            // Dismisses the prompt, stops the countdown and restarts the full limit period.
            case R.id.limit_btn:
                mLimitLayout.setVisibility(View.GONE);
                stopCountDownTimer();
                startLimitedTimer(mDeviceInfoEx, mRealPlayMgr);
                break;
            // 截屏
            case R.id.realplay_capture_rl:
                onCaptureRlClick();
                break;
            case R.id.encrypt_btn:
                mFrameLayout.setSelectView(mScreenFrameLayout.getScreenIndex());
                ((MultiRealPlayActivity) mContext).dragClickEvent();
                handlePasswordError(title_resid, msg1_resid, msg2_resid);
                break;
            case R.id.realplay_play_btn:
                mFrameLayout.setSelectView(mScreenFrameLayout.getScreenIndex());
                ((MultiRealPlayActivity) mContext).dragClickEvent();
                startRealPlay(null);
                break;
            default:
                break;
        }

    }

    public void enlargeWindow(float scale) {
        // Uses the window's current size as the zoom area, with 8 as the maximum, then applies the
        // requested scale.
        mRealPlayTouchListener.setSacaleRect(8F, 0, 0,
                mScreenFrameLayout.getWidth(),
                mScreenFrameLayout.getHeight());
        mRealPlayTouchListener.enlargeScale(scale);
    }

    private void onCaptureRlClick() {
        // Opens the image manager with CLEAR_TOP, then clears the thumbnail the same way
        // closeCaptureUi does.
        Intent intent = new Intent(mContext, ImagesManagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
        mCaptureFrameLayout.setVisibility(View.GONE);
        mRealPlayCaptureIv.setImageURI(null);
        mRealPlayCaptureWatermarkIv.setTag(null);
        mRealPlayCaptureWatermarkIv.setVisibility(View.GONE);
    }


    // Optional; every call site checks it for null first.
    private OnPlayStatusChangeListener playStatusChangeListener;

    public void setPlayStatusChangeListener(OnPlayStatusChangeListener playStatusChangeListener) {
        this.playStatusChangeListener = playStatusChangeListener;
    }

    @Override
    public void onCameraItemClickListener(CameraInfoEx camera) {
        // The device is looked up by the camera's device id; if either the camera or the device is
        // missing, the pick is ignored.
        DeviceInfoEx deviceInfoEx = null;
        if (camera != null) {
            deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(camera.getDeviceID());
        }
        if (camera != null && deviceInfoEx != null) {
            setCameraInfo(camera, deviceInfoEx);
            startRealPlay(null);
        }
    }

    public void dismissPopup() {
        if (mSelectedCameraPopup != null) {
            mSelectedCameraPopup.dismissPopWindow();
        }
    }

    // Each index argument is the screen index of the window that changed state.
    public interface OnPlayStatusChangeListener {
        void onPlayStart(int index);

        void onPlaying(int index);

        void onPlayStop(int index);

        void onDecrypt(int index);

        void onRecordFail();

        void onRecordFinishListener(int index);

        void onPlaySingleClick();
    }
}
