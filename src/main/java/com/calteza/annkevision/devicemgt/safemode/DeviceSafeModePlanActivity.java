/*
 * Shows a device's scheduled safe-mode plans in a pull-to-refresh list, with a switch that turns
 * the device's defence plan on or off. It also lets the user add or edit a plan in
 * DeviceSafeModePlanSetActivity and delete one from a long-press menu. onCreate finds the device
 * from the serial in the intent and binds mPlans to an adapter that is kept sorted by time string;
 * mPlans is the same list object the device holds. Opening the screen triggers a refresh that
 * replaces mPlans with the server's list. Edits return through onActivityResult. A deletion is
 * sent to the server first, and mPlans changes only if that succeeds.
 */
package com.calteza.annkevision.devicemgt.safemode;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.util.ActivityUtils;
import com.calteza.annkevision.widget.PullToRefreshHeader;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceSafeModePlan;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.main.RootActivity;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;
import com.videogo.widget.pulltorefresh.IPullToRefresh;
import com.videogo.widget.pulltorefresh.LoadingLayout;
import com.videogo.widget.pulltorefresh.PullToRefreshBase;
import com.videogo.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as the click listener for the defence switch, the add row and every plan row; onClick tells
 * them apart by view id, and any other id is treated as a plan row.
 */
