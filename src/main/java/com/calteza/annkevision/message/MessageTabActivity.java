package com.calteza.annkevision.message;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.MainTabActivity;
import com.videogo.device.DeviceManager;
import com.videogo.eventbus.UnreadMessageEvent;
import com.videogo.message.ICheckMode;
import com.videogo.message.MessageCtrl;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.LocalInfo;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.SwitchTitleBar;
import com.videogo.widget.TitleBar;

import de.greenrobot.event.EventBus;

/**
 * 消息列表
 * 
 */
public class MessageTabActivity extends ActivityGroup {

	private ViewPager mContent;
	private TitleBar mTitleBar;
	private SwitchTitleBar mSwitchTitleBar;
	private CheckTextButton mCheckModeButton;

	private MessageCtrl mMessageCtrl;
	private BroadcastReceiver mReceiver;

	public MessageTabActivity() {
		// With false, ActivityGroup pauses and resumes all child activities together, not only the
		// current one.
		super(false);
	}

	/**
	 * Tags are the LocalActivityManager ids of the child pages and are indexed by ViewPager
	 * position: 0 is alarm, 1 is leave.
	 */
	private String mTabTags[] = { "ALARM", "LEAVE" };

	private boolean mHasLeave;
	private LocalInfo mLocalInfo;
	 private DeviceManager mDeviceManager;
	
