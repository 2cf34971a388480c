/*
 * Shows the signed-in user's device list in a pull-to-refresh list and routes taps on rows to
 * playback, settings, detail and share screens. Lists come from the camera and device managers,
 * are refreshed on a worker by GetDeviceListTask, and then drive which of the list, empty-tip and
 * failure views is visible. While the activity is resumed, capture30Handler asks CaptureManager
 * for new cover pictures for visible online cameras every 30 seconds. A notice bar shows the
 * latest notice fetched by GetNoticeInfo, or a network-error line when offline. The bar updates on
 * resume and on a local broadcast.
 */
package com.calteza.annkevision.cameralist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.devicemgt.DeviceSettingActivity;
import com.calteza.annkevision.devicemgt.NonVideoDeviceInfoActivity;
import com.calteza.annkevision.main.CaptureActivity;
import com.calteza.annkevision.open.common.OpenService;
import com.calteza.annkevision.realplay.MultiRealPlayActivity;
import com.calteza.annkevision.share.ShareReceiveActivity;
import com.calteza.annkevision.util.ActivityUtils;
import com.calteza.annkevision.widget.PullToRefreshHeader;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.accountmgt.UserInfo;
import com.videogo.alarm.NoticeInfo;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraAdapterItemInfo;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.cameralist.CaptureManager;
import com.videogo.cameralist.DownloadCoverListener;
import com.videogo.common.HikAsyncTask;
import com.videogo.common.NoticeInfoManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.login.LoginCtrl;
import com.videogo.main.RootActivity;
import com.videogo.message.MessageCtrl;
import com.videogo.restful.bean.resp.InviteInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.widget.pulltorefresh.IPullToRefresh;
import com.videogo.widget.pulltorefresh.LoadingLayout;
import com.videogo.widget.pulltorefresh.PullToRefreshBase;
import com.videogo.widget.pulltorefresh.PullToRefreshListView;

import java.util.Date;
import java.util.List;

/**
 * Activity for the device list; it is also the adapter's row-child listener, so its onDetailClick,
 * onSettingClick and onPlay methods handle per-row buttons.
 */
