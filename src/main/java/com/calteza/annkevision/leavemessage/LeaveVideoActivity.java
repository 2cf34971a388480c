/*
 * Plays one video leave message on a screen locked to portrait, either from a copy already saved
 * under the local storage path or by asking LeaveMessageHelper to download and play it. Every
 * player call goes through LeaveMessageHelper, keyed by the message id. Every result comes back as
 * a Message on mMessageHandler, and handleMessage turns it into UI changes. A Timer polls the
 * helper's play time every 500 ms and posts it to the same handler, which drives the time label,
 * the progress bar and the end-of-playback check. mIsFinished and mPauseFlag are the shared state:
 * each stop path sets the first, clears the second and calls handlePlayFileFinished, while
 * onPlayBtnClick reads the pause flag to choose between resuming and restarting.
 */
package com.calteza.annkevision.leavemessage;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.CustomApplication;
import com.calteza.annkevision.util.ActivityUtils;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.leavemessage.LeaveMessageHelper;
import com.videogo.leavemessage.LeaveMessageItem;
import com.videogo.leavemessage.LeaveMessageManager;
import com.videogo.main.RootActivity;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.widget.WaitDialog;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as its own click listener, surface callback and Handler callback, so view taps, surface
 * lifecycle events and helper results all arrive on this instance on the main thread.
 */
public class LeaveVideoActivity extends RootActivity implements View.OnClickListener,SurfaceHolder.Callback,Handler.Callback{
	private static final String TAG = "LeaveVideoActivity";

	/**
	 * Local message codes, handled in the same switch in handleMessage as the LeaveMessageHelper
	 * codes.
	 */
	private static final int MSG_UPDATE_PLAY_TIME = 101; // 更新播放时间
	private static final int MSG_FILE_TOTLE_TIME = 100; // 文件总时间。
	/**
	 * Posted by the password dialog after a wrong entry, so that handleMessage opens the same
	 * dialog again.
	 */
	private static final int PLAYBACK_ENCRYPT_PASSWORD_IS_NULL = 102;
	/**
	 * While the helper still holds this message in its execute map, this code is re-posted every 2
	 * s; once the message leaves the map, it starts playback instead.
	 */
	private static final int MSG_START_PLAYBACK_AGAIN = 103; // 再次调用播放接口
	
	private RelativeLayout mTitleBar = null; // 标题栏
	private ImageButton mBackBtn = null;
	private Button mDeleteBtn = null;
	
	private RelativeLayout mNameLayout = null;
	private RelativeLayout mReplyLayout = null;
	private RelativeLayout mPlaybackWndLayout = null;
	private SurfaceView mPlaybackSurfaceView = null; // 播放窗口

	private ImageButton mPlaybackPlayBtn = null; // 播放按钮
	private SurfaceHolder mSurfaceHolder = null;

	// 控制栏
	private RelativeLayout mPlaybackTimeCtrlBar = null; // 控制栏
	private TextView mPlaybackPlayTimeTv = null;
	private TextView mPlaybackTotleTimeTv = null;
	private TextView mDeviceNameTv = null;
	private ProgressBar mPlaybackTimeBar = null;

	private ImageButton mPlayBtn = null;
	private ImageButton mPauseBtn = null;
	private RelativeLayout mReplyBtnRl = null;

	private int mScreenHeight = 0;
	private int mScreenWidth = 0;

	/**
	 * Toggled by taps on the surface; onLandControl reads it to keep the bars hidden after
	 * rotating to landscape.
	 */
	private boolean mIsHide = false; // 控制栏是否隐藏
	

	private Timer mTimer = null; // 更新视频播放时间
	private TimerTask mTimerTask = null;

	/**
	 * Stays at -1 until handleFilePlaySuccessMsg asks the helper for the file length, and
	 * startPlayback resets it to -1 on every start. It is only used when mPlayFile is true.
	 */
	protected long mFileTime = -1;
	/**
	 * Taken from the item when play starts; it is the time limit in download-and-play mode.
	 * startPlayback resets it to 0, which MSG_DOWNLOAD_SUCCESS treats as a failed open.
	 */
	protected int mDuration = 0;
	private Handler mMessageHandler = null; // handle message
	
	/**
	 * True only between a successful pause request and the next resume or stop. It makes
	 * onPlayBtnClick resume instead of starting again.
	 */
	private boolean mPauseFlag = false; //播放暂停标识
	/**
	 * Set before each handlePlayFileFinished call and tested first, so the stop sequence runs once
	 * per playback even when several stop messages arrive.
	 */
	private boolean mIsFinished = false; // 播放是否完成
	private LeaveMessageItem mLeaveMessageItem = null;
	private String mSDcardPicturePath = ""; // SDCard
	/**
	 * Chosen in startPlayback: true for local-file playback, false for download-and-play. It
	 * decides whether mFileTime or mDuration is the total time.
	 */
	private boolean mPlayFile = false; //判断是否播放文件
	private LeaveMessageManager mLeaveMessageManager = null;
	private LeaveMessageHelper mLeaveMessageHelper = null;
	private WaitDialog mWaitDlg = null;
	private ProgressBar mWattingPb = null;
	private DeviceInfoEx mDeviceInfoEx = null;
	/**
	 * Stays null until the password dialog accepts an entry; it is then passed to
	 * downloadAndPlayLeaveVideo.
	 */
	private String mPassword = null;

