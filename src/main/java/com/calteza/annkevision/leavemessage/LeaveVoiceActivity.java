/*
 * Records, sends, plays and deletes voice messages for one device, found by the serial passed in
 * the launching intent. Holding the control button records through LeaveMessageHelper. The helper
 * and the list adapter report back through a single Handler, whose messages update each item's
 * status, play state and volume level, and drive the progress bar. The Handler also chains the
 * steps: a finished recording is added to the list and uploaded, and a failed one can be resent or
 * saved. Storage broadcasts are watched between onStart and onStop, playback stops in onStop, and
 * the LeaveVoice folders are cleared in onDestroy.
 */
package com.calteza.annkevision.leavemessage;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.calteza.annkevision.R;
import com.calteza.annkevision.util.ActivityUtils;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.leavemessage.LeaveMessageHelper;
import com.videogo.leavemessage.LeaveMessageItem;
import com.videogo.main.RootActivity;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.widget.VolumePanel;
import com.videogo.widget.WaitDialog;

import java.io.File;
import java.util.Calendar;

/**
 * Runs on the main thread. Every helper callback lands in mHandler, so list items and views are
 * changed only from handleMessage or from UI callbacks.
 */
public class LeaveVoiceActivity extends RootActivity implements View.OnClickListener {

	/**
	 * Ids for the row context menu. The menu holds Delete plus either Play or Stop, never both of
	 * the last two.
	 */
	private static final int MENU_DEL_ID = 2;
	private static final int MENU_PLAY_ID = 3;
	private static final int MENU_STOP_ID = 4;
	private static final String TAG="LeaveVoiceActivity";

	private ListView mListView = null;
	private WaitDialog mWaitDlg = null;
	private LeaveMessageListViewAdapter mAdapter = null;
	/**
	 * Display width, read once in initOther and handed to the adapter's constructor.
	 */
	private int mScreenWidth = 0;
	
	private ImageButton mBackBtn = null;

	private Button mControlBtn = null;
	private VolumePanel mVolumePanel = null;
	private ImageView mVolumePanelFg = null;
	private ProgressBar mProgressBar = null;

	/**
	 * Base directory from LocalInfo, set in initOther. onDestroy clears its LeaveVoice subfolder.
	 */
	private String mSDcardPicturePath = "";

	/**
	 * The device these messages belong to. Recording and reporting need it, and onCreate finishes
	 * the activity when it cannot be found.
	 */
	private DeviceInfoEx mDeviceInfoEx = null;

	/**
	 * Receives every result message from LeaveMessageHelper and LeaveMessageListViewAdapter. It
	 * stays null until initOther runs.
	 */
	private Handler mHandler = null;
	/** 消息工具类 */
	private LeaveMessageHelper mLeaveMessageHelper = null;

	private Context mContext = null;

	/**
	 * Row whose context menu was opened most recently. onContextItemSelected acts on it.
	 */
	private LeaveMessageItem mSelectedLeaveMessageItem = null;

	/**
	 * Last item this screen started playing, so that onStop can stop it. It is not cleared when
	 * playback ends.
	 */
	private LeaveMessageItem mPlayingItem = null;

