/*
 * Runs the live-view control bar for a multi-window player. It binds the portrait buttons and a
 * landscape popup bar to whichever RealPlayerControl is currently selected, and turns clicks into
 * calls on that control and its helper. setmRealPlayerControl must be called before any click does
 * anything; it shows or hides buttons by device capability and user permission, and registers this
 * object for play-status callbacks, which act only for the selected window index. Quality changes
 * and voice talk report back through mHandler, and a one-second timer keeps the on-screen clock in
 * step with the player's OSD time.
 */
package com.calteza.annkevision.realplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.leavemessage.LeaveMessageActivity;
import com.calteza.annkevision.util.RotateViewUtil;
import com.calteza.annkevision.widget.realplay.EzvizFrameLayout;
import com.calteza.annkevision.widget.realplay.PtzPopupWindow;
import com.calteza.annkevision.widget.realplay.QualityPopupWindow;
import com.calteza.annkevision.widget.realplay.TalkPopupWindow;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.accountmgt.UserInfo;
import com.videogo.camera.CameraInfoEx;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IVideoIntercomBiz;
import com.videogo.realplay.RealPlayerHelper;
import com.videogo.realplay.RealPlayerManager;
import com.videogo.util.LocalInfo;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;
import com.videogo.voicetalk.VoiceTalkManager;
import com.videogo.widget.WaitDialog;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 控制栏操作
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class RealplayerOpControl implements View.OnClickListener, RealPlayerControl.OnPlayStatusChangeListener {

	// Host activity, used for view lookup, dialogs, toasts, orientation requests and posting work
	// to the UI thread.
	private Activity mContext;
	// The control of the selected window. It is null from construction until setmRealPlayerControl
	// runs, which is why the clock task and onClick check it first.
	private RealPlayerControl mRealPlayerControl;
	
	// 云台控制
	private View mRealPlayMainLayout;
	
	// Shows the player's OSD time as written by the clock timer, or an empty string when no time
	// is available.
	private TextView mCurrentTimeTv;

	private ImageButton mRealPlayUnlockBtn;
	private ImageButton mRealPlayPtzBtn;
	private ImageButton mRealPlaySpeechBtn;
	private ImageButton mRealPlayTalkBtn;
	private ImageButton mRealPlayCaptureBtn;
	// Holds both record buttons; the flip animation rotates this container between them.
	private View mRealPlayRecordContainer = null;
	// Shown while not recording, with videoStartBtn hidden; setmRealPlayerControl and the rotation
	// calls keep exactly one of the pair visible.
	private ImageButton videoBtn;
	private ImageButton videoStartBtn;
	private Button mRealPlayQualityBtn;
	private View mRealPlayTalkBackLayout;
	private View mRealPlayPtzLayout;
	// 清晰度
	private QualityPopupWindow mPopupWindow = null;
	// Built anew on each voice-talk success; dismissPopupWindow closes its talk layout.
	private TalkPopupWindow mTalkPopupWindow = null;
	private PtzPopupWindow mPtzPopupWindow = null;
	// Replaced on every startVoiceTalk and handed to the helper for start, stop and result
	// reporting.
	private VoiceTalkManager mVoiceTalkManager = null;
	private IVideoIntercomBiz mVideoIntercomBiz;

	// 点击控制
	private Button mReturnBtn;
	private Button mPreviewLiveBtn;
	// 竖屏布局
	private Button playBtn;
	private Button soundBtn;
	private Button mirrorBtn;
	private Button amplifyBtn;
	// 全屏布局
	private Button realPlayBtn;
	private Button realSoundBtn;
	private Button realMirrorBtn;
	// Divider beside realMirrorBtn in the landscape popup, shown and hidden together with it.
	private View mirrorView;
	private Button realAmplifyBtn;
	private Button multiFrameBtn;
	// Landscape control bar, created once in initControlPopup and toggled by showScreenFullPopup.
	private PopupWindow mScreenFullPopup = null;
	// One-shot auto-dismiss timer for the landscape popup; each click inside the popup restarts
	// it, so the 3-second delay counts from the last interaction.
	private Timer mScreenPopupTimer = null;
	private TimerTask mScreenPopupTimerTask = null;
	// 视频录制
	private RotateViewUtil mRotateViewUtil = null;

	// mHandler is a field initializer, so it already exists here and is bound to the constructing
	// thread's Looper. The activity's content view must already hold every id initUi looks up,
	// because each lookup result is used without a null check.
	public RealplayerOpControl(Activity activity,EzvizFrameLayout frameLayout) {
		this.mContext = activity;
		mVideoIntercomBiz = BizFactory.create(IVideoIntercomBiz.class);
		initUi();
	}

	// Undoes what startVoiceTalk set up: it frees the orientation, closes any talk popup and
	// re-enables the talk button. It then reports the failure through the helper and shows a toast
	// chosen by the error code.
	private void handleVoiceTalkFailed(int errorCode, String error,int visualIntercomType) {
		mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		if (mTalkPopupWindow != null) {
			mTalkPopupWindow.closeTalkPopupWindow();
		}
		mRealPlayTalkBtn.setEnabled(true);

		if(mVoiceTalkManager != null){
			mRealPlayerControl.getRealPlayerHelper().sendTalkRequestInfoTask(mVoiceTalkManager, errorCode, error, visualIntercomType);
		}

		// Codes are grouped only to pick the toast text. The timeout, network and default messages
		// also receive the code as a format argument; the other three do not.
		switch (errorCode) {
			case 360001:
			case 360002:
			case 361001:
			case 361002:
				Utils.showToast(mContext,R.string.realplay_play_talkback_request_timeout, errorCode);
				break;
			case 360013:
			case 361013:
			case 380127:
				Utils.showToast(mContext,R.string.realplay_play_talkback_fail_privacy);
				break;
			case 361010:
			case 380077:
				Utils.showToast(mContext,R.string.realplay_play_talkback_fail_ison);
				break;
			case 361012:
				Utils.showToast(mContext,R.string.realplay_fail_device_not_exist);
				break;
			case 382101:
			case 382102:
			case 382103:
				Utils.showToast(mContext,R.string.realplay_play_talkback_network_exception, errorCode);
				break;
			default:
				Utils.showToast(mContext,R.string.realplay_play_talkback_fail, errorCode);
				break;
		}
	}
	/** 定时器 */
	private Timer mTimer;
	/** 任务 */
	private TimerTask mTimerTask;

	// Calls stopTimer first, so repeated calls never leave two clock tasks running. The task fires
	// at once and then every 1000 ms on the Timer's own thread, so it writes to the view only
	// through updateTime.
	private void startTimer() {
		stopTimer();
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// A missing control, manager, OSD time or time value all end in an empty label.
				// Catching here matters because an exception escaping run would end the Timer
				// thread and stop the clock for good.
				try {
					if (mRealPlayerControl != null
						&& mRealPlayerControl.getRealPlayMgr() != null
						&& mRealPlayerControl.getRealPlayMgr().getOSDTime() != null
						&& mRealPlayerControl.getRealPlayMgr().getOSDTime().getTime() != null) {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String time = sdf.format(mRealPlayerControl.getRealPlayMgr().getOSDTime().getTime());
						if (time != null && !time.equals("")) {
							updateTime(time);
						} else {
							updateTime("");
						}
					} else {
						updateTime("");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		mTimer.schedule(mTimerTask, 0L, 1000);
	}
	// Runs on the UI thread from mHandler. It closes the quality popup and redraws the quality
	// button from the camera's level, which the failed request has not changed. Errors from
	// closing the wait dialog are only printed, so the toast with the error code is always shown.
	private void handleSetVedioModeFail(int errorCode) {

		mPopupWindow.closeQualityPopupWindow();
		setVideoLevel();
		try {
			mPopupWindow.closeWaitDislog();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Utils.showToast(mContext,R.string.realplay_set_vediomode_fail, errorCode);
	}

	// Same clean-up as the failure path. Playback restarts only when the status is 3, so that the
	// stream reopens at the new level; in any other state the player is left alone.
	private void handleSetVedioModeSuccess() {
		mPopupWindow.closeQualityPopupWindow();
		setVideoLevel();
		try {
			mPopupWindow.closeWaitDislog();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(mRealPlayerControl.getmStatus()==3){
			mRealPlayerControl.stopRealPlay();

			mRealPlayerControl.startRealPlay(null);
		}
	}
	// Does nothing when camera info is missing. A level other than 0, 1 or 2 leaves the button's
	// background and text unchanged; only its enabled state is updated.
	private void setVideoLevel() {

		if (mRealPlayerControl.getmCameraInfoEx() != null) {

			// This overrides whatever enabled state setEnable or setUnEnable just set. The button
			// stays enabled only for an online camera whose status is 3.
			if (!mRealPlayerControl.getmCameraInfoEx().isOnline() || mRealPlayerControl.getmStatus() != 3) {
				mRealPlayQualityBtn.setEnabled(false);
			} else {
				mRealPlayQualityBtn.setEnabled(true);
			}
			//清晰度：0-流畅，1-均衡，2-高清
			if (mRealPlayerControl.getmCameraInfoEx().getVideoLevel() == 0) {
				mRealPlayQualityBtn.setBackgroundResource(R.drawable.play_flunet_selector);
				mRealPlayQualityBtn.setText(R.string.fluency_definition);
				setQualityBtnColor(mContext.getResources().getColor(R.color.fd_color));
			} else if (mRealPlayerControl.getmCameraInfoEx().getVideoLevel() == 1) {
				mRealPlayQualityBtn.setBackgroundResource(R.drawable.play_balanced_selector);
				mRealPlayQualityBtn.setText(R.string.standard_definition);
				setQualityBtnColor(mContext.getResources().getColor(R.color.bd_color));
			} else if (mRealPlayerControl.getmCameraInfoEx().getVideoLevel() == 2) {
				mRealPlayQualityBtn.setBackgroundResource(R.drawable.play_hd_selector);
				mRealPlayQualityBtn.setText(R.string.high_definition);
				setQualityBtnColor(mContext.getResources().getColor(R.color.hd_color));
			}
		}
	}
	// Must run after the button's enabled state is settled. A disabled button always gets the
	// definition_color text color, whatever the level.
	private void setQualityBtnColor(int colorId) {
		if (mRealPlayQualityBtn.isEnabled()) {
			mRealPlayQualityBtn.setTextColor(colorId);
		} else {
			mRealPlayQualityBtn.setTextColor(mContext.getResources().getColor(R.color.definition_color));
		}
	}

	/**
	 * UI更新时间
	 */
	private void updateTime(final String time) {
		// Called from the Timer thread, so the text is posted to the UI thread rather than set
		// directly.
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mCurrentTimeTv.setText(time);
			}
		});
	}

	/**
	 * 取消定时器
	 */
	public void stopTimer() {
		// Can be called any number of times. Both fields are nulled, so the next startTimer builds
		// a fresh Timer, because a cancelled one cannot be scheduled again.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
	// Looks up and wires the portrait buttons, builds the landscape popup, then starts the clock.
	// The clock's first tick finds no control yet and shows an empty time.
	private void initUi() {

		ViewGroup layout = (ViewGroup) mContext.findViewById(R.id.realplay_operate_bar_layout);
		// Stretches the operate bar to at least the full screen width in pixels.
		layout.setMinimumWidth(mContext.getResources().getDisplayMetrics().widthPixels);

		playBtn = (Button) mContext.findViewById(R.id.play_btn);
		playBtn.setOnClickListener(this);
		soundBtn = (Button) mContext.findViewById(R.id.sound_btn);
		soundBtn.setOnClickListener(this);
		mirrorBtn = (Button) mContext.findViewById(R.id.mirror_btn);
		mirrorBtn.setOnClickListener(this);
		amplifyBtn = (Button) mContext.findViewById(R.id.enlarge_btn);
		amplifyBtn.setOnClickListener(this);

		mRealPlayUnlockBtn = (ImageButton) mContext .findViewById(R.id.realplay_unlock_btn);
		mRealPlayUnlockBtn.setOnClickListener(this);
		mRealPlayPtzBtn = (ImageButton) mContext .findViewById(R.id.realplay_ptz_btn);
		mRealPlayPtzBtn.setOnClickListener(this);
		mRealPlaySpeechBtn = (ImageButton) mContext .findViewById(R.id.realplay_speech_btn);
		mRealPlaySpeechBtn.setOnClickListener(this);
		mRealPlayTalkBtn = (ImageButton) mContext .findViewById(R.id.realplay_talk_btn);
		mRealPlayTalkBtn.setOnClickListener(this);
		mRealPlayCaptureBtn = (ImageButton) mContext .findViewById(R.id.realplay_previously_btn);
		mRealPlayCaptureBtn.setOnClickListener(this);
		videoBtn = (ImageButton) mContext .findViewById(R.id.realplay_video_btn);
		videoBtn.setOnClickListener(this);
		videoStartBtn = (ImageButton) mContext .findViewById(R.id.realplay_video_start_btn);
		videoStartBtn.setOnClickListener(this);
		mRealPlayQualityBtn = (Button) mContext .findViewById(R.id.realplay_quality_btn);
		mRealPlayQualityBtn.setOnClickListener(this);
		mRealPlayRecordContainer = mContext .findViewById(R.id.realplay_video_container);
		mReturnBtn = (Button) mContext.findViewById(R.id.preview_return30_btn);
		mReturnBtn.setOnClickListener(this);
		mCurrentTimeTv = (TextView) mContext.findViewById(R.id.current_time_tv);
		mPreviewLiveBtn = (Button) mContext.findViewById(R.id.preview_live_btn);
		mPreviewLiveBtn.setOnClickListener(this);
		mRealPlayTalkBackLayout = mContext.findViewById(R.id.realplay_talk_layout);
		mRealPlayPtzLayout = mContext.findViewById(R.id.realplay_ptz_layout);
		mRealPlayMainLayout = mContext.findViewById(R.id.realplay_main_layout);
		mRotateViewUtil = new RotateViewUtil();
		initControlPopup();
		startTimer();

	}
	
	/**
	 * 全屏控制
	 */
	@SuppressLint("InflateParams")
	private void initControlPopup(){
		
		// The popup's views come from their own inflated layout, not from the activity. Clicks on
		// them still reach onClick, whose case labels tell the landscape ids apart from the
		// portrait ones.
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.multi_popup_control, null, true);
		realPlayBtn = (Button) convertView.findViewById(R.id.realplay_btn);
		realPlayBtn.setOnClickListener(this);
		realSoundBtn = (Button) convertView.findViewById(R.id.realsound_btn);
		realSoundBtn.setOnClickListener(this);
		multiFrameBtn = (Button) convertView.findViewById(R.id.realmulti_btn);
		multiFrameBtn.setOnClickListener(this);
		realMirrorBtn = (Button) convertView.findViewById(R.id.realmirror_btn);
		realMirrorBtn.setOnClickListener(this);
		mirrorView = convertView.findViewById(R.id.realmirror_view);
		realAmplifyBtn = (Button) convertView.findViewById(R.id.realenlarge_btn);
		realAmplifyBtn.setOnClickListener(this);
		
		// Wrap-content size. Focusable, so it takes key and touch focus while shown.
		mScreenFullPopup = new PopupWindow(convertView,
				WindowManager.LayoutParams.WRAP_CONTENT, 
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		// Empty background
		mScreenFullPopup.setBackgroundDrawable(new BitmapDrawable());
		// The background drawable set above is what lets outside touches dismiss the popup.
		mScreenFullPopup.setFocusable(true);
		mScreenFullPopup.setOutsideTouchable(true);
	}
	
	/**
	 * 显示全屏控制栏
	 */
	@SuppressLint("RtlHardcoded")
	public void showScreenFullPopup() {
		// Toggles: a visible popup is dismissed and its timer cancelled; otherwise it is shown and
		// the 3-second auto-dismiss starts. Dismiss errors are ignored so the timer is still
		// stopped.
		if (mScreenFullPopup != null) {
			if (mScreenFullPopup.isShowing()) {
				try {
					mScreenFullPopup.dismiss();
				} catch (IllegalArgumentException e) {
				}
				stopScreenPopupTimer();
			} else {
				// The multi-frame icon is refreshed on every show, so it matches the layout mode
				// even if the mode changed while the popup was hidden.
				EzvizFrameLayout mFrameLayout = (EzvizFrameLayout) mContext
						.findViewById(R.id.frame_layout);
				if (mFrameLayout.getDefaultMode() == EzvizFrameLayout.SINGLE_MODE) {
					multiFrameBtn.setBackgroundResource(R.drawable.horizontal_preview_multiframe_selector);
				} else {
					multiFrameBtn.setBackgroundResource(R.drawable.horizontal_preview_singleframe_selector);
				}

				try {
					// Placed against the right edge of the frame layout's parent, centred
					// vertically and offset 50 dp inward. The parent must be a LinearLayout or the
					// cast throws, which is caught and printed.
					mScreenFullPopup.showAtLocation((LinearLayout) mFrameLayout.getParent(),
							Gravity.RIGHT | Gravity.CENTER_VERTICAL, Utils.dip2px(mContext, 50), 0);
					mScreenFullPopup.update();

					startScreenPopupTimer();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	// Cancels any pending dismiss before scheduling a new one, so only the latest countdown can
	// close the popup.
	private void startScreenPopupTimer(){
		stopScreenPopupTimer();
		mScreenPopupTimer = new Timer();
		mScreenPopupTimerTask =  new TimerTask() {
			
			@Override
			public void run() {
				// The task runs on the Timer thread and hops to the UI thread. A finishing
				// activity is skipped, so no popup is dismissed while its window is going away.
				mContext.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(!mContext.isFinishing()){
							if(mScreenFullPopup != null){
								if(mScreenFullPopup.isShowing()){
									mScreenFullPopup.dismiss();
								}
							}
						}
					}
				});
			}
		};
		// Single run after 3000 ms with no repeat.
		mScreenPopupTimer.schedule(mScreenPopupTimerTask, 3000);
	}
	
	/**
	 * 取消定时器
	 */
	public void stopScreenPopupTimer() {
		// Public so that the host can cancel a pending auto-dismiss. Both fields are nulled so a
		// new Timer is created next time.
		if (mScreenPopupTimer != null) {
			mScreenPopupTimer.cancel();
			mScreenPopupTimer = null;
		}
		if (mScreenPopupTimerTask != null) {
			mScreenPopupTimerTask.cancel();
			mScreenPopupTimerTask = null;
		}
	}
	
	// Unlike showScreenFullPopup this never opens the popup. It does nothing when the popup is
	// hidden, and then the timer is left as it is.
	public void screenFullDismiss(){
		if(mScreenFullPopup != null){
			if(mScreenFullPopup.isShowing()){
				try {
					mScreenFullPopup.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

				stopScreenPopupTimer();
			}
		}
	}
	
	// A missing user record counts as a sub-user, so the permission-restricted branch of
	// setmRealPlayerControl applies.
	private boolean isSubUser() {
		UserInfo userInfo = AccountMgtCtrl.getInstance().getUserInfo();
		if (userInfo == null || userInfo.getUserType() == 2) {
			return true;
		}
		return false;
	}
	// Switches the bar to a window's control and redraws every button for it. Popups and pending
	// handler messages are cleared unless the same non-null control is passed again, so results
	// for the previous camera cannot reach the new one.
	public void setmRealPlayerControl(RealPlayerControl mRealPlayerControl) {
		if (this.mRealPlayerControl == null || this.mRealPlayerControl != mRealPlayerControl){
			dismissPopupWindow();
		}
		this.mRealPlayerControl = mRealPlayerControl;
		if (this.mRealPlayerControl != null &&
			this.mRealPlayerControl.getmCameraInfoEx() != null &&
			this.mRealPlayerControl.getmDeviceInfoEx() != null) {

			// Registration happens only when both info objects exist; otherwise this bar gets no
			// play-status callbacks from the control.
			this.mRealPlayerControl.setPlayStatusChangeListener(this);

			// Resets the seven capability buttons to visible before the rules below hide some.
			// Without this, a button hidden for the previous camera would stay hidden.
			updateCameraStatus(View.VISIBLE);

			// Statuses other than 3, 2 and 0 leave the play icons as they were.
			if (mRealPlayerControl.getmStatus() == 3) {
				playBtn.setBackgroundResource(R.drawable.vertical_preview_stop_selector);
				realPlayBtn.setBackgroundResource(R.drawable.horizontal_preview_stop_selector);
			} else if (mRealPlayerControl.getmStatus() == 2 || mRealPlayerControl.getmStatus() == 0) {
				playBtn.setBackgroundResource(R.drawable.vertical_preview_play_selector);
				realPlayBtn.setBackgroundResource(R.drawable.horizontal_preview_play_selector);
			}
			// The sound preference lives in LocalInfo, so every window shares one on/off state.
			if(LocalInfo.getInstance().isSoundOpen()){
				soundBtn.setBackgroundResource(R.drawable.vertical_preview_sound_selector);
				realSoundBtn.setBackgroundResource(R.drawable.horizontal_preview_sound_selector);
			}else{
				soundBtn.setBackgroundResource(R.drawable.vertical_preview_unsound_selector);
				realSoundBtn.setBackgroundResource(R.drawable.horizontal_preview_unsound_selector);
			}
			//视频等级控制按钮显示
			setVideoLevel();
			// 录像按钮显示为正在录像
			if (mRealPlayerControl.isRecordStatus()) {
				videoStartBtn.setVisibility(View.VISIBLE);
				videoBtn.setVisibility(View.GONE);
			} else {
				videoStartBtn.setVisibility(View.GONE);
				videoBtn.setVisibility(View.VISIBLE);
			}
			
				// 根据设备能力集显示功能按钮
				if (1 == mRealPlayerControl.getmDeviceInfoEx().getSupportMessage()
						&& !"VIS".equals(mRealPlayerControl.getmDeviceInfoEx().getType())) {
					mRealPlaySpeechBtn.setVisibility(View.VISIBLE);
					if (mRealPlayerControl.getmCameraInfoEx().isOnline()) {
						mRealPlaySpeechBtn.setEnabled(true);
					} else {
						mRealPlaySpeechBtn.setEnabled(false);
					}
				} else {
					mRealPlaySpeechBtn.setVisibility(View.GONE);
				}
				//平冰没有留言功能
				if ("SCP".equals(mRealPlayerControl.getmDeviceInfoEx().getType())
						) {
					mRealPlaySpeechBtn.setVisibility(View.GONE);
				}
				// Talk is offered when supportTalk is 1 or 3 and the type is not "VIS".
				if ((1 == mRealPlayerControl.getmDeviceInfoEx().getSupportTalk()
						|| 3 == mRealPlayerControl.getmDeviceInfoEx().getSupportTalk())
						&& !"VIS".equals(mRealPlayerControl.getmDeviceInfoEx().getType())) {
					mRealPlayTalkBtn.setVisibility(View.VISIBLE);
				} else {
					mRealPlayTalkBtn.setVisibility(View.GONE);
				}
				if (1 == mRealPlayerControl.getmDeviceInfoEx().getSupportPtz()
						&& !"VIS".equals(mRealPlayerControl.getmDeviceInfoEx().getType())) {
					mRealPlayPtzBtn.setVisibility(View.VISIBLE);
				} else {
					mRealPlayPtzBtn.setVisibility(View.GONE);
				}

				// "VIS" devices get the unlock button and lose the quality button, the opposite of
				// every other type.
				if("VIS".equals(mRealPlayerControl.getmDeviceInfoEx().getType())){
					mRealPlayUnlockBtn.setVisibility(View.VISIBLE);
				}else{
					mRealPlayUnlockBtn.setVisibility(View.GONE);
				}

				mRealPlayQualityBtn.setVisibility("VIS".equals(mRealPlayerControl.getmDeviceInfoEx().getType())?View.GONE:View.VISIBLE);

				// Mirror buttons follow supportPtzCenterMirror here. In the restricted branch
				// below, the mirror permission alone decides them and replaces this result.
				if (1 == mRealPlayerControl.getmDeviceInfoEx().getSupportPtzCenterMirror()) {
					mirrorBtn.setVisibility(View.VISIBLE);
					mContext.findViewById(R.id.mirror_line).setVisibility(View.VISIBLE);
					realMirrorBtn.setVisibility(View.VISIBLE);
					mirrorView.setVisibility(View.VISIBLE);
				} else {
					mirrorBtn.setVisibility(View.GONE);
					mContext.findViewById(R.id.mirror_line).setVisibility(View.GONE);
					realMirrorBtn.setVisibility(View.GONE);
					mirrorView.setVisibility(View.GONE);
				}
				
				// An account that is not a sub-user, on a camera whose share value is neither 2
				// nor 5, sees the whole bar. Otherwise each per-camera permission other than 1
				// hides its button. This branch only hides buttons and never shows them, except
				// for the mirror pair.
				if (!isSubUser() && 
						(mRealPlayerControl.getmCameraInfoEx().getIsShared() != 2 &&
						mRealPlayerControl.getmCameraInfoEx().getIsShared() != 5)) {
					mContext.findViewById(R.id.realplay_operate_bar).setVisibility(View.VISIBLE);
				} else {
					CameraInfoEx cameraInfo = mRealPlayerControl.getmCameraInfoEx();
					if (cameraInfo.getCapturePermission() != 1) {
						mRealPlayCaptureBtn.setVisibility(View.GONE);
					}
					if (cameraInfo.getRecordPermission() != 1) {
						mRealPlayRecordContainer.setVisibility(View.GONE);
					}
					if (cameraInfo.getTalkPermission() != 1) {
						mRealPlayTalkBtn.setVisibility(View.GONE);
					}
					if (cameraInfo.getQualityPermission() != 1) {
						mRealPlayQualityBtn.setVisibility(View.GONE);
					}
					if (cameraInfo.getPtzPermission() != 1) {
						mRealPlayPtzBtn.setVisibility(View.GONE);
					}
					if (cameraInfo.getSpeechPermission() != 1) {
						mRealPlaySpeechBtn.setVisibility(View.GONE);
					}
					if (cameraInfo.getMirrorPermission() == 1) {
						mirrorBtn.setVisibility(View.VISIBLE);
						mContext.findViewById(R.id.mirror_line).setVisibility(View.VISIBLE);
						realMirrorBtn.setVisibility(View.VISIBLE);
						mirrorView.setVisibility(View.VISIBLE);
					} else {
						mirrorBtn.setVisibility(View.GONE);
						mContext.findViewById(R.id.mirror_line).setVisibility(View.GONE);
						realMirrorBtn.setVisibility(View.GONE);
						mirrorView.setVisibility(View.GONE);
					}

				}
			// Buttons are enabled only in status 3. Every other status takes the disabled set,
			// which still leaves the play buttons usable.
			if (mRealPlayerControl.getmStatus() != 3) {
				setUnEnable();
			} else {
				setEnable();
			}
		} else {
			// With no control, or missing camera or device info, the bar is hidden but keeps its
			// layout space.
			mContext.findViewById(R.id.realplay_operate_bar).setVisibility(View.INVISIBLE);
		}
	}

	// Covers only the seven capability buttons; the play, sound, mirror and enlarge buttons are
	// not touched.
	public void updateCameraStatus(int imgVisible){
		mRealPlayCaptureBtn.setVisibility(imgVisible);
		mRealPlayRecordContainer.setVisibility(imgVisible);
		mRealPlayTalkBtn.setVisibility(imgVisible);
		mRealPlayQualityBtn.setVisibility(imgVisible);
		mRealPlayPtzBtn.setVisibility(imgVisible);
		mRealPlaySpeechBtn.setVisibility(imgVisible);
		mRealPlayUnlockBtn.setVisibility(imgVisible);
	}

	/**
	 * 点击事件处理
	 */
	@SuppressLint("CutPasteId")
	@Override
	public void onClick(View v) {
		// Every click is ignored until a control with both camera and device info has been set.
		if (mRealPlayerControl != null && mRealPlayerControl.getmCameraInfoEx() != null && mRealPlayerControl.getmDeviceInfoEx() != null) {
			switch (v.getId()) {
			case R.id.play_btn:
			case R.id.realplay_btn:
				// Clicks from the landscape popup restart its 3-second auto-dismiss.
				if(v.getId() == R.id.realplay_btn){
					startScreenPopupTimer();
				}
				// Status 3 stops playback; status 2 or 0 starts it. Any other status leaves both
				// the player and the icons unchanged.
				if (mRealPlayerControl.getmStatus() == 3) {
					mRealPlayerControl.stopRealPlay();

					playBtn.setBackgroundResource(R.drawable.vertical_preview_play_selector);
					realPlayBtn.setBackgroundResource(R.drawable.horizontal_preview_play_selector);
				} else if (mRealPlayerControl.getmStatus() == 2 || mRealPlayerControl.getmStatus() == 0) {
					mRealPlayerControl.startRealPlay(null);
					playBtn.setBackgroundResource(R.drawable.vertical_preview_stop_selector);
					realPlayBtn.setBackgroundResource(R.drawable.horizontal_preview_stop_selector);
				}
				break;
			// Each landscape case restarts the popup timer and then falls through into the
			// matching portrait case, so both share one action.
			case R.id.realsound_btn:
				startScreenPopupTimer();
			case R.id.sound_btn:
				if(LocalInfo.getInstance().isSoundOpen()){
					LocalInfo.getInstance().setSoundOpen(false);
					soundBtn.setBackgroundResource(R.drawable.vertical_preview_unsound_selector);
					realSoundBtn.setBackgroundResource(R.drawable.horizontal_preview_unsound_selector);
				}else{
					LocalInfo.getInstance().setSoundOpen(true);
					soundBtn.setBackgroundResource(R.drawable.vertical_preview_sound_selector);
					realSoundBtn.setBackgroundResource(R.drawable.horizontal_preview_sound_selector);
				}
				// Only the saved preference changes when there is no player manager. The player
				// picks the preference up later, for example in handleVoiceTalkStoped.
				if(mRealPlayerControl.getRealPlayMgr() != null){
					if(LocalInfo.getInstance().isSoundOpen()){
						mRealPlayerControl.getRealPlayMgr().openSound();
					}else{
						mRealPlayerControl.getRealPlayMgr().closeSound();
					}
				}
				break;
			case R.id.realmirror_btn:
				startScreenPopupTimer();
			case R.id.mirror_btn:
				// A new flip task is started on every click.
				new PtzFlipTask(mContext, mRealPlayerControl.getmDeviceInfoEx(), mRealPlayerControl.getmCameraInfoEx()).execute();
				break;
			case R.id.realenlarge_btn:
				startScreenPopupTimer();
			case R.id.enlarge_btn:
				enlargeEvent();
				break;
			// The host activity must be a MultiRealPlayActivity or this cast throws. The icon is
			// re-read after changWindow so it shows the mode that is now active.
			case R.id.realmulti_btn:
				startScreenPopupTimer();
				((MultiRealPlayActivity)mContext).changWindow();
				EzvizFrameLayout frameLayout = (EzvizFrameLayout) mContext.findViewById(R.id.frame_layout);
				if (frameLayout.getDefaultMode() == EzvizFrameLayout.SINGLE_MODE) {
					multiFrameBtn.setBackgroundResource(R.drawable.horizontal_preview_multiframe_selector);
				} else {
					multiFrameBtn.setBackgroundResource(R.drawable.horizontal_preview_singleframe_selector);
				}
				break;
			case R.id.realplay_unlock_btn:
				unlock();
				break;
			case R.id.realplay_ptz_btn:
				// Swaps the main layout for the PTZ layout with a fade-up animation. The popup
				// built here is kept so that dismissPopupWindow can close it later.
				mRealPlayPtzLayout.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_up));
				mRealPlayPtzLayout.setVisibility(View.VISIBLE);
				mRealPlayMainLayout.setVisibility(View.GONE);
				mPtzPopupWindow = new PtzPopupWindow(mContext, mRealPlayPtzLayout, mRealPlayMainLayout,
						mRealPlayerControl);
				break;
			case R.id.realplay_speech_btn:
				onSpeechBtnClick();
				break;
			case R.id.realplay_talk_btn:
				startVoiceTalk();
				break;
			case R.id.realplay_previously_btn:
				onCapturePicBtnClick();
				break;
			case R.id.realplay_video_btn:
			case R.id.realplay_video_start_btn:
				// The animation turns from whichever button shows now to the other one. It runs
				// before onRecordBtnClick flips the record state.
				if(mRealPlayerControl.isRecordStatus()){
					mRotateViewUtil.applyRotation(mRealPlayRecordContainer, videoStartBtn,videoBtn, 0,
							90);
				}else{
					mRotateViewUtil.applyRotation(mRealPlayRecordContainer, videoBtn,videoStartBtn, 0,
							90);
				}
				mRealPlayerControl.onRecordBtnClick();
				break;
			case R.id.realplay_quality_btn:
				View mTitleBar = mContext.findViewById(R.id.title_layout);
				EzvizFrameLayout mFrameLayout = (EzvizFrameLayout) mContext
						.findViewById(R.id.frame_layout);
				View mPlayControl = mContext
						.findViewById(R.id.multi_play_control_layout);
				// The popup's vertical offset is the summed height of the title bar, video frame
				// and control layout. mHandler receives the MSG_SET_VEDIOMODE_* results.
				mPopupWindow = new QualityPopupWindow(mContext,
						(LinearLayout) mFrameLayout.getParent(),
						mTitleBar.getHeight() + mFrameLayout.getHeight()
								+ mPlayControl.getHeight(), mRealPlayerControl,
						mHandler);
				break;
			default:
				break;
			}
		}

	}
	
	// Sends the unlock request on the io scheduler and handles results on the main thread. The
	// wait dialog spans the request, and a failure offers a retry that calls unlock again with a
	// fresh subscription.
	private void unlock(){
		Observable<Void> unlock = mVideoIntercomBiz.unlock(1,
				mRealPlayerControl.getmDeviceInfoEx().getDeviceID(),
				mRealPlayerControl.getmCameraInfoEx().getChannelNo());
		unlock.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Subscriber<Void>() {

			private WaitDialog waitDialog;

			// onStart runs when subscribe is called, so the dialog shows on the calling thread
			// before the io work begins.
			@Override
			public void onStart() {
				super.onStart();

				waitDialog = new WaitDialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
				waitDialog.show();
			}

			@Override
			public void onCompleted() {
				waitDialog.dismiss();
			}

			// The dialog is dismissed before the error prompt. Retry builds a new request, and
			// Cancel only closes the prompt.
			@Override
			public void onError(Throwable throwable) {
				waitDialog.dismiss();

				new AlertDialog.Builder(mContext)
				.setMessage(R.string.video_intercom_failed_in_unlock)
				.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						unlock();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			}

			@Override
			public void onNext(Void aVoid) {
				Utils.showToast(mContext, R.string.video_intercom_unlocked);
			}
		});
	}
	/**
	 * 放大事件
	 */
	private void enlargeEvent() {
		// Acts only in status 3 and steps the zoom 1 → 2 → 4 → 8 → 1. A scale of 3 becomes 4; a
		// scale of 8 or more, or below 1, resets to 1.
		if (mRealPlayerControl.getmStatus() == 3) {
			// 按2倍放大，最大8倍
			if (mRealPlayerControl.getmScale() >= 1 && mRealPlayerControl.getmScale() < 2) {
				mRealPlayerControl.setmScale(2);
			} else if (mRealPlayerControl.getmScale() >= 2 && mRealPlayerControl.getmScale() < 4) {
				mRealPlayerControl.setmScale(4);
			} else if (mRealPlayerControl.getmScale() >= 4 && mRealPlayerControl.getmScale() < 8) {
				mRealPlayerControl.setmScale(8);
			} else {
				mRealPlayerControl.setmScale(1);
			}
			mRealPlayerControl.enlargeWindow(mRealPlayerControl.getmScale());
		}
	}


	/**
	 * 留言按钮点击处理
	 */
	private void onSpeechBtnClick() {
		// Unless the status is 2, playback is stopped and the status set to 4 before the message
		// screen opens. The device serial and channel number go along as the "deviceSerial" and
		// "channelNo" extras.
		if(mRealPlayerControl.getmCameraInfoEx() != null){
			if(mRealPlayerControl.getmStatus() != 2){
				mRealPlayerControl.stopRealPlay();
				mRealPlayerControl.setmStatus(4);
			}
			Intent leaveMessage = new Intent(mContext, LeaveMessageActivity.class);
			leaveMessage.putExtra("deviceSerial",
					mRealPlayerControl.getmCameraInfoEx().getDeviceID());
			leaveMessage.putExtra("channelNo",
					mRealPlayerControl.getmCameraInfoEx().getChannelNo());
			mContext.startActivity(leaveMessage);
		}
	}

	// Locks portrait and disables the talk button until a start result arrives through mHandler.
	// Live sound is closed so it does not mix with the talk audio.
	private void startVoiceTalk() {
		if(mRealPlayerControl.getmCameraInfoEx() != null){
			mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Utils.showToast(mContext,R.string.start_voice_talk);
			mRealPlayTalkBtn.setEnabled(false);
			if (mRealPlayerControl.getRealPlayMgr() != null) {
				mRealPlayerControl.getRealPlayMgr().closeSound();
			}
			if (mVoiceTalkManager != null) {
				mVoiceTalkManager = null;
			}
			mVoiceTalkManager = new VoiceTalkManager(mContext);
			mVoiceTalkManager.setCameraInfo(
					mRealPlayerControl.getmCameraInfoEx(),
					mRealPlayerControl.getmDeviceInfoEx(),
					mRealPlayerControl.getRealPlayMgr() != null ? mRealPlayerControl.getRealPlayMgr().getRealPlayType() :
							RealPlayerManager.VIDEO_PLAY_TYPE_RTSP);
			mVoiceTalkManager.setHandler(mHandler);
			mRealPlayerControl.getRealPlayerHelper().startVoiceTalkTask(mVoiceTalkManager);
		}
	}
	
	// The stop request goes out only when a talk manager exists, but the local clean-up always
	// runs.
	public void stopVoiceTalk() {
		if(mRealPlayerControl.getmCameraInfoEx() != null){
			if (mVoiceTalkManager != null) {
				mRealPlayerControl.getRealPlayerHelper().stopVoiceTalkTask(mVoiceTalkManager);
			}
			handleVoiceTalkStoped();
		}
	}

	// Detaches mHandler from the talk manager so it sends no more results here. Live sound is
	// restored from the saved preference only while the status is 3 and a player manager exists.
	private void handleVoiceTalkStoped() {
		mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		if (mVoiceTalkManager != null) {
			mVoiceTalkManager.setHandler(null);
		}
		mRealPlayTalkBtn.setEnabled(true);

		if(mRealPlayerControl.getmStatus() == 3
				&& mRealPlayerControl.getRealPlayMgr() != null){
			if(LocalInfo.getInstance().isSoundOpen()){
				mRealPlayerControl.getRealPlayMgr().openSound();
			}else{
				mRealPlayerControl.getRealPlayMgr().closeSound();
			}
		}
	}
	
	// Re-enables the talk button and replaces the main layout with the talk layout. A code of 0
	// with no message is reported to mark the start as successful.
	private void handleVoiceTalkSucceed() {
		mRealPlayTalkBtn.setEnabled(true);
		if(mRealPlayerControl != null && mRealPlayerControl.getmDeviceInfoEx() != null){
			mTalkPopupWindow = new TalkPopupWindow(mContext, mRealPlayTalkBackLayout, mRealPlayMainLayout, this,
					mVoiceTalkManager,mRealPlayerControl.getmDeviceInfoEx());
			
			mRealPlayTalkBackLayout.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_up));
			mRealPlayTalkBackLayout.setVisibility(View.VISIBLE);
			mRealPlayMainLayout.setVisibility(View.GONE);

			if(mRealPlayerControl.getRealPlayMgr() != null){
				mRealPlayerControl.getRealPlayerHelper().sendTalkRequestInfoTask(mVoiceTalkManager,0,null,0);
			}
		}
	}

	// No capture is attempted without a usable SD card, or when the remaining size is below
	// 10485760, which is 10 × 1024 × 1024.
	private void onCapturePicBtnClick() {
		if (!SDCardUtil.isSDCardUseable()) {
			// 没有SDCard的情况，提示用户
			Utils.showToast(
					mContext,
					R.string.remoteplayback_SDCard_disable_use);
			return;
		} else if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
			Utils.showToast(
					mContext,
					R.string.remoteplayback_capture_fail_for_memory);
			return;
		}
		if(mRealPlayerControl.getRealPlayMgr() != null){
			mRealPlayerControl.getRealPlayerHelper().capturePictureTask(mRealPlayerControl.getRealPlayMgr());
		}
	}

	/**
	 * 播放中按钮可操作
	 */
	private void setEnable() {
		// Enables everything for the playing state. setVideoLevel then re-checks the quality
		// button against the online state and status and sets its text color to match.
		mRealPlayPtzBtn.setEnabled(true);
		mRealPlaySpeechBtn.setEnabled(true);
		mRealPlayTalkBtn.setEnabled(true);
		mRealPlayCaptureBtn.setEnabled(true);
		videoBtn.setEnabled(true);
		videoStartBtn.setEnabled(true);
		mRealPlayQualityBtn.setEnabled(true);
		setVideoLevel();

		playBtn.setEnabled(true);
		soundBtn.setEnabled(true);
		mirrorBtn.setEnabled(true);
		amplifyBtn.setEnabled(true);
		
		realPlayBtn.setEnabled(true);
		realSoundBtn.setEnabled(true);
		realMirrorBtn.setEnabled(true);
		realAmplifyBtn.setEnabled(true);
	}

	/**
	 * 未播放时按钮不可操作
	 */
	private void setUnEnable() {
		// Disables every action except the two play buttons, which stay enabled so that playback
		// can still be started.
		mRealPlayPtzBtn.setEnabled(false);
		mRealPlaySpeechBtn.setEnabled(false);
		mRealPlayTalkBtn.setEnabled(false);
		mRealPlayCaptureBtn.setEnabled(false);
		videoBtn.setEnabled(false);
		videoStartBtn.setEnabled(false);
		mRealPlayQualityBtn.setEnabled(false);
		setVideoLevel();

		playBtn.setEnabled(true);
		soundBtn.setEnabled(false);
		mirrorBtn.setEnabled(false);
		amplifyBtn.setEnabled(false);
		
		realPlayBtn.setEnabled(true);
		realSoundBtn.setEnabled(false);
		realMirrorBtn.setEnabled(false);
		realAmplifyBtn.setEnabled(false);
	}


	// Closes whichever popups exist. Removing all pending handler messages drops any late quality
	// or talk result that would otherwise act on a closed popup.
	public void dismissPopupWindow() {
		if(mPopupWindow != null){
			mPopupWindow.closeQualityPopupWindow();
		}
		if(mTalkPopupWindow != null){
			mTalkPopupWindow.closeTalkLayout();
		}
		if(mPtzPopupWindow != null){
			mPtzPopupWindow.closePtzLayout();
		}
		mHandler.removeCallbacksAndMessages(null);
	}
	
	// Several windows share this one bar, so only events whose window index matches the selected
	// screen update the buttons.
	private boolean isSelectWindow(int windowIndex) {
		return mRealPlayerControl != null && mRealPlayerControl.getmScreenFrameLayout().getScreenIndex() == windowIndex;
	}

	// At start the stop icon is shown, but the actions stay disabled until onPlaying arrives.
	@Override
	public void onPlayStart(int windowIndex) {
		if(isSelectWindow(windowIndex)){
			playBtn.setBackgroundResource(R.drawable.vertical_preview_stop_selector);
			realPlayBtn.setBackgroundResource(R.drawable.horizontal_preview_stop_selector);
			setUnEnable();
		}
	}

	// A stopped selected window also loses its open popups.
	@Override
	public void onPlayStop(int windowIndex) {
		if(isSelectWindow(windowIndex)){
			playBtn.setBackgroundResource(R.drawable.vertical_preview_play_selector);
			realPlayBtn.setBackgroundResource(R.drawable.horizontal_preview_play_selector);
			setUnEnable();
			dismissPopupWindow();
		}
	}

	// The selected window is now playing, so every action is enabled.
	@Override
	public void onPlaying(int windowIndex) {
		if(isSelectWindow(windowIndex)){
			playBtn.setBackgroundResource(R.drawable.vertical_preview_stop_selector);
			realPlayBtn.setBackgroundResource(R.drawable.horizontal_preview_stop_selector);
			setEnable();
		}
	}

	// A decryption event disables the actions, leaving only the play buttons usable.
	@Override
	public void onDecrypt(int windowIndex) {
		if(isSelectWindow(windowIndex)){
			setUnEnable();
		}
	}

	// Only outside portrait orientation does a single tap toggle the landscape control popup.
	@Override
	public void onPlaySingleClick() {
		if(mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT){
			showScreenFullPopup();
		}
	}

	// Rotates back to the idle record button; no window index is checked here.
	@Override
	public void onRecordFail() {
		mRotateViewUtil.applyRotation(mRealPlayRecordContainer, videoStartBtn,videoBtn, 0,90);
	}

	@Override
	public void onRecordFinishListener(int windowIndex) {
		if(isSelectWindow(windowIndex)){
			mRotateViewUtil.applyRotation(mRealPlayRecordContainer, videoStartBtn, videoBtn, 0,90);
		}
	}

	// Runs on the Looper of the thread that built this object. It receives quality-change results
	// from QualityPopupWindow and talk results from VoiceTalkManager.
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// 清晰度设置失败
				case RealPlayerHelper.MSG_SET_VEDIOMODE_FAIL:
					handleSetVedioModeFail(msg.arg1);
					break;
				// 清晰度设置成功
				case RealPlayerHelper.MSG_SET_VEDIOMODE_SUCCESS:
					handleSetVedioModeSuccess();
					break;
				// 对讲开启成功
				case VoiceTalkManager.MSG_VOICETALK_START_SUCCESS:
					handleVoiceTalkSucceed();
					break;
				// 对讲开启失败
				case VoiceTalkManager.MSG_VOICETALK_START_FAIL:
					handleVoiceTalkFailed(msg.arg1, (String) msg.obj,msg.arg2);
					break;
				// 对讲已停止
				case VoiceTalkManager.MSG_VOICETALK_STOP:
					handleVoiceTalkStoped();
					break;
				// Any other message is treated as a stopped talk: the talk state is restored and
				// the talk-busy toast is shown.
				default:
					handleVoiceTalkStoped();
					Utils.showToast(mContext,R.string.realplay_play_talkback_fail_ison);
					break;
			}
		}
	};

}