    /**
     * Written in onStart and by rebake; startPlayback will not play the local file while it is
     * true.
     */
    private boolean mUnmounted;
    private BroadcastReceiver mReceiver;
    private ScreenBroadcastReceiver screenBroadcastReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((CustomApplication) getApplication()).addSingleActivity(getLocalClassName(), this);
		setContentView(R.layout.leave_video_page);
		// Locked to portrait until playback actually starts; handleFilePlaySuccessMsg allows
		// sensor rotation and handlePlayFileFinished locks it back.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Intent intent = getIntent();
		String messageId = null;
		if (intent != null) {
			messageId = intent.getStringExtra("messageId");
		}
		mLeaveMessageManager = LeaveMessageManager.getInstance();
		// Null when the manager has no item for this id; the else branch below then builds a bare
		// placeholder item.
		mLeaveMessageItem = mLeaveMessageManager.getLeaveMessage(messageId);
		// Must run before initViews and before the code below it. It sets the screen width used
		// for the 16:9 window, the storage path used for the file check, and the helper and
		// handler used afterwards.
		initMemberParam();
		initViews();

		if (null != mLeaveMessageItem) {
			// Looks for a copy already saved under the storage root. If one exists, the item is
			// marked with status 7 and given this path, and startPlayback needs both to play
			// locally instead of downloading.
			String tempFilePath = mSDcardPicturePath + "/LeaveMessage/#" + mLeaveMessageItem.getMessageId();
			File file = new File(tempFilePath);
			if (file.exists()) {
				mLeaveMessageItem.setItemStatus(7);
				mLeaveMessageItem.setLocalFilePath(tempFilePath);
			} else {
				mLeaveMessageItem.setItemStatus(4);
			}
			// May stay null when the device is unknown; the reply button and the password dialog
			// both check for that.
			mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(mLeaveMessageItem.getDeviceSerial());
			if (mDeviceNameTv != null && mDeviceInfoEx != null) {
				mDeviceNameTv.setText(mDeviceInfoEx.getDeviceName());
				
			}
		} else {
			// The placeholder carries only the id and status 8, so startPlayback will always go
			// through download-and-play for it.
			mLeaveMessageItem = new LeaveMessageItem();
			mLeaveMessageItem.setMessageId(messageId);
			mLeaveMessageItem.setItemStatus(8);
		}

