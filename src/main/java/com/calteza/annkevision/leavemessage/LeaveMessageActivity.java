/*
 * Shows the voice and video leave messages of one device serial and channel, and lets the user
 * play, pause, delete, save, resend and record them. Requests go to LeaveMessageHelper along with
 * mHandler, and every result comes back as a Message to handleMessage. That method changes the
 * item's numeric item, play and read statuses and then redraws mAdapter. Only one item is tracked
 * as playing, in mSelectedLeaveMessageItem. Two timers feed the same handler: one polls for new
 * messages every 20 seconds while resumed, and one reports video play time every second. onCreate
 * must call initView, then initOther, then getData.
 */
package com.calteza.annkevision.leavemessage;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.util.ActivityUtils;
import com.calteza.annkevision.widget.PullToRefreshHeader;
import com.videogo.alarm.AlarmLogInfoManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.leavemessage.LeaveMessageHelper;
import com.videogo.leavemessage.LeaveMessageItem;
import com.videogo.leavemessage.LeaveMessageManager;
import com.videogo.main.RootActivity;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;
import com.videogo.widget.pulltorefresh.IPullToRefresh;
import com.videogo.widget.pulltorefresh.LoadingLayout;
import com.videogo.widget.pulltorefresh.PullToRefreshBase;
import com.videogo.widget.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Handler.Callback so that mHandler, built in initOther, routes helper results, adapter
 * row clicks and timer ticks into handleMessage on the thread that created it.
 */