	// 控制每个页面的编辑按钮是否可见
	private boolean mCheckModeButtonVisibility[] = { true, true };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_tab_activity);
		// Order matters: initTitleBar needs mHasLeave from initData, and the page listener in
		// initViews uses mCheckModeButton from initTitleBar.
		findViews();
		initData();
		initTitleBar();
		initViews();

	}

	private void findViews() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mSwitchTitleBar = (SwitchTitleBar) findViewById(R.id.switch_title_bar);
		mContent = (ViewPager) findViewById(R.id.content);
	}

	private void initData() {
		mMessageCtrl = MessageCtrl.getInstance();
		mLocalInfo = LocalInfo.getInstance();
		mDeviceManager = DeviceManager.getInstance();
		mHasLeave = mDeviceManager.haveLeaveMessageDevice();
		// Unregistered only in onDestroy, while mReceiver is registered just between onResume and
		// onPause.
		EventBus.getDefault().register(this);

		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(
						"com.vedeogo.action.MESSAGE_UNREAD_COUNT_CHANGE_ACTION")) {
					setUnreadMessageCount();
				}
			}
		};
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 初始化TitleBar<BR/>
	 * 若没有留言功能，则显示一般的TitleBar<BR/>
	 * 若含有留言功能，则显示SwitchTitleBar<BR/>
	 */
	private void initTitleBar() {
		if (mHasLeave) {
			mTitleBar.setVisibility(View.GONE);
			mSwitchTitleBar.setTab(0);
			mSwitchTitleBar.setVisibility(View.VISIBLE);
			mSwitchTitleBar
					.setOnTabClickListener(new SwitchTitleBar.OnTabClickListener() {

						@Override
						public void onTabClick(View tab, int position) {
							mContent.setCurrentItem(position, true);
						}
					});
			mCheckModeButton = mSwitchTitleBar.addRightCheckedText(
					getText(R.string.edit_txt), getText(R.string.cancel),
					new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								HikStat.onEvent(MessageTabActivity.this,
										HikAction.ACTION_MESSAGE_EDIT);
							}
							// Assumes every child page implements ICheckMode; the page is picked
							// by the current pager position.
							ICheckMode currentPage = (ICheckMode) getLocalActivityManager()
									.getActivity(
											mTabTags[mContent
													.getCurrentItem()]);
							currentPage.setCheckMode(isChecked);
							// 含义为：在编辑模式，隐藏导航按钮，非编辑模式则显示导航按钮
							if (getParent() instanceof MainTabActivity) {
								((MainTabActivity) getParent())
										.setNaviBarVisibility(!isChecked);
							}
						}

					});
		} else {
			mTitleBar.setTitle(R.string.message);
			mCheckModeButton = mTitleBar.addRightCheckedText(
					getText(R.string.edit_txt), getText(R.string.cancel),
					new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								HikStat.onEvent(MessageTabActivity.this,
										HikAction.ACTION_MESSAGE_EDIT);
							}
							// Without leave support only the alarm page exists, so it is always
							// the target.
							ICheckMode currentPage = (ICheckMode) getLocalActivityManager()
									.getActivity(mTabTags[0]);
							currentPage.setCheckMode(isChecked);
							if (getParent() instanceof MainTabActivity) {
								((MainTabActivity) getParent())
										.setNaviBarVisibility(!isChecked);
							}
						}

					});
			mTitleBar.setVisibility(View.VISIBLE);
			mSwitchTitleBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViews() {

		// Called again from onResume when leave support flips; getCount reads mHasLeave, so a new
		// adapter rebuilds the pages.
		mContent.setAdapter(new ViewPagerAdapter());
		mContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Changing page turns off check mode on every started child; pages not yet
				// instantiated return null and are skipped.
				for (int i = 0; i < mTabTags.length; i++) {
					Activity activity = getLocalActivityManager().getActivity(
							mTabTags[i]);
					if (activity != null) {
						ICheckMode checkPage = (ICheckMode) activity;
						checkPage.setCheckMode(false);
					}
				}
				// 设置编辑按钮是否可见
				mCheckModeButton
						.setVisibility(mCheckModeButtonVisibility[position] ? View.VISIBLE
								: View.GONE);
				// If the button was checked, this fires its listener, which turns off check mode
				// and shows the navigation bar again.
				mCheckModeButton.setChecked(false);
				mSwitchTitleBar.setTab(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Devices may have changed while paused; the title bar and pages are rebuilt only when
		// leave support flips.
		if (mHasLeave != mDeviceManager.haveLeaveMessageDevice()) {
			mHasLeave = mDeviceManager.haveLeaveMessageDevice();
			initTitleBar();
			initViews();
		}

		setUnreadMessageCount();
		registerReceiver(mReceiver, new IntentFilter(
				"com.vedeogo.action.MESSAGE_UNREAD_COUNT_CHANGE_ACTION"));

		// The default tab is applied once per tab click, then the flag is cleared so later resumes
		// keep the user's page.
		if (mLocalInfo != null && mLocalInfo.getFromTabClick()) {
			setDefaultTab();
			mLocalInfo.setFromTAbClick(false);
		}
		
		if (getParent() != null) {
			if (getParent() instanceof MainTabActivity) {
				((MainTabActivity) getParent()).setTabClicked(MainTabActivity.MESSAGE);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mReceiver);
	}

	public void setDefaultTab() {
		int camaraMsgCount = mMessageCtrl.getUnreadCameraMessageCount();
		int leaveMessageCount = mMessageCtrl.getUnreadLeaveMessageCount();
		// Unread alarms win; the leave page is chosen only when there are no unread alarms but
		// there are unread leave messages.
		if (camaraMsgCount > 0) {
			mContent.setCurrentItem(0, false);
		} else if (leaveMessageCount > 0) {
			mContent.setCurrentItem(1, false);
		} else {
			mContent.setCurrentItem(0, false);
		}

	}

	public void setUnreadMessageCount() {
		int alarmMessageCount = mMessageCtrl.getUnreadCameraMessageCount();
		int leaveMessageCount = mMessageCtrl.getUnreadLeaveMessageCount();
		// Only the switch bar shows per-tab counts.
		if (mHasLeave) {
			mSwitchTitleBar.setTabNumber(alarmMessageCount, leaveMessageCount);
		}
	}

	public void setCheckMode(boolean checkMode) {
		if (mCheckModeButton != null) {
			mCheckModeButton.setChecked(checkMode);
		}

	}

	/**
	 * EventBus calls this on the main thread because of the onEventMainThread name.
	 */
	public void onEventMainThread(UnreadMessageEvent event) {
		mSwitchTitleBar.setTabNumber(event.unreadAlarmCount,
				event.unreadLeaveCount);
	}

	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mHasLeave ? 2 : 1;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Intent intent = null;
			if (position == 0) {
				intent = new Intent(MessageTabActivity.this,
						MessageActivity.class);
			} else {
				intent = new Intent(MessageTabActivity.this,
						LeaveMessageListActivity.class);
			}

			// The child's decor view is the page and also the key object, so isViewFromObject
			// compares it by identity.
			View view = getLocalActivityManager().startActivity(
					mTabTags[position], intent).getDecorView();
			container.addView(view, 0);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = getLocalActivityManager().destroyActivity(
					mTabTags[position], true).getDecorView();
			container.removeView(view);
		}

	}

	/**
	 * 设置编辑按钮是否可见
	 * 
	 * @param pageIndex
	 *            设置指定的页面是否显示编辑按钮
	 * @param visible 如果是true则显示编辑按钮，否则按钮不可见
	 */
	public void setCheckModeButtonVisibility(int pageIndex, boolean visible) {
		// Does nothing until initTitleBar has created the button. Hiding a page's button leaves
		// check mode first.
		if (mCheckModeButton != null) {
			if (!visible) {
				setCheckMode(false);
			}
			mCheckModeButtonVisibility[pageIndex] = visible;
			// Other pages get the stored value applied in onPageSelected.
			if (pageIndex == mContent.getCurrentItem()) {
				mCheckModeButton.setVisibility(visible ? View.VISIBLE
						: View.GONE);
			}
		}
	}

}
