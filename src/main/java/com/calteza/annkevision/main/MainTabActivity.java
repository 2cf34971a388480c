package com.calteza.annkevision.main;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.accountmgt.AreaSelectActivity;
import com.calteza.annkevision.androidpn.NotifierActivity;
import com.calteza.annkevision.cameralist.CameraListActivity;
import com.calteza.annkevision.localmgt.LocalMgtActivity;
import com.calteza.annkevision.message.MessageTabActivity;
import com.calteza.annkevision.password.ResetPassWordActivity;
import com.calteza.annkevision.update.UpdateActivity;
import com.hik.stunclient.StunClient;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.accountmgt.UserInfo;
import com.videogo.alarm.AlarmLogInfoManager;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.eventbus.UnreadMessageEvent;
import com.videogo.login.LoginCtrl;
import com.videogo.main.AppManager;
import com.videogo.main.NotifyCtrl;
import com.videogo.message.MessageCtrl;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.RemoteVersion;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.stat.MobileStatManager;
import com.videogo.update.CheckUpateCtrl;
import com.videogo.update.ICheckVersionTaskCallBack;
import com.videogo.update.UpdateConstant;
import com.videogo.util.AnimationUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.WaitDialog;

import de.greenrobot.event.EventBus;

/**
 * Root tab container holding the camera list, message and more tabs. Back does not finish it; it
 * sends the task to the background instead.
 */
public class MainTabActivity extends TabActivity implements View.OnClickListener ,ICheckVersionTaskCallBack {

	private static final String TAG = "MyTabHostActivity";

	public static final String TAB_MYVSTONE = "myvstone";
	public static final String TAB_MESSAGE = "message";
	public static final String TAB_DISCOVERY = "discovery";
	public static final String TAB_MORE = "more";
	
	public static final int VIDEO = 0;
	public static final int MESSAGE = 1;
	public static final int MORE = 4;
	public static final int DISCOVERY = 5;


	private static final int MSG_CAMERALIST_LOGOUT_SUCCESS = 1004;
	private static final int MSG_GET_SERVER_INFO_DONE = 1005;

    
    private View mDiscoveryDot;
	private ViewGroup mNaviBar;
	private View mNaviBarDivider;
    private ViewGroup mMyLayout;
    private ViewGroup mMessageLayout;
    private ViewGroup mDiscoveryLayout;
    private ViewGroup mMoreLayout;

	private WaitDialog mWaitDlg = null;
	private NotifyCtrl	mNotifyCtrl;

	private TabHost mTabHost = null;
	private Handler mHandler = null;

	private Animation mAnimationFadeOut = null;
	private Animation mAnimationFadeIn = null;

	private TextView mMessageNoTv = null;
	private LocalInfo mLocalInfo = null;
	private UserInfo mUserInfo = null;

	private StunClient mStunClient = null;
	private AppManager mAppManager = null;
	private BroadcastReceiver mReceiver = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((CustomApplication)this.getApplication()).setMainTabActivity(this);
		setContentView(R.layout.maintab_page);
		
		String domain = LocalInfo.getInstance().getDomain();
        UserInfo userInfo = AccountMgtCtrl.getInstance().getUserInfo();
        // Area selection is forced when the domain is empty or the literal string "null", except
        // for user type 2.
        if((TextUtils.isEmpty(domain) || domain.equals("null") )&& userInfo.getUserType() != 2){
            AreaSelectActivity.launch(this, AreaSelectActivity.FORCE_REQUEST);
        }   

		// init() must run before findView(): findView selects a tab on mTabHost, and init creates
		// mHandler, which the worker threads below post to.
		init();
		findView();

		setListener();

		getBatchTokens();
		// When done, posts MSG_GET_SERVER_INFO_DONE with arg1 = 0 on success or the SDK error code
		// on failure.
		getStunInfo();
		
		reportService();

		// Sticky registration delivers the last posted UnreadMessageEvent right away, even if it
		// was posted before this activity existed. Unregistered in onDestroy.
		EventBus.getDefault().registerSticky(this);
		