public class LeaveMessageActivity extends RootActivity implements View.OnClickListener,
		Handler.Callback, View.OnTouchListener, View.OnCreateContextMenuListener {
	private static final String TAG = "LeaveMessageActivity";

	/**
	 * Upward drag distance, in touch coordinates, past which releasing the record button cancels
	 * the recording. For example, a press at Y 400 dragged to Y 340 gives 60, which is over 50, so
	 * the recording is cancelled.
	 */
	private static final int FLING_MIN_DISTANCE = 50;// 滑动最小距离

	/**
	 * Item ids for the long-press context menu. onCreateContextMenu adds them and
	 * onContextItemSelected matches them.
	 */
	private static final int MENU_DEL_ID = 2;
	private static final int MENU_PLAY_ID = 3;
	private static final int MENU_STOP_ID = 4;

	/**
	 * Own message code, sent by the play-time timer through sendMessage. It shares the
	 * handleMessage switch with the adapter and helper codes, so a duplicate value would clash
	 * with one of their case labels.
	 */
	private static final int MSG_UPDATE_PLAY_TIME = 1000;

	private TitleBar mTitleBar = null;
	private PullToRefreshListView mListView = null;
	/**
	 * Base storage path from LocalInfo. "/LeaveMessage" is appended for the free-space check
	 * before a voice download, and both "/LeaveMessage" and "/LeaveVoice" are cleared in
	 * onDestroy.
	 */
	private String mSDcardPicturePath = "";
	/**
	 * Stays null when no device matches, and getData then hides the record button. It is also
	 * passed to recording, operation reports and the password check.
	 */
	private DeviceInfoEx mDeviceInfoEx = null; // 一个设备一个信息

	private LeaveMessageAdapter mAdapter = null;
	private LeaveMessageHelper mLeaveMessageHelper = null;
	/**
	 * Created with this activity as its callback. Each helper call and the adapter receive it, so
	 * all their results arrive in handleMessage.
	 */
	private Handler mHandler = null;

	/**
	 * Set while a pull request is outstanding so that another pull does not send a second one. It
	 * is cleared by a list result with arg2 0 or by handleGetListFail.
	 */
	private boolean mMessageIsRefresh = false;

	private Context mContext = null;
	private WaitDialog mWaitDlg = null;
	/**
	 * Y of the press that started recording. A value above 0 is what every handler checks to mean
	 * a recording is in progress. setStopRecordLeaveVoiceUI and ACTION_UP set it back to 0.
	 */
	private float mLeaveMessageSpeakY = 0;
	private LinearLayout mLeaveMessageSpeakLy = null;
	private TextView mLeaveMessageSpeakTv = null;
	private ImageView mLeaveMessageSpeakIv = null;
	private LinearLayout mLeaveMessageRemainLy = null;
	private TextView mLeaveMessageRemainTv = null;
	private TextView mLeaveMessageWaitTv = null;

	private LinearLayout mLeaveMessageBtnLy = null;
	private TextView mLeaveMessageBtnTv = null;

	/**
	 * The single item whose playback is tracked. onStartPlayClick and the context menu set it, and
	 * onStopPlayClick clears it only when stopping this same item. The play-time timer thread also
	 * reads it.
	 */
	private LeaveMessageItem mSelectedLeaveMessageItem = null;
	private RelativeLayout mRefreshMessageLayout = null;
	private Button mRefreshBtn = null;
	/**
	 * True between onStop and onResume, so that a voice download that finishes meanwhile is not
	 * started automatically.
	 */
	private boolean mIsOnStop = false;
	private String mDeviceSerial = null;
	/**
	 * Falls back to 1 when the intent has no "channelNo".
	 */
	private int mChannelNo = 1;
	private AlarmLogInfoManager mAlarmLogInfoManager = null;
	private BroadcastReceiver mReceiver = null;
	private Timer mRefreshTimer = null;
	private TimerTask mRefreshTimerTask = null;

	/**
	 * Total time used to end local-file video playback. -1 means not yet known. startPlayVideo
	 * resets it, and startUpdatePlayTime fills it from the helper or from mDuration.
	 */
	protected long mFileTime = -1;
	protected int mDuration = 0;
	/**
	 * True when the video plays from an already downloaded local file, false when it is downloaded
	 * and played as a stream. This choice decides which end-of-playback test handleUpdatePlayTime
	 * applies.
	 */
	private boolean mPlayFile = false;
	/**
	 * Device password entered in the encryption-error dialog. It is passed to
	 * downloadAndPlayLeaveVideo and stays null until the user enters a matching one.
	 */
	private String mPassword = null;
	private Timer mUpdatePlayTimer = null;
	private TimerTask mUpdatePlayTimerTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setPageKey(3300);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leavemessage_page);
		// Order matters here. initOther attaches the adapter to the list view that initView looks
		// up, and getData uses mAdapter, mContext and mAlarmLogInfoManager, which only initOther
		// sets.
		initView();
		initOther();
		getData();
	}

	private void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.addBackButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mListView = (PullToRefreshListView) findViewById(R.id.leavemessage_listview);

		// The header row gets the MORE style of PullToRefreshHeader and the footer gets none. With
		// Mode PULL_FROM_START, only the header is pulled.
		mListView.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
			@Override
			public LoadingLayout create(Context context, boolean headerOrFooter,
					PullToRefreshBase.Orientation orientation) {
				return (headerOrFooter ? new PullToRefreshHeader(context,
						PullToRefreshHeader.Style.MORE) : null);
			}
		});

		// The handler treats list results with arg2 0 as the reply to a pull: it inserts them at
		// the head and clears mMessageIsRefresh. Here the fourth argument is 0, while the refresh
		// timer passes 1.
		mListView.setOnRefreshListener(new IPullToRefresh.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView, boolean headerOrFooter) {
				// Offline is handled as error 400012, the same code the other offline branches
				// pass to setCompleteUIDisplay, so an empty list shows the retry layout.
				if (!ConnectionDetector.isNetworkAvailable(LeaveMessageActivity.this)) {
					handleGetListFail(400012);
				} else if (!mMessageIsRefresh) {
					// The top row is the oldest, because polled and recorded items are appended at
					// the bottom. So a pull anchors on the top row's create time and asks for 10
					// more.
					if (mAdapter.getCount() > 0) {
						LeaveMessageItem item = mAdapter.getItem(0);
						String lastTime = item.getCreateTime();
						if (lastTime != null) {
							mLeaveMessageHelper.getLeaveMessageListBySerial(mDeviceSerial,
									lastTime, 10, 0, mHandler);
							mMessageIsRefresh = true;
						} else {
							setCompleteUIDisplay(0);
						}
					} else {
						// An empty list has no anchor, so an empty time string is sent.
						mLeaveMessageHelper.getLeaveMessageListBySerial(mDeviceSerial, "", 10, 0,
								mHandler);
						mMessageIsRefresh = true;
					}
				}
			}
		});
		mListView.getRefreshableView().setSelected(true);
		mListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

			int listViewScrollState;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listViewScrollState = scrollState;

				switch (scrollState) {
				case SCROLL_STATE_FLING:
					break;
				case SCROLL_STATE_IDLE:
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

				// stop playback once the playing item scrolls out of view
				if (mSelectedLeaveMessageItem != null
						&& mSelectedLeaveMessageItem.getPlayStatus() != 0) {
					// The adapter index is shifted by one before it is compared with
					// firstVisibleItem, which counts list view rows. For example, adapter index 4
					// gives row 5. With rows 0 to 3 visible, 0 + 4 < 5, so playback stops.
					int position = mAdapter.getItemPosition(mSelectedLeaveMessageItem.getMessageId()) + 1;
					if (firstVisibleItem > position
							|| firstVisibleItem + visibleItemCount < position) {
						onStopPlayClick(mSelectedLeaveMessageItem);
					}
				}
			}
		});
		// Only pulling down from the top fires onRefresh. Newer messages arrive through the
		// refresh timer instead.
		mListView.setMode(IPullToRefresh.Mode.PULL_FROM_START);

		mRefreshMessageLayout = (RelativeLayout) findViewById(R.id.message_refresh_rl);
		mRefreshBtn = (Button) findViewById(R.id.message_refresh_btn);
		mRefreshBtn.setOnClickListener(this);

		// The dialog cannot be cancelled, so it stays up until a delete result, a no-network
		// result or MSG_MESSAGE_EXECUTING dismisses it.
		mWaitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		mWaitDlg.setCancelable(false);

		mLeaveMessageSpeakLy = (LinearLayout) findViewById(R.id.leavemessage_speak_ly);
		mLeaveMessageSpeakTv = (TextView) findViewById(R.id.leavemessage_speak_tv);
		mLeaveMessageSpeakIv = (ImageView) findViewById(R.id.leavemessage_speak_iv);
		mLeaveMessageRemainLy = (LinearLayout) findViewById(R.id.leavemessage_remain_ly);
		mLeaveMessageRemainTv = (TextView) findViewById(R.id.leavemessage_remain_tv);
		mLeaveMessageWaitTv = (TextView) findViewById(R.id.leavemessage_wait_tv);

		mLeaveMessageBtnLy = (LinearLayout) findViewById(R.id.leavemessage_button_ly);
		// Press, drag and release on this layout drive voice recording through onTouch.
		mLeaveMessageBtnLy.setOnTouchListener(this);
		mLeaveMessageBtnTv = (TextView) findViewById(R.id.leavemessage_button_tv);
	}

	/**
	 * Has two entry modes. With a "messageId", the list is built locally from push notifications,
	 * from the intent's list or from the LeaveMessageManager cache, and that message is scrolled
	 * to and played. Without one, no list request is made here: the first fetch relies on the
	 * refreshing state that setWaitUIDisplay sets.
	 */
	private void getData() {
		Intent intent = getIntent();
		mDeviceSerial = intent.getStringExtra("deviceSerial");
		mChannelNo = intent.getIntExtra("channelNo", 1);
		ArrayList<LeaveMessageItem> messageList = intent
				.getParcelableArrayListExtra("messageList");
		String messageId = intent.getStringExtra("messageId");
		if (!TextUtils.isEmpty(messageId)) {
			if (intent.getBooleanExtra("fromPush", false)) {
				List<LeaveMessageItem> leaveMessageList = LeaveMessageManager
						.getLeaveMessageListFromPushList(mContext
								.getString(R.string.push_event_message),
								mAlarmLogInfoManager.getPushListFromNotifierByCamera(this,
										mDeviceSerial, mChannelNo, 2));
				// Push items are appended in order. The two branches below use insertHead true,
				// which puts each item at index 0, so the given order is reversed: [A, B, C]
				// becomes C, B, A.
				addLeaveMessageList(leaveMessageList, false, false);
			} else {
				List<LeaveMessageItem> leaveMessageList;
				if (messageList != null) {
					leaveMessageList = messageList;
					addLeaveMessageList(leaveMessageList, true, false);

				} else {
					leaveMessageList = LeaveMessageManager.getInstance().getLeaveMessageList(
							mDeviceSerial, mChannelNo);
					addLeaveMessageList(leaveMessageList, true, false);
				}
			}
			// In this mode the device info comes from the first item's own serial rather than from
			// mDeviceSerial.
			LeaveMessageItem item = mAdapter.getItem(0);
			if (null != item) {
				mDeviceInfoEx = DeviceManager.getInstance()
						.getDeviceInfoExById(item.getDeviceSerial());
			}
			setCompleteUIDisplay(0);
			int position = mAdapter.getItemPosition(messageId);
			mListView.getRefreshableView().setSelection(position);
			// onStartPlayClick ignores a null item, so an id that matches no row only scrolls the
			// list.
			onStartPlayClick(mAdapter.getItem(position));
		} else {
			mAlarmLogInfoManager.getPushListFromNotifierByCamera(this, mDeviceSerial, mChannelNo,
					2);
			if (!ConnectionDetector.isNetworkAvailable(LeaveMessageActivity.this)) {
				showToast(R.string.offline_warn_text);
				setCompleteUIDisplay(400012);
			} else {
				setWaitUIDisplay();
			}
			mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(mDeviceSerial);
		}
		// Recording needs mDeviceInfoEx, so without it the title falls back to a generic string
		// and the record button is hidden.
		if (null != mDeviceInfoEx) {
			mTitleBar.setTitle(mDeviceInfoEx.getDeviceName());
		} else {
			mTitleBar.setTitle(getString(R.string.comments_message));
			mLeaveMessageBtnLy.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		mIsOnStop = true;
		stopRefreshTimer();
		onStopPlayClick(mSelectedLeaveMessageItem);
	}

	// 点击返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Does the same cleanup as onStop before finishing, and returns true so the default back
		// handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopRefreshTimer();
			onStopPlayClick(mSelectedLeaveMessageItem);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		// Retry button of the empty-list layout. It repeats getData's no-message branch: an
		// offline warning, or the refreshing state.
		case R.id.message_refresh_btn:
			if (!ConnectionDetector.isNetworkAvailable(LeaveMessageActivity.this)) {
				showToast(R.string.offline_warn_text);
				setCompleteUIDisplay(400012);
			} else {
				setWaitUIDisplay();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Relies on the adapter tagging each row view with its Integer position. Long-pressing a
		// different row first stops the one that is playing.
		int position = (Integer) v.getTag();
		LeaveMessageItem leaveMessageItem = mAdapter.getItem(position);

		if (leaveMessageItem != mSelectedLeaveMessageItem) {
			onStopPlayClick(mSelectedLeaveMessageItem);
		}
		mSelectedLeaveMessageItem = leaveMessageItem;

		menu.add(0, MENU_DEL_ID, 0, mContext.getString(R.string.delete));

		// Play statuses 1 and 2 are treated as playing and get Stop. Any other status gets Play,
		// including 3, which onPlayVideoClick resumes after a pause.
		if ((mSelectedLeaveMessageItem.getPlayStatus() != 1)
				&& mSelectedLeaveMessageItem.getPlayStatus() != 2) {
			menu.add(0, MENU_PLAY_ID, 0, mContext.getString(R.string.play_tv));
		} else {
			menu.add(0, MENU_STOP_ID, 0, mContext.getString(R.string.stop_tv));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (mSelectedLeaveMessageItem == null) {
			return super.onContextItemSelected(item);
		}

		switch (item.getItemId()) {
		// The row is removed only when MSG_DELETE_MESSAGE_SUCCESS arrives. The wait dialog stays
		// up until a delete result, a no-network result or an executing result.
		case MENU_DEL_ID:
			HikStat.onEvent(LeaveMessageActivity.this, HikAction.LMD_voicemail_delete);
			mWaitDlg.show();
			mLeaveMessageHelper.deleteLeaveMessage(mSelectedLeaveMessageItem, mHandler);
			onStopPlayClick(mSelectedLeaveMessageItem);
			break;
		case MENU_PLAY_ID:
			HikStat.onEvent(LeaveMessageActivity.this, HikAction.LM_voicemail_play);
			onStartPlayClick(mSelectedLeaveMessageItem);
			break;
		case MENU_STOP_ID:
			onStopPlayClick(mSelectedLeaveMessageItem);
			break;
		default:
			break;
		}

		return super.onContextItemSelected(item);
	}

	/**
	 * Records the item as selected, then sends content type 1 to the voice path and every other
	 * type to the video path.
	 */
	private void onStartPlayClick(LeaveMessageItem leaveMessageItem) {
		if (leaveMessageItem != null) {
			mSelectedLeaveMessageItem = leaveMessageItem;
			if (leaveMessageItem.getContentType() == 1) {
				onPlayVoiceClick(leaveMessageItem);
			} else {
				onPlayVideoClick(leaveMessageItem);
			}
		}
	}

	private void onPlayVoiceClick(LeaveMessageItem leaveMessageItem) {
		if (leaveMessageItem != null) {
			int itemState = leaveMessageItem.getItemStatus();

			switch (itemState) {
			// Item status 4 is set when a voice stream ends and 6 when a download fails, so both
			// mean there is no local copy yet. The item is marked 5, downloading. When
			// hasEnoughFreeSpaceOnSd returns false it is streamed with downloadAndPlayLeaveVoice.
			// Otherwise it is downloaded, and MSG_DOWNLOAD_SUCCESS starts playback.
			case 4:
			case 6:
				leaveMessageItem.setItemStatus(5);
				mAdapter.notifyDataSetChanged();
				if (!mLeaveMessageHelper.hasEnoughFreeSpaceOnSd(mSDcardPicturePath
						+ "/LeaveMessage")) {
					mLeaveMessageHelper.downloadAndPlayLeaveVoice(leaveMessageItem, mHandler);
				} else {
					mLeaveMessageHelper.downloadLeaveMessage(leaveMessageItem, mHandler);
				}
				break;
			// Statuses 2 and 10 are set on upload and save failure, and 3 and 7 on upload or save
			// success and download success. All four play directly. Other statuses such as 1, 5
			// and 9 do nothing.
			case 2:
			case 3:
			case 7:
			case 10:
				mLeaveMessageHelper.startPlayLeaveVoice(leaveMessageItem, mHandler);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * A null item is ignored, since callers often pass mSelectedLeaveMessageItem. The selection is
	 * cleared only if it is this item. For video, the play-time timer is stopped only in that case
	 * too. The play status always returns to 0.
	 */
	private void onStopPlayClick(LeaveMessageItem leaveMessageItem) {
		if (leaveMessageItem != null) {
			if (leaveMessageItem.getContentType() == 1) {
				if (mSelectedLeaveMessageItem == leaveMessageItem) {
					mSelectedLeaveMessageItem = null;
				}
				mLeaveMessageHelper.stopPlayLeave(leaveMessageItem.getMessageId());
			} else {
				if (mSelectedLeaveMessageItem == leaveMessageItem) {
					stopUpdatePlayTime();
					mSelectedLeaveMessageItem = null;
				}
				mLeaveMessageHelper.stopPlayLeave(leaveMessageItem.getMessageId());
			}
			leaveMessageItem.setPlayStatus(0);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Keeps the record button disabled while a list load is pending. setCompleteUIDisplay enables
	 * it again.
	 */
	private void setWaitUIDisplay() {
		if (mListView.getVisibility() != View.VISIBLE) {
			mListView.setVisibility(View.VISIBLE);
		}
		mListView.setRefreshing();
		mRefreshMessageLayout.setVisibility(View.GONE);
		mLeaveMessageBtnLy.setEnabled(false);
	}

	/**
	 * With an empty list, the list is hidden and the retry layout is shown only for a positive
	 * error code. For example, offline 400012 shows retry, while 0 shows neither.
	 */
	private void setCompleteUIDisplay(int errorCode) {
		mListView.onRefreshComplete();
		mLeaveMessageBtnLy.setEnabled(true);
		if (mAdapter.getCount() == 0) {
			mListView.setVisibility(View.GONE);
			// 获取留言错误
			if (errorCode > 0) {
				mRefreshMessageLayout.setVisibility(View.VISIBLE);
			} else {
				mRefreshMessageLayout.setVisibility(View.GONE);
			}
		} else {
			mListView.setVisibility(View.VISIBLE);
			mRefreshMessageLayout.setVisibility(View.GONE);
		}
	}

	private void initOther() {
		mContext = this;
		mSDcardPicturePath = LocalInfo.getInstance().getFilePath();

		mLeaveMessageHelper = LeaveMessageHelper.getInstance(getApplication());

		mAlarmLogInfoManager = AlarmLogInfoManager.getInstance();
		mHandler = new Handler(this);

		// The display action reloads the push list for this device. When the screen turns off,
		// playback stops, and a recording in progress, marked by mLeaveMessageSpeakY above 0, is
		// cancelled and its panel hidden. The receiver is unregistered in onDestroy.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				LogUtil.debugLog(TAG, "onReceive:" + intent.getAction());
				if (intent.getAction().equals("com.vedeogo.action.LEAVE_MESSAGE_DISPLAY_ACTION")) {
					mAlarmLogInfoManager.getPushListFromNotifierByCamera(LeaveMessageActivity.this,
							mDeviceSerial, mChannelNo, 2);
				} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
					onStopPlayClick(mSelectedLeaveMessageItem);
					if (mLeaveMessageSpeakY > 0) {
						setStopRecordLeaveVoiceUI();
						mLeaveMessageHelper.cancelRecordLeaveVoice();
					}
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.vedeogo.action.LEAVE_MESSAGE_DISPLAY_ACTION");
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mReceiver, intentFilter);

		// The adapter gets mHandler, so row buttons come back as the MSG_*_LEAVE_MESSAGE cases of
		// handleMessage.
		mAdapter = new LeaveMessageAdapter(this, mHandler, LocalInfo.getInstance().getScreenWidth());
		mListView.setAdapter(mAdapter);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {

		case LeaveMessageAdapter.MSG_PLAY_LEAVE_MESSAGE: {// play clicked
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem item = (LeaveMessageItem) msg.obj;
				// Only one item plays at a time, so a different selected item is stopped before
				// the clicked one starts.
				if (mSelectedLeaveMessageItem != null
						&& mSelectedLeaveMessageItem != item) {
					onStopPlayClick(mSelectedLeaveMessageItem);
				}
				onStartPlayClick(item);
			}
			break;
		}
		case LeaveMessageAdapter.MSG_SEND_LEAVE_MESSAGE: {// resend clicked
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				onResendClick((LeaveMessageItem) msg.obj);
			}
			break;
		}

		case LeaveMessageAdapter.MSG_READ_LEAVE_MESSAGE: {// LEAVEMESSAGE_ITEM_NOTREAD_STATE_CHANGE
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem item = (LeaveMessageItem) msg.obj;
				mLeaveMessageHelper.setLeaveMessageAlreadyRead(item, mHandler);
			}
			break;
		}

		case LeaveMessageAdapter.MSG_SAVE_LEAVE_MESSAGE: {// LEAVEMESSAGE_ITEM_DOWNLOAD_SAVE_STATE_CHANGE
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem item = (LeaveMessageItem) msg.obj;
				// Status 9 marks saving in progress. Success sets it to 3 and failure to 10.
				item.setItemStatus(9);
				mAdapter.notifyDataSetChanged();
				mLeaveMessageHelper.saveLeaveMessage(item, mHandler);
			}
			break;
		}

		case LeaveMessageAdapter.MSG_STOP_LEAVE_MESSAGE: {// LEAVEMESSAGE_ITEM_PLAY_STATE_CHANGE
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem item = (LeaveMessageItem) msg.obj;
				// A voice stop stops playback. A video stop pauses instead, and onPauseBtnClick
				// stops it if it is still starting.
				if (item.getContentType() == 1) {
					onStopPlayClick(item);
				} else {
					onPauseBtnClick(item);
				}
			}
			break;
		}

		case LeaveMessageHelper.MSG_UPLOAD_FAIL: {
			showToast(R.string.voice_mail_send_fail, msg.arg1);
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem item = (LeaveMessageItem) msg.obj;
				// Status 2 marks a failed upload, which the row can offer to resend. The operation
				// report uses type 14 with the error code, and success reports 0.
				item.setItemStatus(2);
				mAdapter.notifyDataSetChanged();
			}
			LeaveMessageHelper.reportDeviceOperationInfo(mDeviceInfoEx, 14, msg.arg1);
			break;
		}
		case LeaveMessageHelper.MSG_UPLOADING: {
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem item = (LeaveMessageItem) msg.obj;
				item.setItemStatus(1);
				mAdapter.notifyDataSetChanged();
			}
			break;
		}
		case LeaveMessageHelper.MSG_UPLOAD_SUCCESS: {
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem item = (LeaveMessageItem) msg.obj;
				item.setItemStatus(3);
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(System.currentTimeMillis());
				item.setUpdateTime((String) DateFormat.format("yyyy-MM-dd kk:mm:ss", c));

				mAdapter.notifyDataSetChanged();
			}
			LeaveMessageHelper.reportDeviceOperationInfo(mDeviceInfoEx, 14, 0);
			break;
		}

		case LeaveMessageHelper.MSG_DOWNLOAD_FAIL: {// download leavemessage fail
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem item = (LeaveMessageItem) msg.obj;
				if (item.getContentType() == 1) {
					showToast(R.string.leave_audio_download_fail, msg.arg1);
				} else {
					showToast(R.string.leave_video_download_fail, msg.arg1);
				}
				// Status 6 makes the next play attempt download again in onPlayVoiceClick.
				item.setItemStatus(6);
				onStopPlayClick(item);
			}
			break;
		}
		case LeaveMessageHelper.MSG_DOWNLOADING: {// downloading leavemessage
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem item = (LeaveMessageItem) msg.obj;
				item.setItemStatus(5);
				if (item.getContentType() == 1) {
					mAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
		case LeaveMessageHelper.MSG_DOWNLOAD_SUCCESS: {// download leavemessage success
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem item = (LeaveMessageItem) msg.obj;
				// A voice item is marked 7 and, unless the activity is stopped, played after a 500
				// ms sleep on this handler's thread. That play goes through the status 7 branch of
				// onPlayVoiceClick.
				if (item.getContentType() == 1) {
					item.setItemStatus(7);
					if (!mIsOnStop && item.getContentType() == 1) {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						onStartPlayClick(item);
					} else {
						mAdapter.notifyDataSetChanged();
					}
				} else {
					item.setItemStatus(7);
					// Both values are reset by startPlayVideo and are set only by
					// startUpdatePlayTime once playback starts. If no start was reported, time is
					// still 0 or -1, and this counts as an open failure.
					int time = mPlayFile ? (int) mFileTime : mDuration;

					if (time <= 0) {
						showToast(R.string.leave_video_open_file_fail);
						onStopPlayClick(item);
					}
				}
			}
			break;
		}
		case LeaveMessageHelper.MSG_GET_LIST_FAIL: {// get leavemessage fail
			// Only failures of pull requests, with arg2 0, are reported. Failed timer polls (arg2
			// 1) are silent.
			if (msg.arg2 == 0) {
				handleGetListFail(msg.arg1);
			}
			break;
		}
		case LeaveMessageHelper.MSG_GET_LIST_NO_DATA:
		case LeaveMessageHelper.MSG_GET_LIST_SUCCESS: {// get leavemessage success
			int before = mAdapter.getCount();

			if (msg.obj != null && msg.obj instanceof List<?>) {
				List<LeaveMessageItem> leaveMessageList = (List<LeaveMessageItem>) msg.obj;
				if (leaveMessageList.size() > 0) {
					// Timer results are appended after dedupe. For example, with B at 10:05 last,
					// a poll returning C 10:07, B 10:05 and D 10:03 appends only C: B already
					// exists and D is older. Pull results are inserted at the head.
					if (msg.arg2 == 1) {
						addLeaveMessageList(leaveMessageList, false, true);
					} else {
						addLeaveMessageList(leaveMessageList, true, false);
					}
				}
			}

			if (msg.arg2 == 0) {
				mMessageIsRefresh = false;
				// After the first load the view jumps to the last, newest row.
				// MSG_GET_LIST_NO_DATA turns header pulls off because there is nothing older to
				// fetch.
				if (before == 0) {
					mListView.getRefreshableView().setSelection(mAdapter.getCount() - 1);
				}
				setCompleteUIDisplay(0);
				if (msg.what == LeaveMessageHelper.MSG_GET_LIST_NO_DATA) {
					mListView.setHeaderRefreshEnabled(false);
				}
			}
			break;
		}
		case LeaveMessageHelper.MSG_SET_READ_FAIL: {// set leavemessage already read fail
			switch (msg.arg1) {
			// Codes 99997 and 106002 go to the shared session and hardware error handlers in
			// ActivityUtils. This is the same split used for save, delete, info and list failures.
			case 99997:
				ActivityUtils.handleSessionException(this);
				break;
			case 106002:
				ActivityUtils.handleHardwareError(this, null);
				break;
			default:
				showToast(R.string.leave_video_set_read_fail, msg.arg1);
				break;
			}
			break;
		}
		case LeaveMessageHelper.MSG_SET_READ_SUCCESS: {// set leavemessage already read success
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem item = (LeaveMessageItem) msg.obj;
				// Read status 1 stops onPlayVideoClick from sending another read request for this
				// item.
				item.setStatus(1);
				mAdapter.notifyDataSetChanged();
			}
			break;
		}
		case LeaveMessageHelper.MSG_SAVE_MESSAGE_FAIL: {// save leavemessage fail
			switch (msg.arg1) {
			case 99997:
				ActivityUtils.handleSessionException(this);
				break;
			case 106002:
				ActivityUtils.handleHardwareError(this, null);
				break;
			default:
				showToast(R.string.voice_mail_save_fail, msg.arg1);
				break;
			}
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				((LeaveMessageItem) msg.obj).setItemStatus(10);
				mAdapter.notifyDataSetChanged();
			}
			break;
		}
		case LeaveMessageHelper.MSG_SAVE_MESSAGE_SUCCESS: {// save leavemessage success
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				((LeaveMessageItem) msg.obj).setItemStatus(3);
				mAdapter.notifyDataSetChanged();
			}
			break;
		}
		case LeaveMessageHelper.MSG_DELETE_MESSAGE_FAIL: {// delete leavemessage fail
			try {
				if (mWaitDlg != null && mWaitDlg.isShowing()) {
					mWaitDlg.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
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
		}
		case LeaveMessageHelper.MSG_DELETE_MESSAGE_SUCCESS: {// delete leavemessage success
			try {
				if (mWaitDlg != null && mWaitDlg.isShowing()) {
					mWaitDlg.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem item = (LeaveMessageItem) msg.obj;
				if (mAdapter != null) {
					// Deleting is confirmed here, by the reply, not when the menu item is chosen.
					mAdapter.removeItem(item);
					mAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
		case LeaveMessageHelper.MSG_PLAY_FILE_NOT_EXIST: {// open file not exist
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem item = (LeaveMessageItem) msg.obj;
				if (item.getContentType() == 1) {
					showToast(R.string.voice_mail_file_not_exist);
				} else {
					showToast(R.string.leave_video_open_file_fail);
				}
				onStopPlayClick(item);
			}
			break;
		}
		case LeaveMessageHelper.MSG_PLAY_FILE_OPEN_FAIL: {// open file fail
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem item = (LeaveMessageItem) msg.obj;
				if (item.getContentType() == 1) {
					showToast(R.string.voice_mail_file_open_fail);
				} else {
					showToast(R.string.leave_video_open_file_fail, msg.arg1);
				}
				onStopPlayClick(item);
			}
			break;
		}
		case LeaveMessageHelper.MSG_PLAY_FILE_READ_FAIL: {// read file fail
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem item = (LeaveMessageItem) msg.obj;
				// A read failure shows a toast only for voice. Both kinds stop playback.
				if (item.getContentType() == 1) {
					showToast(R.string.voice_mail_file_read_fail);
				}
				onStopPlayClick(item);
			}
			break;
		}

		case LeaveMessageHelper.MSG_PLAY_FILE_DONE: {// play finish
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem item = (LeaveMessageItem) msg.obj;
				// Voice only resets its play status and keeps the selection. Video goes through
				// onStopPlayClick, which also stops the play-time timer.
				if (item.getContentType() == 1) {
					item.setPlayStatus(0);
					mAdapter.notifyDataSetChanged();
				} else {
					onStopPlayClick(item);
				}
			}
			break;
		}

		case LeaveMessageHelper.MSG_PLAY_FILE_START:
		case LeaveMessageHelper.MSG_PLAY_STREAM_START: {
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem item = (LeaveMessageItem) msg.obj;
				// Voice resets its volume height. Video starts the one-second play-time timer,
				// which needs mSelectedLeaveMessageItem already set by onStartPlayClick.
				if (item.getContentType() == 1) {
					item.setVolumeHeight(0);
				} else {
					startUpdatePlayTime();
				}
				item.setPlayStatus(2);
				mAdapter.notifyDataSetChanged();
			}
			break;
		}
		case LeaveMessageHelper.MSG_UNMOUNTED_FAIL: {
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem item = (LeaveMessageItem) msg.obj;
				if (item.getContentType() == 1) {
					showToast(R.string.images_manager_no_SDCard);
				} else {
					showToast(R.string.images_playback_sdcard_unusable);
				}
				item.setItemStatus(6);
				onStopPlayClick(item);
			}
			break;
		}
		case LeaveMessageHelper.MSG_NO_NETWORK_FAIL: {// net fail
			try {
				if (mWaitDlg != null && mWaitDlg.isShowing()) {
					mWaitDlg.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			showToast(R.string.offline_warn_text);

			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem item = (LeaveMessageItem) msg.obj;
				if (item.getContentType() == 1) {
					// For voice, arg1 1 marks a failed upload (status 2, resendable) and anything
					// else a failed download (status 6). Video is always 6.
					if (msg.arg1 == 1) {
						item.setItemStatus(2);
					} else {
						item.setItemStatus(6);
					}
				} else {
					item.setItemStatus(6);
				}
				onStopPlayClick(item);
			}
			break;
		}
		case LeaveMessageHelper.MSG_OPEN_PLAYER_FAIL: {// video open playercontrl fail
			showToast(R.string.leave_video_open_player_fail, msg.arg1);
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem item = (LeaveMessageItem) msg.obj;
				onStopPlayClick(item);
			}
			break;
		}

		case LeaveMessageHelper.MSG_PLAY_OPEN_STREAM_FAIL: {// video player open fail
			showToast(R.string.leave_video_open_file_fail, msg.arg1);
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem item = (LeaveMessageItem) msg.obj;
				onStopPlayClick(item);
			}
			break;
		}

		case LeaveMessageHelper.MSG_PLAY_STREAM_DONE: {// download leavemessage stop
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem item = (LeaveMessageItem) msg.obj;
				if (item.getContentType() == 1) {
					item.setItemStatus(4);
					mAdapter.notifyDataSetChanged();
				} else {
					// A video still at 5, downloading, goes back to 4 so that it is downloaded
					// again next time.
					if (item.getItemStatus() == 5) {
						item.setItemStatus(4);
					}
					onStopPlayClick(item);
				}
			}
			break;
		}
		case LeaveMessageHelper.MSG_GET_MESSAGE_INFO_FAIL: {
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

			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				onStopPlayClick((LeaveMessageItem) msg.obj);
			}
			break;
		}

		case LeaveMessageHelper.MSG_MESSAGE_EXECUTING: {
			try {
				if (mWaitDlg != null && mWaitDlg.isShowing()) {
					mWaitDlg.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			showToast(R.string.leave_video_executing);
			break;
		}

		case LeaveMessageHelper.MSG_PLAY_PAUSE_SUCCESS: {
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem item = (LeaveMessageItem) msg.obj;
				// Status 3 is what onPlayVideoClick checks to resume rather than restart.
				item.setPlayStatus(3);
				mAdapter.notifyDataSetChanged();
			}
			break;
		}
		case LeaveMessageHelper.MSG_PLAY_PAUSE_FAIL: {
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem item = (LeaveMessageItem) msg.obj;
				showToast(R.string.leave_video_pause_fail);
				onStopPlayClick(item);
			}
			break;
		}

		case LeaveMessageHelper.MSG_PLAY_RESUME_SUCCESS: {
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem item = (LeaveMessageItem) msg.obj;
				// The timer stopped by onPauseBtnClick is started again, re-reading the durations.
				startUpdatePlayTime();
				item.setPlayStatus(2);
				mAdapter.notifyDataSetChanged();
			}
			break;
		}
		case LeaveMessageHelper.MSG_PLAY_RESUME_FAIL: {
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem item = (LeaveMessageItem) msg.obj;
				showToast(R.string.leave_video_resume_fail, 0);
				onStopPlayClick(item);
			}
			break;
		}
		case LeaveMessageHelper.MSG_ENCRYPT_PASSWORD_ERROR: {
			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem item = (LeaveMessageItem) msg.obj;
				// Playback stops first, then the dialog asks for the device password. A correct
				// entry restarts the play with mPassword.
				onStopPlayClick(item);
				handleEncryptPasswordError(item);
			}
			break;
		}

		case LeaveMessageHelper.MSG_RECORD_TIME_TOO_SHORT: {// RECORD_TOO_SHORT:
			showToast(R.string.voice_mail_record_too_short);
			setStopRecordLeaveVoiceUI();
			break;
		}

		case LeaveMessageHelper.MSG_RECORD_FILE_CREATE_FAIL: {// CREATE_FILE_ERROR:
			showToast(R.string.voice_mail_create_file_fail);
			setStopRecordLeaveVoiceUI();
			break;
		}

		case LeaveMessageHelper.MSG_RECORD_FILE_WRITE_FAIL: {// WRITE_FILE_ERROR:
			showToast(R.string.voice_mail_write_file_fail);
			setStopRecordLeaveVoiceUI();
			break;
		}

		// The new recording is appended at the bottom, which is the newest end, scrolled into view
		// and uploaded. MSG_UPLOADING and the upload result cases then update its status.
		case LeaveMessageHelper.MSG_RECORD_VOICE_DONE: {// LEAVE_VOICE_FINISH:
			setStopRecordLeaveVoiceUI();

			if (msg.obj != null && msg.obj instanceof LeaveMessageItem) {
				LeaveMessageItem item = (LeaveMessageItem) msg.obj;
				mAdapter.addItem(item);
				mAdapter.notifyDataSetChanged();
				mListView.getRefreshableView().setSelection(mAdapter.getCount() - 1);
				mListView.invalidate();
				mLeaveMessageHelper.uploadLeaveMessage(item, mHandler);
			}
			setCompleteUIDisplay(0);
			break;
		}
		case LeaveMessageHelper.MSG_RECORD_START_FAIL: {// START_RECORD_FAIL:
			showToast(R.string.voice_mail_record_start_fail);
			setStopRecordLeaveVoiceUI();
			break;
		}
		case LeaveMessageHelper.MSG_RECORD_UPDATE_REMAIN: {// recording countdown
			// The countdown replaces the speak panel only while a recording is in progress.
			if (mLeaveMessageSpeakY > 0) {
				mLeaveMessageSpeakLy.setVisibility(View.GONE);
				mLeaveMessageRemainLy.setVisibility(View.VISIBLE);
				mLeaveMessageRemainTv.setText(String.valueOf(msg.arg1));
				mLeaveMessageWaitTv.setText(getString(R.string.countdown, msg.arg1));
			}
			break;
		}
		case MSG_UPDATE_PLAY_TIME:
			handleUpdatePlayTime(msg.arg1);
			break;
		}
		return false;
	}

	/**
	 * Setting mLeaveMessageSpeakY to 0 is what marks recording as ended for the move, receiver and
	 * countdown checks.
	 */
	private void setStopRecordLeaveVoiceUI() {
		mLeaveMessageSpeakLy.setVisibility(View.GONE);
		mLeaveMessageRemainLy.setVisibility(View.GONE);
		mLeaveMessageSpeakY = 0;
	}

	private void onResendClick(final LeaveMessageItem selectedItem) {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setMessage(R.string.voice_mail_send_retry);
		b.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		// The upload restarts only on the positive button. Cancel just closes the dialog.
		b.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				if (selectedItem != null) {
					mLeaveMessageHelper.uploadLeaveMessage(selectedItem, mHandler);
				}
			}
		});
		b.show();
	}

	/**
	 * 400012 is the offline code this activity passes itself. Clearing mMessageIsRefresh lets the
	 * next pull send a new request. The error code reaches setCompleteUIDisplay so that an empty
	 * list shows retry.
	 */
	private void handleGetListFail(int errorCode) {
		switch (errorCode) {
		case 99997:
			ActivityUtils.handleSessionException(this);
			break;
		case 106002:
			ActivityUtils.handleHardwareError(this, null);
			break;
		case 400012:
			showToast(R.string.offline_warn_text);
			break;
		default:
			showToast(R.string.leave_message_get_list_fail, errorCode);
			break;
		}
		mMessageIsRefresh = false;
		setCompleteUIDisplay(errorCode);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAdapter != null) {
			mAdapter.clearPlayStatus();
		}
		if (mLeaveMessageHelper != null) {
			// Stops all playback and clears the downloaded and recorded files in the external
			// LeaveMessage and LeaveVoice folders and the internal LeaveVoice folder.
			mLeaveMessageHelper.stopAllPlayLeave(0);
			mLeaveMessageHelper.disableAllLeaveMessage();
			String foldername = mSDcardPicturePath + "/LeaveMessage";
			mLeaveMessageHelper.clearFolder(foldername);
			foldername = mSDcardPicturePath + "/LeaveVoice";
			mLeaveMessageHelper.clearFolder(foldername);
			File fileDir = this.getFilesDir();
			foldername = fileDir.getAbsolutePath() + "/LeaveVoice";
			mLeaveMessageHelper.clearFolder(foldername);
		}

		if (mAlarmLogInfoManager != null) {
			mAlarmLogInfoManager.clearLeaveMessageCameraPushInfo();
			mAlarmLogInfoManager.clearAlarmListFromNotifier();
			mAlarmLogInfoManager.clearDeviceOfflineAlarmList();
		}
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mIsOnStop = false;
		mAdapter.notifyDataSetChanged();
		// The timer fires at once and then every 20 seconds. onStop and the back key cancel it.
		startRefreshTimer();
	}

	/**
	 * A null list is ignored. With checkExist, an item is skipped if it is older than the current
	 * last row or its id is already listed. Each kept item gets its local file path set before it
	 * is added. With insertHead, each item goes to index 0, reversing the input order. The adapter
	 * is notified once, after the loop.
	 */
	private void addLeaveMessageList(List<LeaveMessageItem> leaveMessageList, boolean insertHead,
			boolean checkExist) {
		if (leaveMessageList != null) {
			long lastCreateTimeInMillis = 0l;
			if (checkExist && mAdapter.getCount() > 0) {
				LeaveMessageItem item = mAdapter.getItem(mAdapter.getCount() - 1);
				LogUtil.infoLog(TAG, "addLeaveMessageList lastCreateTime:" + item.getCreateTime());
				lastCreateTimeInMillis = Utils.get19TimeInMillis(item.getCreateTime());
			}
			int count = leaveMessageList.size();

			for (int i = 0; i < count; i++) {
				LeaveMessageItem item = leaveMessageList.get(i);
				if (checkExist) {
					LogUtil.infoLog(TAG,
							"addLeaveMessageList createTime:" + item.getCreateTime());
					long createTimeInMillis = Utils.get19TimeInMillis(item.getCreateTime());

					if (lastCreateTimeInMillis > createTimeInMillis || isLeaveMessageExist(item)) {
						continue;
					}
				}
				LeaveMessageManager.setLeaveMessageLocalFilePath(item);

				if (insertHead) {
					mAdapter.insertItem(0, item);
				} else {
					mAdapter.addItem(item);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	private boolean isLeaveMessageExist(LeaveMessageItem leaveMessageItem) {
		boolean find = false;
		int count = mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			LeaveMessageItem item = mAdapter.getItem(i);
			// Ids are compared without regard to case, by a linear scan over all rows for each
			// incoming item.
			if (leaveMessageItem.getMessageId().equalsIgnoreCase(item.getMessageId())) {
				find = true;
				break;
			}
		}
		return find;
	}

	private void startRefreshTimer() {
		// Stopping first keeps repeated onResume calls from leaving two timers running.
		stopRefreshTimer();
		mRefreshTimer = new Timer();
		mRefreshTimerTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread and only calls the helper. Results return through
				// mHandler on its own thread. An empty list is never polled, so the first load
				// must come from a pull.
				if (mAdapter.getCount() > 0) {
					mLeaveMessageHelper.getLeaveMessageListBySerial(mDeviceSerial, "", 10, 1,
							mHandler);
				}
			}
		};
		mRefreshTimer.schedule(mRefreshTimerTask, 0, 20000);
	}

	private void stopRefreshTimer() {
		if (mRefreshTimer != null) {
			mRefreshTimer.cancel();
			mRefreshTimer = null;
		}

		if (null != mRefreshTimerTask) {
			mRefreshTimerTask.cancel();
			mRefreshTimerTask = null;
		}
	}

	private void onPlayVideoClick(LeaveMessageItem leaveMessageItem) {
		if (leaveMessageItem != null) {
			// Read status 0 triggers a read request. MSG_SET_READ_SUCCESS then sets it to 1.
			if (leaveMessageItem.getStatus() == 0) {
				mLeaveMessageHelper.setLeaveMessageAlreadyRead(leaveMessageItem, mHandler);
			}

			int playState = leaveMessageItem.getPlayStatus();
			LogUtil.infoLog(TAG, "onPlayBtnClick: playState " + playState);
			// Play status 1 (starting) and 2 (playing) are left alone. Status 3 (paused) resumes,
			// and anything else starts from the beginning.
			if (playState == 1) {

			} else if (playState == 2) {

			} else if (playState == 3) {
				mLeaveMessageHelper.resumeLeaveVideo(leaveMessageItem.getMessageId());
			} else {
				startPlayVideo(leaveMessageItem);
			}
		}
	}

	private void onPauseBtnClick(LeaveMessageItem leaveMessageItem) {
		if (leaveMessageItem != null) {
			int playState = leaveMessageItem.getPlayStatus();
			// An item still starting cannot be paused, so it is stopped. A playing item has its
			// timer stopped, then a pause request is sent, and the result arrives as
			// MSG_PLAY_PAUSE_*.
			if (playState == 1) {
				onStopPlayClick(leaveMessageItem);
			} else if (playState == 2) {
				if (mSelectedLeaveMessageItem == leaveMessageItem) {
					stopUpdatePlayTime();
				}
				mLeaveMessageHelper.pauseLeaveVideo(leaveMessageItem.getMessageId());
			}
		}
	}

	private void startPlayVideo(LeaveMessageItem leaveMessageItem) {
		if (leaveMessageItem != null) {
			String localFilePath = leaveMessageItem.getLocalFilePath();
			File leaveMessageFile = null;
			if (localFilePath != null) {
				leaveMessageFile = new File(localFilePath);
			}

			// The timing fields are reset so that the ending checks cannot use an earlier item's
			// values before startUpdatePlayTime fills them.
			mDuration = 0;
			mFileTime = -1;
			// A local file is used only when external storage is mounted, the item is downloaded
			// (status 7) and the file exists. Otherwise the video is downloaded and played with
			// mPassword.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
					&& leaveMessageItem.getItemStatus() == 7 && leaveMessageFile != null
					&& leaveMessageFile.exists()) {
				mLeaveMessageHelper.startPlayLeaveVideo(leaveMessageItem, mHandler);
				mPlayFile = true;
			} else {
				mLeaveMessageHelper.downloadAndPlayLeaveVideo(leaveMessageItem, mPassword, mHandler);
				mPlayFile = false;
			}

			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Acts only once the item is fully downloaded (status 7). A file playback stops when the
	 * reported time reaches the total, for example tick 30 with mFileTime 30. A stream stops when
	 * the helper reports no buffered data left.
	 */
	private void handleUpdatePlayTime(int time) {
		if (null != mSelectedLeaveMessageItem) {

			int fileTotleTime = mPlayFile ? (int) mFileTime : mDuration;
			if (mSelectedLeaveMessageItem.getItemStatus() == 7) {

				if (mPlayFile) {
					if (time >= fileTotleTime) {
						onStopPlayClick(mSelectedLeaveMessageItem);
					}
				} else {
					int sourceBufferRemain = mLeaveMessageHelper
							.getSourceBufferRemain(mSelectedLeaveMessageItem.getMessageId());
					LogUtil.infoLog(TAG, "handleUpdatePlayTime: time = " + time
							+ ", sourceBufferRemain = " + sourceBufferRemain);
					if (sourceBufferRemain <= 0) {
						onStopPlayClick(mSelectedLeaveMessageItem);
					}
				}
			}
		}
	}

	private void handleEncryptPasswordError(final LeaveMessageItem leaveMessageItem) {
		View passwordErrorLayout = LayoutInflater.from(this).inflate(
				R.layout.password_error_layout, null);
		final EditText newPassword = (EditText) passwordErrorLayout
				.findViewById(R.id.new_password);
		// Input is limited to 16 characters.
		newPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		TextView message1 = (TextView) passwordErrorLayout.findViewById(R.id.message1);
		TextView message2 = (TextView) passwordErrorLayout.findViewById(R.id.message2);
		message1.setText(R.string.realplay_encrypt_password_error_message);
		message2.setVisibility(View.GONE);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.realplay_encrypt_password_error_title);
		builder.setView(passwordErrorLayout);
		builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// The buttons are swapped: the positive one is labelled cancel and does nothing, and the
		// negative one, labelled confirm, checks the password.
		builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (null != leaveMessageItem) {
					String password = newPassword.getText().toString();
					String encryptPassword = leaveMessageItem.getStrRev();
					// The input is hashed twice with MD5 and compared with the item's getStrRev
					// value. When the device's stored encrypt password matches the same double
					// hash, the plain password is also stored on the device info and saved through
					// DevPwdUtil.
					String md5password = MD5Util.getMD5String(password);
					md5password = MD5Util.getMD5String(md5password);
					if (null != md5password && encryptPassword.equals(md5password)) {
						if (null != mDeviceInfoEx) {
							if (null != mDeviceInfoEx.getEncryptPwd()
									&& mDeviceInfoEx.getEncryptPwd().equals(
											MD5Util.getMD5String(MD5Util.getMD5String(password)))) {
								mDeviceInfoEx.setPassword(password);
								DevPwdUtil.savePwd(LeaveMessageActivity.this,
										mDeviceInfoEx.getDeviceID(), password, LocalInfo
												.getInstance().getRealUserName(),
										mDeviceInfoEx.getSupportChangeSafePasswd());
							}
							mDeviceInfoEx.setCloudSafeModePasswd(password);
						}
						mPassword = password;
						onStartPlayClick(leaveMessageItem);
					} else {
						showToast(R.string.common_passwd_error);
						// A wrong password shows a toast and reopens the dialog until the user
						// cancels.
						handleEncryptPasswordError(leaveMessageItem);
					}
				}
			}
		});
		builder.show();
	}

	private void startUpdatePlayTime() {
		LogUtil.infoLog(TAG, "startUpdatePlayTime");
		// Any running timer is stopped first, so only one ticks. Nothing starts if no item is
		// selected.
		stopUpdatePlayTime();
		if (null != mSelectedLeaveMessageItem) {
			mDuration = mSelectedLeaveMessageItem.getDuration();
			if (mPlayFile) {
				mFileTime = mLeaveMessageHelper.getFileTime(mSelectedLeaveMessageItem
						.getMessageId());
				// A file time of -1 from the helper falls back to the item's duration.
				if (mFileTime == -1) {
					mFileTime = mDuration;
				}
			}
			mUpdatePlayTimer = new Timer();
			mUpdatePlayTimerTask = new TimerTask() {
				@Override
				public void run() {
					// The field is read once into a local because the main thread may clear it
					// between the null check and its use. Only positive play times are posted.
					LeaveMessageItem selectedItem = mSelectedLeaveMessageItem;
					if (null != selectedItem) {
						int playTime = mLeaveMessageHelper
								.getPlayTime(selectedItem.getMessageId());
						LogUtil.infoLog(TAG, "startUpdatePlayTime:" + playTime);
						if (playTime > 0) {
							LeaveMessageActivity.this.sendMessage(MSG_UPDATE_PLAY_TIME, playTime);
						}
					}
				}
			};
			mUpdatePlayTimer.schedule(mUpdatePlayTimerTask, 0, 1000);
		}
	}

	private void stopUpdatePlayTime() {
		LogUtil.infoLog(TAG, "stopUpdatePlayTime");
		if (null != mUpdatePlayTimer) {
			mUpdatePlayTimer.cancel();
			mUpdatePlayTimer = null;
		}

		if (null != mUpdatePlayTimerTask) {
			mUpdatePlayTimerTask.cancel();
			mUpdatePlayTimerTask = null;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		// Any playback is stopped and recording is started. The panel and Y are set only if the
		// helper reports that recording started. The animation start is posted to the view's
		// queue. The method returns true either way, so MOVE and UP events keep arriving.
		case MotionEvent.ACTION_DOWN: {
			HikStat.onEvent(LeaveMessageActivity.this, HikAction.LMD_voicemail_reply);
			onStopPlayClick(mSelectedLeaveMessageItem);

			if (mLeaveMessageHelper.startRecordLeaveVoice(mDeviceInfoEx, false, mHandler)) {
				mLeaveMessageSpeakY = event.getY();

				mLeaveMessageSpeakTv.setText(R.string.slide_to_cancel);
				mLeaveMessageSpeakLy.setVisibility(View.VISIBLE);
				final AnimationDrawable animDrawable = (AnimationDrawable) mLeaveMessageSpeakIv
						.getBackground();
				if (animDrawable != null) {
					mLeaveMessageSpeakIv.post(new Runnable() {
						@Override
						public void run() {
							animDrawable.start();
						}
					});
				}

				mLeaveMessageRemainLy.setVisibility(View.GONE);
				mLeaveMessageBtnTv.setText(R.string.unpress_to_send);
			}
			return true;
		}
		case MotionEvent.ACTION_MOVE: {
			if (mLeaveMessageSpeakY > 0) {
				// The cancel icon is shown while the finger is more than FLING_MIN_DISTANCE above
				// the press point, and the animation comes back when it returns below that.
				if ((mLeaveMessageSpeakY - event.getY()) > FLING_MIN_DISTANCE) {
					mLeaveMessageSpeakTv.setText(R.string.release_to_cancel);
					mLeaveMessageSpeakIv.setImageResource(R.drawable.message_delete);
					mLeaveMessageSpeakIv.setBackgroundDrawable(null);
				} else {
					mLeaveMessageSpeakTv.setText(R.string.slide_to_cancel);
					mLeaveMessageSpeakIv
							.setBackgroundResource(R.anim.leavemessage_speak_anim);
					mLeaveMessageSpeakIv.setImageDrawable(null);
					final AnimationDrawable animDrawable = (AnimationDrawable) mLeaveMessageSpeakIv
							.getBackground();
					if (animDrawable != null) {
						mLeaveMessageSpeakIv.post(new Runnable() {
							@Override
							public void run() {
								animDrawable.start();
							}
						});
					}
				}
			}
		}
			break;
		case MotionEvent.ACTION_UP: {
			// The same distance test decides on release. A recording that never started has Y 0
			// and goes to stopRecordLeaveVoice, whose result arrives as a MSG_RECORD_* case.
			if (mLeaveMessageSpeakY > 0
					&& (mLeaveMessageSpeakY - event.getY()) > FLING_MIN_DISTANCE) {
				mLeaveMessageHelper.cancelRecordLeaveVoice();
			} else {
				mLeaveMessageHelper.stopRecordLeaveVoice();
			}
			setStopRecordLeaveVoiceUI();
			mLeaveMessageBtnTv.setText(R.string.press_to_talk);
			mLeaveMessageSpeakY = 0;
			return true;
		}
		}

		return false;
	}

	/**
	 * Called from the play-time timer thread. The message is queued on mHandler, so
	 * handleUpdatePlayTime runs on the handler's thread.
	 */
	private void sendMessage(int message, int arg1) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = message;
			msg.arg1 = arg1;
			mHandler.sendMessage(msg);
		}
	}
}
