/*
 * Wraps one RealPlayer and chooses how it fetches a live camera stream. Callers set a handler and
 * the camera and device pair, then call startPlay or newDeviceStartPlay. These pick in-LAN or
 * outside PSIA, P2P, pre-connected P2P, RTSP or the stream client, and fall back to RTSP or the
 * stream client when a transport throws. The chosen transport is stored on the RealPlayer through
 * setRealPlayType, so stopPlay and getPlayInfo can act on it later. mStopStatus is mirrored into
 * the player and checked between slow steps, so a stop request cancels a start in progress.
 * Snapshots and recordings create their files first, remove them if the player fails, then
 * register them in the image database and the media scanner.
 */
package com.videogo.realplay;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.camera.CameraInfoEx;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.cameralist.PreRealPlayHelper;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.main.AppManager;
import com.videogo.report.P2PPreConnectInfo;
import com.videogo.report.realplay.RealPlayInfo;
import com.videogo.report.realplay.RealPlayReportInfo;
import com.videogo.restful.BeanConverter;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.DataReport;
import com.videogo.restful.bean.req.InfoPlay;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DatabaseUtil;
import com.videogo.util.GenerateFilePath;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MediaScanner;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Each instance owns the one RealPlayer built in its constructor; playback, recording, sound,
 * light and flow calls all delegate to it, with this class adding transport selection and file
 * handling.
 */
public class RealPlayerManager {

	private final static String TAG = "RealPlayerManager";
	/**
	 * 视频播放类型PISA内网
	 */
	public static final int VIDEO_PLAY_TYPE_PISA_INSIDE = 1;
	/**
	 * 视频播放类型P2P
	 */
	public static final int VIDEO_PLAY_TYPE_P2P = 2;
	/**
	 * 视频播放类型RTSP
	 */
	public static final int VIDEO_PLAY_TYPE_RTSP = 3;
	/**
	 * 视频播放类型PISA外网
	 */
	public static final int VIDEO_PLAY_TYPE_PISA_OUTSIDE = 4;
	/**
	 * 视频播放类型流媒体
	 */
	public static final int VIDEO_PLAY_TYPE_STREAM = 5;
	/**
	 * 预打洞P2P播放类型
	 */
	public static final int VIDEO_PLAY_TYPE_PRE_P2P = 6;
	
	/**
	 * Both this and mDeviceInfoEx must be set through setCameraInfo before a start; startPlay and
	 * newDeviceStartPlay throw InnerException with code 400002 when either is null.
	 */
	private CameraInfoEx mCameraInfoEx = null;
	private RealPlayer mRealPlay       = null;
	private AppManager mAppManager   = null;
	private VideoGoNetSDK mVideoGoNetSDK = null;
	private DeviceInfoEx mDeviceInfoEx = null;
	private Context mContext          = null;
	/**
	 * Cancellation flag copied into the player by setStopStatus; once it is true, the start
	 * methods return false without starting any client.
	 */
	private boolean mStopStatus       = false;
	/**
	 * Replaced by setPreRealPlayHandler for pre-connection playback; either way the same handler
	 * is also given to the player.
	 */
	private Handler mHandler		  = null;
	/**
	 * Only stored and returned here; nothing in this class changes it on its own.
	 */
	private RealPlayerHelper.PlayStage mRealPlayStage  = RealPlayerHelper.PlayStage.STOP_STAGE;
    private LocalInfo mLocalInfo      = null;
    private PreRealPlayHelper mPreRealPlayHelper = null;
    private DeviceManager mDeviceManager = null;
    private CameraListCtrl mCameraListCtrl = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public RealPlayerManager(Context context) {
		// Keeps the application context for later use, while the player below receives the context
		// exactly as passed in.
		mContext = context.getApplicationContext();
		mAppManager = AppManager.getInstance();
		mRealPlay = new RealPlayer(context);
		mVideoGoNetSDK = VideoGoNetSDK.getInstance();
        mLocalInfo = LocalInfo.getInstance();
        // The cast depends on getApplicationContext returning the Application object, which is the
        // case on Android.
        mPreRealPlayHelper = PreRealPlayHelper.getInstance((Application)mContext.getApplicationContext());
        mDeviceManager = DeviceManager.getInstance();
        mCameraListCtrl = CameraListCtrl.getInstance();
	}

	/**
	 * 设置预览窗口消息处理器
	 * 
	 * @param handler
	 *            消息处理器
	 */
	public void setHandler(Handler handler) {
		this.mHandler = handler;
		// The player gets the same handler so its status messages reach the caller's handler.
		this.mRealPlay.setHandler(handler);
	}
	
	/**
	 * 获取预览窗口消息处理器
	 */
	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * 设置预览播放数据信息
	 * 
	 * @param devInfo
	 *            c01设备信息
	 * @param camInfo
	 *            实时预览参数
	 */
	public void setCameraInfo(CameraInfoEx camInfo, DeviceInfoEx devInfo) {
		this.mCameraInfoEx = camInfo;
		this.mDeviceInfoEx = devInfo;
	}
	
	/**
	 * 获取设备信息
	 */
	public DeviceInfoEx getDeviceInfoEx() {
		return this.mDeviceInfoEx;
	}

	/**
	 * 获取通道信息
	 */
	public CameraInfoEx getCameraInfoEx() {
		return this.mCameraInfoEx;
	}

	/**
	 * Reads the transport that the start methods stored on the player; getPlayInfo treats 0 as
	 * meaning no transport was chosen.
	 */
	public int getRealPlayType() {
		return mRealPlay.getRealPlayType();
	}

	/**
	 * 获取预览对象
	 * 
	 * @return 预览对象
	 */
	public RealPlayer getRealPlayer() {
		return this.mRealPlay;
	}

	/**
	 * 设置预览运行状态
	 * 
	 * @param status
	 *            true停止，false开启
	 */
	public void setStopStatus(boolean status) {
		this.mStopStatus = status;
		// Setting the flag both here and on the player lets a start in progress bail out at
		// whichever of them checks next.
		this.mRealPlay.setStopStatus(status);
	}