		if(VideoGoNetSDK.getInstance().getAuthType() != null && VideoGoNetSDK.getInstance().getAuthType().equals("InviteLogin")){
			Intent intent = new Intent(this,ResetPassWordActivity.class);
			startActivity(intent);
		}

		// Only created here; it is registered in onResume and unregistered in onPause, so badges
		// update from broadcasts only while the activity is in the foreground.
		mReceiver = new BroadcastReceiver(){

			@Override
			public void onReceive(Context context, Intent intent) {
				LogUtil.debugLog(TAG, "onReceive:" + intent.getAction());
				if (intent.getAction().equals("com.vedeogo.action.MESSAGE_UNREAD_COUNT_CHANGE_ACTION")) {
					setUnreadMessageCount();
				} else if (intent.getAction().equals("com.vedeogo.action.UPDATE_DOT_BROADCAST_ACTION")) {
					displayNoticeDot();
				} else if (intent.getAction().equals("com.vedeogo.action.VERSION_UPDATE_BROADCAST_ACTION")) {
					displayVersionUpdate();
				}
			}
		};
		// The discovery dot is refreshed once the "ezviz" notify request returns.
		mNotifyCtrl.requestNotify("ezviz", new NotifyCtrl.RequestCallback() {
			@Override
			public void onResult() {
				setDiscoveryDotDisplay();
			}
		});

	}

	/**
	 * Runs off the main thread; a stats upload failure is logged and swallowed.
	 */
	private void reportService() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				LoginCtrl.reportToService(MainTabActivity.this);

				try {
					MobileStatManager.getInstance().reportMobileStatInfo();
				} catch (Exception e) {
					LogUtil.debugLog(TAG, "上报异常", e);
				}

			}
		}).start();
	}

	private void getStunInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mAppManager.getServerInfo();
					sendMessage(MSG_GET_SERVER_INFO_DONE, 0, 0);
				} catch (VideoGoNetSDKException e) {
					e.printStackTrace();
					sendMessage(MSG_GET_SERVER_INFO_DONE, e.getErrorCode(), 0);
				}
			}
		}).start();
	}

	private void getBatchTokens() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					VideoGoNetSDK.getInstance().getBatchTokens();
				} catch (VideoGoNetSDKException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Same page id as HikStat.onPause(30002); both calls must change together.
		HikStat.onResume(30002);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.vedeogo.action.MESSAGE_UNREAD_COUNT_CHANGE_ACTION");
		filter.addAction("com.vedeogo.action.UPDATE_DOT_BROADCAST_ACTION");
		filter.addAction("com.vedeogo.action.VERSION_UPDATE_BROADCAST_ACTION");

		registerReceiver(mReceiver, filter);

		setUnreadMessageCount();
		displayNoticeDot();
		displayVersionUpdate();
		setDiscoveryDotDisplay();

		// The flag is cleared after launching, so NotifierActivity opens once per pending set of
		// outside alarms.
		if (AndroidpnUtils.hasOutSideMessage
	        	&& AlarmLogInfoManager.getInstance().getAllOutsideAlarmList() != null 
	        	&& AlarmLogInfoManager.getInstance().getAllOutsideAlarmList().size() > 0) {
	        
	    	Intent notificatorService = new Intent(this, NotifierActivity.class);
	        startActivity(notificatorService);
	        AndroidpnUtils.hasOutSideMessage = false;
	    }
	}

	@Override
	protected void onPause() {
		if (mReceiver != null) {
			try {
				// unregisterReceiver throws IllegalArgumentException if the receiver is not
				// registered.
				unregisterReceiver(mReceiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		// A pending transition is applied once and then cleared, so it doesn't repeat on the next
		// pause.
		if (AnimationUtil.ANIM_IN != 0 || AnimationUtil.ANIM_OUT != 0) {
			super.overridePendingTransition(AnimationUtil.ANIM_IN, AnimationUtil.ANIM_OUT);
			AnimationUtil.clear();
		}
		super.onPause();
		HikStat.onPause(30002);

		LogUtil.debugLog(TAG, "MainTabActivity onPause..");
	}

	private void setUnreadMessageCount() {
		// Unread message
		int unreadMessageCount = MessageCtrl.getInstance().getUnreadTotalMessageCount();
		// The badge caps at "99+": 150 shows "99+", 99 shows "99". Zero hides it with INVISIBLE,
		// which keeps its layout space.
		if (unreadMessageCount > 0) {
			mMessageNoTv.setVisibility(View.VISIBLE);
			if (unreadMessageCount > 99) {
				mMessageNoTv.setText("99+");
			} else {
				mMessageNoTv.setText(String.valueOf(unreadMessageCount));
			}

		} else {
			mMessageNoTv.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 包括界面参数的初始化及数据的初始化
	 */

	private void init() {
		CustomApplication app = (CustomApplication) this.getApplication();
		mLocalInfo = LocalInfo.getInstance();
		mNotifyCtrl = NotifyCtrl.getInstance(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mLocalInfo.setScreenWidthHeight(dm.widthPixels, dm.heightPixels);
		// 25 dp in pixels, rounded up: density 1.5 gives 37.5, stored as 38.
		mLocalInfo.setNavigationBarHeight((int) Math.ceil(25 * dm.density));

		mAppManager = AppManager.getInstance();
		mStunClient = mAppManager.getStunClientInstance();
		mHandler = createHandler();
		mAnimationFadeOut = AnimationUtils.loadAnimation(this, R.anim.tab_fade_out);
		mAnimationFadeIn = AnimationUtils.loadAnimation(this, R.anim.tab_fade_in);
		mTabHost = getTabHost();
        
        // Tags must match the TAB_* constants used by onClick and findView. Tabs are added in
        // order: myvstone, message, more.
        mTabHost.addTab(mTabHost.newTabSpec("myvstone").setIndicator("myvstone")
				.setContent(new Intent(this, CameraListActivity.class)));
		
        mUserInfo = AccountMgtCtrl.getInstance().getUserInfo();
        // Sub-account users (type 2) get SubAccountMessageActivity under the same "message" tag,
        // so tab switching works the same for both.
        if(mUserInfo != null && mUserInfo.getUserType() == 2){
        	//消息中心
        	findViewById(R.id.tab_message_layout).setVisibility(View.VISIBLE);
	        mTabHost.addTab(mTabHost.newTabSpec("message").setIndicator("message")
	                .setContent(new Intent(this, SubAccountMessageActivity.class)));
        }else{
        	findViewById(R.id.tab_message_layout).setVisibility(View.VISIBLE);
        	mTabHost.addTab(mTabHost.newTabSpec("message").setIndicator("message")
					.setContent(new Intent(this, MessageTabActivity.class)));
        }

		mTabHost.addTab(mTabHost.newTabSpec("more").setIndicator("more")
				.setContent(new Intent(this, LocalMgtActivity.class)));


		getUnreadMessage();

		// Paired with the DEVICE_UPGRADE_AUTO_DOWNLOAD_STOP broadcast sent in onDestroy.
		if (mLocalInfo.isDeviceUpgradeAutoDownload()) {
			Intent intent = new Intent();
			intent.setAction("com.vedeogo.action.DEVICE_UPGRADE_AUTO_DOWNLOAD_START");
			sendBroadcast(intent);
		}
		
		displayVersionUpdate();
		displayNoticeDot();
	}
	
	/**
	 * May be called from any thread; the view change is posted to the UI thread. It only shows the
	 * dot and never hides it.
	 */
	public void displayNoticeDot() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (LocalInfo.getInstance().isNoticeVoiceNew() || LocalInfo.getInstance().isCloudDownFinishTip()) {
					((ImageView)findViewById(R.id.version_new_iv)).setVisibility(View.VISIBLE);
				}
			}
		});
	}
	

	public void setDiscoveryDotDisplay() {
		mDiscoveryDot.setVisibility(mNotifyCtrl.isNotifyShow("ezviz") ? View.VISIBLE : View.GONE);
	}
	
	
	private void displayVersionUpdate() {
	}

	/**
	 * Only update type 1 counts as new; a null version gives false.
	 */
	private boolean isVersionNew(RemoteVersion version) {
		if (version!=null) {
			int upType=version.getUpdateType();
			if (upType==1) {
				return true;
			}
		}
		return false;
	}
	private void getUnreadMessage(){
		new Thread(){
			@Override
			public void run() {
				try {
					MessageCtrl.getInstance().fetchUnreadMsgCount(MainTabActivity.this);
				} catch (VideoGoNetSDKException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	private void findView() {
		mNaviBarDivider = findViewById(R.id.navi_bar_divider);
		mNaviBar = (ViewGroup) findViewById(R.id.navi_bar);
		mMyLayout = (ViewGroup) findViewById(R.id.tab_myvstone_layout);
		mMessageLayout = (ViewGroup) findViewById(R.id.tab_message_layout);
		mDiscoveryLayout = (ViewGroup) findViewById(R.id.tab_discovery_layout);
		mMoreLayout = (ViewGroup) findViewById(R.id.tab_more_layout);

		mDiscoveryDot = (ImageView) findViewById(R.id.discovery_new_iv);
		mMessageNoTv = (TextView) findViewById(R.id.message_no_tv);
		// Starts on the camera list tab and marks its navigation button as selected.
		mTabHost.setCurrentTabByTag(TAB_MYVSTONE);

		mWaitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		mWaitDlg.setCancelable(false);

		setTabClicked(VIDEO);

	}

	private void setListener() {
	}

	/**
	 * Posts to the main-thread handler, so worker threads can call it. The message is dropped if
	 * the handler does not exist yet.
	 */
	private void sendMessage(int what, int arg1, int arg2) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = what;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			mHandler.sendMessage(msg);
		}
	}

	private Handler createHandler() {
		Handler result = null;

		// Bound to the looper of the creating thread; init() runs on the UI thread.
		result = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case MSG_CAMERALIST_LOGOUT_SUCCESS:
					handleLogoutSuccess();
					break;
				default:
					break;
				}
			}

			// Dismisses the dialog, closes the other activities, backgrounds and finishes this
			// one, then kills the process.
			private void handleLogoutSuccess() {

				if (mWaitDlg != null) {
					mWaitDlg.dismiss();
				}
				
				((CustomApplication)getApplication()).finishAllSingleActivitys();
				MainTabActivity.this.moveTaskToBack(true);
				MainTabActivity.this.finish();
				android.os.Process.killProcess(android.os.Process.myPid());		
			}
		};
		return result;
	}

	/**
	 * Each branch does nothing if its tab is already current. getCurrentView() is read before and
	 * after the switch so the old view fades out and the new one fades in.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tab_message_layout:
			HikStat.onEvent(this, HikAction.MT_message);
			if (!TAB_MESSAGE.equals(mTabHost.getCurrentTabTag())) {
				if (mLocalInfo != null) {
					mLocalInfo.setFromTAbClick(true);
				}
				// Play animation
				mTabHost.getCurrentView().startAnimation(mAnimationFadeOut);
				mTabHost.setCurrentTabByTag(TAB_MESSAGE);
				mTabHost.getCurrentView().startAnimation(mAnimationFadeIn);
				setTabClicked(MESSAGE);
			}
			break;
		case R.id.tab_myvstone_layout:
			HikStat.onEvent(this, HikAction.ACTION_MYCAMERALLIST_click);
			if (!TAB_MYVSTONE.equals(mTabHost.getCurrentTabTag())) {
				// Play animation
				mTabHost.getCurrentView().startAnimation(mAnimationFadeOut);
				mTabHost.setCurrentTabByTag(TAB_MYVSTONE);
				mTabHost.getCurrentView().startAnimation(mAnimationFadeIn);
				setTabClicked(VIDEO);
			}
			break;
		case R.id.tab_discovery_layout:
			if (!TAB_DISCOVERY.equals(mTabHost.getCurrentTabTag())) {
				// Play animation
				mTabHost.getCurrentView().startAnimation(mAnimationFadeOut);
				mTabHost.setCurrentTabByTag(TAB_DISCOVERY);
				mTabHost.getCurrentView().startAnimation(mAnimationFadeIn);
				setTabClicked(DISCOVERY);
			}
			break;
		case R.id.tab_more_layout:
			HikStat.onEvent(this, HikAction.MT_more);
			if (!TAB_MORE.equals(mTabHost.getCurrentTabTag())) {
				// Play animation
				mTabHost.getCurrentView().startAnimation(mAnimationFadeOut);
				mTabHost.setCurrentTabByTag(TAB_MORE);
				mTabHost.getCurrentView().startAnimation(mAnimationFadeIn);
				setTabClicked(MORE);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * The selected tab's layout is disabled so it shows the selected state; the other layouts are
	 * enabled.
	 */
	public void setTabClicked(int index) {
		switch (index) {
		case VIDEO:
			mMyLayout.setEnabled(false);
			mMessageLayout.setEnabled(true);
			mDiscoveryLayout.setEnabled(true);
			mMoreLayout.setEnabled(true);
			displayNoticeDot();
			break;
		case MESSAGE:
			mMyLayout.setEnabled(true);
			mMessageLayout.setEnabled(false);
			mDiscoveryLayout.setEnabled(true);
			mMoreLayout.setEnabled(true);
			
			displayNoticeDot();
			break;
		case DISCOVERY:
			mMyLayout.setEnabled(true);
			mMessageLayout.setEnabled(true);
			mDiscoveryLayout.setEnabled(false);
			mMoreLayout.setEnabled(true);
			displayNoticeDot();
			break;
		case MORE:
			mMyLayout.setEnabled(true);
			mMessageLayout.setEnabled(true);
			mDiscoveryLayout.setEnabled(true);
			mMoreLayout.setEnabled(false);
			break;
		default:
			break;
		}
	}

	public void setNaviBarVisibility(boolean visible) {
		mNaviBar.setVisibility(visible ? View.VISIBLE : View.GONE);
		mNaviBarDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Intent intent = new Intent();
		intent.setAction("com.vedeogo.action.DEVICE_UPGRADE_AUTO_DOWNLOAD_STOP");
		sendBroadcast(intent);
		EventBus.getDefault().unregister(this);
		Utils.clearAllNotification(this);
		((CustomApplication)this.getApplication()).setMainTabActivity(null);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		// Back is handled on key-down only. Every other event, including the back key-up, goes to
		// the default dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	@Override
	public void callback(int resultType, RemoteVersion remoteVersion, boolean existNewVersion) {
		// The remote version is stored before branching, whatever the result type.
		CheckUpateCtrl.getInstance().setLatestRemoteVersion(remoteVersion);
		switch (resultType) {
		case -1:
		case 0:
		case UpdateConstant.NETWORK_EXCEPTION:
		case UpdateConstant.VERSION_NULL:
			LogUtil.debugLog(TAG,"CheckVersion resultType:"+resultType);
			break;
		// 1 opens an optional update and 2 a forced one; -1, 0, 100 and 1000 are only logged.
		case 1:
			Intent intent = new Intent(this, UpdateActivity.class);
			intent.putExtra("client_version_info", remoteVersion);
			intent.putExtra("update_force", false);
			intent.putExtra("update_is_exist", existNewVersion);
			startActivity(intent);
			break;
		case 2:
			Intent intent2 = new Intent(this, UpdateActivity.class);
			intent2.putExtra("client_version_info", remoteVersion);
			intent2.putExtra("update_force", true);
			intent2.putExtra("update_is_exist", existNewVersion);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}
	/**
	 * EventBus delivers onEventMainThread on the main thread. The badge is shown only while logged
	 * in, with the same "99+" cap.
	 */
	public void onEventMainThread(UnreadMessageEvent event) {
		LogUtil.debugLog("MyTabHostActivity", "EventBus UnreadMessageEvent");
		if (event.unreadTotalCount > 0) {
			mMessageNoTv.setVisibility((mLocalInfo.getIsLogin()) ? View.VISIBLE : View.INVISIBLE);
			if (event.unreadTotalCount > 99) {
				mMessageNoTv.setText("99+");
			} else {
				mMessageNoTv.setText(String.valueOf(event.unreadTotalCount));
			}
		} else {
			mMessageNoTv.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 跳转到主页面
	 * @param context
	 */
	public static void gotoMaintabActivity(Context context){
		Intent intent = new Intent(context, MainTabActivity.class);
		// If an instance is already in the task, the activities above it are finished.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

}
