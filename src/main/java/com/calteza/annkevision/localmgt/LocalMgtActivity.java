/*
 * Builds the "more" management screen: rows that each open another activity through one shared
 * click listener, plus logout and quit buttons. Logout and quit both ask for confirmation in a
 * dialog and then run LogoutTask with a flag that picks the end state. The setting row and the
 * image-management row each carry a notice dot driven by a LocalInfo flag; refreshDot applies both
 * flags on create and on every resume. While the screen is resumed, a download listener sets the
 * image-management flag once the download queue is empty, and onPause removes that listener. A
 * version-update receiver is registered in initData and unregistered in onDestroy.
 */
package com.calteza.annkevision.localmgt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calteza.annkevision.R;
import com.calteza.annkevision.accountmgt.AccountMgtActivity;
import com.calteza.annkevision.filesmgt.ImagesManagerActivity;
import com.calteza.annkevision.localmgt.about.AboutActivity;
import com.calteza.annkevision.localmgt.about.SuggestionActivity;
import com.calteza.annkevision.localmgt.confwifi.GatherWifiInfoActivity;
import com.calteza.annkevision.localmgt.download.DownloadHelper;
import com.calteza.annkevision.localmgt.flow.FlowActivity;
import com.calteza.annkevision.localmgt.set.SetActivity;
import com.calteza.annkevision.main.CustomApplication;
import com.calteza.annkevision.main.MainTabActivity;
import com.calteza.annkevision.util.ActivityUtils;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.accountmgt.UserInfo;
import com.videogo.common.HikAsyncTask;
import com.videogo.localmgt.download.Downloader;
import com.videogo.localmgt.download.TaskBean;
import com.videogo.login.LoginCtrl;
import com.videogo.main.RootActivity;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.AnimationUtil;
import com.videogo.util.LocalInfo;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;

public class LocalMgtActivity extends RootActivity {

	private TitleBar mTitleBar;

	/** 图像管理 */
	private ViewGroup mImageManageLayout;
	/** 账号管理 */
	private ViewGroup mAccountManageLayout;
	/** 设置 */
	private ViewGroup mSettingLayout;
	/** wifi配置 */
	private ViewGroup mWifiConfigLayout;
	/** 流量管理 */
	private ViewGroup mStatisticsLayout;
	/** 商城 */
	private ViewGroup mMallLayout;
	/** 帮助 */
	private ViewGroup mHelpLayout;
	/** 在线客服 */
	private ViewGroup mCustomerServiceLayout;
	/** 意见反馈 */
	private ViewGroup mFeedbackLayout;
	/** 关于 */
	private ViewGroup mAboutLayout;
	/** 新版本提醒标识 */
	private View mVersionNoticeView;
	/** 注销按钮 */
	private Button mLogoutButton;
	/** 退出按钮 */
	private Button mQuitButton;
	/**
	 * Created and registered in initData and unregistered in onDestroy, so each registration has a
	 * matching release.
	 */
	private BroadcastReceiver mVersionUpdateReceiver;
	/** 声音提醒新消息小红点 */
	private View mBtnSettingLayoutNotice;
	
	// Model
	private UserInfo mUserInfo;// 用户信息
	private LocalInfo mLocalInfo;
	/**
	 * Dot on the image-management row. It is written by refreshDot and by the download listener
	 * set in onResume.
	 */
	private View mImgManageDot;