public class DeviceSafeModePlanActivity extends RootActivity implements
		View.OnClickListener {

	// titlebar
	private TitleBar mTitleBar;

	private PullToRefreshListView mPlansListView;
	private ViewGroup mAddLayout;
	private View mNoPlanView;
	private Button mDefencePlanButton;

	// data
	private DeviceInfoEx mDevice;
	/**
	 * Shared with mDevice and with the adapter, so changing this list changes the device's cached
	 * plans and the rows shown, once the adapter is notified.
	 */
	private ArrayList<DeviceSafeModePlan> mPlans;

	private PlansListAdapter mAdapter;
	private DeviceInfoCtrl mDeviceInfoCtrl;
	/**
	 * Row position saved when the context menu opens, read later by onContextItemSelected and by
	 * the delete callback.
	 */
	private int mMenuPosition;

	public static final int MENU_DEL_ID = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_safemode_plan_page);

		// onCreate goes on after initData calls finish() for an unknown device, so initTitleBar
		// runs anyway and the later steps guard on mDevice being null.
		findViews();
		initData();
		initTitleBar();
		initViews();

	}

	private void findViews() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mPlansListView = (PullToRefreshListView) findViewById(R.id.plans_list);
		mAddLayout = (ViewGroup) findViewById(R.id.add);
		mNoPlanView = findViewById(R.id.no_plan_view);
		mDefencePlanButton = (Button) findViewById(R.id.defence_plan_button);
	}

	private void initData() {
		mDeviceInfoCtrl = DeviceInfoCtrl.getInstance();
		String deviceSerial = getIntent().getStringExtra(
				"com.videogo.EXTRA_DEVICE_ID");
		mDevice = DeviceManager.getInstance().getDeviceInfoExById(deviceSerial);
		if (mDevice == null) {
			showToast(R.string.device_have_not_added);
			finish();
		}
	}

	private void initTitleBar() {
		mTitleBar.setTitle(R.string.set_defence_plan);
		mTitleBar.addBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void initViews() {
		setupSafeModePlan();

		if (mDevice != null) {

			// The cast assumes the device returns an ArrayList; a null list is replaced by a new
			// one stored back on the device, so both keep sharing one object.
			mPlans = (ArrayList<DeviceSafeModePlan>) mDevice
					.getSafeModePlans();

			if (mPlans == null) {
				mPlans = new ArrayList<DeviceSafeModePlan>();
				mDevice.setSafeModePlans(mPlans);
			}

			mPlansListView
					.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
						@Override
						public LoadingLayout create(Context context,
								boolean headerOrFooter, PullToRefreshBase.Orientation orientation) {
							// Only the header gets a loading layout; the footer gets null, which
							// matches the pull-from-start-only mode set below.
							return headerOrFooter ? new PullToRefreshHeader(
									context, PullToRefreshHeader.Style.NO_TIME)
									: null;
						}
					});
			mPlansListView.setMode(IPullToRefresh.Mode.PULL_FROM_START);
			mPlansListView.setOnRefreshListener(new IPullToRefresh.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView,
						boolean headerOrFooter) {
					// Each pull starts a new fetch; the task ends the refresh animation when it
					// finishes.
					new GetSafeModePlanTask().execute();
				}
			});
			mAdapter = new PlansListAdapter(this, mPlans);
			mAdapter.sort();
			mPlansListView.setAdapter(mAdapter);

			mAddLayout.setOnClickListener(this);
			// 自动刷新一下
			mPlansListView.setRefreshing();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.defence_plan_button:

			HikStat.onEvent(this, HikAction.ACTION_A1_defence_open);
			// The switch flips the flag: a current value of 1 sends 0, and any other value sends
			// 1. The 6 is the type, and SwitchStatusTask writes the result back only for type 6.
			int enable = mDevice.getDefencePlanEnable() == 1 ? 0 : 1;
			new SwitchStatusTask().execute(enable, 6);
			break;
		case R.id.add:
			// A new plan defaults to the current hour and minute, every day of the week and the
			// AT_HOME mode.
			String defaultTime = DateFormat.format("kk:mm",
					Calendar.getInstance()).toString();
			String defaultWatDays = "1,2,3,4,5,6,7";
			String defaultSafeMode = "AT_HOME";
			// One above the highest existing index, so 0 for an empty list; with indices 0, 1 and
			// 3 the new plan gets 4.
			int defaultIndex = getMaxPlanIndex() + 1;

			DeviceSafeModePlan newtimingPlan =  new DeviceSafeModePlan(defaultTime,defaultWatDays,defaultSafeMode,defaultIndex);

			Intent alarmSafeModePlanIntent = new Intent(this,
					DeviceSafeModePlanSetActivity.class);
			alarmSafeModePlanIntent.putExtra(
					"com.videogo.EXTRA_DEVICE_SAFEMODE_PLAN", newtimingPlan
			);
			alarmSafeModePlanIntent.putExtra("com.videogo.EXTRA_DEVICE_ID",
					mDevice.getDeviceID());
			// Add and edit both use request code 0; onActivityResult tells them apart by whether
			// the result carries EXTRA_INDEX.
			startActivityForResult(alarmSafeModePlanIntent, 0);
			break;
		default:
			// Edits pass the row position in the sorted mPlans, not the plan itself; the tag is
			// set on every bind in getView.
			int position = (Integer) view.getTag(R.id.tag_key_position);
			Intent safeModePlanIntent = new Intent(this, DeviceSafeModePlanSetActivity.class);
			safeModePlanIntent.putExtra("com.videogo.EXTRA_INDEX", position);
			safeModePlanIntent.putExtra("com.videogo.EXTRA_DEVICE_ID",
					mDevice.getDeviceID());
			startActivityForResult(safeModePlanIntent, 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with EXTRA_INDEX replaces the plan at that position, and one without it appends
		// a plan. Only the append can change the list from empty, so only it calls setupPlans.
		// sort then reorders the list and refreshes the rows.
		if (resultCode == RESULT_OK) {
			DeviceSafeModePlan plan = data
					.getParcelableExtra("com.videogo.EXTRA_DEVICE_SAFEMODE_PLAN");
			if (data.hasExtra("com.videogo.EXTRA_INDEX")) {
				int index = data.getIntExtra("com.videogo.EXTRA_INDEX", 0);
				mPlans.set(index, plan);
			} else {
				mPlans.add(plan);
				setupPlans();
			}
			mAdapter.sort();
		}
	}

	private void setupSafeModePlan() {
		if (mDevice != null) {
			// The button background mirrors the flag: 1 shows the on image, and any other value
			// shows the off image.
			if (mDevice.getDefencePlanEnable() == 1) {
				mDefencePlanButton.setBackgroundResource(R.drawable.autologin_on);
			} else {
				mDefencePlanButton.setBackgroundResource(R.drawable.autologin_off);
			}
			mDefencePlanButton.setOnClickListener(this);
		}
	}

	/**
	 * Returns -1 when there are no plans, whether the list is null or empty.
	 */
	private int getMaxPlanIndex() {
		int maxIndex;
		if (mPlans == null) {// 没有拿到定时
			maxIndex = -1;
		} else {
			maxIndex = -1;
			for (DeviceSafeModePlan plan : mPlans) {
				maxIndex = Math.max(maxIndex, plan.getIndex());
			}
		}
		return maxIndex;
	}

	/**
	 * Swaps the list for the empty-state view when no plans remain; call it after any change to
	 * the list's size.
	 */
	private void setupPlans() {
		if (mPlans.size() == 0) {
			mPlansListView.setVisibility(View.GONE);
			mNoPlanView.setVisibility(View.VISIBLE);
		} else {
			mPlansListView.setVisibility(View.VISIBLE);
			mNoPlanView.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds four preset plans with indices 0 to 3, using the post-increment to number them in
	 * order.
	 */
	private List<DeviceSafeModePlan> getDefaultPlans() {
		List<DeviceSafeModePlan> timedPlans = new ArrayList<DeviceSafeModePlan>();
		int maxIndex = 0;
		timedPlans.add(new DeviceSafeModePlan("08:00", "1,2,3,4,5", "OUT_DOOR", maxIndex++));
		timedPlans.add(new DeviceSafeModePlan("18:00", "1,2,3,4,5", "AT_HOME", maxIndex++));
		timedPlans.add(new DeviceSafeModePlan("09:00", "6,7", "AT_HOME", maxIndex++));
		timedPlans.add(new DeviceSafeModePlan("23:00", "1,2,3,4,5,6,7", "AT_SLEEP", maxIndex++));
		return timedPlans;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, MENU_DEL_ID, 0, getString(R.string.delete));
		// The position comes from the row's tag, so it is the row that was long-pressed.
		mMenuPosition = (Integer) v.getTag(R.id.tag_key_position);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The saved position can be out of range if the list shrank after the menu opened, for
		// example after a refresh; such a selection is ignored.
		if (mMenuPosition < 0 || mMenuPosition >= mPlans.size()) {
			return true;
		}
		switch (item.getItemId()) {
		case MENU_DEL_ID:
			// The button labelled delete is the negative button and does the work; the cancel
			// button has no listener.
			new AlertDialog.Builder(this)
					.setMessage(R.string.delete_confirm)
					.setPositiveButton(R.string.cancel, null)
					.setNegativeButton(R.string.delete,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The server is sent a copy without the plan, so mPlans stays
									// intact if the request fails.
									List<DeviceSafeModePlan> plans = new ArrayList<DeviceSafeModePlan>(
											mPlans);
									plans.remove(mMenuPosition);
									new SetSafeModePlanTask(
											DeviceSafeModePlanActivity.this, mDevice
													.getDeviceID(),
											3) {
										@Override
										protected void onPostExecute(
												Boolean result) {
											super.onPostExecute(result);
											if (result) {
												// Removes by the same saved position as the copy, so
												// this relies on mMenuPosition not changing while
												// the request runs.
												mPlans.remove(mMenuPosition);
												setupPlans();
												mAdapter.sort();
											}
										};
									}.execute(plans);
								}
							}).show();
			break;
		default:
			break;
		}

		return super.onContextItemSelected(item);
	}

	/**
	 * Backed directly by mPlans, so sort() reorders that shared list in place.
	 */
	private class PlansListAdapter extends ArrayAdapter<DeviceSafeModePlan> {
		private class ViewHolder {
			TextView time;
			TextView safemode;
			TextView weekday;
			TextView safeModeStatus;
		}

		public PlansListAdapter(Context context, List<DeviceSafeModePlan> objects) {
			super(context, 0, objects);
		}

		@Override
		public int getCount() {
			int count = super.getCount();
			// Each count query also enables the add row only while there are fewer than 64 plans;
			// at 64 it is disabled.
			mAddLayout.setEnabled(count < 64);
			return count;
		}

		@Override
		public long getItemId(int position) {
			DeviceSafeModePlan item = getItem(position);
			// A plan's own index serves as its row id instead of its position.
			return item.getIndex();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.device_safemode_plan_item, parent, false);
				viewHolder.time = (TextView) convertView.findViewById(R.id.time);
				viewHolder.safemode = (TextView) convertView.findViewById(R.id.safemode);
				viewHolder.weekday = (TextView) convertView
						.findViewById(R.id.weekday);
				viewHolder.safeModeStatus = (TextView) convertView
						.findViewById(R.id.safemode_status);

				convertView
						.setOnCreateContextMenuListener(DeviceSafeModePlanActivity.this);
				convertView.setOnClickListener(DeviceSafeModePlanActivity.this);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The tag is rewritten on every bind because a recycled view may now show a different
			// row.
			convertView.setTag(R.id.tag_key_position, position);
			// Reads mPlans directly, which is the same list the adapter holds.
			DeviceSafeModePlan plan = mPlans.get(position);
			viewHolder.time.setText(plan.getTime());
			
			setDisplayMode(plan.getMode(),viewHolder);
			viewHolder.weekday.setText(getDisplayDate(plan.getWeekdays()));
			return convertView;
		}
		
		public void sort() {
			// ArrayAdapter.sort orders the backing list and notifies the list view, so callers
			// need no separate refresh.
			super.sort(mComparator);
		}

		private Comparator<DeviceSafeModePlan> mComparator = new Comparator<DeviceSafeModePlan>() {
			@Override
			public int compare(DeviceSafeModePlan lhs, DeviceSafeModePlan rhs) {
				// Plain string order is right only for zero-padded times: "08:00" < "18:00" <
				// "23:00".
				return lhs.getTime().compareTo(rhs.getTime());
			}
		};

		/**
	     * 根据布防模式显示对应的字符串
	     * @param modeStr  布防模式
	     * @param viewHolder  列表项的控件
	     */
		private void setDisplayMode(String modeStr,ViewHolder viewHolder) {
			// Each of the three known modes shows its own label, and each sets the status text to
			// on.
			if ("AT_HOME".equals(modeStr)) {
				viewHolder.safemode.setText(getString(R.string.defend_mode_inhome));
				viewHolder.safeModeStatus.setText(getString(R.string.on));
			} else if ("OUT_DOOR".equals(modeStr)) {
				viewHolder.safemode.setText(getString(R.string.defend_mode_outhome));
				viewHolder.safeModeStatus.setText(getString(R.string.on));
			} else if ("AT_SLEEP".equals(modeStr)) {
				viewHolder.safemode.setText(getString(R.string.defend_mode_close));
				viewHolder.safeModeStatus.setText(getString(R.string.on));
			}
		}

	}

	/**
	 * 上下拉刷新布防时间段
	 */
	private class GetSafeModePlanTask extends
			HikAsyncTask<Void, Void, List<DeviceSafeModePlan>> {
		/**
		 * Set in the background thread and read in onPostExecute; 0 means no error.
		 */
		private int mErrorCode = 0;

		@Override
		protected List<DeviceSafeModePlan> doInBackground(Void... params) {
			List<DeviceSafeModePlan> plans = null;
			try {
				plans = mDeviceInfoCtrl.querySafeModePlan(mDevice.getDeviceID());
			} catch (VideoGoNetSDKException e) {
				mErrorCode = e.getErrorCode();
				// Error 99998 becomes an empty list, which clears the plans. Any other error
				// returns null, which leaves the current list as it is.
				if (e.getErrorCode() == 99998) {
					plans = new ArrayList<DeviceSafeModePlan>();
				}
			}

			return plans;
		}

		@Override
		protected void onPostExecute(List<DeviceSafeModePlan> plans) {
			super.onPostExecute(plans);
			// Ends the pull animation whether or not the fetch succeeded.
			mPlansListView.onRefreshComplete();
			if (plans != null) {
				mPlans.clear();
				mPlans.addAll(plans);
				setupPlans();
				mAdapter.sort();
			}

			// Error 99998 gets no message since it was handled as an empty result. For other
			// codes, a getErrorId result of 0 falls back to the generic load-failure text.
			if (mErrorCode != 0 && mErrorCode != 99998) {
				switch (mErrorCode) {
				case 99997:
					ActivityUtils.handleSessionException(DeviceSafeModePlanActivity.this);
					break;
				case 106002:
					ActivityUtils.handleHardwareError(
							DeviceSafeModePlanActivity.this, null);
					break;
				case 99991:
					showToast(R.string.load_fail_networkexception);
					break;
				default:
					int error_id = getErrorId(mErrorCode);
					showToast(error_id == 0 ? R.string.load_fail : error_id);
					break;
				}
			}
		}
	}

	/**
	 * Takes two Integer arguments: the new enable value and the type, stored so onPostExecute can
	 * use them.
	 */
	public class SwitchStatusTask extends HikAsyncTask<Integer, Void, Boolean> {
		private Dialog mWaitDialog;
		private int mEnable;
		private int mErrorCode = 0;
		private int mType;

		public SwitchStatusTask() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mWaitDialog = new WaitDialog(DeviceSafeModePlanActivity.this,
					android.R.style.Theme_Translucent_NoTitleBar);
			// A non-cancelable dialog blocks the screen until the request finishes and the dialog
			// is dismissed.
			mWaitDialog.setCancelable(false);
			mWaitDialog.show();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean rs = true;
			try {
				mEnable = params[0];
				mType = params[1];
				mDeviceInfoCtrl.switchStatus(mDevice.getDeviceID(), params[0],
						params[1]);
			} catch (VideoGoNetSDKException e) {
				mErrorCode = e.getErrorCode();
				rs = false;
			}
			return rs;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			mWaitDialog.dismiss();
			if (result) {
				// The success message follows the requested state; only type 6 updates mDevice and
				// redraws the switch.
				if (mEnable == 1)
					showToast(R.string.alarm_setted_success);
				else
					showToast(R.string.alarm_setted_close_success);
				switch (mType) {

				case 6:
					mDevice.setDefencePlanEnable(mEnable);
					setupSafeModePlan();
					break;
				default:
					break;
				}
			} else {
				switch (mErrorCode) {
				case 99997:
					ActivityUtils.handleSessionException(DeviceSafeModePlanActivity.this);
					break;
				case 106002:
					ActivityUtils.handleHardwareError(
							DeviceSafeModePlanActivity.this, null);
					break;
				case 99991:
					// The network-failure message depends on whether enabling or disabling was
					// requested.
					if (mEnable == 1)
						showToast(R.string.enable_fause_network);
					else
						showToast(R.string.disable_fause_network);
					break;
				default:
					// A getErrorId result of 0 falls back to a generic enable or disable failure
					// message.
					int error_id = getErrorId(mErrorCode);
					if (mEnable == 1) {
						showToast(error_id == 0 ? R.string.enable_fause_exception
								: error_id);
					} else {
						showToast(error_id == 0 ? R.string.disable_fause_exception
								: error_id);
					}
					break;

				}

			}
		}
	}
	
    /**
     * 根据日期的int标记，生成日期名称字符串，以分隔符连接
     * @param dates  以逗号分隔的日期int标记，从1到7，1表示星期一。
     * @return 日期名称字符串
     */
    public String getDisplayDate(String dates) {
        // Null input returns null. The exact strings for all seven days, Monday to Friday, and
        // Saturday and Sunday map to their own labels; any other text, even the same days in
        // another order, gets the per-day list.
        String str = null;
        if (dates == null) {
            str = null;
        } else if (dates.equalsIgnoreCase("1,2,3,4,5,6,7")) {
            str = getString(R.string.everyday);
        }else if (dates.equalsIgnoreCase("1,2,3,4,5")) {
            str = getString(R.string.workday);
        } else if (dates.equalsIgnoreCase("6,7")) {
            str = getString(R.string.weekend);
        } else {
            StringBuffer sb = new StringBuffer();
            // Splits the text into day names joined by the separator: "1,3" gives Monday, the
            // separator, then Wednesday.
            String[] alarmDates = dates.split(",");
            if (alarmDates.length > 0) {
                int intDate = 1;
                String daySeparator = getString(R.string.day_separator);
                for (int i = 0; i < alarmDates.length; i++) {
                    try {
                        // A token that does not parse counts as 1, so it shows as Monday. Values
                        // below 1 are skipped, and values above 7 add a separator followed by an
                        // empty name.
                        intDate = Integer.parseInt(alarmDates[i]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        intDate = 1;
                    }
                    if (intDate < 1) {
                        continue;
                    }
                    if (sb.length() > 0) {
                        sb.append(daySeparator);
                    }
                    sb.append(getDateName(intDate));
                }
            }
            str = sb.toString();
        }
        return str;
    }

    /**
     * 根据日期的int标记，生成日期名称
     * @param intDate  日期的int标记，从1到7，1表示星期一。
     */
    private String getDateName(int intDate) {
        String str = null;
        // Only 1 to 7 have names, with 1 as Monday; any other value gives an empty string.
        switch (intDate) {
            case 1: {
                str = getString(R.string.monday);
                break;
            }
            case 2: {
                str = getString(R.string.tuesday);
                break;
            }
            case 3: {
                str = getString(R.string.wednesday);
                break;
            }
            case 4: {
                str = getString(R.string.thursday);
                break;
            }
            case 5: {
                str = getString(R.string.friday);
                break;
            }
            case 6: {
                str = getString(R.string.saturday);
                break;
            }
            case 7: {
                str = getString(R.string.sunday);
                break;
            }
            default: {
                str = "";
            }
        }
        return str;
    }
}