	/**
	 * True when external storage is not in the mounted state. It is set in onStart and updated by
	 * rebake.
	 */
	private boolean mUnmounted;
	private BroadcastReceiver mReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_mail_page);
		Intent intent = getIntent();
		// When the extra is missing, deviceId is null and the lookup decides whether a device is
		// found.
		if (null != intent) {
			String deviceId = intent.getStringExtra("deviceSerial");
			mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(deviceId);
		}
		if (null == mDeviceInfoEx) {
			showToast(R.string.leave_video_device_not_found);
			finish();
			// Returning before initView and initOther leaves mLeaveMessageHelper null, so the null
			// check in onDestroy skips the folder cleanup.
			return;
		}
		initView();
		initOther();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Deletes temporary recordings from both the storage path and the app's internal files
		// directory. Each folder is the base path plus "/LeaveVoice".
		if (null != mLeaveMessageHelper) {
			StringBuilder sb = new StringBuilder();
			sb.append(mSDcardPicturePath);
			sb.append("/");
			sb.append("LeaveVoice");
			mLeaveMessageHelper.clearFolder(sb.toString());

			File fileDir = getFilesDir();
			sb = new StringBuilder();
			sb.append(fileDir.getAbsolutePath());
			sb.append("/");
			sb.append("LeaveVoice");
			mLeaveMessageHelper.clearFolder(sb.toString());
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		mBackBtn = (ImageButton) findViewById(R.id.voicemail_back_btn);
		mBackBtn.setOnClickListener(this);
		mControlBtn = (Button) findViewById(R.id.voicemail_control_btn);
		// Press and hold to record: ACTION_DOWN starts recording, and ACTION_UP or ACTION_CANCEL
		// stops it.
		mControlBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					startRecordVoiceMail();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					stopRecordVoiceMail();
					break;
				default:
					break;
				}
				// Returning false lets the Button run its own touch handling. Because a Button is
				// clickable it still claims the gesture, so the later UP or CANCEL events keep
				// reaching this listener.
				return false;
			}
		});
		mVolumePanel = (VolumePanel) findViewById(R.id.voicemail_volume_panel);
		mVolumePanelFg = (ImageView) findViewById(R.id.voicemail_volume_panel_fg);
		mProgressBar = (ProgressBar) findViewById(R.id.voicemail_progressbar);

		mListView = (ListView) findViewById(R.id.voicemail_listview);
		mWaitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		// Not cancelable, so the dialog stays up after a delete until one of the delete, executing
		// or no-network messages dismisses it.
		mWaitDlg.setCancelable(false);
	}

	/**
	 * 其他初始化
	 */
	private void initOther() {
		mContext = this;
		// The adapter and context menu below depend on this helper, so it must be set before any
		// row action can fire.
		mLeaveMessageHelper = LeaveMessageHelper.getInstance(getApplication());// 初始化留言工具类
		mSDcardPicturePath = LocalInfo.getInstance().getFilePath();
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				onReceiveMediaBroadcast(intent);
			}
		};
		// Item status values set here: 9 while saving, 10 after a save fails, 1 while uploading, 2
		// after an upload fails or when storage or network is missing, 3 after a save or upload
		// succeeds. Play status is 2 once playback starts and 0 when it ends or fails.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case LeaveMessageListViewAdapter.MSG_PLAY_LEAVE_MESSAGE:// 播放或停止该条留言
					if (null != msg.obj && msg.obj instanceof LeaveMessageItem) {
						LeaveMessageItem messageItem = (LeaveMessageItem) msg.obj;
						// Acts as a toggle. If the play status is neither 1 nor 2 the item starts
						// playing and is remembered for onStop; otherwise it is stopped. The inner
						// break leaves the switch so stop is not also called.
						if (messageItem.getPlayStatus() != 1 && messageItem.getPlayStatus() != 2) {
							mPlayingItem = messageItem;
							mLeaveMessageHelper.startPlayLeaveVoice(messageItem, mHandler);
							break;
						}
						mLeaveMessageHelper.stopPlayLeave(messageItem.getMessageId());
					}
					break;
				case LeaveMessageHelper.MSG_SAVE_MESSAGE_FAIL:// 消息流水录入失败
					// Two specific error codes go to the shared session and hardware handlers in
					// ActivityUtils. Any other code is shown in a toast together with the code.
					switch (msg.arg1) {
					case 99997:
						ActivityUtils.handleSessionException(LeaveVoiceActivity.this);
						break;
					case 106002:
						ActivityUtils.handleHardwareError(LeaveVoiceActivity.this, null);
						break;
					default:
						showToast(R.string.voice_mail_save_fail, msg.arg1);
						break;
					}
					if (null != msg.obj && msg.obj instanceof LeaveMessageItem) {
						((LeaveMessageItem) msg.obj).setItemStatus(10);
						mAdapter.notifyDataSetChanged();
					}
					break;
				case LeaveMessageHelper.MSG_SAVE_MESSAGE_SUCCESS:// 消息流水录入成功
					if (null != msg.obj && msg.obj instanceof LeaveMessageItem) {
						LeaveMessageItem messageItem = (LeaveMessageItem) msg.obj;
						messageItem.setItemStatus(3);
						mAdapter.notifyDataSetChanged();
					}
					break;
				case LeaveMessageListViewAdapter.MSG_SEND_LEAVE_MESSAGE:
					if (null != msg.obj && msg.obj instanceof LeaveMessageItem) {// 重新发送
						onResendClick((LeaveMessageItem) msg.obj);
					}
					break;
				case LeaveMessageListViewAdapter.MSG_SAVE_LEAVE_MESSAGE:// 显示正在发送
					if (null != msg.obj && msg.obj instanceof LeaveMessageItem) {
						// 显示正在发送
						LeaveMessageItem messageItem = (LeaveMessageItem) msg.obj;
						messageItem.setItemStatus(9);
						mAdapter.notifyDataSetChanged();
						// 并录入数据库
						mLeaveMessageHelper.saveLeaveMessage(messageItem, mHandler);
					}
					break;
				case LeaveMessageHelper.MSG_UPLOAD_FAIL:// 消息发送失败
					showToast(R.string.voice_mail_send_fail, msg.arg1);
					if (null != msg.obj && msg.obj instanceof LeaveMessageItem) {
						LeaveMessageItem item = (LeaveMessageItem) msg.obj;
						item.setItemStatus(2);
						mAdapter.notifyDataSetChanged();
					}
					// The upload outcome is reported with the error code from arg1; the success
					// branch reports 0.
					LeaveMessageHelper.reportDeviceOperationInfo(mDeviceInfoEx, 14,
							msg.arg1);
					break;
				case LeaveMessageHelper.MSG_UPLOAD_SUCCESS:// 消息发送成功
					if (null != msg.obj && msg.obj instanceof LeaveMessageItem) {
						LeaveMessageItem messageItem = (LeaveMessageItem) msg.obj;
						messageItem.setItemStatus(3);
						// 更新发送时间,转换成2014-12-14 12:12:12
						final Calendar c = Calendar.getInstance();
						c.setTimeInMillis(System.currentTimeMillis());
						String updateTime = DateFormat.format("yyyy-MM-dd kk:mm:ss", c).toString();
						messageItem.setUpdateTime(updateTime);
						mAdapter.notifyDataSetChanged();
					}
					LeaveMessageHelper.reportDeviceOperationInfo(mDeviceInfoEx, 14, 0);
					break;
				case LeaveMessageHelper.MSG_UPLOADING:
					if (null != msg.obj && msg.obj instanceof LeaveMessageItem) {
						LeaveMessageItem messageItem = (LeaveMessageItem) msg.obj;
						messageItem.setItemStatus(1);
						mAdapter.notifyDataSetChanged();
					}
					break;
				case LeaveMessageHelper.MSG_PLAY_UPDATE_VOLUME:// 音量变化
					if (null != msg.obj && msg.obj instanceof LeaveMessageItem) {
						LeaveMessageItem item = (LeaveMessageItem) msg.obj;
						if (null != mAdapter) {
							item.setVolumeHeight(msg.arg1);
							mAdapter.notifyDataSetChanged();
						}
					}
					break;
				// The recording has ended, so the progress and volume views are reset whether or
				// not an item came with the message.
				case LeaveMessageHelper.MSG_RECORD_VOICE_DONE:
					mProgressBar.setProgress(0);
					mVolumePanel.setVisibility(View.INVISIBLE);
					mVolumePanelFg.setVisibility(View.INVISIBLE);
					if (null != msg.obj && msg.obj instanceof LeaveMessageItem) {
						LeaveMessageItem messageItem = (LeaveMessageItem) msg.obj;
						mAdapter.addItem(messageItem);
						mAdapter.notifyDataSetChanged();
						mListView.setSelection(mAdapter.getCount() - 1);// 切换到底部
						// 发送上传消息
						mLeaveMessageHelper.uploadLeaveMessage(messageItem, mHandler);
					}
					break;
				case LeaveMessageHelper.MSG_DELETE_MESSAGE_FAIL:
					// Each delete outcome closes the wait dialog opened by the Delete menu action.
					// The try block keeps a dismiss failure from stopping the rest of the
					// handling.
					try {
						if (null != mWaitDlg && mWaitDlg.isShowing()) {
							mWaitDlg.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					switch (msg.arg1) {
					case 99997:
						ActivityUtils.handleSessionException(LeaveVoiceActivity.this);
						break;
					case 106002:
						ActivityUtils.handleHardwareError(LeaveVoiceActivity.this, null);
						break;
					default:
						showToast(R.string.leave_message_delete_fail, msg.arg1);
						break;
					}
					break;
				case LeaveMessageHelper.MSG_DELETE_MESSAGE_SUCCESS:
					try {
						if (null != mWaitDlg && mWaitDlg.isShowing()) {
							mWaitDlg.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (null != msg.obj && msg.obj instanceof LeaveMessageItem) {
						LeaveMessageItem messageItem = (LeaveMessageItem) msg.obj;
						if (null != mAdapter) {
							mAdapter.removeItem(messageItem);
							mAdapter.notifyDataSetChanged();
						}
					}
					break;
				case LeaveMessageHelper.MSG_MESSAGE_EXECUTING:
					try {
						if (null != mWaitDlg && mWaitDlg.isShowing()) {
							mWaitDlg.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Delete results in a toast here, and the item stays in the list.
					showToast(R.string.leave_video_executing);
					break;
				case LeaveMessageHelper.MSG_UNMOUNTED_FAIL:
					showToast(R.string.images_manager_no_SDCard);
					if (null != msg.obj && msg.obj instanceof LeaveMessageItem) {
						LeaveMessageItem messageItem = (LeaveMessageItem) msg.obj;
						messageItem.setItemStatus(2);
						mAdapter.notifyDataSetChanged();
					}
					break;
				case LeaveMessageHelper.MSG_PLAY_FILE_READ_FAIL:
					showToast(R.string.voice_mail_file_read_fail);
					if (null != msg.obj && msg.obj instanceof LeaveMessageItem) {
						LeaveMessageItem messageItem = (LeaveMessageItem) msg.obj;
						// Each playback failure resets the play status to 0, so the row's context
						// menu offers Play again.
						messageItem.setPlayStatus(0);
						mAdapter.notifyDataSetChanged();
					}
					break;
				case LeaveMessageHelper.MSG_PLAY_FILE_OPEN_FAIL:
					showToast(R.string.voice_mail_file_open_fail);
					if (null != msg.obj && msg.obj instanceof LeaveMessageItem) {
						LeaveMessageItem messageItem = (LeaveMessageItem) msg.obj;
						messageItem.setPlayStatus(0);
						mAdapter.notifyDataSetChanged();
					}
					break;
				case LeaveMessageHelper.MSG_PLAY_FILE_NOT_EXIST:
					showToast(R.string.voice_mail_file_not_exist);
					if (null != msg.obj && msg.obj instanceof LeaveMessageItem) {
						LeaveMessageItem messageItem = (LeaveMessageItem) msg.obj;
						messageItem.setPlayStatus(0);
						mAdapter.notifyDataSetChanged();
					}
					break;
				case LeaveMessageHelper.MSG_PLAY_FILE_DONE:
					if (null != msg.obj && msg.obj instanceof LeaveMessageItem) {
						LeaveMessageItem messageItem = (LeaveMessageItem) msg.obj;
						messageItem.setPlayStatus(0);
						mAdapter.notifyDataSetChanged();
					}
					break;
				case LeaveMessageHelper.MSG_PLAY_FILE_START:
					if (null != msg.obj && msg.obj instanceof LeaveMessageItem) {
						LeaveMessageItem messageItem = (LeaveMessageItem) msg.obj;
						messageItem.setPlayStatus(2);
						// The volume level is reset so a new playback starts from an empty level.
						// MSG_PLAY_UPDATE_VOLUME then raises it.
						messageItem.setVolumeHeight(0);
						mAdapter.notifyDataSetChanged();
					}
					break;
				case LeaveMessageHelper.MSG_NO_NETWORK_FAIL:
					try {
						if (null != mWaitDlg && mWaitDlg.isShowing()) {
							mWaitDlg.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					showToast(R.string.offline_warn_text);
					if (null != msg.obj && msg.obj instanceof LeaveMessageItem) {
						LeaveMessageItem messageItem = (LeaveMessageItem) msg.obj;
						messageItem.setItemStatus(2);
						mAdapter.notifyDataSetChanged();
					}
					break;
				case LeaveMessageHelper.MSG_RECORD_FILE_CREATE_FAIL:
					showToast(R.string.voice_mail_create_file_fail);
					break;
				case LeaveMessageHelper.MSG_RECORD_FILE_WRITE_FAIL:
					showToast(R.string.voice_mail_write_file_fail);
					break;
				case LeaveMessageHelper.MSG_RECORD_START_FAIL:
					showToast(R.string.voice_mail_record_start_fail);
					break;
				case LeaveMessageHelper.MSG_RECORD_TIME_TOO_SHORT:
					mProgressBar.setProgress(0);
					showToast(R.string.voice_mail_record_too_short);
					break;
				case LeaveMessageHelper.MSG_RECORD_UPDATE_PROGRESS:
					// Integer division maps arg1 to a percentage. For example, arg1 = 320000 gives
					// 32000000 / 640000 = 50, and arg1 = 640000 gives 100. Anything below 6400
					// gives 0.
					int timePass = (msg.arg1 * 100) / (40000 * 16);
					mProgressBar.setProgress(timePass);
					if (null != mVolumePanel) {
						mVolumePanel.updateTalkPanel(msg.arg2);// 更新音量大小
					}
					break;
				default:
					break;
				}
			}
		};
		WindowManager manager = getWindowManager();
		mScreenWidth = manager.getDefaultDisplay().getWidth();
		// The adapter sends its row actions (play, resend, save) back through the same handler.
		mAdapter = new LeaveMessageListViewAdapter(this, mHandler, mScreenWidth);
		mAdapter.setOnCreateContextMenuListener(mOnCreateContextMenuListener);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// With no row selected, the choice is passed straight to the superclass.
		if (null == mSelectedLeaveMessageItem) {
			return super.onContextItemSelected(item);
		}
		switch (item.getItemId()) {
		case MENU_DEL_ID:// 删除该item

			// The dialog is dismissed by the delete success, failure, executing or no-network
			// message.
			mWaitDlg.show();// 显示等待框
			mLeaveMessageHelper.deleteLeaveMessage(mSelectedLeaveMessageItem, mHandler);
			break;
		case MENU_PLAY_ID:// 播放录音

			// Remembered so that onStop can stop this playback.
			mPlayingItem = mSelectedLeaveMessageItem;
			mLeaveMessageHelper.startPlayLeaveVoice(mSelectedLeaveMessageItem, mHandler);
			break;
		case MENU_STOP_ID:// 停止播放录音
			mLeaveMessageHelper.stopPlayLeave(mSelectedLeaveMessageItem.getMessageId());
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	private View.OnCreateContextMenuListener mOnCreateContextMenuListener = new View.OnCreateContextMenuListener() {

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			if (null == mAdapter) {
				return;
			}
			// The row's tag must hold its Integer list position, or this cast fails.
			int position = (Integer) v.getTag();
			// The item is kept so that the chosen menu action acts on it. It is replaced
			// each time any row's menu opens.
			mSelectedLeaveMessageItem = mAdapter.getItem(position);
			if (null == mSelectedLeaveMessageItem) {
				return;
			}
			menu.add(0, MENU_DEL_ID, 0, mContext.getString(R.string.delete));
			// Uses the same rule as the play toggle in the handler: status 1 or 2 offers Stop, any
			// other status offers Play.
			if (mSelectedLeaveMessageItem.getPlayStatus() == 1
					|| mSelectedLeaveMessageItem.getPlayStatus() == 2) {
				menu.add(0, MENU_STOP_ID, 0, mContext.getString(R.string.stop_tv));
			} else {
				menu.add(0, MENU_PLAY_ID, 0, mContext.getString(R.string.play_tv));
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// 监听SDCard状态
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		// Media broadcasts carry a file-scheme data URI, and without this scheme the filter would
		// match none of them.
		intentFilter.addDataScheme("file");
		registerReceiver(mReceiver, intentFilter);
		// Read again on each start, because broadcasts sent while the activity was stopped were
		// missed.
		mUnmounted = !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		LogUtil.infoLog(TAG, "onStart mUnmounted:" + mUnmounted);
	}

	private void onReceiveMediaBroadcast(Intent intent) {
		String action = intent.getAction();
		// A mounted event marks storage available. The other four actions mark it unavailable, and
		// anything else is ignored.
		if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
			rebake(false);
		} else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)
				|| action.equals(Intent.ACTION_MEDIA_REMOVED)
				|| action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)
				|| action.equals(Intent.ACTION_MEDIA_EJECT)) {
			LogUtil.infoLog(TAG, "onReceiveMediaBroadcast action:" + action);
			rebake(true);
		}
	}

	/**
	 * Updates the flag and logs only when the state actually changes. A repeated event does
	 * nothing.
	 */
	private void rebake(final boolean unmounted) {
		if (unmounted != mUnmounted) {
			mUnmounted = unmounted;
			LogUtil.infoLog(TAG, "rebake mUnmounted:" + mUnmounted);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// 判断是否有正在播放录音,有就停止
		if (null != mLeaveMessageHelper && null != mPlayingItem) {
			// Stops by message id whatever this screen last started playing, even if that playback
			// has already finished.
			mLeaveMessageHelper.stopPlayLeave(mPlayingItem.getMessageId());
		}
		unregisterReceiver(mReceiver);
	}

	/**
	 * 启动语音留言录制
	 */
	private void startRecordVoiceMail() {
		LogUtil.infoLog("LeaveVoiceActivity", "startRecordVoiceMail");

		mVolumePanel.setVisibility(View.VISIBLE);
		mVolumePanelFg.setVisibility(View.VISIBLE);
		mProgressBar.setProgress(0);

		// Progress, volume, finished-recording and failure results arrive on mHandler as the
		// MSG_RECORD_* messages.
		mLeaveMessageHelper.startRecordLeaveVoice(mDeviceInfoEx, true, mHandler);
	}

	/**
	 * 结束语音留言录制
	 */
	public void stopRecordVoiceMail() {
		LogUtil.infoLog("LeaveVoiceActivity", "stopRecordVoiceMail");
		// The button is disabled around the stop call so the user cannot press it during the stop,
		// and is enabled again afterwards.
		mControlBtn.setEnabled(false);

		mVolumePanel.setVisibility(View.INVISIBLE);
		mVolumePanelFg.setVisibility(View.INVISIBLE);
		// The result arrives later as MSG_RECORD_VOICE_DONE, or as MSG_RECORD_TIME_TOO_SHORT for a
		// recording that is too short.
		mLeaveMessageHelper.stopRecordLeaveVoice();
		mControlBtn.setEnabled(true);

	}

	@Override
	public void onClick(View v) {
		// The back button is the only view that registers this listener. It closes the screen,
		// which triggers onStop and onDestroy.
		switch (v.getId()) {
		case R.id.voicemail_back_btn:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Asks the user to confirm before re-uploading a message whose send failed. Cancel only closes
	 * the dialog.
	 */
	private void onResendClick(final LeaveMessageItem selectedItem) {
		AlertDialog.Builder builder;

		builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.voice_mail_send_retry);

		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});

		builder.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				if (null != selectedItem) {
					// Marked as uploading at once so the row updates before the helper reports
					// back.
					selectedItem.setItemStatus(1);
					mAdapter.notifyDataSetChanged();
					mLeaveMessageHelper.uploadLeaveMessage(selectedItem, mHandler);
				}
			}
		});

		builder.show();
	}
	/**
	 * Posts a message to mHandler with an object payload. It does nothing if initOther has not yet
	 * created the handler.
	 */
	private void sendMessage(final int message, final int arg1, final Object obj) {
		if (null == mHandler) {
			return;
		}
		Message msg = mHandler.obtainMessage();
		msg.what = message;
		msg.arg1 = arg1;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}
	/**
	 * Same as above, but carries two integer arguments and no object.
	 */
	private void sendMessage(final int message, final int arg1, final int arg2) {
		if (null == mHandler) {
			return;
		}
		Message msg = mHandler.obtainMessage();
		msg.what = message;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		mHandler.sendMessage(msg);
	}
}
