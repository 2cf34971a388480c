/*
 * Shows the picture attached to an alarm message passed in by intent, along with its type, time
 * and source, and lets the user open live view or the recorded clip, save the picture or share it.
 * onCreate reads the alarm and picks the alarm to show: the linked alarm when the relation alarm
 * is of type DETECTOR_IPC_LINK, otherwise the alarm itself. It then hands that alarm to
 * displayMessageImage. Encrypted pictures are first copied raw into the image loader's disk cache
 * on a worker thread, then shown again through MyImageDownloader's decrypt scheme; a decoding
 * failure opens a password dialog whose confirm button saves the password and reloads. The loaded
 * bitmap is kept in mBitmap and as the image view's tag, and save and share refuse to act while
 * that tag is null. In landscape the title, menu and bottom bars hide after a delayed MSG_HIDE_BAR
 * message, handled by a handler that holds the activity weakly, and every touch restarts that
 * delay.
 */
package com.calteza.annkevision.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.method.SingleLineTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.login.DeviceVerifyCodeActivity;
import com.calteza.annkevision.open.ShareDialog;
import com.calteza.annkevision.open.ShareDialog.ShareItem;
import com.calteza.annkevision.open.common.IOpenShare;
import com.calteza.annkevision.open.common.OpenService;
import com.calteza.annkevision.realplay.MultiRealPlayActivity;
import com.calteza.annkevision.remoteplayback.RemotePlayBackUtils;
import com.videogo.alarm.AlarmLogInfo;
import com.videogo.alarm.AlarmLogInfoEx;
import com.videogo.alarm.AlarmType;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.filesmgt.Image;
import com.videogo.main.MyImageDownloader;
import com.videogo.main.RootActivity;
import com.videogo.restful.VideoGoNetSDK;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.videogo.universalimageloader.core.download.DecryptFileInfo;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.GenerateFilePath;
import com.videogo.util.LocalInfo;
import com.videogo.util.MD5Util;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.MatrixImageView;
import com.videogo.widget.MatrixImageView.OnActionListener;
import com.videogo.widget.TitleBar;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * @ClassName: MessageImageActivity
 * @Description: (画面显示页)
 * 
 */
public class MessageImageActivity extends RootActivity {

	/**
	 * Message handled by MyHandler to slide the bars out; hideBarDelay posts it, and
	 * setBarVisibility(false), onPause and the portrait branch remove it.
	 */
	private static final int MSG_HIDE_BAR = 1;
	/**
	 * Milliseconds without a touch before the bars hide in landscape; dispatchTouchEvent restarts
	 * the count on each touch.
	 */
	private static final long HIDE_BAR_DELAY = 2000L;

	private TitleBar mTitleBar;

	private ViewGroup mMenuLayout;

	/**
	 * Created in initTitleBar; its checked state shows or hides mMenuLayout, and setBarVisibility
	 * keeps the menu hidden while the bars are hidden even if the button stays checked.
	 */
	private CompoundButton mTitleMenuButton;
	private TextView mMenuPlayView;
	private TextView mMenuDownloadView;
	private TextView mMenuShareView;

	private ViewGroup mBottomBar;

	private TextView mMessageTypeView;
	private TextView mMessageTimeView;
	private TextView mMessageFromView;
	private Button mVideoButton;

	/**
	 * Its tag is set to the loaded bitmap in onLoadingComplete, and save and share treat a null
	 * tag as no picture loaded.
	 */
	private MatrixImageView mImageView;
	private View mProgressBar;
	/** 分享窗 */
	private ShareDialog mShareDialog;
	/**
	 * MyHandler bound to the creating thread; fetchEncryptedImage also posts its result through it
	 * so the views are touched on that thread.
	 */
	private Handler mHandler;
	/**
	 * Alarm from the intent extra; when its relation alarm is a DETECTOR_IPC_LINK, that linked
	 * alarm is used for the picture, the buttons and live play.
	 */
	private AlarmLogInfoEx mAlarm;
	/** 本地信息 */
	private LocalInfo mLocalInfo;
	/** 网络图片加载 */
	private ImageLoader mImageLoader;
	private MyImageDownloader mImageDownloader;

	/**
	 * Set once the password dialog has been shown; a later decoding failure then shows an error
	 * dialog with cancel and retry before asking again.
	 */
	private boolean mHasShowInputDialog;
	// 是否已经获取到设备密码
	private boolean isGetDevicePwd = false;
	// 加载完成的报警图片
	private Bitmap mBitmap;
	/**
	 * Receives every activity result through onActivityResult and, when it implements IOpenShare,
	 * sends the shared picture.
	 */
	private OpenService mOpenService;