		mLeaveMessageItem.setContentType(2);
		// The helper is still running an earlier job for this message, so the loading state is
		// shown and playback retries every 2 s instead of starting a second job.
		if (mLeaveMessageHelper.messageIsInExecuteItemMap(messageId)) {
			LogUtil.infoLog("LeaveVideoActivity","onCreate: messageIsInExecuteItemMap is true ");
			mIsFinished = false;
			if (mTitleBar.getVisibility() == View.VISIBLE) {
				mPlaybackTimeCtrlBar.setVisibility(View.VISIBLE);
			} else {
				mPlaybackTimeCtrlBar.setVisibility(View.INVISIBLE);
			}

			mPlaybackPlayTimeTv.setText("00:00");
			mPlaybackTotleTimeTv.setText("00:00");
			mPlaybackTimeBar.setProgress(0);

			// 加载中...
			mPlaybackPlayBtn.setVisibility(View.INVISIBLE);
			mWattingPb.setVisibility(View.VISIBLE);
			sendMessageDelayed(MSG_START_PLAYBACK_AGAIN, 0, 2000);
		} else {
			onPlayBtnClick();
		}
	}
	
	/**
	 * 功 能：初始化视图。 参 数：无。 返 回 值：无。
	 */
	private void initViews() {
		initTitleBar();
		initPlaybackView();
	}

	private void initMemberParam() {
		// Built here in onCreate on the main thread, so every message, including those posted from
		// the Timer thread, is handled on the main thread.
		mLeaveMessageHelper = LeaveMessageHelper.getInstance(getApplication());
		mMessageHandler = new Handler(this);
		mWaitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		mWaitDlg.setCancelable(false);
		WindowManager wm = getWindowManager();
		mScreenWidth = wm.getDefaultDisplay().getWidth();
		mScreenHeight = wm.getDefaultDisplay().getHeight();
		LogUtil.debugLog("LeaveVideoActivity", "initMemberParam mScreenWidth:" + mScreenWidth + ", mScreenHeight:" + mScreenHeight);
		
		// Registered once here and unregistered in onDestroy. The media receiver below, in
		// contrast, is registered in onStart and unregistered in onStop.
		screenBroadcastReceiver = new ScreenBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenBroadcastReceiver,filter);
        
        mSDcardPicturePath = LocalInfo.getInstance().getFilePath();
        
        // Only created here; onStart registers it, because media state must be tracked only while
        // the activity is visible.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onReceiveMediaBroadcast(intent);
            }
        };
	}
	
	/**
	 * MOUNTED clears the unmounted state; any of the four removal-type actions sets it.
	 */
	private void onReceiveMediaBroadcast(Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
            rebake(false);
        } else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)
                || action.equals(Intent.ACTION_MEDIA_REMOVED)
                || action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)
                || action.equals(Intent.ACTION_MEDIA_EJECT)) {
            LogUtil.infoLog("LeaveVideoActivity", "onReceiveMediaBroadcast action:" + action);
            rebake(true);
        }
    }

    /**
     * Acts only when the state actually changes, so repeated broadcasts for the same state give at
     * most one toast. The new value is read by the next startPlayback.
     */
    private void rebake(boolean unmount) {
        if (unmount != mUnmounted) {
            mUnmounted = unmount;
            LogUtil.infoLog("LeaveVideoActivity", "rebake mUnmounted:" + mUnmounted);
            if (mUnmounted) {
                showToast(R.string.images_manager_no_SDCard);
            }
        }
    }
	
	/**
	 * 功 能：初始化标题栏。 参 数：无。 返 回 值：无。
	 */
	private void initTitleBar() {
		mTitleBar = (RelativeLayout) findViewById(R.id.leavevideo_title_bar);
		mTitleBar.setOnClickListener(this);
		mBackBtn = (ImageButton) findViewById(R.id.leavevideo_back_btn);
		mBackBtn.setOnClickListener(this);
		mDeleteBtn = (Button) findViewById(R.id.leavevideo_delete_btn);
		mDeleteBtn.setOnClickListener(this);
	}
	
	/**
	 * 功 能：初始化播放。 参 数：无。 返 回 值：无。
	 */
	private void initPlaybackView() {
		mNameLayout = (RelativeLayout) findViewById(R.id.leavevideo_name_layout);
		mReplyLayout = (RelativeLayout) findViewById(R.id.leavevideo_reply_layout);
		mPlaybackWndLayout = (RelativeLayout)  findViewById(R.id.leavevideo_playback_wnd_layout);
		mPlaybackSurfaceView = (SurfaceView) findViewById(R.id.leavevideo_playback_wnd_sv);
		mPlaybackPlayBtn = (ImageButton) findViewById(R.id.leavevideo_playback_play_btn);
		mPlaybackPlayBtn.setOnClickListener(this);
		mPlaybackSurfaceView.getHolder().addCallback(this);
		mPlaybackSurfaceView.setOnClickListener(this);
		// Width fills the screen and height keeps 16:9; for a width of 1080, 1080 * 9 / 16f =
		// 607.5, which the cast makes 607.
		RelativeLayout.LayoutParams mPlaybackWndLayoutPara = new RelativeLayout.LayoutParams(mScreenWidth, (int) (mScreenWidth * 9 / 16f));

		mPlaybackWndLayoutPara.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mPlaybackWndLayout.setLayoutParams(mPlaybackWndLayoutPara);

		mPlayBtn = (ImageButton) findViewById(R.id.leavevideo_play_btn);
		mPlayBtn.setOnClickListener(this);
		mPauseBtn = (ImageButton) findViewById(R.id.leavevideo_pause_btn);
		mPauseBtn.setOnClickListener(this);

		mWattingPb = (ProgressBar) findViewById(R.id.leavevideo_watting_pb);
		mDeviceNameTv = (TextView) findViewById(R.id.leavevideo_name_tv);

		mPlaybackTimeCtrlBar = (RelativeLayout) findViewById(R.id.leavevideo_playtime_control_bar);
		mPlaybackPlayTimeTv = (TextView) findViewById(R.id.leavevideo_start_time_tv);
		mPlaybackTotleTimeTv = (TextView) findViewById(R.id.leavevideo_end_time_tv);
		mPlaybackTimeBar = (ProgressBar) findViewById(R.id.leavevideo_play_time_sb);
		// Consuming every touch makes the bar display-only, so the user cannot seek.
		mPlaybackTimeBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// Hidden until startPlayback shows it, and only while the title bar is visible.
		mPlaybackTimeCtrlBar.setVisibility(View.INVISIBLE);
		mReplyBtnRl = (RelativeLayout) findViewById(R.id.leavevideo_reply_btn_rl);
		mReplyBtnRl.setOnClickListener(this);
	}
	
	@Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry a file: data URI, and an IntentFilter with no data scheme does
        // not match intents that have data, so without this line none of these actions would
        // arrive.
        intentFilter.addDataScheme("file");// important.
        registerReceiver(mReceiver, intentFilter);
        // The state is read directly because broadcasts sent while the receiver was unregistered
        // in onStop never arrive.
        mUnmounted = !Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        LogUtil.infoLog("LeaveVideoActivity", "onStart mUnmounted:" + mUnmounted);
        if(mUnmounted){
            showToast(R.string.images_manager_no_SDCard);
        }
    }

	@Override
	protected void onStop() {
	    super.onStop();	    
	    LogUtil.infoLog("LeaveVideoActivity", "onStop");
	    // Pairs with the registration in onStart. The pause that follows acts only when the play
	    // status is 1 or 2.
	    unregisterReceiver(mReceiver);
	    onPauseBtnClick();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any playback still running so the helper's player for this id is stopped before
		// the activity goes away.
		if (!mIsFinished) {
			mIsFinished = true;
			mPauseFlag = false;
			handlePlayFileFinished();
		}
		if (mMessageHandler != null) {
			// Drops a pending retry, so that a queued MSG_START_PLAYBACK_AGAIN cannot start
			// playback after destruction.
			mMessageHandler.removeMessages(MSG_START_PLAYBACK_AGAIN);
		}
		if(screenBroadcastReceiver != null){
		    unregisterReceiver(screenBroadcastReceiver);
		}	
		// When the item never reached status 7, the file at LeaveMessage/<id> is deleted. This
		// path has no '#' before the id, so it differs from the path onCreate checks.
		if (null != mLeaveMessageItem && mLeaveMessageItem.getItemStatus() != 7) {
			String tempFilePath = mSDcardPicturePath + "/LeaveMessage/" + mLeaveMessageItem.getMessageId();
			File file = new File(tempFilePath);
			if (file.exists()) {
				boolean result = file.delete();
				if (!result) {
					LogUtil.infoLog("LeaveVideoActivity", "onDestroy: delete file fail");
				}
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leavevideo_reply_btn_rl:
			// There are four outcomes: a deleted device with no local info gives "not found", an
			// online device opens LeaveVoiceActivity for its serial, a known offline device gives
			// "not online", and any other case also gives "not found".
			if (mDeviceInfoEx == null && mLeaveMessageItem.getIsDeviceDel() != 0) {
				showToast(R.string.leave_video_device_not_found);
			} else if (mDeviceInfoEx != null && mDeviceInfoEx.isOnline()) {
				Intent intent = new Intent(LeaveVideoActivity.this,
						LeaveVoiceActivity.class);
				intent.putExtra("deviceSerial", mLeaveMessageItem.getDeviceSerial());
				startActivity(intent);
			} else if (mDeviceInfoEx != null) {
				showToast(R.string.leave_video_device_not_online);
			} else {
				showToast(R.string.leave_video_device_not_found);
			}
			break;
		case R.id.leavevideo_playback_wnd_sv:
			onSurfaceViewClick();
			break;
		case R.id.leavevideo_play_btn:
		case R.id.leavevideo_playback_play_btn:
			onPlayBtnClick();
			break;
		case R.id.leavevideo_pause_btn:
			onPauseBtnClick();
			break;
		case R.id.leavevideo_back_btn:
			onBackKeyPress();
			break;
		case R.id.leavevideo_delete_btn:
			onDeleteBtnClick();
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for confirmation; the cancel button does nothing, and confirm starts an asynchronous
	 * delete.
	 */
	private void onDeleteBtnClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.images_view_delete_dialog_title);
		builder.setMessage(R.string.leave_message_delete_ask);

		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});

		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Playback is stopped first so the helper is not still playing a message
						// it is asked to delete.
						if (!mIsFinished) {
							mIsFinished = true;
							mPauseFlag = false;
							handlePlayFileFinished();
						}
						// The wait dialog is skipped when the activity is already finishing; it is
						// dismissed by the delete result messages.
						if (!isFinishing()) {
							mWaitDlg.show();
						}
						// The result comes back as MSG_DELETE_MESSAGE_SUCCESS, which closes the
						// activity, or MSG_DELETE_MESSAGE_FAIL, which shows an error.
						mLeaveMessageHelper.deleteLeaveMessage(
								mLeaveMessageItem, mMessageHandler);
					}
				});

		builder.show();

	}

	private void onSurfaceViewClick() {
		if (mIsHide) {
			showView();
			mIsHide = false;
		} else {
			hideView();
			mIsHide = true;
		}

	}
	
	private void hideView() {
        // In portrait only the control bar is hidden, and the title bar stays visible.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mTitleBar.setVisibility(View.INVISIBLE);
        }
        mPlaybackTimeCtrlBar.setVisibility(View.INVISIBLE);
    }

	 private void showView() {
	        mTitleBar.setVisibility(View.VISIBLE);
	        mPlaybackTimeCtrlBar.setVisibility(View.VISIBLE);
	    }
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogUtil.errorLog(TAG, "surfaceCreated holder:" + holder);
		// Hands the new surface to the helper for this message id so that video is drawn into it.
		// surfaceDestroyed detaches it again with null.
		if (holder != null) {
			mSurfaceHolder = holder;
			mLeaveMessageHelper.setPlaySurface(mLeaveMessageItem.getMessageId(), mSurfaceHolder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		LogUtil.errorLog(TAG, "surfaceChanged holder:" + holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		LogUtil.errorLog(TAG, "surfaceDestroyed");
		mSurfaceHolder = null;
		mLeaveMessageHelper.setPlaySurface(mLeaveMessageItem.getMessageId(), null);
	}

	private void onBackKeyPress() {
		// Stops playback through the shared guard before closing, so the helper is not left
		// playing.
		if (!mIsFinished) {
			mIsFinished = true;
			mPauseFlag = false;
			handlePlayFileFinished();
		}
		 finish();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_FILE_TOTLE_TIME:
			// arg1 holds the total time in seconds, posted by handleFilePlaySuccessMsg.
			handleFileTotltTimeMsg(msg.arg1);
			break;
		case MSG_START_PLAYBACK_AGAIN:
			// Keeps polling every 2 s while the helper's earlier job for this id is still running.
			if (mLeaveMessageHelper.messageIsInExecuteItemMap(mLeaveMessageItem.getMessageId())) {
				sendMessageDelayed(MSG_START_PLAYBACK_AGAIN, 0, 2000);
			} else {
				onPlayBtnClick();
			}
			break;
		
		case MSG_UPDATE_PLAY_TIME:
			handleUpdatePlayTime(msg.arg1);
			break;
		// A wrong stored password and a wrong typed password both open the password dialog again.
		case LeaveMessageHelper.MSG_ENCRYPT_PASSWORD_ERROR: // 加密密码错误
		case PLAYBACK_ENCRYPT_PASSWORD_IS_NULL:
			handleEncryptPasswordError();
			break;
		case LeaveMessageHelper.MSG_PLAY_FILE_DONE: // 播放结束 / 无法播放
		case LeaveMessageHelper.MSG_PLAY_STREAM_DONE:
			if (!mIsFinished) {
				mIsFinished = true;
				mPauseFlag = false;
				handlePlayFileFinished();
			}

			break;

		case LeaveMessageHelper.MSG_PLAY_FILE_START: // 开始播放成功
		case LeaveMessageHelper.MSG_PLAY_STREAM_DISPLAY:
			handleFilePlaySuccessMsg();
			break;
		// Play status values 3 and 2 written here are what onPauseBtnClick and onPlayBtnClick
		// test; a status other than 1 or 2 lets the play button act.
		case LeaveMessageHelper.MSG_PLAY_PAUSE_SUCCESS: // paused: the helper checks the old status before it pauses, so it is set here
			mLeaveMessageItem.setPlayStatus(3);
			break;
		case LeaveMessageHelper.MSG_PLAY_RESUME_SUCCESS: // resumed
			mLeaveMessageItem.setPlayStatus(2);
			break;
		// A successful delete closes the screen; onDestroy then runs its cleanup.
		case LeaveMessageHelper.MSG_DELETE_MESSAGE_SUCCESS: // 删除成功
			try {
				if (mWaitDlg != null
						&& mWaitDlg.isShowing()) {
					mWaitDlg.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
			break;
		case LeaveMessageHelper.MSG_DELETE_MESSAGE_FAIL: // 删除失败
			try {
				if (mWaitDlg != null
						&& mWaitDlg.isShowing()) {
					mWaitDlg.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Codes 99997 and 106002 go to the shared ActivityUtils handlers; any other code is
			// shown in the toast.
			switch (msg.arg1) {
			case 99997:
				ActivityUtils.handleSessionException(this);
				break;
			case 106002:
				ActivityUtils.handleHardwareError(this, null);
				break;
			default:
				showToast(R.string.leave_message_delete_fail, msg.arg1);
				break;
			}
			break;

		case LeaveMessageHelper.MSG_GET_MESSAGE_INFO_FAIL: // 获取留言信息失败
			switch (msg.arg1) {
			case 99997:
				ActivityUtils.handleSessionException(this);
				break;
			case 106002:
				ActivityUtils.handleHardwareError(this, null);
				break;
			default:
				showToast(R.string.leave_video_get_info_fail, msg.arg1);
				break;
			}

			if (!mIsFinished) {
				mIsFinished = true;
				mPauseFlag = false;
				handlePlayFileFinished();
			}
			break;
		case LeaveMessageHelper.MSG_PLAY_PAUSE_FAIL: // 暂停失败
			// Acts only when the message carries a LeaveMessageItem; otherwise it is ignored.
			if (null != msg.obj && msg.obj instanceof LeaveMessageItem) {
				showToast(R.string.leave_video_pause_fail);
				if (!mIsFinished) {
					mIsFinished = true;
					mPauseFlag = false;
					handlePlayFileFinished();
				}
			}
			break;
		case LeaveMessageHelper.MSG_PLAY_RESUME_FAIL: // 恢复失败
			if (null != msg.obj && msg.obj instanceof LeaveMessageItem) {
				showToast(R.string.leave_video_resume_fail);
				if (!mIsFinished) {
					mIsFinished = true;
					mPauseFlag = false;
					handlePlayFileFinished();
				}
			}
			break;
			
        case LeaveMessageHelper.MSG_DOWNLOAD_FAIL: // 下载失败
        	showToast(R.string.leave_video_download_fail, msg.arg1);
        	if (!mIsFinished) {
				mIsFinished = true;
				mPauseFlag = false;
				handlePlayFileFinished();
			}
            break;
		case LeaveMessageHelper.MSG_PLAY_FILE_OPEN_FAIL: // 执行失败
		case LeaveMessageHelper.MSG_PLAY_OPEN_STREAM_FAIL:
			showToast(R.string.leave_video_open_file_fail, msg.arg1);
			if (!mIsFinished) {
				mIsFinished = true;
				mPauseFlag = false;
				handlePlayFileFinished();
			}
			break;
		case LeaveMessageHelper.MSG_PLAY_FILE_NOT_EXIST: // 文件打开失败
			showToast(R.string.leave_video_open_file_fail);
			if (!mIsFinished) {
				mIsFinished = true;
				mPauseFlag = false;
				handlePlayFileFinished();
			}
			break;
		// At this point mDuration is still 0 unless a start-success message has already set it,
		// because startPlayback resets it. A duration of 0 or less is treated as a failure to
		// open, and playback is stopped.
		case LeaveMessageHelper.MSG_DOWNLOAD_SUCCESS: // 文件下载成功
			if (null != msg.obj && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem item = (LeaveMessageItem) msg.obj;
				item.setItemStatus(7);
				int duration = mPlayFile ? (int) mFileTime : mDuration;
				if (duration <= 0) {
					showToast(R.string.leave_video_open_file_fail);
					if (!mIsFinished) {
						mIsFinished = true;
						mPauseFlag = false;
						handlePlayFileFinished();
					}
				}
			}
			break;

		// Only informs the user; playback state is left unchanged.
		case LeaveMessageHelper.MSG_MESSAGE_EXECUTING: // 正在执行
			try {
				if (mWaitDlg != null
						&& mWaitDlg.isShowing()) {
					mWaitDlg.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			showToast(R.string.leave_video_executing);
			break;
			
		case LeaveMessageHelper.MSG_NO_NETWORK_FAIL: // 设备离线
			try {
				if (mWaitDlg != null
						&& mWaitDlg.isShowing()) {
					mWaitDlg.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			showToast(R.string.offline_warn_text);
			if (!mIsFinished) {
				mIsFinished = true;
				mPauseFlag = false;
				handlePlayFileFinished();
			}
			break;

		case LeaveMessageHelper.MSG_OPEN_PLAYER_FAIL: // 播放器打开失败
			showToast(R.string.leave_video_open_player_fail, msg.arg1);
			if (!mIsFinished) {
				mIsFinished = true;
				mPauseFlag = false;
				handlePlayFileFinished();
			}
			break;
			
		case LeaveMessageHelper.MSG_UNMOUNTED_FAIL: // SD卡不可用
			showToast(R.string.images_playback_sdcard_unusable);
			if (!mIsFinished) {
				mIsFinished = true;
				mPauseFlag = false;
				handlePlayFileFinished();
			}
			break;
			
		// Refreshes the device name shown on screen after the helper reports new message info.
		case LeaveMessageHelper.MSG_GET_MESSAGE_INFO_SUCCESS: // 设备信息变化
			mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(mLeaveMessageItem.getDeviceSerial());
			if (mDeviceNameTv != null && mDeviceInfoEx != null) {
				mDeviceNameTv.setText(mDeviceInfoEx.getDeviceName());
			}
			break;
		default:
			break;
		}
		// Returning false also lets the Handler's own handleMessage run, and the plain Handler
		// built in initMemberParam does nothing there.
		return false;
	}
	
	/**
	 * Clamps the polled time to the total and shows it. It also detects the end of playback: for a
	 * local file, the time reaching the total; for download-and-play, the helper's source buffer
	 * running empty.
	 */
	private void handleUpdatePlayTime(int time) {
		int duration = 0;
		if (mPlayFile) {
			duration = (int) mFileTime; // 获取的时间
		} else {
			duration = mDuration;
		}
		if (time > duration) {
			time = duration;
		}
		// Hours are dropped: 75 s shows 01:15, and 3725 s gives 3725 % 3600 = 125, which shows
		// 02:05.
		int minites = (time % 3600) / 60;
		int seconds = (time % 3600) % 60;
		String strTime = String
				.format("%02d:%02d", minites, seconds); // 获取播放时间
		mPlaybackPlayTimeTv.setText(strTime);
		// The unit matches the bar maximum set in handleFileTotltTimeMsg, so both values are in
		// seconds.
		mPlaybackTimeBar.setProgress(time); 
		// The end check runs only for status 7; any other status leaves the stop to the helper's
		// done and fail messages.
		if (mLeaveMessageItem.getItemStatus() == 7) {
			if(mPlayFile){
				if(time >= duration  && !mIsFinished){
					mIsFinished = true;
					mPauseFlag = false;
					handlePlayFileFinished();
				}
			}else{
				int sourceBufferRemain = mLeaveMessageHelper.getSourceBufferRemain(mLeaveMessageItem.getMessageId());
				LogUtil.infoLog("LeaveVideoActivity", "handleUpdatePlayTime: time = " + time + ", mIsFinished = "
                        + mIsFinished + ", sourceBufferRemain = " + sourceBufferRemain);
				if (sourceBufferRemain <= 0 && !mIsFinished) {
					mIsFinished = true;
					mPauseFlag = false;
					handlePlayFileFinished();
				}
			}
		}
	}
	
	/**
	 * Shows a dialog asking for the encryption password. The entry is checked against the item's
	 * stored string before playback is tried again.
	 */
	private void handleEncryptPasswordError() {
		View passwordErrorLayout = LayoutInflater.from(this).inflate(R.layout.password_error_layout,null);
		final EditText newPassword = (EditText) passwordErrorLayout
				.findViewById(R.id.new_password);
		// Caps the entry at 16 characters.
		newPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				16) });
		TextView message1 = (TextView) passwordErrorLayout
				.findViewById(R.id.message1);
		TextView message2 = (TextView) passwordErrorLayout
				.findViewById(R.id.message2);
		message1.setText(R.string.realplay_encrypt_password_error_message);
		message2.setVisibility(View.GONE);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.realplay_encrypt_password_error_title);
		builder.setView(passwordErrorLayout);
		
		// The positive slot carries the cancel label and stops playback; the negative slot carries
		// confirm.
		builder.setPositiveButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (!mIsFinished) {
							mIsFinished = true;
							mPauseFlag = false;
							handlePlayFileFinished();
						}
					}
				});
		builder.setNegativeButton(R.string.confirm,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						String password = newPassword.getText().toString();
						String encryptPassword = mLeaveMessageItem.getStrRev();
						// The entered password is hashed twice with MD5, and the stored value is
						// compared with that double hash.
						String md5password = MD5Util.getMD5String(password);
						md5password = MD5Util.getMD5String(md5password);

						if (md5password == null
								|| !encryptPassword.equals(md5password)) {
							showToast(R.string.common_passwd_error);
							// A mismatch shows an error and posts
							// PLAYBACK_ENCRYPT_PASSWORD_IS_NULL, which opens this dialog again.
							sendMessage(PLAYBACK_ENCRYPT_PASSWORD_IS_NULL, 0, 0);
						} else {
							if (mDeviceInfoEx != null) {
								// The password is saved as the device password only when the
								// device's own encrypted password matches the same double hash.
								// The cloud safe-mode password is set whenever device info exists.
								if (mDeviceInfoEx.getEncryptPwd() != null
										&& mDeviceInfoEx
												.getEncryptPwd()
												.equals(MD5Util.getMD5String(MD5Util.getMD5String(password)))) {
									mDeviceInfoEx
											.setPassword(password);
									DevPwdUtil.savePwd(LeaveVideoActivity.this,
											mDeviceInfoEx
													.getDeviceID(), password,
											LocalInfo.getInstance()
													.getRealUserName(),
											mDeviceInfoEx
													.getSupportChangeSafePasswd());
								}

								mDeviceInfoEx
										.setCloudSafeModePasswd(password);
							}
							// Kept for the next downloadAndPlayLeaveVideo call; onPlayBtnClick
							// starts or resumes only when the play status is neither 1 nor 2.
							mPassword = password;
							onPlayBtnClick();
						}
					}
				});

		builder.show();
	}
	
	/**
	 * Formats the total the same way as handleUpdatePlayTime, for example 90 shows 01:30, and uses
	 * the same seconds as the bar maximum.
	 */
	private void handleFileTotltTimeMsg(int time) {
		long minites = (time % 3600) / 60;
		long seconds = (time % 3600) % 60;
		String strTime = String
				.format("%02d:%02d", minites, seconds); // 获取播放时间
		mPlaybackTotleTimeTv.setText(strTime);

		mPlaybackTimeBar.setMax(time);
	}
	
	private void handleFilePlaySuccessMsg() {

		mDuration = mLeaveMessageItem.getDuration();
		if (mPlayFile) {
			// The helper returns -1 when it cannot tell the file length; the item duration is used
			// instead.
			mFileTime = mLeaveMessageHelper.getFileTime(mLeaveMessageItem
					.getMessageId());
			if (mFileTime == -1) {
				mFileTime = mDuration;
			}
		}

		// Posted rather than applied directly, so the total label is updated on a later pass of
		// the main looper, after the view changes below.
		sendMessage(MSG_FILE_TOTLE_TIME, mPlayFile ? (int) mFileTime
				: mDuration, 0);

		mPlayBtn.setVisibility(View.INVISIBLE);
		mPauseBtn.setVisibility(View.VISIBLE);
		mPlaybackPlayBtn.setVisibility(View.INVISIBLE);
		mWattingPb.setVisibility(View.INVISIBLE);
		mPlaybackPlayTimeTv.setText("00:00");
		mPlaybackTimeBar.setProgress(0);

		startUpdatePlayTime();
		// Rotation is allowed only while playing; onConfigurationChanged then rebuilds the layout.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); // 允许横屏
	}
	
	private void onPauseBtnClick() {
		// With status 1 a pause is not possible, so playback is stopped instead; with status 2 it
		// pauses. Any other status does nothing.
		int playState = mLeaveMessageItem.getPlayStatus();
		if (playState == 1) {
			if (!mIsFinished) {
				mIsFinished = true;
				mPauseFlag = false;
                handlePlayFileFinished();
			}
		} else if (playState == 2) {
			// The item's play status becomes 3 only when MSG_PLAY_PAUSE_SUCCESS arrives, but the
			// UI and mPauseFlag switch at once.
			mLeaveMessageHelper.pauseLeaveVideo(mLeaveMessageItem.getMessageId());
			
			stopUpdatePlayTime();
			mPauseFlag = true;
			mWattingPb.setVisibility(View.INVISIBLE);
			mPauseBtn.setVisibility(View.INVISIBLE);
			mPlayBtn.setVisibility(View.VISIBLE);
			mPlaybackPlayBtn.setVisibility(View.VISIBLE);
		}
	}
	
	private void onPlayBtnClick() {
		// Does nothing while the status is 1 or 2. Otherwise it resumes if a pause is pending, or
		// starts from the beginning.
		int playState = mLeaveMessageItem.getPlayStatus();
		LogUtil.infoLog("LeaveVideoActivity", "onPlayBtnClick: playState " + playState + ", mPauseFlag " + mPauseFlag);
		if (playState != 1 && playState != 2) {
			if (!mPauseFlag) {
				startPlayback();
			} else {
				mLeaveMessageHelper.resumeLeaveVideo(mLeaveMessageItem
						.getMessageId());
				startUpdatePlayTime();
				mPlayBtn.setVisibility(View.INVISIBLE);
				mPauseBtn.setVisibility(View.VISIBLE);
				mPlaybackPlayBtn.setVisibility(View.INVISIBLE);

				mPauseFlag = false;
			}
		}
	}
	
	/**
	 * Shared stop sequence: stops the helper and the timer, resets the controls to the idle state
	 * and locks portrait again. Callers set mIsFinished first so this runs once.
	 */
	private void handlePlayFileFinished() {
		LogUtil.infoLog("LeaveVideoActivity", "handlePlayFileFinished");
		mLeaveMessageHelper.stopPlayLeave(mLeaveMessageItem.getMessageId());
		stopUpdatePlayTime();

		mTitleBar.setVisibility(View.VISIBLE);
		mPlaybackTimeCtrlBar.setVisibility(View.INVISIBLE);

		mPlayBtn.setVisibility(View.VISIBLE);
		mPlaybackPlayBtn.setVisibility(View.VISIBLE);
		mPauseBtn.setVisibility(View.INVISIBLE);
		mWattingPb.setVisibility(View.INVISIBLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Resets the time display and totals, shows the loading spinner, then picks local playback or
	 * download-and-play.
	 */
	private void startPlayback() {
		mIsFinished = false;
		if (mTitleBar.getVisibility() == View.VISIBLE) {
			mPlaybackTimeCtrlBar.setVisibility(View.VISIBLE);
		} else {
			mPlaybackTimeCtrlBar.setVisibility(View.INVISIBLE);
		}
		mPlaybackPlayTimeTv.setText("00:00");
		mPlaybackTotleTimeTv.setText("00:00");
		mPlaybackTimeBar.setProgress(0);
		mPlaybackPlayBtn.setVisibility(View.INVISIBLE);
		mWattingPb.setVisibility(View.VISIBLE);
		String localFilePath = mLeaveMessageItem.getLocalFilePath();
		File file = null;
		if (localFilePath != null) {
			file = new File(localFilePath);
		}
		mDuration = 0;
		mFileTime = -1;
		// Local playback needs storage to be mounted, status 7 and an existing file; failing any
		// one of these falls back to download-and-play with the stored password.
		if (!mUnmounted && mLeaveMessageItem.getItemStatus() == 7
				&& (file != null && file.exists())) {
			mLeaveMessageHelper.startPlayLeaveVideo(mLeaveMessageItem,
					mMessageHandler);
			mPlayFile = true;
		} else {
			mLeaveMessageHelper.downloadAndPlayLeaveVideo(mLeaveMessageItem,
					mPassword, mMessageHandler);
			mPlayFile = false;
		}
	}
	
	private void startUpdatePlayTime() {
		LogUtil.infoLog("LeaveVideoActivity", "startUpdatePlayTime");
		// Cancels any running timer first, so at most one poller posts times at a time.
		stopUpdatePlayTime();
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread; a time of 0 or less is not posted, so the label keeps
				// its last value.
				int time = mLeaveMessageHelper.getPlayTime(mLeaveMessageItem.getMessageId());
				LogUtil.infoLog(TAG, "startUpdatePlayTime:" + time);
				if (time > 0) {
					sendMessage(MSG_UPDATE_PLAY_TIME, time, 0);
				}
			}
		};

		mTimer.schedule(mTimerTask, 0, 500);
	}

	/**
	 * Safe to call repeatedly; both references are cleared, so startUpdatePlayTime always builds a
	 * fresh Timer.
	 */
	private void stopUpdatePlayTime() {
		LogUtil.infoLog("LeaveVideoActivity", "stopUpdatePlayTime");
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The orientation is read from the current resources; the screen size is read again so
		// portrait can rebuild the 16:9 window at the new width.
		boolean isLandscape =  getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        LogUtil.infoLog("LeaveVideoActivity", "onConfigurationChanged isLandscape:" + isLandscape + ", isPortrait:" + isPortrait);
        WindowManager wm = getWindowManager();
        mScreenWidth = wm.getDefaultDisplay().getWidth();
        mScreenHeight = wm.getDefaultDisplay().getHeight();
        if (isLandscape) {
            // Landscape goes full screen; portrait forces the status bar back. Each branch clears
            // the flag the other branch sets.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            onLandControl();
        } else if (isPortrait) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            onPortraitControl();
        } 

		super.onConfigurationChanged(newConfig);
	}
	
	private void onLandControl() {
		if (mIsHide) {
			mTitleBar.setVisibility(View.INVISIBLE);
			mPlaybackTimeCtrlBar.setVisibility(View.INVISIBLE);
		}
		
		// The surface is detached from the helper before the layout change and attached again
		// after it, so the player picks up the resized surface.
		mLeaveMessageHelper.setPlaySurface(mLeaveMessageItem.getMessageId(), null);
		RelativeLayout.LayoutParams lp =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
        // An anchor of 0 removes the portrait BELOW/ABOVE rules, so the window fills the parent.
        lp.addRule(RelativeLayout.BELOW,0);
        lp.addRule(RelativeLayout.ABOVE,0);
        mPlaybackWndLayout.setLayoutParams(lp);
        mLeaveMessageHelper.setPlaySurface(mLeaveMessageItem.getMessageId(), mPlaybackSurfaceView.getHolder());

		mNameLayout.setVisibility(View.GONE);
		mReplyLayout.setVisibility(View.GONE);
	}
	
	private void onPortraitControl() {
		mTitleBar.setVisibility(View.VISIBLE);
		mLeaveMessageHelper.setPlaySurface(mLeaveMessageItem.getMessageId(), null);
		RelativeLayout.LayoutParams lp =  new RelativeLayout.LayoutParams(mScreenWidth,(int) (mScreenWidth*9/16f));
		// Places the window again between the name bar and the reply bar that landscape hid.
		lp.addRule(RelativeLayout.BELOW,R.id.leavevideo_name_layout);
        lp.addRule(RelativeLayout.ABOVE,R.id.leavevideo_reply_layout);
		mPlaybackWndLayout.setLayoutParams(lp);
		mLeaveMessageHelper.setPlaySurface(mLeaveMessageItem.getMessageId(), mPlaybackSurfaceView.getHolder());
		mNameLayout.setVisibility(View.VISIBLE);
		mReplyLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Drops the message silently when the handler has not been created yet.
	 */
	private void sendMessage(int what, int arg1, int arg2) {
		if (mMessageHandler != null) {
			Message msg = mMessageHandler.obtainMessage();
			msg.what = what;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			mMessageHandler.sendMessage(msg);
		}
	}
	
	/**
	 * arg2 is left as obtainMessage returns it; the only caller needs no arguments.
	 */
	private void sendMessageDelayed(int what, int arg1, int delay) {
		if (mMessageHandler != null) {
			Message msg = mMessageHandler.obtainMessage();
			msg.what = what;
			msg.arg1 = arg1;
			mMessageHandler.sendMessageDelayed(msg, delay);
		}
	}
	
	/**
	 * Pauses playback when the screen turns off. It is registered for ACTION_SCREEN_OFF only, in
	 * initMemberParam.
	 */
	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		private String action = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			action = intent.getAction();
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				// Skipped when already paused, so a second screen-off does not touch the paused
				// player.
				if (!mPauseFlag) {
					onPauseBtnClick();
				}
			}

		}

	}

}
