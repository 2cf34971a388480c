package com.calteza.annkevision.pre.videointercom;

import android.app.Activity;
import android.app.Application;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.util.ActivityUtils;
import com.videogo.camera.CameraInfoEx;
import com.videogo.cameralist.CameraMgtCtrl;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.ExtraException;
import com.videogo.realplay.RealPlayerHelper;
import com.videogo.realplay.RealPlayerManager;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.voicetalk.VoiceTalkManager;

import java.util.Random;

/**
 * Drives the intercom preview and two-way talk on one SurfaceView. Preview goes through
 * RealPlayerManager, talk through VoiceTalkManager, and both report back as messages to mHandler.
 */
public class VideoIntercomPlayControl implements SurfaceHolder.Callback, View.OnClickListener {
    private static final String TAG = VideoIntercomPlayControl.class.getName();

    // 播放状态
    private static final int STATUS_INIT = 0;
    private static final int STATUS_START = 1;
    private static final int STATUS_STOP = 2;
    private static final int STATUS_PLAY = 3;

    /**
     * Moves INIT to START (startRealPlay), START to PLAY (message 102), and any state to STOP
     * (stopRealPlay). Only START and PLAY block a new startRealPlay.
     */
    private int mStatus = STATUS_INIT;

    private CameraInfoEx mCameraInfoEx;
    private DeviceInfoEx mDeviceInfoEx;
    private Activity mContext;
    private ViewGroup mScreenFrameLayout;
    private SurfaceHolder mRealPlaySh = null;

    private SurfaceView mSurfaceView = null; // 播放View
    private SurfaceHolder mHolder = null;
    private TextView mRealPlayLoadingTv;

    private RealPlayerManager mRealPlayMgr; // 直播管理类
    private VoiceTalkManager mVoiceTalkManager;//对讲管理类

    private RealPlayerHelper mRealPlayerHelper;

    private boolean mTalkMute = false;
    private boolean mStoped = false;
    private TextView playFailureTv;
    private LinearLayout loadingLayout;
    private TextView mNoVideoPromptView;
    private OnPlayStatusChangeListener playStatusChangeListener;
    private OnTalkStatusChangeListener talkStatusChangeListener;

    /**
     * 事件处理
     */
    private Handler mHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that builds this object.
        // Construct it on the UI thread, because every case below touches views.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                /** 预览成功 **/
                case 102: {
                    HikStat.onCoreEvent(6001, 1,
                            System.currentTimeMillis(), 0);
                    handlePlaySuccess(msg);
                    loadingLayout.setVisibility(View.GONE);
                    break;
                }
                /** 预览失败 **/
                case RealPlayerHelper.MSG_REALPLAY_PLAY_FAIL: {
                    handlePlayFail(msg.arg1, msg.arg2);
                    break;
                }
                /** 加载百分比 **/
                case 124:
                    // Codes 124 to 126 are fixed loading steps (25, 50, 75). No real percentage is
                    // received.
                    updateLoadingProgress(25);
                    break;
                case 125:
                    updateLoadingProgress(50);
                    break;
                case 126:
                    updateLoadingProgress(75);
                    break;

                /** 对讲开启成功 **/
                case VoiceTalkManager.MSG_VOICETALK_START_SUCCESS: {
                    handleVoiceTalkSucceed();
                    break;
                }
                /** 对讲开启失败 **/
                case VoiceTalkManager.MSG_VOICETALK_START_FAIL: {
                    handleVoiceTalkFailed(msg.arg1, (String) msg.obj, msg.arg2);
                    break;
                }