public class CameraListActivity extends RootActivity implements
		View.OnClickListener, NewCameraListAdapter.OnItemChildClickListener {

	protected static final String TAG = "CameraListActivity";
	private Handler mHandler = null;

	private View rllNoVideo;
	private TextView systemMsgContent;
	private View systemMsgClose;
	private View imgNetErrorGo;
	private ViewGroup systemMsgContainer;
	private View myAddCamera;
	private View myRetry;
	private View shareAcceptContainer;
	private View myCameralistNodataTip;
	private View myGetCameraListFailed;
	private View mSubCountNoCameraTip;
	private TextView shareCount;
	private View btnGoSharePage;
	private PullToRefreshListView myPullRefreshListView;
	private CameraListAdapter myAdapter = null;
	private NewCameraListAdapter newMyAdapter = null;
	/**
	 * Both lists are read from the managers on resume and replaced by GetDeviceListTask on its
	 * worker thread; the adapter gets them again in updateAdapter.
	 */
	private List<CameraInfoEx> mCameraList;
	private List<DeviceInfoEx> mDeviceList;
	private BroadcastReceiver cameraListReceiver = null;

	private UserInfo mUserInfo;
	private boolean mNetwork = true;
	/**
	 * True only until the end of the first onResume, so the automatic pull-to-refresh on an empty
	 * list runs once per activity instance.
	 */
	private boolean isFistOnresume = true;
	int i = 0;

	/**
	 * Device model value that marks a share-invitation row; onSettingClick checks it before the
	 * device type.
	 */
	public static final String INVITE_INFOS = "invite_infos";
	// capture 30 frequency
	private static final int CAPTURE_FREQUNTCY = 30 * 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findViews must run before initUI, which wires listeners on those views. initData must
		// run before initUI, because the adapter is built from the lists and the add button
		// depends on the user info.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cameralist_page);
		LogUtil.debugLog(TAG, "logTest....CameraListActivity onCreate() ");
		findViews();
		initData();
		initUI();
		initOther();
	}

	private void initData() {
		mUserInfo = AccountMgtCtrl.getInstance().getUserInfo();
		// Logs only; a null mUserInfo is handled later by treating the user like type 2.
		LogUtil.debugLog(TAG, "logTest..CameraListActivity onCreate() "
				+ (mUserInfo == null ? "mUserInfo == null "
						: "mUserInfo.getUserType() = " + mUserInfo.getUserType()
								+ ",UserInfo.USER_TYPE_SUB = 2"));
		initDeviceData();
	}

	private void initDeviceData() {
		// Reads the lists already held by the managers, with no network call; a fresh fetch
		// happens only in GetDeviceListTask.
		mCameraList = CameraManager.getInstance().getAddedCameraList();
		mDeviceList = DeviceManager.getInstance().getDeviceList();
	}

	/**
	 * 初始化其他
	 */
	private void initOther() {
		// Only the cameralist action is registered below, so the equals check passes for every
		// delivered intent; it refreshes the notice bar. The receiver is unregistered in
		// onDestroy.
		cameraListReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				LogUtil.debugLog(TAG, "onReceive:" + intent.getAction());
				if (intent.getAction().equals(
						"com.vedeogo.action.SEND_BROARDCAST_CAMERALIST_ACTION")) {
					showNoticeInfo();
				}
			}
		};
		registerReceiver(cameraListReceiver, new IntentFilter(
				"com.vedeogo.action.SEND_BROARDCAST_CAMERALIST_ACTION"));
		CaptureManager.getInstance().setHandler(mHandler);

		String authType = LocalInfo.getInstance().getOAuth();
		OpenService.OAuthType type = OpenService.OAuthType.getOAuthType(authType);

		if (type != null) {
			type.ordinal();
		}

		// 获取是否有广播
		new GetNoticeInfo().execute();
	}

	/**
	 * Pushes the current lists into the adapter. If a device id was recorded as just added, it
	 * scrolls to that row once and then clears the id, so later updates do not jump again.
	 */
	private void updateAdapter() {
		if(newMyAdapter != null) {
			controlShareCameraView();
			newMyAdapter.setData(mDeviceList, mCameraList);
			newMyAdapter.notifyDataSetChanged();
			String addDeviceId = LocalInfo.getInstance().getAddDeviceId();
			if (addDeviceId != null) {
				myPullRefreshListView.getRefreshableView().setSelection(
						newMyAdapter.getTargetPosition(addDeviceId));
				LocalInfo.getInstance().setAddDeviceId(null);
			}
		}
	}

	/**
	 * Ends the refresh animation, shows a message chosen by error code, and shows the failure view
	 * only when there is no list to fall back on.
	 */
	private void handleGetCameraListFail(int errorCode) {
		// Posted rather than called directly, so the pull-to-refresh view finishes its refresh on
		// its own message queue.
		myPullRefreshListView.post(new Runnable() {

			@Override
			public void run() {
				myPullRefreshListView.onRefreshComplete();
			}
		});
        myCameralistNodataTip.setVisibility(View.GONE);
		// 错误处理
		if (errorCode == 99997) {
			// 需要重新登录
			ActivityUtils.handleSessionException(this);

		} else if (errorCode == 106002) {
			// Error code 106002 goes to the hardware-error handler. Error code 400012 shows a
			// toast only when devices are already listed; with no devices, the failure view below
			// is the only feedback.
			ActivityUtils.handleHardwareError(this, null);
        } else if(errorCode == 400012) {
            if(mDeviceList ==null || mDeviceList.size() == 0) {
            } else {
                showToast(R.string.getlist_fail_becauseof_network);
            }
        } else {
			// Any other code is shown with its number in the failure toast.
			showToast(R.string.cameralist_getcamera_fail, errorCode);
		}
		// Example: a failed refresh with 3 cached devices keeps the list and hides the failure
		// view; with 0 devices, the list is hidden and the failure view shown.
		if (mDeviceList != null && mDeviceList.size() != 0) {
			myGetCameraListFailed.setVisibility(View.GONE);
		} else {
			myGetCameraListFailed.setVisibility(View.VISIBLE);
			myPullRefreshListView.setVisibility(View.GONE);
		}
		updateAdapter();
	}

	/**
	 * Ends the refresh, stamps the header with the current time, picks the empty or list layout,
	 * and updates the adapter and the message badge.
	 */
	private void handleGetCameraListSuccess() {
		myPullRefreshListView.onRefreshComplete();
		updateRefreshBarInfo();
		if (mDeviceList == null || mDeviceList.size() == 0) {
			// Keeps the no-data tip hidden while the failure view is up, so the two never overlap.
			if (myGetCameraListFailed.getVisibility() != View.VISIBLE) {
				myCameralistNodataTip.setVisibility(View.VISIBLE);
			}

			myPullRefreshListView.setVisibility(View.GONE);
			// For a null user or user type 2, the sub-account tip is shown instead of the no-video
			// layout.
			if (mUserInfo == null || mUserInfo.getUserType() == 2) {
				myCameralistNodataTip.setBackgroundDrawable(null);
				mSubCountNoCameraTip.setVisibility(View.VISIBLE);
				rllNoVideo.setVisibility(View.GONE);
			} else {
				mSubCountNoCameraTip.setVisibility(View.GONE);
				myCameralistNodataTip.setBackgroundDrawable(null);
				rllNoVideo.setVisibility(View.VISIBLE);
			}

		} else {
			myPullRefreshListView.setVisibility(View.VISIBLE);
			myCameralistNodataTip.setVisibility(View.GONE);
			myGetCameraListFailed.setVisibility(View.GONE);
		}
		updateAdapter();
		//修改消息的红点提示
		updateMessageTabCount();
	}

	private void controlShareCameraView() {
	}

	/**
	 * 从message获取数量然后设置到message的tab
	 */
	private void updateMessageTabCount() {
		// The badge lives in the parent activity's layout; without a parent, the badge is left
		// unchanged.
		Activity parentActivity = getParent();
		if (parentActivity != null) {
			TextView messageTab = (TextView) parentActivity
					.findViewById(R.id.message_no_tv);
			int count = MessageCtrl.getInstance().getUnreadTotalMessageCount();
			// Counts above 99 are capped in the text: 150 shows "99+", 5 shows "5", and 0 hides
			// the badge.
			if (count > 0) {
				messageTab.setVisibility(View.VISIBLE);
				if (count > 99) {
					messageTab.setText("99+");
				} else {
					messageTab.setText(String.valueOf(count));
				}
			} else {
				messageTab.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void initUI() {
		// Null user info or user type 2 hides the add-camera button; the same rule gates detail
		// access and the empty-state layout.
		if (mUserInfo == null || mUserInfo.getUserType() == 2) {
			myAddCamera.setVisibility(View.GONE);
		}
		myAddCamera.setOnClickListener(this);
		myRetry.setOnClickListener(this);
		myCameralistNodataTip.setVisibility(View.GONE);

		myPullRefreshListView
				.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {

					@Override
					public LoadingLayout create(Context context,
							boolean isHeader, PullToRefreshBase.Orientation orientation) {
						// Only the header gets a layout; updateRefreshBarInfo casts every header
						// layout to PullToRefreshHeader, so this creator must keep returning that
						// type.
						if (isHeader) {
							return new PullToRefreshHeader(context);
						}

						return null;
					}
				});
		// Pull from the top only, so only the header loading layout is ever used.
		myPullRefreshListView.setMode(IPullToRefresh.Mode.PULL_FROM_START);
		myPullRefreshListView
				.setOnRefreshListener(new IPullToRefresh.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView,
							boolean isHeader) {
						HikStat.onEvent(CameraListActivity.this,
								HikAction.CL_refresh);
						// Passing two arguments is required: GetDeviceListTask sets refresh from
						// the first argument only when at least two are given.
						new GetDeviceListTask().execute(true, true);
						LogUtil.debugLog(TAG, "onRefresh ....onRefresh.......");
					}
				});

		newMyAdapter = new NewCameraListAdapter(this, mDeviceList, mCameraList);
		myPullRefreshListView.setAdapter(newMyAdapter);
		newMyAdapter.setOnItemChildClickListener(this);

		systemMsgContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HikStat.onEvent(CameraListActivity.this, HikAction.SP7_notice);
				goToAdvertiseBtn();
			}
		});
		systemMsgClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the stored notice keeps the bar hidden on later showNoticeInfo calls
				// until a new notice is fetched.
				NoticeInfoManager.getInstance().setNotice(null);
				systemMsgContainer.setVisibility(View.GONE);
			}
		});

		btnGoSharePage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goShareReceiveActivity();
			}
		});

	}

	private void updateRefreshBarInfo() {
		// "kk" is the Android DateFormat hour from 1 to 24; the time is written into every header
		// layout.
		CharSequence dateFormat = DateFormat.format("yyyy-MM-dd kk:mm:ss",
				new Date());
		for (LoadingLayout loadingLayout : myPullRefreshListView
				.getLoadingLayoutProxy(true, false).getLayouts()) {
			((PullToRefreshHeader) loadingLayout).setLastRefreshTime(":"
					+ dateFormat);
		}
	}

	private void findViews() {
		myAddCamera = findViewById(R.id.myAddCamera);
		myPullRefreshListView = (PullToRefreshListView) findViewById(R.id.myPullRefreshListView);
		myCameralistNodataTip = findViewById(R.id.cameralistNodataTip);
		myGetCameraListFailed = findViewById(R.id.myGetCameraListFailed);
		mSubCountNoCameraTip = findViewById(R.id.sub_count_no_camera_tip);
		myRetry = findViewById(R.id.myRetry);
		rllNoVideo = findViewById(R.id.rllNoVideo);
		systemMsgContainer = (ViewGroup) findViewById(R.id.cameralist_advertise_rl);
		systemMsgContent = (TextView) findViewById(R.id.systemMsgContent);
		systemMsgClose = findViewById(R.id.systemMsgClose);
		shareAcceptContainer = findViewById(R.id.shareAcceptContainer);
		btnGoSharePage = findViewById(R.id.btnGoSharePage);
		shareCount = (TextView) findViewById(R.id.shareCount);
		imgNetErrorGo = findViewById(R.id.imgNetErrorGo);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.debugLog(TAG, "logTest....CameraListActivity onResume() ");

		// On the first resume with no devices, it shows the list and, 400 ms later, triggers the
		// pull-to-refresh, which runs GetDeviceListTask through onRefresh. Every other resume
		// re-reads the cached lists and renders them as a success.
		if ((mDeviceList == null || mDeviceList.size() <= 0)
				&& isFistOnresume) {
			myPullRefreshListView.setVisibility(View.VISIBLE);
			myCameralistNodataTip.setVisibility(View.GONE);
			myGetCameraListFailed.setVisibility(View.GONE);
			myPullRefreshListView.postDelayed(new Runnable() {

				@Override
				public void run() {
					myPullRefreshListView.setRefreshing();
				}
			}, 400);
		} else {
			initDeviceData();
			handleGetCameraListSuccess();
		}
		isFistOnresume = false;
		// Restarts the capture loop that onPause stopped.
		cpture30s();
		showNoticeInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myRetry: {
			HikStat.onEvent(this, HikAction.CL_failRetry);
			myGetCameraListFailed.setVisibility(View.GONE);
			myPullRefreshListView.setVisibility(View.VISIBLE);
			// setRefreshing fires the refresh listener, which starts a full GetDeviceListTask.
			myPullRefreshListView.setRefreshing();
		}
			break;
		case R.id.myAddCamera: {
			HikStat.onEvent(this, HikAction.ACTION_MYCAMERALIST_add);
			HikStat.onCoreEvent(6003, 0,
					System.currentTimeMillis(), 0);
			Bundle bundle = new Bundle();
			Intent intent = new Intent(this, CaptureActivity.class);
			intent.putExtras(bundle);
			// Request code 1; onActivityResult does not check it and relies on the result code and
			// extra instead.
			startActivityForResult(intent, 1);
		}

			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data != null){
			// Only a RESULT_FIRST_USER result with follow_success set triggers a delayed refresh
			// to pick up the new device; other results do nothing here.
			if(resultCode == Activity.RESULT_FIRST_USER 
					&& data.getBooleanExtra("follow_success", false) == true){
				myPullRefreshListView.postDelayed(new Runnable() {

					@Override
					public void run() {
						myPullRefreshListView.setRefreshing();
					}
				}, 400);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDetailClick(DeviceInfoEx deviceInfo) {
		if (deviceInfo != null) {
			// Null user info or user type 2 gets a permission toast instead of the detail screen.
			if (mUserInfo == null || mUserInfo.getUserType() == 2) {
				showToast(R.string.no_view_detail_permission);
			} else {
				HikStat.onEvent(this, HikAction.ACTION_MYCAMERALIST_moreinfo);
				Intent intent = new Intent(this,
						NonVideoDeviceInfoActivity.class);
				intent.putExtra("com.videogo.EXTRA_DEVICE_ID",
						deviceInfo.getDeviceID());
				startActivity(intent);
			}
		}		
	}

	@Override
	public void onSettingClick(DeviceInfoEx deviceInfo) {
		HikStat.onEvent(this, HikAction.ACTION_MYCAMERALIST_setting);
		// The invitation check runs first. "VIS" or IPC devices then open settings, and every
		// other device falls back to the non-video detail screen.
		if(deviceInfo.getModel().equals(INVITE_INFOS)){
			goShareReceiveActivity();
		}else if (("VIS".equals(deviceInfo.getType()) || deviceInfo
				.isIpcDevice())) {
			Intent intent = new Intent(CameraListActivity.this,
					DeviceSettingActivity.class);
			intent.putExtra("com.videogo.EXTRA_DEVICE_ID",
					deviceInfo.getDeviceID());
			startActivity(intent);
		} else {
			HikStat.onEvent(this, HikAction.ACTION_MYCAMERALIST_moreinfo);
			Intent intent = new Intent(this, NonVideoDeviceInfoActivity.class);
			intent.putExtra("com.videogo.EXTRA_DEVICE_ID",
					deviceInfo.getDeviceID());
			startActivity(intent);
		}
	}

	@Override
	public void onPlay(CameraInfoEx cameraInfo, DeviceInfoEx deviceInfo) {
		// A row without both camera and device is ignored. A missing network stops the action with
		// a toast, before the intent is built.
		if (cameraInfo == null || deviceInfo == null) {
			return;
		}

		HikStat.onEvent(this, HikAction.ACTION_MYCAMERALIST_play);
		
		if(!ConnectionDetector.isNetworkAvailable(this)){
			showToast(R.string.local_network_exception);
			return;
		}

		String authType = LocalInfo.getInstance().getOAuth();

		OpenService.OAuthType type = OpenService.OAuthType.getOAuthType(authType);

		openRealPlay(type, cameraInfo, deviceInfo);

	}

	/**
	 * 播放
	 * 
	 * @param type
	 * @param cameraInfo
	 * @param deviceInfo
	 */
	private void openRealPlay(OpenService.OAuthType type, CameraInfoEx cameraInfo,
			DeviceInfoEx deviceInfo) {
		// Playback is keyed by the camera's device serial and channel number.
		Intent intent = new Intent(this, MultiRealPlayActivity.class);
		intent.putExtra("deviceSerial",
				cameraInfo.getDeviceID());
		intent.putExtra("channelNo", cameraInfo.getChannelNo());
		startActivity(intent);
	}

	@Override
	public void onUpdate() {
	}

    /**
     * 展示广播条
     */
    private void showNoticeInfo() {

        // The result is cached in mNetwork, so goToAdvertiseBtn later acts on the state seen at
        // the last refresh of the bar.
        mNetwork = ConnectionDetector.isNetworkAvailable(this);

        if (mNetwork == true) {
            NoticeInfo mNoticeInfo = NoticeInfoManager.getInstance().getNotice();
            if (mNoticeInfo != null) {
                systemMsgContainer.setVisibility(View.VISIBLE);
                systemMsgContent.setText(mNoticeInfo.getInfoContant());
                imgNetErrorGo.setVisibility(View.GONE);
                systemMsgClose.setVisibility(View.VISIBLE);
            }
            else{
                systemMsgContainer.setVisibility(View.GONE);
            }
        } else {
            // Offline state takes priority over any stored notice: the bar shows the network-error
            // text with its arrow and no close button.
            systemMsgContainer.setVisibility(View.VISIBLE);
            systemMsgContent.setText(R.string.cameralist_network_error_tv2);
            imgNetErrorGo.setVisibility(View.VISIBLE);
            systemMsgClose.setVisibility(View.GONE);
        }

    }

	/**
	 * 系统消息广告页
	 */
	private void goToAdvertiseBtn() {
		LogUtil.debugLog(TAG, "go to goToAdvertiseBtn ");
		// When the last check showed a network, it opens the intent built by SytemMessageUtil, or
		// does nothing if that is null; otherwise it opens the network-error screen.
		if (mNetwork) {
			Intent intent = SytemMessageUtil.getIntent(this);
			if (intent != null) {
				startActivity(intent);
			}
		} else {

			Intent intent = new Intent(this, NetWorkErrorActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * Fetches lists on a worker thread. Only a refresh run, marked by the first of at least two
	 * Boolean arguments, updates the UI in onPostExecute.
	 */
	class GetDeviceListTask extends HikAsyncTask<Boolean, Void, Boolean> {
		private int errorCode; // 错误码
		private Boolean refresh = false;
		List<InviteInfo> inviteInfos = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Boolean doInBackground(Boolean... arg0) {
			if (arg0 != null && arg0.length >= 2) {
				refresh = arg0[0];
			}

			// A refresh first shuts down the capture executor, so cover downloads from the old
			// list stop before the list is replaced.
			if (refresh) {
				CaptureManager.getInstance().shutDownExecutorService();
			}
			try {
				long startTime = System.currentTimeMillis();

				if (refresh) {
					mCameraList = CameraListCtrl.getInstance()
							.getAllCameraList();
				} else {
					// Without refresh, it fetches more cameras, passing the current device count
					// as the offset; that run changes the fields but leaves the UI as is.
					mCameraList = CameraListCtrl.getInstance()
							.getMoreCameraList(mDeviceList.size());
				}
				LogUtil.debugLog(TAG, "取得列表消耗时间："
						+ (System.currentTimeMillis() - startTime) * 1.0 / 1000
						+ "s");
				mDeviceList = DeviceManager.getInstance().getDeviceList();
				return true;
			} catch (VideoGoNetSDKException e) {
				// Failures are reported only through this code; onPostExecute passes it to
				// handleGetCameraListFail.
				errorCode = e.getErrorCode();
				LogUtil.debugLog(TAG, "取得摄像头列表错误 errorCode = " + errorCode);
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (refresh) {
				if (result) {

					handleGetCameraListSuccess();
					// Restarts cover capture against the new list, first round after 2 seconds.
					cpture30s();
				} else {
					handleGetCameraListFail(errorCode);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.debugLog(TAG, "logTest....CameraListActivity onDestroy() ");
		// Detaches the handler given in initOther so CaptureManager no longer holds this activity.
		CaptureManager.getInstance().setHandler(null);
		LogUtil.debugLog(TAG, "cameralist onDestroy()");
		if (cameraListReceiver != null) {
			unregisterReceiver(cameraListReceiver);
		}
		if (newMyAdapter != null) {
			// Frees the adapter's cached cover images; nulling the field also makes pending
			// capture callbacks skip their UI updates.
			newMyAdapter.clearImageCache();
			newMyAdapter = null;
		}

	}

	/**
	 * goShareReceiveActivity
	 */
	private void goShareReceiveActivity() {
		Intent intent = new Intent(this, ShareReceiveActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Drops all pending capture rounds and posted refresh runnables; cpture30s restarts them
		// in onResume.
		capture30Handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Runs one cover-capture round per message and reschedules itself every CAPTURE_FREQUNTCY.
	 * With no devices it only reschedules, and it stops for good if the adapter is gone mid-round.
	 */
	Handler capture30Handler = new Handler() {

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			if (DeviceManager.getInstance().getDeviceList() == null
					|| DeviceManager.getInstance().getDeviceList().size() == 0) {
				sendEmptyMessageDelayed(0, CAPTURE_FREQUNTCY);
			} else {
				int firstVisible = myPullRefreshListView
						.getRefreshableView().getFirstVisiblePosition();
				int lastVisible = myPullRefreshListView
						.getRefreshableView().getLastVisiblePosition();
				// The row range starts one row earlier unless already at the top, and stops before
				// lastVisible: first 3 and last 8 give rows 2 to 7.
				if (firstVisible > 0) {
					firstVisible--;
				}
				for (int i = firstVisible; i < lastVisible; i++) {
					if (newMyAdapter == null) {
						return;
					}
					if (newMyAdapter.getCount() > i) {
						CameraAdapterItemInfo item = (CameraAdapterItemInfo) newMyAdapter
								.getItem(i);
						final List<CameraInfoEx> cameraInfoExList = item
								.getCameraInfoExList();
						DeviceInfoEx deviceInfoEx = item.getDeviceInfoEx();
						// It captures only for devices that are online, support capture and have
						// cameras, and within those only for online cameras.
						if (deviceInfoEx != null && cameraInfoExList != null
								&& cameraInfoExList.size() > 0
								&& deviceInfoEx.getSupportCapture() == CaptureManager.DEVICE_SUPPORT_CAPTURE
								&& deviceInfoEx.isOnline()) {
							for (final CameraInfoEx camerainfo : cameraInfoExList) {
								if (deviceInfoEx.isOnline()
										&& camerainfo.isOnline()) {
									LogUtil.debugLog(TAG, "设备"
											+ deviceInfoEx.getDeviceID() + ":"
											+ camerainfo.getChannelNo()
											+ "开始抓图");
									CaptureManager
											.getInstance()
											.getCameraPic(
													camerainfo,
													deviceInfoEx,
													null,
													new DownloadCoverListener() {

														@Override
														public void onStart(
																String cameraId) {
														}

														@Override
														public void onFinish(
																String cameraId,
																boolean succeed,
																int state) {
															// The refreshing mark is cleared on every outcome.
															// Only a success redraws the list, and only while
															// the activity is alive and the adapter exists.
															camerainfo
																	.setRefreshingCover(false);
															if (succeed
																	&& isFinishing() == false

																	&& newMyAdapter != null) {
																Runnable action = new Runnable() {

																	@Override
																	public void run() {
																		newMyAdapter
																				.notifyDataSetChanged();
																	}
																};
																// Posted through this handler, so
																// notifyDataSetChanged runs on the handler's thread
																// rather than the download callback's.
																post(action);
															}
														}
													});
								}
							}
						}
					}
				}
				sendEmptyMessageDelayed(0, CAPTURE_FREQUNTCY);
			}
		}
	};

	private void cpture30s() {
		// Only on API 11 and above; older platforms never start the loop. Removing message 0 first
		// keeps a single pending round, and the first round comes 2 seconds after the call.
		if (Build.VERSION.SDK_INT >= 11) {
			capture30Handler.removeMessages(0);
			capture30Handler.sendEmptyMessageDelayed(0, 2 * 1000);
		}
	}

	/**
	 * Fetches the latest notices off the UI thread and stores the first one in NoticeInfoManager
	 * for showNoticeInfo.
	 */
	class GetNoticeInfo extends HikAsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... arg0) {
			NoticeInfo noticeInfo;
			try {
				List<NoticeInfo> list = LoginCtrl.getInstance()
						.getLatestNoticeInfo();
				// An empty or null list, or a network exception, leaves any stored notice
				// unchanged and returns false.
				if (list != null && list.size() > 0) {
					noticeInfo = list.get(0);
					NoticeInfoManager.getInstance().setNotice(noticeInfo);
					return true;
				}
			} catch (VideoGoNetSDKException e) {
				e.printStackTrace();
			}

			return false;
		}

		protected void onPostExecute(Boolean result) {
			// Both true and false lead to showNoticeInfo, so the bar is redrawn even when nothing
			// new was fetched.
			if (result != null) {
				showNoticeInfo();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