	/**
	 * 获取预览运行状态
	 * 
	 * @return boolean mStopStatus状态
	 */
	public boolean getStopStatus() {
		return this.mStopStatus;
	}
	
	public RealPlayerHelper.PlayStage getRealPlayStage() {
		return this.mRealPlayStage;
	}
	
	public void setRealPlayStage(RealPlayerHelper.PlayStage playStage) {
		this.mRealPlayStage = playStage;
	}
    
    public boolean isIsPreRealPlay() {
        // The pre-play flag lives on the player; fetchRealPlayType reads it to force the probing
        // mode 0.
        return mRealPlay.isIsPreRealPlay();
    }

    public void setIsPreRealPlay(boolean isPreRealPlay) {
        mRealPlay.setIsPreRealPlay(isPreRealPlay);
    }
    
 // 预打洞报错的消息处理
    public void setPreRealPlayHandler() {
        // Builds a main-looper handler that ignores the three loading messages and treats any
        // other message as the end of a pre-connection attempt. It marks the device's pre-played
        // state, releases the pre-connection and may schedule a new one.
        mHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The device is dereferenced for every message, so setCameraInfo must be called
                // before the player can post anything to this handler.
                LogUtil.debugLog(TAG, mDeviceInfoEx.getDeviceID() + " pre stream play handleMessage:" + msg.what);
                switch (msg.what) {
                    case RealPlayer.MSG_LOADING_CONNECT:
                    case RealPlayer.MSG_LOADING_STREAM:
                    case RealPlayer.MSG_LOADING_HEADER:
                        break;
                    default:
                        // Whichever pre-played value is chosen, stopPreRealPlay runs afterwards,
                        // so the pre-connection is released in both branches.
                        if(mLocalInfo.isBackground() && isPreP2PEnable()
                				&& (mDeviceInfoEx.getRealPlayType() == VIDEO_PLAY_TYPE_RTSP || mDeviceInfoEx.getRealPlayType() == VIDEO_PLAY_TYPE_STREAM)) {
                			mDeviceInfoEx.setPreRealPlayed(false);
                		} else {
                			mDeviceInfoEx.setPreRealPlayed(true);
                		}
                        // 释放预打洞
                		mPreRealPlayHelper.stopPreRealPlay(mDeviceInfoEx);
                		// 如果P2P预连接在准备当中，重新打洞
                		if (mDeviceInfoEx.getP2PPreConnect() != -1
                				&& (mDeviceManager.getP2PPreRealPlayCount() > 2
                						|| mLocalInfo.isStopPreP2PRealPlay())) {
                			// A new pre-connection is scheduled only when a pre-connect state is
                			// recorded (not -1) and either more than two pre-connections are
                			// counted or LocalInfo reports pre-P2P as stopped. For example, a
                			// count of 3 triggers it, while a count of 2 does not.
                			LogUtil.debugLog(TAG, mDeviceInfoEx.getDeviceID() + " P2PPreConnect too more");
                			// 放到线程池中执行
                			ThreadManager.getPrePlayPool().execute(new Runnable() {
                				@Override
                				public void run() {
                					// 重置打洞状态
                					mDeviceInfoEx.clearP2PPreConnect();
                					// Runs on the pre-play pool, so clearing the state and
                					// starting a new pre-connection do not block the main looper
                					// that delivered the message.
                					mCameraListCtrl.startPreRealPlay(mDeviceInfoEx);
                				}
                			});
                		}
                        break;
                }
            }
        };
        // From here on, getHandler returns this handler rather than any handler set earlier with
        // setHandler.
        mRealPlay.setHandler(mHandler);
    }
	
	/**
	 * 开始预览
	 * @return 预览启动返回值，true启动成功，false启动失败
	 */
	public boolean startPlay () throws BaseException
	{
		// True means a start call returned without throwing. False only means a stop was requested
		// before starting, because start failures arrive as exceptions.
		boolean rlt = false; // result.
		if (!mStopStatus) {
			if (mDeviceInfoEx == null || mCameraInfoEx == null){
				throw new InnerException("input param eques null", 400002);
			}
			
			// Mode 0 means no fixed transport, so the device is probed for UPnP and a login; any
			// other value is used as a VIDEO_PLAY_TYPE directly.
			int iVtduMode = fetchRealPlayType();
			
			// Checked again because fetchRealPlayType logs and queries the player, and a stop can
			// arrive meanwhile.
			if (!mStopStatus) {
				if (iVtduMode == 0) // 需要判断uPNP
				{
					int inUpnp = mDeviceInfoEx.getInUpnp();
					if(mStopStatus) {
						return rlt;
					}
					// -1 stands for no login. A HCNetSDKException is only printed and leaves -1,
					// so the probe moves on to P2P or RTSP instead of failing.
					long extLoginId = -1;
					try {
						extLoginId = mDeviceInfoEx.getLoginID(true);
					} catch (HCNetSDKException e) {
						e.printStackTrace();
					}
					// Probe order: UPnP with a login gives outside PSIA, a login without UPnP
					// gives inside PSIA, and no login gives P2P when enabled or RTSP otherwise.
					if (inUpnp == 1 && extLoginId != -1)
					{
						LogUtil.debugLog(TAG, "By PSIA get stream...");
                        mRealPlay.setRealPlayType(VIDEO_PLAY_TYPE_PISA_OUTSIDE);
						// The long login id is narrowed to int because the player's start call
						// takes an int handle.
						mRealPlay.startPlay((int)extLoginId,  mDeviceInfoEx, mCameraInfoEx);
					}
					else
					{
						if (mStopStatus) {
							return rlt;
						}
						if (extLoginId != -1)
						{
							LogUtil.debugLog(TAG, "By PSIA get stream...");
	                        mRealPlay.setRealPlayType(VIDEO_PLAY_TYPE_PISA_INSIDE);
	                        mRealPlay.startPlay((int)extLoginId, mDeviceInfoEx, mCameraInfoEx);
						}
						else if (mDeviceInfoEx.isP2PEnable())
						{
							try
							{
								LogUtil.debugLog(TAG, "By P2P get stream...");
								mRealPlay.setRealPlayType(VIDEO_PLAY_TYPE_P2P);
								mRealPlay.startPlayByPPVClient(mDeviceInfoEx, mCameraInfoEx);
							}
							catch (BaseException e) // P2P失败，用rtsp拉流
							{
								// A P2P failure does not reach the caller. The P2P client is
								// stopped before RTSP starts, and only an RTSP exception can
								// escape.
								LogUtil.debugLog(TAG, "By RTSP get stream..." + e.getErrorCode());
								mRealPlay.stopPlayByPPVClient();
								mRealPlay.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
								mRealPlay.startPlayByRtspClient(mDeviceInfoEx, mCameraInfoEx);
							}
						}
						else
						{
							LogUtil.debugLog(TAG, "By RTSP get stream...");
                            mRealPlay.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
                            mRealPlay.startPlayByRtspClient(mDeviceInfoEx, mCameraInfoEx);
						}
					}
				}
				else // 按指定方式取流
				{
					// The fixed mode is stored before starting, so the stored type already names
					// this transport if the start call throws.
					mRealPlay.setRealPlayType(iVtduMode);
					switch (iVtduMode)
					{
					case VIDEO_PLAY_TYPE_PISA_INSIDE:
						{
							// Unlike the probing branch, a HCNetSDKException from getLoginID
							// propagates here, so a forced PSIA mode fails rather than falling
							// back.
							long extLoginId = mDeviceInfoEx.getLoginID( true);
							LogUtil.debugLog(TAG, "By PSIA get stream...");
							mRealPlay.startPlay((int)extLoginId, mDeviceInfoEx, mCameraInfoEx);
						}
						break;
					case VIDEO_PLAY_TYPE_PISA_OUTSIDE:
					{
						long extLoginId = mDeviceInfoEx.getLoginID( true);
						LogUtil.debugLog(TAG, "By PSIA get stream...");
						mRealPlay.startPlay((int)extLoginId, mDeviceInfoEx, mCameraInfoEx);
					}
						break;
					case VIDEO_PLAY_TYPE_P2P:
						try
						{
							LogUtil.debugLog(TAG, "By P2P get stream...");
							mRealPlay.startPlayByPPVClient(mDeviceInfoEx, mCameraInfoEx);
						}
						catch (BaseException e)
						{
							LogUtil.debugLog(TAG, "By RTSP get stream..." + e.getErrorCode());
							mRealPlay.stopPlayByPPVClient();
							mRealPlay.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
							mRealPlay.startPlayByRtspClient(mDeviceInfoEx, mCameraInfoEx);
						}
						break;
					default:
						// Any other fixed value, including 5 and 6, is played through the RTSP
						// client after being stored unchanged above.
						LogUtil.debugLog(TAG, "By RTSP get stream...");
						mRealPlay.startPlayByRtspClient(mDeviceInfoEx, mCameraInfoEx);
						break;
					}
				}
				rlt = true;
			}
		}
		return rlt;
	}
	
	/**
	 * 是否可以预打洞
	 */
	private boolean doPreP2PRealPlay() {
		// Yields true only when pre-P2P is enabled, the app is in the foreground and fewer than
		// two pre-connections are counted. For example, a count of 1 allows it and a count of 2
		// does not.
		boolean bPreP2P = false;
		LogUtil.debugLog(TAG, mDeviceInfoEx.getDeviceID() + " isBackground:" + mLocalInfo.isBackground());
		// 后台不进行打洞
		if (isPreP2PEnable() && !mLocalInfo.isBackground()) {
			int count = mDeviceManager.getP2PPreRealPlayCount();
			LogUtil.debugLog(TAG, mDeviceInfoEx.getDeviceID() + " getP2PPreRealPlayCount:" + count);
			if (count < 2) {
				bPreP2P = true;
			}
		}

		return bPreP2P;
	}
	
	/**
	 * 是否可以预打洞（当前始终不可用）
	 */
	private boolean isPreP2PEnable() {
		// Both doPreP2PRealPlay and the handler built in setPreRealPlayHandler consult this value.
		return false;
	}
	
	/**
	 * 获取取流方式
	 * 
	 * @return 返回取流方式
	 */
	private int fetchRealPlayType() {
		int iVtduMode;
		LogUtil.infoLog(TAG, mDeviceInfoEx.getDeviceID() + " getRealPlayType " + mDeviceInfoEx.getRealPlayType());
		// getVtduType is called only to build this log line; its result does not affect the chosen
		// mode.
		LogUtil.infoLog(TAG, mDeviceInfoEx.getDeviceID() + " getVtduType " + mRealPlay.getVtduType(mDeviceInfoEx, mCameraInfoEx));
		// A pre-play start ignores the device's stored type and goes straight to probing.
		if (isIsPreRealPlay()) {
			iVtduMode = 0;
		} else {
			iVtduMode = mDeviceInfoEx.getRealPlayType();
		}
				
		// 分享的设备或强制码流类型时，按设备支持的流媒体方式取流
		if (!(mCameraInfoEx.isSharedCamera() || mCameraInfoEx.getForceStreamType() == 3)
				&& (mCameraInfoEx.getForceStreamType() == 1005 
					|| mCameraInfoEx.getForceStreamType() == 1004)
				&& ConnectionDetector.getConnectionType(mContext) != ConnectionDetector.WIFI) {
			// Shared cameras and force type 3 take the device's supported stream type. Force types
			// 1004 and 1005 do so only off Wi-Fi. For example, a non-shared camera with 1005 uses
			// getSupportStreamRealPlayType on mobile data but keeps the stored or probing mode on
			// Wi-Fi.
			iVtduMode = mDeviceInfoEx.getSupportStreamRealPlayType();
		} else if (mCameraInfoEx.isSharedCamera() || mCameraInfoEx.getForceStreamType() == 3) {
			iVtduMode = mDeviceInfoEx.getSupportStreamRealPlayType();
		}
		
		return iVtduMode;
	}

	/**
	 * 开始新设备预览
	 * 
	 * @return
	 */
	public boolean newDeviceStartPlay () throws BaseException
	{
		// Same contract as startPlay. The PSIA, P2P and pre-P2P paths go through the player's
		// newDeviceStartPlay. When that throws, the player is released with newDeviceStopPlay and
		// startPlayByStreamClient takes over, so only the fallback's exception reaches the caller.
		boolean rlt = false;
		if (!mStopStatus) {
			if (mDeviceInfoEx == null || mCameraInfoEx == null){
				throw new InnerException("input param eques null", 400002);
			}
			LogUtil.infoLog(TAG, "newDeviceStartPlay: " + RealPlayerManager.this + " deviceId: " + mDeviceInfoEx.getDeviceID());
			// 判断取流方式
			int iVtduMode = fetchRealPlayType();
			// 判断是否取消取流
			if (!mStopStatus) {
				// Probe order: pre-P2P when doPreP2PRealPlay allows it, then in-LAN PSIA, then
				// outside PSIA over UPnP, then P2P, and the stream client last.
				if (iVtduMode == 0) { // 需要判断uPNP
					if (doPreP2PRealPlay()) { // 可以预打洞
						try {
							LogUtil.debugLog(TAG, mDeviceInfoEx.getDeviceID() + " By PRE_P2P get stream..." + RealPlayerManager.this + "," + mRealPlay);
                            mRealPlay.setRealPlayType(VIDEO_PLAY_TYPE_PRE_P2P);
							mRealPlay.newDeviceStartPlay(mDeviceInfoEx, mCameraInfoEx);
						} catch (BaseException e) {
							int errorCode = e.getErrorCode();
							LogUtil.debugLog(TAG, "newDeviceStartPlay fail: " + RealPlayerManager.this + " error code:" + errorCode);
							// The error is stored on the device's pre-connect info instead of as
							// the report error code used by the other fallbacks.
							savePreP2PFailInfo(errorCode);
							// 释放newDev
							mRealPlay.newDeviceStopPlay();
							// getPlayInfo still describes the pre-P2P attempt here, because the
							// type only changes inside startPlayByStreamClient.
							Utils.showLogAsyn(mContext, "预打洞失败：" + getPlayInfo() + ", 错误码：" + errorCode);
							// 预打洞失败，重新取流
							startPlayByStreamClient();
						}
					} else {
						LogUtil.infoLog(TAG, "newDeviceStartPlay: " + RealPlayerManager.this + " getInLan " + mDeviceInfoEx.getDeviceID());
						boolean isSupportPsia = false;
						// Only an inLan value of 1 counts as being in the subnet; any other value
						// moves on to the UPnP check.
						if (mDeviceInfoEx.getInLan() == 1) {
							isSupportPsia = true;
						}
						LogUtil.infoLog(TAG, "newDeviceStartPlay: " + mDeviceInfoEx.getDeviceID() + " inSubNet:" + isSupportPsia);

						if (mStopStatus) {
							return rlt;
						}
						if (isSupportPsia) {
							try {
								LogUtil.debugLog(TAG, mDeviceInfoEx.getDeviceID() + " By PSIA get stream...");
	                            mRealPlay.setRealPlayType(VIDEO_PLAY_TYPE_PISA_INSIDE);
								mRealPlay.newDeviceStartPlay(mDeviceInfoEx, mCameraInfoEx);
							} catch (BaseException e) {
								int errorCode = e.getErrorCode();
								LogUtil.debugLog(TAG, "newDeviceStartPlay fail: " + RealPlayerManager.this + " error code:" + errorCode);
								// 设置错误码
								mRealPlay.setReportErrorCode(errorCode);
								mRealPlay.newDeviceStopPlay();
								// InLan预览失败，走流媒体
								startPlayByStreamClient();
							}
						} else {
							LogUtil.infoLog(TAG, "newDeviceStartPlay: " + RealPlayerManager.this + " getInUpnp " + mDeviceInfoEx.getDeviceID());
							int upnp = mDeviceInfoEx.getInUpnp();
							LogUtil.infoLog(TAG, "newDeviceStartPlay: " + mDeviceInfoEx.getDeviceID() + " upnp:" + upnp);
							if (mStopStatus) {
								return rlt;
							}
							if (upnp == 1) {
								try {
									LogUtil.debugLog(TAG, mDeviceInfoEx.getDeviceID() + " By PSIA get stream...");
		                            mRealPlay.setRealPlayType(VIDEO_PLAY_TYPE_PISA_OUTSIDE);
									mRealPlay.newDeviceStartPlay(mDeviceInfoEx, mCameraInfoEx);
								} catch (BaseException e) {
									int errorCode = e.getErrorCode();
									LogUtil.debugLog(TAG, "newDeviceStartPlay fail: " + RealPlayerManager.this + " error code:" + errorCode);
									// 设置错误码
									mRealPlay.setReportErrorCode(errorCode);
									mRealPlay.newDeviceStopPlay();
									// UPNP预览失败，走流媒体
									startPlayByStreamClient();
								}
							} else if (mDeviceInfoEx.isP2PEnable()) {
								try {
									LogUtil.debugLog(TAG, mDeviceInfoEx.getDeviceID() + " By P2P get stream...");
	                                mRealPlay.setRealPlayType(VIDEO_PLAY_TYPE_P2P);
									mRealPlay.newDeviceStartPlay(mDeviceInfoEx, mCameraInfoEx);
								} catch (BaseException e) {
									int errorCode = e.getErrorCode();
									LogUtil.debugLog(TAG, "newDeviceStartPlay fail: " + RealPlayerManager.this + " error code:" + errorCode);
									// 设置错误码
									mRealPlay.setReportErrorCode(errorCode);
									mRealPlay.newDeviceStopPlay();
									// P2P预览失败，走流媒体
									startPlayByStreamClient();
								}
							} else {
								// uPNP不支持，P2P值为0, 走流媒体
								startPlayByStreamClient();
							}
						}
					}
				} else {
					// The fixed mode is stored first, so the log and getPlayInfo show it even when
					// a fallback later replaces it.
					mRealPlay.setRealPlayType(iVtduMode);
					switch (iVtduMode) {
					case VIDEO_PLAY_TYPE_PISA_INSIDE :
					case VIDEO_PLAY_TYPE_PISA_OUTSIDE :
					case VIDEO_PLAY_TYPE_P2P :
						try {
							LogUtil.debugLog(TAG, mDeviceInfoEx.getDeviceID() + " By CAS get stream...");
							mRealPlay.newDeviceStartPlay(mDeviceInfoEx, mCameraInfoEx);
						} catch (BaseException e) {
							int errorCode = e.getErrorCode();
							LogUtil.debugLog(TAG, "newDeviceStartPlay fail: " + RealPlayerManager.this + " error code:" + errorCode);
							// 设置错误码
							mRealPlay.setReportErrorCode(errorCode);
							mRealPlay.newDeviceStopPlay();
							Utils.showLogAsyn(mContext, "预览失败转流媒体：" + getPlayInfo() + ", 错误码：" + errorCode);
							// 如果CAS拉流失败，转用流媒体
							startPlayByStreamClient();
							// Reached only if the fallback did not throw. Error 380564 on a forced
							// P2P mode resets the stored type to 0, so the next start probes. A
							// new pre-connection starts when the account allows P2P, the device
							// supports pre-P2P and fewer than two pre-connections exist; otherwise
							// the stored type becomes the supported stream type.
							if (iVtduMode == VIDEO_PLAY_TYPE_P2P && errorCode == 380564) {
					            mDeviceInfoEx.setRealPlayType(0);
								// 判断是否需要预打洞
								if (AccountMgtCtrl.getInstance().isP2pEnable() && mDeviceInfoEx.getSupportPreP2P() == 1
										&& mDeviceManager.getP2PPreRealPlayCount() < 2) {
									mDeviceInfoEx.setPreRealPlayed(false);
									// P2P拉流失败，重新打洞
									mCameraListCtrl.startPreRealPlay(mDeviceInfoEx);
								} else {
							            mDeviceInfoEx.setRealPlayType(mDeviceInfoEx.getSupportStreamRealPlayType());
								}
							}
						}
						break;
					case VIDEO_PLAY_TYPE_RTSP :
						LogUtil.debugLog(TAG, mDeviceInfoEx.getDeviceID() + " By RTSP get stream...");
						mRealPlay.startPlayByRtspClient(mDeviceInfoEx, mCameraInfoEx);
						break;
					case VIDEO_PLAY_TYPE_STREAM :
						LogUtil.debugLog(TAG, mDeviceInfoEx.getDeviceID() + " By RTSP get stream...");
						mRealPlay.startPlayByStreamClient(mDeviceInfoEx, mCameraInfoEx);
						break;
					case VIDEO_PLAY_TYPE_PRE_P2P :
						try {
							LogUtil.debugLog(TAG, mDeviceInfoEx.getDeviceID() + " By PRE_P2P get stream..." + RealPlayerManager.this + "," + mRealPlay);
							mRealPlay.newDeviceStartPlay(mDeviceInfoEx, mCameraInfoEx);
						} catch (BaseException e) {
							int errorCode = e.getErrorCode();
							LogUtil.debugLog(TAG, "newDeviceStartPlay fail: " + RealPlayerManager.this + " error code:" + errorCode);
							// 设置错误码
							mRealPlay.setReportErrorCode(errorCode);
							// 释放newDev
							mRealPlay.newDeviceStopPlay();
							// The pre-connect state is cleared before the fallback, and a fresh
							// pre-connection is requested only after the fallback has started
							// without throwing.
							mDeviceInfoEx.clearP2PPreConnect();
							Utils.showLogAsyn(mContext, "预打洞P2P预览失败：" + getPlayInfo() + ", 错误码：" + errorCode);
							// 预打洞拉流失败转流媒体
							startPlayByStreamClient();
							// P2P拉流失败，重新打洞
							mCameraListCtrl.startPreRealPlay(mDeviceInfoEx);
						}
						break;
					default:
						// An unrecognised mode starts no client, and the method still returns true
						// below.
						break;
					}
				}
				rlt = true;
			}
		}
		return rlt;
	}

	/**
	 * Fallback for newDeviceStartPlay: it uses the stream client when the device's supported type
	 * is 5 and RTSP for any other value. The type is stored before starting so it matches the
	 * client in use.
	 */
	private void startPlayByStreamClient() throws BaseException {
		LogUtil.debugLog(TAG, mDeviceInfoEx.getDeviceID() + " By RTSP get stream..." + RealPlayerManager.this + "," + mRealPlay);
		if (mDeviceInfoEx.getSupportStreamRealPlayType() == VIDEO_PLAY_TYPE_STREAM) {
            mRealPlay.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
			mRealPlay.startPlayByStreamClient(mDeviceInfoEx, mCameraInfoEx);
		} else {
			mRealPlay.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
			mRealPlay.startPlayByRtspClient(mDeviceInfoEx, mCameraInfoEx);
		}
	}

	/**
	 * 关闭预览
	 */
	private void stopPlay() {
		// Releases the client that matches the stored type. For PSIA, pre-P2P and P2P, devices
		// reporting isSupportV17 go through newDeviceStopPlay and others through the older stop
		// calls.
		int iVtduMode = mRealPlay.getRealPlayType();
		switch (iVtduMode) {
		case VIDEO_PLAY_TYPE_PISA_INSIDE :
		case VIDEO_PLAY_TYPE_PISA_OUTSIDE :
        case VIDEO_PLAY_TYPE_PRE_P2P :
			LogUtil.debugLog(TAG, "stopPlay->stop PSIA");
			if (!mDeviceInfoEx.isSupportV17()) {
				mRealPlay.stopPlay();
			} else {
				// 释放newDev
				mRealPlay.newDeviceStopPlay();
			}
			break;
		case VIDEO_PLAY_TYPE_P2P :
			LogUtil.debugLog(TAG, "stopPlay->stop p2p");
			if (!mDeviceInfoEx.isSupportV17()) {
				mRealPlay.stopPlayByPPVClient();
			} else {
				// 释放newDev
				mRealPlay.newDeviceStopPlay();
			}
			break;
		case VIDEO_PLAY_TYPE_RTSP :
			LogUtil.debugLog(TAG, "stopPlay->stop rtsp");
			mRealPlay.stopPlayByRtspClient();
			break;
		case VIDEO_PLAY_TYPE_STREAM :
			LogUtil.debugLog(TAG, "stopPlay->stop stream");
			mRealPlay.stopPlayByStreamClient();
			break;
		default:
			break;
		}
		// Logout happens whatever the type, including unknown types for which no client was
		// stopped.
		if (mDeviceInfoEx != null)
		{
			mDeviceInfoEx.logout();
		}
	}

	/**
	 * 开始录像
	 * 
	 * @param rootPath
	 * @return thumbnailPath
	 * @throws InnerException
	 * @throws PlaySDKException
	 */
	public String startRecord(String rootPath, Resources res, int rectId) throws InnerException, PlaySDKException {
		// 如果输入参数为空
		if (rootPath == null || mCameraInfoEx == null) {
			// Code 400001 covers null inputs and null generated paths; an empty root path gets
			// 400002.
			throw new InnerException("obj == null", 400001);
		}
		// 如果指定路径不可用
		if (rootPath.equalsIgnoreCase("")) {
			throw new InnerException("root path error", 400002);
		}

		String filePath = null, thumbnailPath = null;

		try {
			filePath = GenerateFilePath.generateFilePath(rootPath, mCameraInfoEx.getCameraID(), mDeviceInfoEx.getDeviceID());
		} catch (IOException e) {
			throw new InnerException(e.getLocalizedMessage());
		}

		if (filePath == null) {
			throw new InnerException("file path == null", 400001);
		}

		// 缩略图生成
		thumbnailPath = GenerateFilePath.generateThumbnailPath(filePath);
		if (thumbnailPath == null) {
			throw new InnerException("thumbnail path == null", 400001);
		}
		// 组件名
		filePath = filePath + ".mp4";
		thumbnailPath = thumbnailPath + ".jpeg";
		// Stays true unless creating either file throws; a false value triggers the cleanup below.
		boolean isErr = true;
		// 建立文件
		File recordFile = new File(filePath);
		// An existing file at the path is reused rather than recreated.
		if (!recordFile.exists()) {
			try {
				recordFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				isErr = false;
			}
		}
		// 建立缩略图文件
		File thumbnailFile = new File(thumbnailPath);
		if (!thumbnailFile.exists()) {
			try {
				thumbnailFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				isErr = false;
			}
		}
		// 如果有错误删除所有文件并抛出异常
		if (!isErr) {
			// Both files are removed even if only one failed to be created; failed deletes are
			// only logged before the exception is thrown.
			if (!recordFile.delete()) {
				LogUtil.errorLog(TAG, "pictureFile.delete fail");
			}
			if (!thumbnailFile.delete()) {
				LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
			}
			throw new InnerException("IO Exception");
		}

		try { // 执行录像
			// The player writes into the empty files created above. If it throws, both files are
			// deleted and the same exception is rethrown.
			mRealPlay.startRecord(filePath, thumbnailPath, res, rectId);
		} catch (BaseException e) { // 当出现错误时，删除已建立的文件
			if (!recordFile.delete()) {
				LogUtil.errorLog(TAG, "pictureFile.delete fail");
			}
			if (!thumbnailFile.delete()) {
				LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
			}
			throw e;
		}
		// 建立image数据库项
		Uri recUrl = DatabaseUtil.insertImageDatabase(mContext, mCameraInfoEx.getCameraID(), mDeviceInfoEx.getDeviceID(),
				this.getOSDTime(), filePath, thumbnailPath, 1);
		// The final argument is 1 here and 0 in capturePicture, and the player's current OSD time
		// is stored with the entry.
		LogUtil.debugLog(TAG, "startRecord insertImageDatabase:" + recUrl);
		// 更新系统图库
		new MediaScanner(mContext).scanFile(filePath, "mp4");
		// 返回缩略图地址给界面显示用
		return thumbnailPath;
	}

	/**
	 * 停止实时预览录像
	 */
	public void stopRecord() {
		mRealPlay.stopRecord();
	}
	
	
	/**
	 * 是否开启音频
	 * @return
	 */
	public boolean isSoundOpen(){
		return mRealPlay.isSoundOpen();
	}

	/**
	 * 开启音频
	 * 
	 * @see com.videogo.realplay.RealPlayer#openSound()
	 */
	public boolean openSound() {
		return mRealPlay.openSound();
	}

	/**
	 * 关闭音频
	 * 
	 * @see com.videogo.realplay.RealPlayer#stopSound()
	 */
	public void closeSound() {
		mRealPlay.stopSound();
	}

	/**
	 * 停止所有播放
	 */
	public void stopAllPlay() {
		// Calls every stop method regardless of the stored type, so it also cleans up when the
		// type is unknown or a fallback left another client running.
		mRealPlay.stopPlay();
		mRealPlay.stopPlayByPPVClient();
		mRealPlay.newDeviceStopPlay();
		mRealPlay.stopPlayByRtspClient();
		mRealPlay.stopPlayByStreamClient();
		if (mDeviceInfoEx != null)
		{
			mDeviceInfoEx.logout();
			LogUtil.debugLog(TAG, mDeviceInfoEx.getDeviceID() + " stopAllPlay done");
		}
	}

	/**
	 * 提交视频请求信息
	 * 
	 * @param repRlt
	 * @return 提交视频请求信息结果，true成功，false失败
	 * @throws VideoGoNetSDKException
	 */
	private boolean addVideoRequestInfo(String repRlt) throws VideoGoNetSDKException {
		// 如果设备为空
		if (mDeviceInfoEx == null) {
			return false;
		}
		// 时间
		long millis = System.currentTimeMillis();
		// The detail string is wrapped in an InfoPlay with both NAT types and the serial,
		// serialised to JSON, and sent as info type 0 inside a DataReport.
		InfoPlay infoPlay = new InfoPlay();
		// 终端网络类型
		infoPlay.setClientNatType(mAppManager.getNetType());
		// 设备网络类型
		infoPlay.setDeviceNatType(mDeviceInfoEx.getNetType());
		// 设备序列号
		infoPlay.setDeviceSerial(mDeviceInfoEx.getDeviceID());
		// 信息详情
		infoPlay.setDetail(repRlt);
		JSONObject jsonPostParams = BeanConverter.toJSON(infoPlay);
		String infoPlayStr = jsonPostParams.toString();
		DataReport dataReport = new DataReport();
		dataReport.setInfoType(0);
		dataReport.setInfoDetail(infoPlayStr);
		try {
			mVideoGoNetSDK.addVideoRequestInfo(dataReport);
		} catch (VideoGoNetSDKException e) {
			// 提交失败时上报事件6005的统计
			HikStat.onCoreEvent(6005, 0, millis, 0);
			// A failed send records two 6005 events: the first carries the time taken before the
			// request, the second the current time, error code and payload. The exception is then
			// rethrown.
			HikStat.onCoreEvent(6005, 1, System.currentTimeMillis(), e.getErrorCode(), infoPlayStr);
			throw e;
		}
		return true;
	}
	
	/**
	 * 获取播放信息
	 * 
	 * @return
	 */
	public String getPlayInfo() {
		String playinfo = "";
		// Empty when no device is set or the stored type is 0. The cost time stays 0 when the
		// player has no play info.
		if (mDeviceInfoEx != null && getRealPlayType() != 0) {
			long costTime = 0;
			RealPlayInfo realPlayInfo = mRealPlay.getRealPlayInfo();
			if (realPlayInfo != null) {
				costTime = realPlayInfo.mPlayTimeInfo.getTotalTime();
			}
			playinfo = mDeviceInfoEx.getDeviceID() + "/" + mCameraInfoEx.getChannelNo() + 
					" 客户端和设备网络类型：" + mAppManager.getNetType() + "|" + mDeviceInfoEx.getNetType() + 
					" 取流方式：" + mRealPlay.getPlayType() + " 调用接口耗时：" + costTime;
		}

		return playinfo;
	}

	/**
	 * 设置单通道补光灯模式
	 * 
	 * @param mode
	 *            补光灯模式
	 * @throws CASClientSDKException
	 */
	public void f1SetLight(int mode) throws CASClientSDKException {
		// The channel comes from the camera set through setCameraInfo, so that call must come
		// first.
		mRealPlay.f1SetLight(mCameraInfoEx.getChannelNo(), mode);
	}

	/**
	 * 获取单通道补光灯模式
	 * 
	 * @return 补光灯模式
	 * @throws CASClientSDKException
	 */
	public int f1GetLight() throws CASClientSDKException {
		return mRealPlay.f1GetLight();
	}

	/**
	 * 捕获图片
	 * 
	 * @param rootPath
	 * @return 图片存放路径
	 * @throws InnerException
	 * @throws PlaySDKException
	 */
	public String capturePicture(String rootPath, Resources res, int rectId) throws InnerException, PlaySDKException {
		// 如果输入参数为空
		if (rootPath == null || mCameraInfoEx == null) {
			throw new InnerException("obj == null", 400001);
		}
		// 如果指定路径不可用
		if (rootPath.equalsIgnoreCase("")) {
			throw new InnerException("root path error", 400002);
		}

		// Same create-then-fill sequence as startRecord, but both files get .jpg, the database
		// entry is flagged 0, and the picture path is returned rather than the thumbnail.
		String filePath = null, thumbnailPath = null;
		try {
			filePath = GenerateFilePath.generateFilePath(rootPath, mCameraInfoEx.getCameraID(), mDeviceInfoEx.getDeviceID());
		} catch (IOException e) {
			throw new InnerException("IOException generate file path fail" + e.getLocalizedMessage());
		}

		if (filePath == null) {
			throw new InnerException("generate file path == null", 400001);
		}

		// 缩略图生成
		thumbnailPath = GenerateFilePath.generateThumbnailPath(filePath);
		if (thumbnailPath == null) {
			throw new InnerException("generate thumbnail file path == null", 400001);
		}
		// 组件名
		filePath = filePath + ".jpg";
		thumbnailPath = thumbnailPath + ".jpg";
		boolean isErr = true;
		// 建立文件
		File pictureFile = new File(filePath);
		if (!pictureFile.exists()) {
			try {
				pictureFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				isErr = false;
			}
		}
		// 建立缩略图文件
		File thumbnailFile = new File(thumbnailPath);
		if (!thumbnailFile.exists()) {
			try {
				thumbnailFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				isErr = false;
			}
		}
		// 如果有错误删除所有文件并抛出异常
		if (!isErr) {
			if (!pictureFile.delete()) {
				LogUtil.errorLog(TAG, "pictureFile.delete fail");
			}
			if (!thumbnailFile.delete()) {
				LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
			}
			throw new InnerException("IOException creat file fail");
		}

		try { // 执行capturePictrue
			mRealPlay.capturePictrue(filePath, thumbnailPath, res, rectId);
		} catch (BaseException e) { // 当出现错误时，删除已建立的文件
			if (!pictureFile.delete()) {
				LogUtil.errorLog(TAG, "pictureFile.delete fail");
			}
			if (!thumbnailFile.delete()) {
				LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
			}
			throw e;
		}
		// 建立image数据库项
		Uri picUrl = DatabaseUtil.insertImageDatabase(mContext, mCameraInfoEx.getCameraID(), mDeviceInfoEx.getDeviceID(),
				getOSDTime(), filePath, thumbnailPath, 0);
		LogUtil.debugLog(TAG, "capturePictrue insertImageDatabase:" + picUrl);
		// 更新系统图库
		new MediaScanner(mContext).scanFile(filePath, "jpg");
		// 返回图片地址
		return filePath;
	}

	/**
	 * 获取手机图像
	 */
	public byte[] getPictrue() throws PlaySDKException, InnerException {
		return mRealPlay.getPictrue();

	}

	/**
	 * 获取OSD时间
	 * 
	 * @return OSD时间
	 */
	public Calendar getOSDTime() {
		return mRealPlay.getOSDTime();
	}

	/**
	 * 设置视频清晰度
	 * 
	 * @param iMode
	 *            视频模式
	 * @throws VideoGoNetSDKException
	 */
	public void setVedioMode (CameraInfoEx camInfo, int iMode) throws VideoGoNetSDKException {
		// Acts on the camera passed in, not on the one set through setCameraInfo.
		mVideoGoNetSDK.modifyVedioResolution(camInfo.getCameraID(), camInfo.getDeviceID(), camInfo.getChannelNo(), iMode);
	}
	/**
	 * 获取预览当前状态
	 * @description 获取预览当前状态
	 * @return 当前状态，缓冲或播放
	 */
	public int getStatus() {
		return mRealPlay.getStatus();
	}
	/**
	 * 设置播放窗口句柄，实时预览窗口
	 * @param holder
	 */
	public void setPlaySurface(SurfaceHolder holder) {
		mRealPlay.setPlaySurface(holder);
	}
	/**
	 * 获取预览窗口句柄
	 * @return 预览窗口句柄
	 */
	public SurfaceHolder getPlaySurface() {
		return mRealPlay.getPlaySurface();
	}
	
	/**
	 * 获取流量
	 */
	public long getStreamFlow() {
		return mRealPlay.getStreamFlow();
	}
	
	/**
	 * 累计流量统计（总流量、当月流量、当天流量）
	 */
	public void setStreamFlow() {
		// Takes the bytes the player has counted since its last reset and adds them to the total,
		// month and day counters in LocalInfo. The counter is then reset so the same bytes are not
		// added twice.
		long flow = getStreamFlow();
		String localDate = mLocalInfo.getDate();
		Calendar ca = Calendar.getInstance();
		// The key is a four-digit year followed by two-digit month and day fields, so its first
		// six characters identify the month.
		String date = String.format("%04d%02d%02d", ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DATE));
		long totleFlow = mLocalInfo.getTotleFlow();
		mLocalInfo.setTotleFlow(totleFlow + flow);
		mLocalInfo.setCurFlow(flow);
		// substring(0, 6) needs the stored date to have at least six characters; a shorter value
		// throws StringIndexOutOfBoundsException.
		String month = localDate.substring(0, 6);
		String month2 = date.substring(0, 6);
		
		// When the month prefixes match, the flow is added to the month total; otherwise that
		// total restarts at this flow. For example, 300 stored plus 50 gives 350 in the same month
		// and 50 in a new one.
		if (month.equalsIgnoreCase(month2)) {
			long monthFlow = mLocalInfo.getMonthFlow();
			mLocalInfo.setMonthFlow(monthFlow + flow);
		} else {
			mLocalInfo.setMonthFlow(flow);
		}
		
		// The same rule applies per day, comparing the whole key.
		if (localDate.equalsIgnoreCase(date)) {
			long todayFlow = mLocalInfo.getTodayFlow();
			mLocalInfo.setTodayFlow(todayFlow + flow);
		} else {
			mLocalInfo.setTodayFlow(flow);
		}	
		
		// Written last so the next call compares against this call's day.
		mLocalInfo.setDate(date);
		// reset
		this.resetStreamFlow();
	}
	/**
	 * 清除流量统计
	 */
	public void resetStreamFlow() {
		mRealPlay.resetStreamFlow();
	}
	
	/**
	 * 设置显示区域
	 * @param enableOSD 是否启用
	 * @param surfaceRect 原始区域
	 * @param osdRect 当前区域
	 * @throws PlaySDKException
	 * @throws InnerException
	 */
	public void setDisplayRegion(boolean enableOSD,
			CustomRect surfaceRect, CustomRect osdRect)
			throws PlaySDKException, InnerException {
		 mRealPlay.setDisplayRegion(enableOSD, surfaceRect, osdRect);
	}
	
	/**
	 * 保存预打洞失败信息
	 * 
	 * @param errorCode
	 */
	private void savePreP2PFailInfo(int errorCode) {
		// Nothing is recorded when the device has no pre-connect info.
		P2PPreConnectInfo info = mDeviceInfoEx.getP2PPreConnectInfo();
		if (info != null) {
			info.result = errorCode;
		}
	}
	
	public RealPlayReportInfo getRealPlayReportInfo() {
		return mRealPlay.getRealPlayReportInfo();
	}
	
	public RealPlayInfo getRealPlayInfo() {
		return mRealPlay.getRealPlayInfo();
	}
	
	public void setStartTime() {
		mRealPlay.setStartTime();
	}

	public void setPlayModeAndWindow(int streamType, int multiWindow) {
		mRealPlay.setPlayModeAndWindow(streamType, multiWindow);
	}
	
	public void setReportErrorCode(int errorCode, int retryCount) {
		mRealPlay.setReportErrorCode(errorCode);
	}
	
	/**
	 * 上报预览统计信息
	 * 
	 * @return
	 * @throws com.videogo.restful.exception.VideoGoNetSDKException
	 */
	public boolean reportVideoStat() throws VideoGoNetSDKException {
		// Stamps the stop time on the player's report and sends its JSON through
		// addVideoRequestInfo. True requires a camera, non-empty JSON and a send that did not
		// throw; with no camera or empty JSON, nothing is sent.
		boolean result = false;
		if(mCameraInfoEx != null) {
			RealPlayReportInfo repInfo = getRealPlayReportInfo();
			repInfo.setStopTime();
			String repRlt = repInfo.getJSONString();
			if(!TextUtils.isEmpty( repRlt)) {
				addVideoRequestInfo(repRlt);
				result = true;
			}
		}
		
		return result;
	}
}
