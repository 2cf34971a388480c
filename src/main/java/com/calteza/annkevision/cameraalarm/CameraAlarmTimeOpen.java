/*
 * Shows and edits the alarm time periods of one weekday of a device's defence plan, with seven day
 * tabs, a period list, an add button and an edit mode with a delete button. onResume rebuilds a
 * private copy of the plan from the IPC device or the camera channel every time the screen comes
 * back, so whatever is stored there while AddAlarmPlanActivity is open shows on return. Deletes
 * change only that copy, which ModifyDefencePlan uploads as JSON; on success a copy is stored back
 * on the device or channel, on failure the working copy is rebuilt from the stored plan. The add
 * button disappears once a day holds four periods.
 */
package com.calteza.annkevision.cameraalarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.util.ActivityUtils;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.main.RootActivity;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.DefencePlanInfo;
import com.videogo.restful.bean.resp.TimePlanInfo;
import com.videogo.restful.bean.resp.WeekPlan;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置/编辑/删除/移动侦测时间段
 */
public class CameraAlarmTimeOpen extends RootActivity implements View.OnClickListener {
    /**
     * Looked up once in initData; either may be null, in which case onResume closes the screen.
     */
    private DeviceInfoEx    mDevice;
    private CameraInfoEx    mCamera;
    private TitleBar        mTitleBar;
    private ListView        alarmPlanLsv;
    private PlanAdapter     adapter;
    private View            addPlanBtn;
    private View            noDataLly;
    private Button          deletePlanBtn;
    private TextView        day1, day2, day3, day4,day5,day6,day7;
    /**
     * Working copy; edited freely and written back to the device or channel only after a
     * successful upload.
     */
    private DefencePlanInfo defencePlan;
    /**
     * Week plan of the selected day; when set it is an element of defencePlan's list, so edits to
     * it change the plan that gets uploaded.
     */
    protected WeekPlan      cullentPlan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.alarm_time_open);

        // Order matters: initView creates the adapter that the title bar listener and onResume's
        // refreshWeekPlan use, and all views exist before onResume runs.
        initTitleBar();
        initData();
        findView();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A missing device, camera or plan source ends the screen without a message.
        if(mDevice == null || mCamera == null || (mDevice.isIpcDevice() ? (mDevice.getDefencePlan() == null) : (mCamera.getDeviceChannel() == null))){
            finish();
            return;
        }
        if (mDevice.isIpcDevice()) {
            defencePlan = mDevice.getDefencePlan();
        } else {
            defencePlan = mCamera.getDeviceChannel().getDefencePlan();
        }
        // A plan with no week plans gets seven empty days, weekday 0 to 6, so tabs and list
        // positions line up; this fills the stored plan itself, before it is copied.
        if (defencePlan.getWeekPlans() == null || defencePlan.getWeekPlans().size() == 0) {
            List<WeekPlan> tempWeekPlanList = new ArrayList<WeekPlan>();
            for (int i = 0; i < 7; i++) {
                WeekPlan tempWeekPlan = new WeekPlan();
                tempWeekPlan.setWeekDay(i);
                tempWeekPlan.setTimePlan(new ArrayList<TimePlanInfo>());
                tempWeekPlanList.add(tempWeekPlan);
            }
            defencePlan.setWeekPlans(tempWeekPlanList);
        }
        defencePlan = defencePlan.newCopy();
        // The day shown stays the same, taken from the fresh copy so that saved periods show at once
        cullentPlan = cullentPlan == null ? null : defencePlan.getWeekPlans().get(cullentPlan.getWeekDay());
        refreshWeekPlan();
    }

    /**
     * 功能描述: 〈初始化数据〉
     */

    private void initData() {
        String deviceSerial;
        int chanelNo;
        // Read under the key "channelNo", which is also the key passed on to AddAlarmPlanActivity.
        deviceSerial =getIntent().getStringExtra("deviceSerial");
        chanelNo =getIntent().getIntExtra("channelNo", 0);
        mDevice = DeviceManager.getInstance().getDeviceInfoExById(deviceSerial);
        mCamera = CameraManager.getInstance().getAddedCamera(deviceSerial,chanelNo);
    }

    private void initTitleBar() {
        mTitleBar = ( TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setBackButton(R.drawable.common_title_cancel_selector);
        mTitleBar.setTitle(R.string.alarm_time_c1_c2);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The right toggle switches edit mode: entering it swaps the add button for the delete
        // button, and the selection count is redrawn either way.
        mTitleBar.addRightCheckedText(getText(R.string.edit_txt), getText(R.string.cancel),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        adapter.setEditState(isChecked);
                        if (isChecked) {
                            addPlanBtn.setVisibility(View.GONE);
                            deletePlanBtn.setVisibility(View.VISIBLE);
                        } else {
                            deletePlanBtn.setVisibility(View.GONE);
                            addPlanBtn.setVisibility(View.VISIBLE);
                        }
                        refreshDeleteButton();
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private void findView() {
        alarmPlanLsv = (ListView) findViewById(R.id.alarm_plan_lsv);
        addPlanBtn = findViewById(R.id.add_plan);
        deletePlanBtn = (Button) findViewById(R.id.delete_plan);
        noDataLly = findViewById(R.id.no_data_lly);
        day1 = (TextView) findViewById(R.id.day1);// 一
        day2 = (TextView) findViewById(R.id.day2);
        day3 = (TextView) findViewById(R.id.day3);
        day4 = (TextView) findViewById(R.id.day4);
        day5 = (TextView) findViewById(R.id.day5);
        day6 = (TextView) findViewById(R.id.day6);
        day7 = (TextView) findViewById(R.id.day7);
        // Tabs day1 to day7 select week plan indexes 0 to 6.
        day1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentPlan(0);

            }
        });
        day2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentPlan(1);

            }
        });
        day3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentPlan(2);

            }
        });
        day4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentPlan(3);

            }
        });
        day5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentPlan(4);

            }
        });
        day6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentPlan(5);

            }
        });
        day7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentPlan(6);

            }
        });
    }

    /**
     * An index past the end of the list keeps the current day but still redraws.
     */
    private void setCurrentPlan(int day) {
        if (defencePlan.getWeekPlans() != null && defencePlan.getWeekPlans().size() > day) {
            cullentPlan = defencePlan.getWeekPlans().get(day);
        }
        refreshWeekPlan();
    }

    private void initView() {
        adapter = new PlanAdapter(this);
        alarmPlanLsv.setAdapter(adapter);
        alarmPlanLsv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode a tap flips the period's selected flag, which refreshDeleteButton
                // counts; otherwise it opens the period for change, identified by its day and its
                // begin and end times.
                if (adapter.isEditState()) {
                    // 编辑中---修改选择状态
                    cullentPlan.getTimePlan().get(position)
                            .setSelected(!cullentPlan.getTimePlan().get(position).isSelected());
                    refreshDeleteButton();
                    adapter.notifyDataSetChanged();
                } else {
                    // 正常---修改时间段
                    Intent intent = new Intent(CameraAlarmTimeOpen.this, AddAlarmPlanActivity.class);
                    intent.putExtra("deviceSerial",mDevice.getDeviceID());
                    intent.putExtra("channelNo",mCamera.getChannelNo());
                    intent.putExtra("day",cullentPlan.getWeekDay());
                    intent.putExtra("beginTime",((TimePlanInfo) adapter.getItem(position)).getBeginTime());
                    intent.putExtra("endTime",((TimePlanInfo) adapter.getItem(position)).getEndTime());
                    intent.putExtra("isModify",true);
                    // Started without expecting a result; onActivityResult only calls super, and
                    // the list is rebuilt by onResume when this screen returns.
                    startActivity(intent);
                }
            }
        });
        addPlanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CameraAlarmTimeOpen.this, AddAlarmPlanActivity.class);
                intent.putExtra("deviceSerial",mDevice.getDeviceID());
                intent.putExtra("channelNo",mCamera.getChannelNo());
                // With no day selected the day extra is left out.
                if(cullentPlan != null)
                intent.putExtra("day",cullentPlan.getWeekDay());
                startActivity(intent);
            }
        });
        deletePlanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The i-- after a removal keeps the scan on the element that slid into slot i;
                // with periods at 1 and 2 of three selected, both go and only index 0 remains.
                for (int i = 0; i < cullentPlan.getTimePlan().size(); i++) {
                    if (cullentPlan.getTimePlan().get(i).isSelected()) {
                        cullentPlan.getTimePlan().remove(i);
                        i--;
                    }
                }
                // The whole plan with every day is serialized and uploaded in the background, not
                // just the edited day.
                new ModifyDefencePlan().execute(defencePlan.toJson());
            }
        });
        deletePlanBtn.setText(getString(R.string.delete_time_plan, 0));
    }

    /**
     * When no day is selected yet, the first week plan with a non-null period list becomes
     * current; after the seven-day fill in onResume that is the first entry, weekday 0.
     */
    private void refreshWeekPlan() {
        List<WeekPlan> weekPlans = defencePlan.getWeekPlans();
        for (WeekPlan weekPlan : weekPlans) {
            if(weekPlan.getTimePlan()!= null && cullentPlan == null)
                cullentPlan = weekPlan;
        }
        if(cullentPlan != null){
        adapter.setData(cullentPlan.getTimePlan());
        adapter.notifyDataSetChanged();
        }
        setWeekDaySelected();// 设置选择日期
        // The empty-state view replaces the list when there is no day or the day has no periods.
        if (cullentPlan == null || cullentPlan.getTimePlan() == null
                || cullentPlan.getTimePlan().size() <= 0) {
            noDataLly.setVisibility(View.VISIBLE);
            alarmPlanLsv.setVisibility(View.GONE);
        } else {
            noDataLly.setVisibility(View.GONE);
            alarmPlanLsv.setVisibility(View.VISIBLE);
        }
        refreshDeleteButton();
    }

    private void refreshDeleteButton() {
        // The add button shows only outside edit mode with a day selected that has fewer than four
        // periods, matching the four-period cap in the repeat-day screen.
        if (adapter.isEditState() || cullentPlan == null
                || (cullentPlan.getTimePlan() != null && cullentPlan.getTimePlan().size() >= 4)) {
            addPlanBtn.setVisibility(View.GONE);
        } else {
            addPlanBtn.setVisibility(View.VISIBLE);
        }
        // The delete label and enabled state are only updated in edit mode with a day selected.
        if (cullentPlan == null || !adapter.isEditState()) {
            return;
        }
        int delete = 0;
        if (cullentPlan.getTimePlan() != null) {
            for (TimePlanInfo info : cullentPlan.getTimePlan()) {
                if (info.isSelected()) {
                    delete++;
                }
            }
        }
        // With nothing selected the button is disabled; with three selected it shows the
        // delete_time_plan text formatted with 3.
        if (delete == 0) {
            deletePlanBtn.setText(R.string.delete);
            deletePlanBtn.setEnabled(false);
        } else {
            deletePlanBtn.setText(getString(R.string.delete_time_plan, delete));
            deletePlanBtn.setEnabled(true);
        }
    }

    private void setWeekDaySelected() {
        if(cullentPlan != null){
        	day1.setSelected(false);
        	day2.setSelected(false);
        	day3.setSelected(false);
        	day4.setSelected(false);
        	day5.setSelected(false);
        	day6.setSelected(false);
        	day7.setSelected(false);
			// Weekday 0 to 6 lights tab day1 to day7; any other value leaves every tab unselected.
			switch(cullentPlan.getWeekDay()){
			case 0:
				day1.setSelected(true);
				break;
			case 1:
				day2.setSelected(true);
				break;
			case 2:
				day3.setSelected(true);
				break;
			case 3:
				day4.setSelected(true);
				break;
			case 4:
				day5.setSelected(true);
				break;
			case 5:
				day6.setSelected(true);
				break;
			case 6:
				day7.setSelected(true);
				break;
			}
		}
        
    }

    /**
     * Required by View.OnClickListener; nothing registers this activity as a listener, so taps go
     * to the inner listeners.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * Uploads the JSON plan in params[0]; errorCode is set by doInBackground on failure and read
     * by onPostExecute to pick the message.
     */
    class ModifyDefencePlan extends HikAsyncTask<String, Void, Boolean> {
        private int errorCode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showWaitDialog();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissWaitDialog();
            if (result) {
                if (mDevice.isIpcDevice()) {
                    // A further copy is stored, so later edits to defencePlan do not reach the
                    // stored plan until the next upload.
                    mDevice.setDefencePlan(defencePlan.newCopy());
                } else {
                    mCamera.getDeviceChannel().setDefencePlan(defencePlan.newCopy());
                }
                refreshWeekPlan();
            } else {
                // Failure discards local edits, deleted periods included, by recopying the stored
                // plan and re-pointing the current day into the new copy.
                defencePlan = (mDevice.isIpcDevice() ? mDevice.getDefencePlan()
                        : mCamera.getDeviceChannel().getDefencePlan()).newCopy();
                cullentPlan = cullentPlan == null ? null : defencePlan.getWeekPlans().get(cullentPlan.getWeekDay());
                refreshWeekPlan();
                // Codes not listed fall to a generic failure toast that receives errorCode as its
                // second argument, where the listed toasts pass 0.
                switch (errorCode) {
                    case 99997:
                        // session 异常，需要重新登录
                        ActivityUtils.handleSessionException(CameraAlarmTimeOpen.this);
                        break;
                    case 106002:
                        ActivityUtils.handleHardwareError(CameraAlarmTimeOpen.this, null);
                        break;
                    case 101014:
                        showToast(R.string.alarm_time_submit_fail_by_password, 0);
                        break;
                    case 99995:
                        showToast(R.string.alarm_time_submit_fail_by_connect, 0);
                        break;
                    case 99991:
                        showToast(R.string.alarm_time_submit_fail_by_network, 0);
                        break;
                    case 99999:
                        showToast(R.string.alarm_time_submit_fail_by_server, 0);
                        break;
                    case 102003:
                        showToast(R.string.camera_not_online, 0);
                        break;
                    default:
                        showToast(R.string.alarm_time_submit_fail_by_error, errorCode);
                        break;
                }
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Any VideoGoNetSDKException yields false with its code kept; a call that returns
            // normally counts as success.
            boolean result = false;
            try {
                VideoGoNetSDK.getInstance().defencePlan2(params[0]);
                result = true;
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
                errorCode = e.getErrorCode();
            }
            return result;
        }
    }
}