	/**
	 * Password field of the most recent dialog; onActivityResult fills it with the key returned by
	 * the verify-code screen.
	 */
	private EditText passwordInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setPageKey(3303);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.message_image_page);
		findViews();
		initData();
		// initData calls finish() on a missing alarm, but finish does not stop this method, so
		// this return keeps the code below from using a null alarm.
		if (mAlarm == null) {
			return;
		}
		initTitleBar();
		initViews();
		setListner();
		final AlarmType alarmType = mAlarm.getEnumAlarmType();
		AlarmLogInfo alarm;
		final AlarmLogInfo relAlarm = mAlarm.getRelationAlarms();
		// A linked detector alarm is displayed without checking its URL; the alarm itself is
		// displayed only when it has a picture URL, otherwise the per-type detail drawable is
		// shown.
		if (relAlarm != null
				&& relAlarm.getEnumAlarmType() == AlarmType.DETECTOR_IPC_LINK) {
			alarm = relAlarm;
			displayMessageImage(alarm);
		} else {
			alarm = mAlarm;
			if (!TextUtils.isEmpty(alarm.getAlarmPicUrl())) {
				displayMessageImage(alarm);
			} else {
				// Cancelling any task bound to this view keeps a late load from replacing the
				// per-type drawable.
				mImageLoader.cancelDisplayTask(mImageView);
				mImageView.setImageResource(alarmType.getDetailDrawableResId());
				mProgressBar.setVisibility(View.GONE);
			}
		}
	}

	private void findViews() {
		mTitleBar = (TitleBar) this.findViewById(R.id.title_bar);
		mMenuLayout = (ViewGroup) this.findViewById(R.id.menu_layout);
		mMenuPlayView = (TextView) this.findViewById(R.id.menu_play);
		mMenuDownloadView = (TextView) this.findViewById(R.id.menu_download);
		mMenuShareView = (TextView) this.findViewById(R.id.menu_share);
		mBottomBar = (ViewGroup) this.findViewById(R.id.bottom_bar);
		mMessageTypeView = (TextView) this.findViewById(R.id.message_type);
		mMessageTimeView = (TextView) this.findViewById(R.id.message_time);
		mMessageFromView = (TextView) this.findViewById(R.id.message_from);
		mVideoButton = (Button) this.findViewById(R.id.video_button);
		mImageView = (MatrixImageView) this.findViewById(R.id.image);
		mProgressBar = this.findViewById(R.id.progress);
	}

	/**
	 * @Title: initData
	 * @Description: 初始化数据
	 */
	private void initData() {
		// The alarm arrives as a Parcelable extra under this key; without it the page finishes.
		mAlarm = getIntent().getParcelableExtra(
				"com.videogo.EXTRA_ALARM_INFO");
		if (mAlarm == null) {
			this.finish();
		}
		mHandler = new MyHandler(this);
		mLocalInfo = LocalInfo.getInstance();
		mImageLoader = ImageLoader.getInstance();
		mImageDownloader = new MyImageDownloader(this);
	}

	/**
	 * @Title: initTitleBar
	 * @Description: 初始化标题栏
	 */
	private void initTitleBar() {
		mTitleBar.addBackButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// A CheckTextButton is used as a CompoundButton so that each tap flips its checked state,
		// and the listener below turns that state into the menu's visibility.
		mTitleMenuButton = new CheckTextButton(this);
		mTitleMenuButton.setClickable(true);
		mTitleMenuButton
				.setBackgroundResource(R.drawable.common_title_vertical_more_dark_selector);
		mTitleMenuButton
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						mMenuLayout.setVisibility(isChecked ? View.VISIBLE
								: View.GONE);
					}
				});
		mTitleBar.addRightView(mTitleMenuButton);
	}

	/**
	 * @Title: initViews
	 * @Description: 初始化视图
	 */
	private void initViews() {
		// The spinner stays hidden until a load starts; onLoadingStarted shows it and each other
		// loader callback hides it again.
		mProgressBar.setVisibility(View.GONE);
		if (mAlarm != null) {
			AlarmType alarmType = AlarmType
					.getAlarmTypeById(mAlarm.getAlarmType());
			// Doorbell alarms show their sample name, and every other type shows the text resource
			// of its AlarmType.
			mMessageTypeView.setText(alarmType == AlarmType.DOORBELL_ALARM ? mAlarm
					.getSampleName()
					: getString(alarmType.getTextResId()));
			mMessageFromView.setText(getText(R.string.from) + " "
					+ mAlarm.getObjectName());
			mMessageTimeView.setText(mAlarm.getAlarmStartTime());
		}
		setButtonEnable(mAlarm);
	}

	/**
	 * @Title: setButtonEnable
	 * @Description: 设置button是否可用
	 */
	private void setButtonEnable(AlarmLogInfoEx alarm) {
		// Uses the same alarm choice as onCreate: a linked detector alarm enables the menu and
		// judges the video button by the linked alarm. Otherwise the menu needs a type whose
		// hasCamera() is true or a picture URL; failing both, the menu and the video button are
		// turned off.
		AlarmType alarmType = alarm.getEnumAlarmType();
		AlarmLogInfo relAlarm = alarm.getRelationAlarms();
		if (relAlarm != null
				&& relAlarm.getEnumAlarmType() == AlarmType.DETECTOR_IPC_LINK) {
			mTitleMenuButton.setEnabled(true);
			setVideoButtonEnable(relAlarm);
		} else if (alarmType.hasCamera()
				|| !TextUtils.isEmpty(alarm.getAlarmPicUrl())) {
			mTitleMenuButton.setEnabled(true);
			setVideoButtonEnable(alarm);
		} else {
			// Unchecking first hides mMenuLayout through the checked-change listener, so a
			// disabled button never leaves the menu open.
			mTitleMenuButton.setChecked(false);
			mTitleMenuButton.setEnabled(false);
			mVideoButton.setEnabled(false);
		}
	}

	/**
	 * @Title: setVideoButtonEnable
	 * @Description: 设置播放是否可用
	 */
	private void setVideoButtonEnable(AlarmLogInfo alarm) {
		// Both the device and the added camera must be known to their managers; if either lookup
		// returns null, play and video are both disabled.
		String deviceSerial = alarm.getDeviceSerial();
		DeviceInfoEx deviceInfoEx = DeviceManager.getInstance()
				.getDeviceInfoExById(deviceSerial);
		CameraInfoEx cameraInfoEx = CameraManager.getInstance().getAddedCamera(
				deviceSerial);
		if (deviceInfoEx == null || cameraInfoEx == null) {
			mMenuPlayView.setEnabled(false);
			mVideoButton.setEnabled(false);
		} else {
			// Online devices enable live play and video. Offline ones never allow live play, and
			// video stays on only when the user's cloud status is on and the device reports
			// getSupportCloud() == 1, or when the device it belongs to is online with model type
			// 10 or 9.
			boolean status = deviceInfoEx.isOnline();
			if (status) {
				// 在线
				mMenuPlayView.setEnabled(true);
				mVideoButton.setEnabled(true);
			} else {
				// 不在线，判断云存储和nas
				DeviceInfoEx deviceInfoBelong = DeviceManager.getInstance()
						.getDeviceInfoExById(deviceInfoEx.getBelongSerial());
				if ((VideoGoNetSDK.getInstance().getUserCloudStatus() && deviceInfoEx
						.getSupportCloud() == 1)
						|| (deviceInfoBelong != null
								&& deviceInfoBelong.isOnline() && (deviceInfoBelong
								.getModelType() == 10 || deviceInfoBelong
								.getModelType() == 9))) {
					// 云存储||nas设备
					mVideoButton.setEnabled(true);
					mMenuPlayView.setEnabled(false);
				} else {
					mVideoButton.setEnabled(false);
					mMenuPlayView.setEnabled(false);
				}
			}
			// Final check that can only turn video off. It applies when the alarm has a log id, no
			// N1orR1 exists for the belong serial and rec-state bit 4 is clear, and then one of
			// these holds: cloud service status 0, cloud type other than 1, or rec-state bit 1
			// clear. Example: recState 5 keeps video on because bit 4 is set; recState 0 with no
			// N1orR1 turns it off.
			if (!TextUtils.isEmpty(alarm.getAlarmLogId())
					&& (deviceInfoEx.getCloudServiceStatus() == 0
							|| deviceInfoEx.getCloudType() != 1
							|| (alarm.getRecState() & 1) == 0)
					&& DeviceManager.getInstance().getN1orR1(
							deviceInfoEx.getBelongSerial()) == null
					&& (alarm.getRecState() & 4) == 0) {
				mVideoButton.setEnabled(false);
			}

		}
	}

	/**
	 * @Title: setListner
	 * @Description: (添加监听)
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void setListner() {
		
		// One listener serves every clickable view and dispatches on the view id.
		OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.image:
					toggleBarVisibility();
					break;
				case R.id.video_button:
					// The recorded clip is opened for mAlarm itself, while menu_play passes mAlarm
					// through play, which swaps in the linked alarm.
					RemotePlayBackUtils.goToMessageVideoActivity(
							MessageImageActivity.this, mAlarm, false);
					overridePendingTransition(R.anim.window_anim_slide_in_right,
							R.anim.window_anim_fade_out);
					break;
				case R.id.menu_play:
					play(mAlarm);
					break;
				case R.id.menu_download:
					save();
					break;
				case R.id.menu_share:
					share();
					break;
				default:
					break;
				}
			}
		};
		mVideoButton.setOnClickListener(clickListener);
		mMenuPlayView.setOnClickListener(clickListener);
		mMenuDownloadView.setOnClickListener(clickListener);
		mMenuShareView.setOnClickListener(clickListener);

		mImageView.setOnClickListener(clickListener);
		// Zoom and double tap hide the bars; drag leaves them as they are.
		mImageView.setOnActionListener(new OnActionListener() {

			@Override
			public void onZoom(View v) {
				setBarVisibility(false);
			}

			@Override
			public void onDoubleClick(View v) {
				setBarVisibility(false);
			}

			@Override
			public void onDrag(View v) {
			}
		});
		// Returning true marks each touch on the bar as handled, so it does not reach the views
		// behind it; dispatchTouchEvent still sees the touch and restarts the hide delay.
		mTitleBar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mBottomBar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	/**
	 * @Title: play
	 * @Description: 播放
	 */
	private void play(AlarmLogInfo alarm) {
		// The argument is replaced by the linked detector alarm when one exists, so live view
		// opens that alarm's device and channel.
		AlarmLogInfo relAlarm = mAlarm.getRelationAlarms();
		if (relAlarm != null
				&& relAlarm.getEnumAlarmType() == AlarmType.DETECTOR_IPC_LINK) {
			alarm = relAlarm;
		}
		// Live view receives the device serial, the channel, the from_alarmInfo flag and this
		// class's name as the calling activity.
		Intent intent = new Intent(this, MultiRealPlayActivity.class);	
		intent.putExtra("deviceSerial", alarm.getDeviceSerial());
		intent.putExtra("channelNo", alarm.getChannelNo());
		intent.putExtra("from_alarmInfo", true);
		intent.putExtra("com.videogo.EXTRA_ACTIVITY_NAME", this.getClass().getName());		
		startActivity(intent);
		
		overridePendingTransition(R.anim.window_anim_slide_in_right,
				R.anim.window_anim_fade_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the countdown on return; hideBarDelay schedules it only in landscape with the
		// title bar visible.
		hideBarDelay();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Drops any pending hide so the bars are not animated away while the page is paused.
		mHandler.removeMessages(MSG_HIDE_BAR);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each touch anywhere on the page pushes the hide back by HIDE_BAR_DELAY before normal
		// dispatch, so in landscape the bars go away only after 2000 ms without any touch.
		hideBarDelay();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape goes full screen and chains type, time and source on one line (time RIGHT_OF
		// type, source RIGHT_OF time), with BELOW cleared. The source is ellipsized on one line,
		// the video button wraps its content, the bottom padding becomes 10 dp and the hide
		// countdown starts.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 全屏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

			LayoutParams params = (LayoutParams) mMessageTypeView
					.getLayoutParams();

			params = (LayoutParams) mMessageTimeView.getLayoutParams();
			params.topMargin = 0;
			params.leftMargin = Utils.dip2px(this, 15);
			params.width = LayoutParams.WRAP_CONTENT;
			// Passing 0 as the anchor removes the BELOW rule set for portrait.
			params.addRule(RelativeLayout.BELOW, 0);
			params.addRule(RelativeLayout.RIGHT_OF, R.id.message_type);

			params = (LayoutParams) mMessageFromView.getLayoutParams();
			params.topMargin = 0;
			params.leftMargin = Utils.dip2px(this, 15);
			params.width = LayoutParams.WRAP_CONTENT;
			params.addRule(RelativeLayout.BELOW, 0);
			params.addRule(RelativeLayout.RIGHT_OF, R.id.message_time);
			mMessageFromView.setSingleLine(true);
			mMessageFromView.setEllipsize(TruncateAt.END);
			mVideoButton.setBackgroundResource(R.drawable.full_video_button_selector);
			mVideoButton.setTextColor(this.getResources().getColorStateList(R.color.message_full_video_button_selector));
			params = (LayoutParams) mVideoButton.getLayoutParams();
			params.width = LayoutParams.WRAP_CONTENT;
			params.height = LayoutParams.WRAP_CONTENT;

			mBottomBar.setPadding(mBottomBar.getPaddingLeft(), mBottomBar.getPaddingTop(), mBottomBar.getPaddingRight(), Utils.dip2px(this, 10));
			hideBarDelay();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			LayoutParams params = (LayoutParams) mMessageTypeView
					.getLayoutParams();

			params = (LayoutParams) mMessageTimeView.getLayoutParams();
			params.topMargin = Utils.dip2px(this, 3);
			params.leftMargin = 0;
			params.width = LayoutParams.MATCH_PARENT;
			params.addRule(RelativeLayout.BELOW, R.id.message_type);
			params.addRule(RelativeLayout.RIGHT_OF, 0);

			params = (LayoutParams) mMessageFromView.getLayoutParams();
			params.topMargin = Utils.dip2px(this, 3);
			params.leftMargin = 0;
			params.width = LayoutParams.MATCH_PARENT;
			params.addRule(RelativeLayout.BELOW, R.id.message_time);
			params.addRule(RelativeLayout.RIGHT_OF, 0);
			mMessageFromView.setSingleLine(false);
			mMessageFromView.setEllipsize(null);
			mVideoButton.setBackgroundResource(R.drawable.login_btn_selector);
			mVideoButton.setTextColor(this.getResources().getColorStateList(
					R.color.message_video_button_selector));

			params = (LayoutParams) mVideoButton.getLayoutParams();
			params.width = LayoutParams.MATCH_PARENT;
			params.height = Utils.dip2px(this, 39);

			mBottomBar.setPadding(mBottomBar.getPaddingLeft(), mBottomBar.getPaddingTop(), mBottomBar.getPaddingRight(), Utils.dip2px(this, 30));
			mHandler.removeMessages(MSG_HIDE_BAR);
		}
		// The open share dialog is told about the new orientation; mShareDialog is null once the
		// dialog is dismissed.
		if (mShareDialog != null) {
			mShareDialog.onOrientationChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 35 is the one the forget-password link uses for DeviceVerifyCodeActivity,
		// and an OK result carries the key under encryptKey. The key goes into the open password
		// field, the single-line transformation replaces masking so it is shown in plain text, the
		// field is locked, and the cursor is placed at the end. isGetDevicePwd changes the next
		// dialog's text and hides the link.
		if (requestCode == 35 && resultCode == Activity.RESULT_OK) {
			if (passwordInput != null) {
				String pwd = data.getStringExtra("encryptKey");
				passwordInput.setText(pwd);
				passwordInput.setTransformationMethod(SingleLineTransformationMethod.getInstance());
				passwordInput.setEnabled(false);
				passwordInput.setSelection(pwd.length()); 
				isGetDevicePwd = true;
			}
		}
		// Every result, including code 35, is also forwarded to the open service.
		if (mOpenService != null) {
			mOpenService.loadOnActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * @Title: toggleBarVisibility
	 * @Description: (控制应用栏是否可见)
	 */
	private void toggleBarVisibility() {
		// The title bar's visibility stands for all the bars, since setBarVisibility always
		// changes them together.
		boolean visible = mTitleBar.getVisibility() == View.VISIBLE;
		setBarVisibility(!visible);
	}

	/**
	 * @Title: setBarVisibility
	 * @Description: (设置应用栏是否可见)
	 */
	private void setBarVisibility(boolean visible) {
		mTitleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
		mBottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
		// The menu comes back only when the bars are shown and the title toggle is still checked.
		mMenuLayout.setVisibility(visible && mTitleMenuButton.isChecked() ? View.VISIBLE
				: View.GONE);

		if (visible) {
			hideBarDelay();
		} else {
			mHandler.removeMessages(MSG_HIDE_BAR);
		}
	}

	/**
	 * @Title: hideBarDelay
	 * @Description: (过期后隐藏应用栏)
	 */
	private void hideBarDelay() {
		// Removing first leaves at most one hide message pending, so repeated calls just move the
		// deadline back.
		mHandler.removeMessages(MSG_HIDE_BAR);
		// Portrait never hides the bars by itself, and hidden bars need no timer.
		if (mTitleBar.getVisibility() == View.VISIBLE
				&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mHandler.sendEmptyMessageDelayed(MSG_HIDE_BAR, HIDE_BAR_DELAY);
		}
	}

	/**
	 * @Title: save
	 * @Description: (保存)
	 */
	private void save() {
		// A null tag means no bitmap has finished loading, so there is nothing to write.
		if (mImageView.getTag() == null) {
			showToast(R.string.failload_encrypted_unable_to_save);
		} else if (!SDCardUtil.isSDCardUseable()) {
			// 提示SD卡不可用
			showToast(R.string.remoteplayback_SDCard_disable_use);
		} else if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
			// 提示内存不足
			showToast(R.string.remoteplayback_capture_fail_for_memory);
		} else {
			// The target name is built from the local storage root and the device serial; an
			// IOException prints its trace and ends the save without a toast.
			String filePath = mLocalInfo.getFilePath();
			try {
				filePath = GenerateFilePath.generateFilePath(filePath, "",
						mAlarm.getDeviceSerial());
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			String thumbnailFilePath = GenerateFilePath
					.generateThumbnailPath(filePath);
			// A null thumbnail path ends the save silently. The picture gets ".jpeg" and the
			// thumbnail ".jpg", and the database row and success toast follow only when
			// saveBitmap2file returns true.
			if (thumbnailFilePath != null) {
				filePath += ".jpeg";
				thumbnailFilePath += ".jpg";
				if (GenerateFilePath.saveBitmap2file(mBitmap, filePath,
						thumbnailFilePath)) {
					insertImageDatabase(filePath, thumbnailFilePath, 0);
					showToast(R.string.alarm_message_save_success);
				}
			}
		}
	}

	/**
	 * @Title: insertImageDatabase
	 * @Description: (插入图片数据库)
	 */
	private Uri insertImageDatabase(String filePath, String thumbnailFilePath,
			int type) {
		// Initial capacity 7 matches the seven values put below.
		ContentValues values = new ContentValues(7);
		values.put("cameraID", mAlarm.getDeviceSerial());
		values.put("deviceID", mAlarm.getDeviceSerial());
		// osdTime is the start of today in the default time zone: a save at 15:42:10 stores
		// 00:00:00 of that day, while the millisecond field keeps the current instant's value
		// because set() leaves it unchanged.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		calendar.set(year, month, day, 0, 0, 0);
		values.put("osdTime", calendar.getTimeInMillis());
		values.put("type", type);
		values.put("filePath", filePath);
		values.put("thumbPath", thumbnailFilePath);
		String user;
		if (mLocalInfo != null) {
			user = mLocalInfo.getRealUserName();
		} else {
			user = "";
		}
		values.put("user", user);
		Uri uri = null;
		// Any insert failure is swallowed and null is returned; save ignores the returned Uri.
		try {
			uri = getContentResolver().insert(Image.ImageColumns.CONTENT_URI,
					values);
		} catch (Exception e) {
		}
		return uri;
	}

	/**
	 * Loads the alarm's picture into the image view, chooses the decrypt path for encrypted
	 * alarms, and reacts to the loader's outcome: spinner, saved bitmap and tag, or a password
	 * prompt.
	 */
	private void displayMessageImage(final AlarmLogInfo alarm) {
		String imageUri = alarm.getAlarmPicUrl();
		// When the raw encrypted file is not yet in the disk cache, fetchEncryptedImage downloads
		// it and calls this method again, which then finds the file. The URI is then switched to
		// DECRYPT_SCHEME plus the file path so MyImageDownloader decrypts it with the serial and
		// checksum in DecryptFileInfo.
		if (alarm.getAlarmEncryption()) {
			// 加密图片先取到磁盘缓存，再经decrypt://用设备密码解密显示
			File file = DiskCacheUtils.findInCache(imageUri, mImageLoader.getDiskCache());
			if (file == null) {
				fetchEncryptedImage(alarm);
				return;
			}
			imageUri = MyImageDownloader.DECRYPT_SCHEME + file.getAbsolutePath();
		}
		// Results are cached in memory for every alarm but on disk only for plain ones, so for
		// encrypted alarms the raw file under the original URL is the only disk copy. An empty URI
		// or a failed load shows my_cover620.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(!alarm.getAlarmEncryption())
				.showImageForEmptyUri(R.drawable.my_cover620)
				.showImageOnFail(R.drawable.my_cover620)
				.extraForDownloader(
						new DecryptFileInfo(alarm.getDeviceSerial(), alarm
								.getCheckSum())).build();
		mImageLoader.displayImage(imageUri, mImageView, options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						mProgressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// 只有加密图片的密码不对时要求输入密码
						if (!isFinishing()
								&& failReason.getType() == FailReason.FailType.DECODING_ERROR
								&& alarm.getAlarmEncryption() && !tryDecrypt(alarm)) {
							if (mHasShowInputDialog) {
								new AlertDialog.Builder(
										MessageImageActivity.this)
										.setMessage(
												R.string.common_passwd_error)
										.setPositiveButton(
												R.string.cancel,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														finish();
													}
												})
										.setNegativeButton(
												R.string.retry,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														showInputSafePassword(alarm);
													}
												}).show();
							} else {
								showInputSafePassword(alarm);
							}
						}
						mProgressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// The bitmap is kept for save and stored as the view tag that save and
						// share check; encrypted alarms also send a broadcast with this action
						// after a successful decrypt.
						mBitmap = loadedImage;
						if (alarm.getAlarmEncryption()) {
							Intent intent = new Intent();
							intent.setAction("com.vedeogo.action.ALARM_MESSAGE_DISPLAY_PASSWORD_UPDATE");
							sendBroadcast(intent);
						}
						mProgressBar.setVisibility(View.GONE);
						view.setTag(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						mProgressBar.setVisibility(View.GONE);
					}

				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {
					}
				});
	}

	/**
	 * 加密图片下载到磁盘缓存（不解码），完成后显示，下载失败时显示失败图
	 */
	private void fetchEncryptedImage(final AlarmLogInfo alarm) {
		// The network read runs on a new thread and the stream is stored undecoded in the disk
		// cache under the original URL. An IOException leaves saved false, and the result is
		// posted through mHandler: success re-enters displayMessageImage, and failure hides the
		// spinner and shows my_cover620.
		mProgressBar.setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				boolean saved = false;
				try {
					InputStream is = mImageDownloader.getStream(alarm.getAlarmPicUrl(), null);
					try {
						saved = mImageLoader.getDiskCache().save(alarm.getAlarmPicUrl(), is, null);
					} finally {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				final boolean fetched = saved;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (fetched) {
							displayMessageImage(alarm);
						} else {
							mProgressBar.setVisibility(View.GONE);
							mImageView.setImageResource(R.drawable.my_cover620);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * @Title: share
	 * @Description: (分享)
	 */
	private void share() {
		// Sharing, like saving, waits until a bitmap has loaded.
		if (mImageView.getTag() == null) {
			showToast(R.string.failload_encrypted_unable_to_share);
		} else {
			mShareDialog = new ShareDialog(this, new ShareItem[] {
					ShareItem.WECHAT_FRIEND, ShareItem.WECHAT_TIMELINE,
					ShareItem.SINA_WEIBO, ShareItem.TENCENT_WEIBO });
			mShareDialog.setOnShareListener(new ShareDialog.OnShareListener() {
				@Override
				public void onShare(DialogInterface dialog, ShareItem item) {
					// Uses the same linked-alarm choice as elsewhere; the shared file is the
					// disk-cache entry under that alarm's original picture URL.
					AlarmLogInfo relAlarm = mAlarm.getRelationAlarms();
					relAlarm = relAlarm != null
							&& relAlarm.getEnumAlarmType() == AlarmType.DETECTOR_IPC_LINK ? mAlarm
							.getRelationAlarms() : null;
					File file;
					boolean encrypt = relAlarm == null ? mAlarm
							.getAlarmEncryption() : relAlarm.getAlarmEncryption();
					if (encrypt) {
						file = mImageLoader.getDiskCache().get(
								relAlarm == null ? mAlarm.getAlarmPicUrl()
										: relAlarm.getAlarmPicUrl());
					} else {
						file = mImageLoader.getDiskCache().get(
								relAlarm == null ? mAlarm.getAlarmPicUrl()
										: relAlarm.getAlarmPicUrl());
					}
					switch (item) {
					default:
						// Every item takes the default branch, and the picture is sent only when
						// mOpenService implements IOpenShare, with text from getShareText(mAlarm).
						if (mOpenService instanceof IOpenShare) {
							((IOpenShare) mOpenService).sendImage(
									file.getPath(),
									getShareText(mAlarm), null);
						}
						break;
					}
				}
			});
			mShareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Clearing the field stops onConfigurationChanged from forwarding orientation
					// changes to a closed dialog.
					mShareDialog = null;
				}
			});
			mShareDialog.show();
		}
	}

	/**
	 * @Title: showInputSafePassword
	 * @Description: (输入密码对话框)
	 */
	private void showInputSafePassword(final AlarmLogInfo alarm) {
        // The device is null when the serial is unknown to DeviceManager, and both the link
        // visibility and the confirm branch handle that case.
        final DeviceInfoEx device = DeviceManager.getInstance().getDeviceInfoExById(alarm.getDeviceSerial());
        mHasShowInputDialog = true;
        View passwordErrorLayout = LayoutInflater.from(this).inflate(
                R.layout.password_error_layout, null);
        passwordInput = (EditText) passwordErrorLayout
                .findViewById(R.id.new_password);
        // Input is capped at 16 characters.
        passwordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
        TextView message1 = (TextView) passwordErrorLayout
                .findViewById(R.id.message1);
        TextView message2 = (TextView) passwordErrorLayout
                .findViewById(R.id.message2);
        TextView forgetPwdText = (TextView) passwordErrorLayout
                .findViewById(R.id.forget_pwd);

      
        // The forget link is hidden when a known device reports getSupportRemoteAuthRandcode()
        // other than 1, or once the key has come back from the verify screen; otherwise it is
        // shown, including when the device is null.
        if(device!=null&&device.getSupportRemoteAuthRandcode() != 1){
            forgetPwdText.setVisibility(View.GONE);
        }else if(isGetDevicePwd){
            forgetPwdText.setVisibility(View.GONE);
        }else {
            forgetPwdText.setVisibility(View.VISIBLE);
        }
        forgetPwdText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 35 matches the check in onActivityResult, which fills passwordInput
				// with the returned key.
				startActivityForResult(new Intent(
						MessageImageActivity.this,
						DeviceVerifyCodeActivity.class).putExtra(
						"com.videogo.EXTRA_DEVICE_ID", alarm
								.getDeviceSerial()), 35);
				overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
			}
		});
        // The first prompt shows the input tip; after a key obtained from the verify screen still
        // fails, the parse-failure text is shown instead.
        if(!isGetDevicePwd){
            message1.setText(R.string.message_encrypt_inputpsw_tip_title);
        }else{
            message1.setText(R.string.parse_pwd_failure);
        }
        message2.setVisibility(View.GONE);

        // The positive button, labelled cancel, and a back-press cancel both close the page; the
        // negative button, labelled confirm, saves the password and reloads.
        Dialog dialog = new AlertDialog.Builder(this)
                .setView(passwordErrorLayout)
                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For a known device, the password is stored only when getEncryptPwd() is
                        // non-null and equals MD5(MD5(input)), while the cloud safe-mode password
                        // is always set to the input. For an unknown device, the input is saved
                        // under the alarm's serial with 0 as the last argument. The picture then
                        // reloads using the linked-alarm choice.
                        String newPassword = passwordInput.getText().toString();
                        if (device != null) {
                            //设备验证密码
                            if (!(device.getEncryptPwd() == null || !device.getEncryptPwd().equals(MD5Util.getMD5String(MD5Util.getMD5String(newPassword))))) {
                                device.setPassword(newPassword);
                                DevPwdUtil.savePwd(
                                        MessageImageActivity.this,
                                        device.getDeviceID(), newPassword, mLocalInfo.getRealUserName(),
                                        device.getSupportChangeSafePasswd());
                            }
                            //云端验证密码
                            device.setCloudSafeModePasswd(newPassword);
                        } else {
                            //设备验证密码
                            DevPwdUtil.savePwd(
                                    MessageImageActivity.this,
                                    mAlarm.getDeviceSerial(), newPassword,
                                    mLocalInfo.getRealUserName(), 0);
                        }
                        AlarmLogInfo alarm;
                        final AlarmLogInfo relAlarm = mAlarm
                                .getRelationAlarms();
                        if (relAlarm != null
                                && relAlarm.getEnumAlarmType() == AlarmType.DETECTOR_IPC_LINK) {
                            alarm = relAlarm;
                        } else {
                            alarm = mAlarm;
                        }
                        displayMessageImage(alarm);
                    }
                }).setOnCancelListener(
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                finish();
                            }
                        }
                ).create();
        // The title is set only on the first prompt, before a key has come from the verify screen.
        if(!isGetDevicePwd){
            dialog.setTitle(R.string.realplay_encrypt_password_error_title);
        }
		// Asking for a visible soft input on the window and then calling showSoftInput after
		// show() brings up the keyboard for the password field.
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();
		InputMethodManager inputManager = (InputMethodManager) this
				.getSystemService("input_method");
		inputManager.showSoftInput(passwordInput, InputMethodManager.SHOW_IMPLICIT);
	}

	
	/**
	 * Checks whether the cached file can be decrypted with the alarm's serial and checksum. It
	 * returns true when MyImageDownloader opens a non-null stream for the DECRYPT_SCHEME path of
	 * the cached file, and false on null or an IOException. A true result keeps onLoadingFailed
	 * from asking for a password.
	 */
	private boolean tryDecrypt(AlarmLogInfo alarm) {
		try {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.extraForDownloader(
							new DecryptFileInfo(alarm.getDeviceSerial(), alarm
									.getCheckSum())).build();
			File source = mImageLoader.getDiskCache().get(
					alarm.getAlarmPicUrl());
			InputStream is = mImageDownloader
					.getStream(
							MyImageDownloader.DECRYPT_SCHEME + source
									.getAbsolutePath(), options.getExtraForDownloader());
			if (is != null) {
				is.close();
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns null for a null alarm; otherwise the share prefix, a space, the object name, a
	 * space, the type text (the sample name for doorbells) and the occur time in parentheses, for
	 * example "<prefix> Gate Motion(<time>)".
	 */
	private String getShareText(AlarmLogInfo alarm) {
		String text = null;
		if (alarm != null) {
			StringBuilder sb = new StringBuilder(getText(R.string.weibo_shipin7_text));
			sb.append(' ').append(alarm.getObjectName()).append(' ');
			AlarmType alarmType = AlarmType.getAlarmTypeById(alarm
					.getAlarmType());
			sb.append(alarmType == AlarmType.DOORBELL_ALARM ? alarm
					.getSampleName() : getText(alarmType.getTextResId()));
			sb.append('(').append(alarm.getAlarmOccurTime()).append(')');
			text = sb.toString();
		}
		return text;
	}

	/**
	 * Static and holding only a weak reference, so queued hide messages do not keep the activity
	 * reachable.
	 */
	private static class MyHandler extends Handler {
		WeakReference<MessageImageActivity> mActivity;

		private MyHandler(MessageImageActivity activity) {
			mActivity = new WeakReference<MessageImageActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final MessageImageActivity activity = mActivity.get();
			switch (msg.what) {
			case MSG_HIDE_BAR:
				// Title and menu slide out top and the bottom bar slides out bottom, each for 800
				// ms at a linear rate. The title and menu share one Animation instance, and when
				// it ends setBarVisibility(false) makes the views GONE and drops pending messages.
				Animation animationTop = AnimationUtils.loadAnimation(activity,
						R.anim.slide_out_top);
				animationTop.setDuration(800);
				animationTop.setInterpolator(new LinearInterpolator());
				Animation animationBottom = AnimationUtils.loadAnimation(
						activity, R.anim.slide_out_bottom);
				animationBottom.setDuration(800);
				animationBottom.setInterpolator(new LinearInterpolator());
				animationTop.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						activity.setBarVisibility(false);
					}
				});
				activity.mTitleBar.startAnimation(animationTop);
				activity.mMenuLayout.startAnimation(animationTop);
				activity.mBottomBar.startAnimation(animationBottom);
				break;
			default:
				break;
			}
		}
	}
}