                /** 设备对讲已被占用 **/
                case 361010:
                // These two codes also show the same toast in handleVoiceTalkFailed. Arriving here
                // as message types, they additionally end the talk session.
                case 380077: {
                    handleVoiceTalkStoped();
                    Utils.showToast(mContext, R.string.realplay_play_talkback_fail_ison);
                    break;
                }
                /** 对讲结束 **/
                case VoiceTalkManager.MSG_VOICETALK_STOP: {
                    handleVoiceTalkStoped();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    public enum PlayStage {
        PLAY_STAGE, // 准备播放
        PLAYING_STAGE, // 播放中
        STOP_STAGE, // 停止播放
        EXIT_STAGE, // 退出播放
    }

    /**
     * realplayLayout must contain surface_view, realplay_loading_pb_ly, play_failure_tv and
     * no_video_prompt. Only the loading text is null-checked later.
     */
    public VideoIntercomPlayControl(Activity context, DeviceInfoEx deviceInfoEx, CameraInfoEx cameraInfoEx, ViewGroup realplayLayout) {
        this.mCameraInfoEx = cameraInfoEx;
        this.mDeviceInfoEx = deviceInfoEx;

        this.mContext = context;

        mScreenFrameLayout = realplayLayout;
        mRealPlayerHelper = RealPlayerHelper.getInstance((Application) context.getApplicationContext());
        mSurfaceView = (SurfaceView) mScreenFrameLayout.findViewById(R.id.surface_view);
        mHolder = mSurfaceView.getHolder();
        mHolder.setFormat(PixelFormat.TRANSPARENT);
        // The surface arrives asynchronously through surfaceCreated, so mRealPlaySh is null until
        // then.
        mHolder.addCallback(this);
        mRealPlayLoadingTv = (TextView) mScreenFrameLayout.findViewById(R.id.realplay_loading_tv);
        loadingLayout = (LinearLayout) mScreenFrameLayout.findViewById(R.id.realplay_loading_pb_ly);
        playFailureTv = (TextView) mScreenFrameLayout.findViewById(R.id.play_failure_tv);
        mNoVideoPromptView = (TextView) mScreenFrameLayout.findViewById(R.id.no_video_prompt);
    }

    /**
     * 播放失败的处理事件
     *
     * @param errorCode 错误码
     */
    private void handlePlayFail(int errorCode, int showVideoBtn) {
        LogUtil.debugLog(TAG, "handlePlayFail:" + errorCode);

        // 先停止播放
        stopRealPlay();

        if (null != mRealPlayMgr) {
            // The failure is reported only after stopping. mRealPlayMgr is kept, not cleared, so
            // this report can still use it.
            mRealPlayerHelper.sendRequestInfoTask(mRealPlayMgr, errorCode, showVideoBtn);
        }

        String errorStr = "";
        switch (errorCode) {
            case 99997:
            case 330001:
            case 380146: {
                // Session and hardware errors return early. No failure text is shown and camera
                // info is not refreshed for them.
                ActivityUtils.handleSessionException(mContext);
                return;
            }
            case 102003:
            case 340404:
            case 380121: {
                errorStr = mContext.getString(R.string.realplay_fail_device_not_exist);
                break;
            }
            case 102004: {
                errorStr = mContext.getString(R.string.realplay_fail_connect_device);
                break;
            }
            case 106002:
            case 380128: {
                ActivityUtils.handleHardwareError(mContext, null);
                return;
            }
            case 330005:
            case 330426:
            case 340005:
            case 340410:
            case 380045: {
                errorStr = mContext.getString(R.string.remoteplayback_over_link);
                break;
            }
            case 330409:
            case 340409:
                errorStr = mContext.getString(R.string.realplay_set_fail_status);
                break;
            case 340411:
                // getIsShared values 2 and 5 select the shared-camera wording. Any other value, or
                // a null camera, gets the plain no-permission text.
                if (null != mCameraInfoEx
                        && (2 == mCameraInfoEx.getIsShared() || 5 == mCameraInfoEx.getIsShared())) {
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
            default:
                // Unlisted codes append the raw number to the generic text, e.g. code 123 shows
                // the fail string followed by "123".
                errorStr = mContext.getString(R.string.realplay_play_fail) + errorCode;
                break;
        }

        // 显示播放失败的界面
        realPlayFail(errorStr);

        // 特定的错误码更新下设备和摄像头信息
        if (null != mCameraInfoEx
                && (errorCode == 381102 || errorCode == 102003
                || errorCode == 340404
                || errorCode == 340302
                || errorCode == 380121
                || errorCode == 380045
                || errorCode == 340015)) {
            // Only these codes trigger a refresh. 381102, 340302 and 340015 have no case above, so
            // they show the default text and still refresh.
            updateCameraInfo();
        }
    }

    /**
     * Network calls run on a plain background thread. mDeviceInfoEx is replaced only when the
     * manager finds the device, and SDK errors are just printed.
     */
    private void updateCameraInfo() {
        new Thread() {
            @Override
            public void run() {
                try {
                    CameraMgtCtrl.getCameraInfo(mCameraInfoEx.getDeviceID());
                    /** 更新设备和摄像头数据 **/
                    DeviceInfoEx device = DeviceManager.getInstance().getDeviceInfoExById(mCameraInfoEx.getDeviceID());
                    if (device != null) {
                        mDeviceInfoEx = device;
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
     * 加载百分比效果，实际过程没有获取百分比
     *
     * @param progress 进度值
     */
    private void updateLoadingProgress(final int progress) {
        // This is cosmetic. After 500 ms the text jumps to progress plus 0..24, e.g. step 50 shows
        // 50% to 74%, so the value never passes 99%.
        loadingLayout.setVisibility(View.VISIBLE);
        if (mRealPlayLoadingTv != null) {
            mRealPlayLoadingTv.setText(progress + "%");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRealPlayLoadingTv != null) {
                        Random r = new Random();
                        mRealPlayLoadingTv.setText((progress + r.nextInt(25)) + "%");
                    }
                }
            }, 500);
        }
    }

    /**
     * 开启预览成功的处理事件
     *
     * @param msg 信息
     */
    protected void handlePlaySuccess(Message msg) {
        // Reached only through message 102, which follows startRealPlay creating mRealPlayMgr. The
        // sound calls below rely on that.
        mStatus = STATUS_PLAY;

        // 设置播放按钮显示为播放状态
        if (playStatusChangeListener != null) {
            playStatusChangeListener.onPlaying();
        }

        // 播放成功,上报预览日志
        if (null != mRealPlayMgr) {
            mRealPlayerHelper.sendRequestInfoTask(mRealPlayMgr, 0, 0);
        }

        // 根据声音开关状态赛设置播放的声音
        if (LocalInfo.getInstance().isSoundOpen()) {
            mRealPlayMgr.openSound();
        } else {
            mRealPlayMgr.closeSound();
        }

    }

    /**
     * 获取预览管理类
     *
     * @return mRealPlayMgr
     */
    public RealPlayerManager getRealPlayMgr() {
        return mRealPlayMgr;
    }

    /**
     * 直播失败的界面显示
     *
     * @param errorStr 错误码字符串
     */
    private void realPlayFail(String errorStr) {
        loadingLayout.setVisibility(View.GONE);

        playFailureTv.setVisibility(View.VISIBLE);
        playFailureTv.setText(errorStr);
        mNoVideoPromptView.setVisibility(View.GONE);


    }

    /**
     * 开启预览
     */
    public void startRealPlay() {
        // 正在播放或准备播放情况下 点击播放按钮不再响应
        if (mStatus == STATUS_PLAY || mStatus == STATUS_START) {
            // A second tap while starting or playing is ignored. From INIT or STOP a new
            // RealPlayerManager is built on every call.
            return;
        }

        // If either info object is null, the call does nothing and gives no UI feedback.
        if (null != mCameraInfoEx && null != mDeviceInfoEx) {
            // 判断是否在线
            if (mCameraInfoEx.isOnline()) {
                // 网络检测
                if (!ConnectionDetector.isNetworkAvailable(mContext)) {
                    // The network check comes before any view change, so without a connection only
                    // the toast appears.
                    Utils.showToast(mContext, R.string.realplay_play_fail_becauseof_network);
                    return;
                }

                // 正在加载时需要显示加载框
                loadingLayout.setVisibility(View.VISIBLE);

                playFailureTv.setVisibility(View.GONE);

                mStatus = STATUS_START;
                if (null != playStatusChangeListener) {
                    playStatusChangeListener.onPlayStart();
                }

                CameraInfoEx intercomCameraInfo = new CameraInfoEx();
                // Works on a copy so that overriding the channel number leaves the shared
                // mCameraInfoEx unchanged.
                intercomCameraInfo.copy(mCameraInfoEx);
                intercomCameraInfo.setChannelNo(65535);

                mRealPlayMgr = new RealPlayerManager(mContext);
                mRealPlayMgr.setHandler(mHandler);
                mRealPlayMgr.setCameraInfo(intercomCameraInfo, mDeviceInfoEx);
                // May be null if the surface does not exist yet. surfaceCreated passes the holder
                // in once it does.
                mRealPlayMgr.setPlaySurface(mRealPlaySh);
                mRealPlayerHelper.startRealPlayTask(mRealPlayMgr, null);

                mStoped = false;
            } else {
                if (null != playStatusChangeListener) {
                    playStatusChangeListener.onPlayStop();
                }
                // 不在线直接显示设备不在线
                realPlayFail(mContext.getString(R.string.realplay_fail_device_not_exist));
            }
        }


    }


    /**
     * 停止预览
     *
     * @param isStopByClick true User click the stop; false is system stop or other exception stop
     */
    public void stopRealPlay(boolean isStopByClick) {
        // All three must be non-null for a real stop. Otherwise only mStoped changes below.
        if (null != mRealPlayMgr && null != mDeviceInfoEx && null != mCameraInfoEx) {
            if (null != playStatusChangeListener) {
                playStatusChangeListener.onPlayStop();
            }

            mStatus = STATUS_STOP;
            mRealPlayerHelper.stopRealPlayTask(mRealPlayMgr);

            // 停止播放，刷新播放控件
            mSurfaceView.setVisibility(View.INVISIBLE);
            mSurfaceView.setVisibility(View.VISIBLE);
            // 隐藏loading界面
            loadingLayout.setVisibility(View.GONE);

            playFailureTv.setVisibility(View.GONE);

        }

        // This is set even when nothing was playing, so it reflects the last request rather than
        // the actual state.
        mStoped = isStopByClick;
    }

    public void stopRealPlay() {
        // The default treats the stop as user-initiated.
        stopRealPlay(true);
    }



    /**
     * 开启对讲
     */
    public void startVoiceTalk() {
        // 设备不存在时，点击不再响应
        if (null == mCameraInfoEx) {
            return;
        }

        // 关闭到声音
        if (null != mRealPlayMgr) {
            // Preview audio is muted for the talk session. handleVoiceTalkStoped restores it only
            // while the preview is in PLAY.
            mRealPlayMgr.closeSound();
        }

        if (null != mVoiceTalkManager) {
            mVoiceTalkManager = null;
        }

        // Each call creates a fresh manager. The previous one is only dropped from this field and
        // is not stopped here.
        mVoiceTalkManager = new VoiceTalkManager(mContext);

        //对讲通道号不是普通设备和摄像机的
        CameraInfoEx deviceCameraInfoEx = new CameraInfoEx();
        deviceCameraInfoEx.copy(mCameraInfoEx);
        deviceCameraInfoEx.setChannelNo(65534);

        // Without a preview manager the play type falls back to 3.
        mVoiceTalkManager.setCameraInfo(deviceCameraInfoEx, mDeviceInfoEx,
                (null != mRealPlayMgr) ? mRealPlayMgr.getRealPlayType() : 3);

        mVoiceTalkManager.setHandler(mHandler);
        mRealPlayerHelper.startVoiceTalkTask(mVoiceTalkManager);

    }

    /**
     * 结束对讲
     */
    public void stopVoiceTalk() {
        if (null != mCameraInfoEx) {
            // 停止对讲
            if (null != mVoiceTalkManager) {
                mRealPlayerHelper.stopVoiceTalkTask(mVoiceTalkManager);
            }
            // 对讲控件恢复成功能关闭状态，由于对讲消息在停止任务的时候就断开了，所以这里统一处理。
            handleVoiceTalkStoped();
        }
    }

    /**
     * 对讲开始成功的处理
     */
    private void handleVoiceTalkSucceed() {
        if (null != mDeviceInfoEx) {
            // 上报对讲日志
            if (null != mVoiceTalkManager) {
                mRealPlayerHelper.sendTalkRequestInfoTask(mVoiceTalkManager, 0, null, 0);
            }

            if (null != talkStatusChangeListener) {
                talkStatusChangeListener.onTalkStart();
            }

        }
        // A newly started talk always begins unmuted, whether or not a device is known.
        mTalkMute = false;
    }

    /**
     * 对讲开始失败的处理
     *
     * @param errCode  错误码
     * @param errorStr 错误信息串
     */
    private void handleVoiceTalkFailed(int errCode, String errorStr, int retryCount) {
        // 上报对讲日志
        if (null != mVoiceTalkManager) {
            // The failure is logged before the toast, with the retry count supplied by the
            // message.
            mRealPlayerHelper.sendTalkRequestInfoTask(mVoiceTalkManager, errCode, errorStr, retryCount);
        }

        switch (errCode) {
            case 360001:
            case 360002:
            case 361001:
            case 361002:
                Utils.showToast(mContext, R.string.realplay_play_talkback_request_timeout, errCode);
                break;
            case 360013:
            case 361013:
            case 380127:
                Utils.showToast(mContext, R.string.realplay_play_talkback_fail_privacy);
                break;
            case 361010:
            case 380077:
                Utils.showToast(mContext, R.string.realplay_play_talkback_fail_ison);
                break;
            case 361012:
                Utils.showToast(mContext, R.string.realplay_fail_device_not_exist);
                break;
            case 382101:
            case 382102:
            case 382103: {
                Utils.showToast(mContext, R.string.realplay_play_talkback_network_exception, errCode);
                break;
            }
            default:
                Utils.showToast(mContext, R.string.realplay_play_talkback_fail, errCode);
                break;
        }

        if (null != talkStatusChangeListener) {
            talkStatusChangeListener.onTalkFailed();
        }
    }

    /**
     * 停止对讲
     */
    private void handleVoiceTalkStoped() {
        if (null != mVoiceTalkManager) {
            // Detaching the handler stops late messages from this manager reaching the UI after
            // the session ended.
            mVoiceTalkManager.setHandler(null);
        }
        // 对讲结束时，状态要返回到对讲之前的状态
        if (mStatus == STATUS_PLAY) {
            if (null != mRealPlayMgr) {
                if (LocalInfo.getInstance().isSoundOpen()) {
                    mRealPlayMgr.openSound();
                } else {
                    mRealPlayMgr.closeSound();
                }
            }
        }

        if (null != talkStatusChangeListener) {
            talkStatusChangeListener.onTalkStop();
        }


        mTalkMute = false;
    }


    /**
     * 视频播放是否停止
     *
     * @return mStoped true:播放停止；false:播放未停止
     */
    public boolean isStoped() {
        return mStoped;
    }

    /**
     * 获取对讲的静音状态
     */
    public boolean isTalkMute() {
        return mTalkMute;
    }

    /**
     * 设置对讲的静音状态
     *
     * @param isTalkMute
     */
    public void setTalkMute(boolean isTalkMute) {
        // Requires startVoiceTalk to have run, since mVoiceTalkManager is used without a null
        // check. Repeating the current value makes no call.
        if (isTalkMute != mTalkMute) {
            this.mTalkMute = isTalkMute;
            mVoiceTalkManager.setMute(mTalkMute);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (null != mRealPlayMgr) {
            mRealPlayMgr.setPlaySurface(holder);
        }
        // The holder is kept so a RealPlayerManager created later in startRealPlay can draw on it.
        mRealPlaySh = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (null != mRealPlayMgr) {
            // The manager must drop the holder once the surface is gone. mRealPlaySh is cleared so
            // a later start does not reuse it.
            mRealPlayMgr.setPlaySurface(null);
        }
        mRealPlaySh = null;
    }

    /**
     * 播放状态改变监听事件
     */
    public interface OnPlayStatusChangeListener {
        void onPlayStart();

        void onPlayStop();

        void onPlaying();
    }

    /**
     * 对讲状态改变监听事件
     */
    public interface OnTalkStatusChangeListener {
        void onTalkStart();

        void onTalkFailed();

        void onTalkStop();
    }

    @Override
    public void onClick(View v) {
        // Only the play button is handled. Other clicks routed here are ignored.
        switch (v.getId()) {
            case R.id.realplay_play_btn:
                startRealPlay();
                break;
        }
    }

    public void setPlayStatusChangeListener(OnPlayStatusChangeListener playStatusChangeListener) {
        this.playStatusChangeListener = playStatusChangeListener;
    }

    public void setTalkStatusChangeListener(OnTalkStatusChangeListener talkStatusChangeListener) {
        this.talkStatusChangeListener = talkStatusChangeListener;
    }
}