	// Listener
	private View.OnClickListener mOnClickListener;// 点击监听器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.localmgt_page);
		// findViews must come before initData, because initData calls refreshDot, which sets
		// visibility on views found here; in the other order those fields would still be null.
		findViews();
		initData();
		initTitleBar();
		initViews();
		setListener();
	}

	private void findViews() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mImageManageLayout = (ViewGroup) findViewById(R.id.image_manage_layout);
		mAccountManageLayout = (ViewGroup) findViewById(R.id.account_manage_layout);
		mSettingLayout = (ViewGroup) findViewById(R.id.setting_layout);
		mWifiConfigLayout = (ViewGroup) findViewById(R.id.wifi_config_layout);
		// The Wi-Fi row is hidden as soon as it is found, so its click case below cannot be
		// reached while it stays GONE.
		mWifiConfigLayout.setVisibility(View.GONE);
		mStatisticsLayout = (ViewGroup) findViewById(R.id.statistics_layout);
		mMallLayout = (ViewGroup) findViewById(R.id.mall_layout);
		mHelpLayout = (ViewGroup) findViewById(R.id.help_layout);
		mCustomerServiceLayout = (ViewGroup) findViewById(R.id.customer_service_layout);
		mFeedbackLayout = (ViewGroup) findViewById(R.id.feedback_layout);
		mAboutLayout = (ViewGroup) findViewById(R.id.about_layout);
		mVersionNoticeView = findViewById(R.id.version_notice);
		mLogoutButton = (Button) findViewById(R.id.logout_button);
		mQuitButton = (Button) findViewById(R.id.quit_button);
		mBtnSettingLayoutNotice = findViewById(R.id.setting_layout_notice);
		mImgManageDot=findViewById(R.id.img_manage_dot);
	}

	private void initData() {
		mUserInfo = AccountMgtCtrl.getInstance().getUserInfo();
		mLocalInfo = LocalInfo.getInstance();
		mVersionUpdateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The action is compared against the same string the IntentFilter is registered
				// with.
				if (intent.getAction().equals("com.vedeogo.action.VERSION_UPDATE_BROADCAST_ACTION")) {
					displayVersionUpdate();
				} 
			}
		};
		// Both notice dots are set from the stored flags before the screen is first shown.
		refreshDot();
		registerReceiver(mVersionUpdateReceiver, new IntentFilter("com.vedeogo.action.VERSION_UPDATE_BROADCAST_ACTION"));
	}

	private void refreshDot() {
		// Each dot is set both ways, so when onResume calls this again, a flag that was cleared
		// elsewhere hides its dot.
		if (mLocalInfo.isNoticeVoiceNew()) {
			mBtnSettingLayoutNotice.setVisibility(View.VISIBLE);
		} else {
			mBtnSettingLayoutNotice.setVisibility(View.GONE);
		}
		if(mLocalInfo.isCloudDownFinishTip()){
			mImgManageDot.setVisibility(View.VISIBLE);
		}else{
			mImgManageDot.setVisibility(View.GONE);
		}
	}

	private void initTitleBar() {
		mTitleBar.setTitle(R.string.localmgt_management_txt);
	}

	private void initViews() {
		displayVersionUpdate();
		// The help row is hidden, so its click case is not reached while it stays GONE.
		mHelpLayout.setVisibility(View.GONE);
	}

	private void setListener() {
		// One listener serves every row and button and dispatches on the clicked view's id. Every
		// case except customer service logs a stat event before acting.
		mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.image_manage_layout:
					HikStat.onEvent(LocalMgtActivity.this, HikAction.ACTION_MORE_imageManage);
					Intent intent = new Intent(LocalMgtActivity.this, ImagesManagerActivity.class);
					startActivity(intent);
					break;
				case R.id.account_manage_layout:
					HikStat.onEvent(LocalMgtActivity.this, HikAction.MORE_accMgt);
					Intent intent2 = new Intent(LocalMgtActivity.this, AccountMgtActivity.class);
					startActivity(intent2);
					break;
				case R.id.setting_layout:
					HikStat.onEvent(LocalMgtActivity.this, HikAction.MORE_funSet);
					Intent intent3 = new Intent(LocalMgtActivity.this, SetActivity.class);
					startActivity(intent3);
					break;
				case R.id.wifi_config_layout:
					HikStat.onEvent(LocalMgtActivity.this, HikAction.ACTION_MORE_WIFI_config);
					Intent intent4 = new Intent(LocalMgtActivity.this, GatherWifiInfoActivity.class);
					// Animation resources are passed just before startActivity, only for this
					// screen and for customer service.
					AnimationUtil.setLayout(R.anim.fade_up, R.anim.alpha_fake_fade);
					startActivity(intent4);
					break;
				case R.id.statistics_layout:
					HikStat.onEvent(LocalMgtActivity.this, HikAction.MORE_flowMgt);
					Intent intent5 = new Intent(LocalMgtActivity.this, FlowActivity.class);
					startActivity(intent5);
					break;
				case R.id.mall_layout:
					HikStat.onEvent(LocalMgtActivity.this, HikAction.ACTION_MORE_mall);
					Intent intent6 = new Intent(LocalMgtActivity.this, WebViewActivity.class);
					// The mall row adds a type extra to WebViewActivity; the help row below starts
					// the same activity without it.
					intent6.putExtra("com.videogo.EXTRA_WEBVIEW_TYPE", WebViewActivity.TYPE_MALL);
					startActivity(intent6);
					break;
				case R.id.help_layout:
					HikStat.onEvent(LocalMgtActivity.this, HikAction.MORE_help);
					Intent intent7 = new Intent(LocalMgtActivity.this, WebViewActivity.class);
					startActivity(intent7);
					break;
				case R.id.customer_service_layout:
					Intent intent8 = new Intent(LocalMgtActivity.this, CustomerServiceActivity.class);
					AnimationUtil.setLayout(R.anim.fade_up, R.anim.alpha_fake_fade);
					startActivity(intent8);
					break;
				case R.id.feedback_layout:
					HikStat.onEvent(LocalMgtActivity.this, HikAction.MORE_suggest);
					Intent intent9 = new Intent(LocalMgtActivity.this, SuggestionActivity.class);
					startActivity(intent9);
					break;
				case R.id.about_layout:
					HikStat.onEvent(LocalMgtActivity.this, HikAction.MORE_about);
					Intent intent10 = new Intent(LocalMgtActivity.this, AboutActivity.class);
					startActivity(intent10);
					break;
				case R.id.logout_button:
					HikStat.onEvent(LocalMgtActivity.this, HikAction.MORE_logout);
					logout();
					break;
				case R.id.quit_button:
					HikStat.onEvent(LocalMgtActivity.this, HikAction.ACTION_MORE_QUIT);
					quit();
					break;
				default:
					break;
				}
			}
		};
		// Every view handled in the switch gets the same listener; a view added to the switch also
		// needs a line here.
		mImageManageLayout.setOnClickListener(mOnClickListener);
		mAccountManageLayout.setOnClickListener(mOnClickListener);
		mSettingLayout.setOnClickListener(mOnClickListener);
		mWifiConfigLayout.setOnClickListener(mOnClickListener);
		mStatisticsLayout.setOnClickListener(mOnClickListener);
		mMallLayout.setOnClickListener(mOnClickListener);
		mHelpLayout.setOnClickListener(mOnClickListener);
		mCustomerServiceLayout.setOnClickListener(mOnClickListener);
		mFeedbackLayout.setOnClickListener(mOnClickListener);
		mAboutLayout.setOnClickListener(mOnClickListener);
		mLogoutButton.setOnClickListener(mOnClickListener);
		mQuitButton.setOnClickListener(mOnClickListener);
	}

	private void displayVersionUpdate() {
	}

	/**
	 * 注销
	 */
	private void logout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The confirm button runs LogoutTask(true), which ends on the login screen. Cancel only
		// logs a stat event.
		builder.setTitle(R.string.localmgt_affirm_exit_txt).setMessage(R.string.localmgt_logout_user_txt).setPositiveButton(R.string.localmgt_affirm_txt, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				HikStat.onEvent(LocalMgtActivity.this, HikAction.MORE_logout_confirm);
				new LogoutTask().execute(true);
			}
		}).setNegativeButton(R.string.localmgt_cancel_txt, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				HikStat.onEvent(LocalMgtActivity.this, HikAction.MORE_logout_cancel);
			}
		}).show();
	}
	/**
	 * 退出
	 */
	private void quit() {
		AlertDialog.Builder exitDialog = new AlertDialog.Builder(LocalMgtActivity.this);
		exitDialog.setMessage(R.string.exit_tip);
		exitDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// false takes LogoutTask's quit path, not the logout-and-login path.
				new LogoutTask().execute(false);
			}
		});
		exitDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		exitDialog.show();
	}
	
	/**
	 * The Boolean argument chooses the outcome: true logs out and opens the login screen, false
	 * closes the app's activities and sends the task to the background. isLogout is written in
	 * doInBackground and read in onPostExecute.
	 */
	private class LogoutTask extends HikAsyncTask<Boolean, Void, Void> {

		private Dialog mWaitDialog;
		private boolean isLogout = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mWaitDialog = new WaitDialog(LocalMgtActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
			// The wait dialog cannot be cancelled, so the user cannot reach the screen while
			// logout is still running.
			mWaitDialog.setCancelable(false);
			mWaitDialog.show();
		}

		@Override
		protected Void doInBackground(Boolean... params) {
			// With no argument, isLogout keeps its default of false and the task takes the quit
			// path.
			if (params != null && params.length > 0) {
				isLogout = params[0];
			}
			// 停止所有下载任务以及下载队列
			DownloadHelper.getInstance().stop();
			// Downloads are stopped first, and isLogout is then handed to LoginCtrl so it can tell
			// a logout from a plain quit.
			LoginCtrl.getInstance().logout(LocalMgtActivity.this, isLogout);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The wait dialog is dismissed before either path finishes the activity.
			mWaitDialog.dismiss();
			if (isLogout) {
				ActivityUtils.goToLogin(LocalMgtActivity.this);
				finish();
			} else {
				((CustomApplication) getApplication()).finishAllSingleActivitys();
				moveTaskToBack(true);
				finish();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// When this screen runs as a tab inside MainTabActivity, the parent is told to mark the
		// MORE tab as selected.
		if (this.getParent() != null && this.getParent() instanceof MainTabActivity) {
			MainTabActivity parentActivity = (MainTabActivity) this.getParent();
			parentActivity.setTabClicked(MainTabActivity.MORE);
		}

		// Picks up notice flags that were changed while this screen was not in front.
		refreshDot();

		// A listener is set on every resume and cleared in onPause, so these callbacks only update
		// this screen while it is resumed.
		DownloadHelper.getInstance().setListener(new Downloader.MyDownloadListener() {
			@Override
			public void started(TaskBean task) {
			}
			@Override
			public void resumed(TaskBean task) {
			}
			@Override
			public void ready(TaskBean task) {
			}
			@Override
			public void paused(TaskBean task) {
			}
			@Override
			public void onProgressChanged(final TaskBean task, long progress,
					long max) {
			}
			@Override
			public void finished(TaskBean task) {
				// The work is posted with runOnUiThread, so the view change runs on the main
				// thread whichever thread calls finished.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The dot is lit only when the queue count reads 0. For example, if 2
						// tasks are still reported, nothing changes; once the count reaches 0, the
						// flag is stored and the dot appears.
						if(DownloadHelper.getInstance().getDownloadCountInQueue() == 0){
							// The flag is stored in LocalInfo, so refreshDot keeps showing the dot
							// on later resumes.
							LocalInfo.getInstance().setCloudDownFinishTip(true);
							mImgManageDot.setVisibility(View.VISIBLE);
						}
					}
				});
			}
			@Override
			public void error(TaskBean task, int errorCode) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The error branch matches the finished branch, so the last task failing
						// also lights the dot.
						if(DownloadHelper.getInstance().getDownloadCountInQueue() == 0){
							LocalInfo.getInstance().setCloudDownFinishTip(true);
							mImgManageDot.setVisibility(View.VISIBLE);
						}
					}
				});
			}
			@Override
			public void canceled(TaskBean task) {
				
			}
			@Override
			public void onCoverDownloadFinished(TaskBean task) {
			
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The listener is removed so the download helper makes no calls into this activity while
		// it is paused.
		DownloadHelper.getInstance().setListener(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initData.
		unregisterReceiver(mVersionUpdateReceiver);
	}
}
