/*
 * Lets the user pick which weekdays an alarm repeats on, as a comma-separated list of day indexes
 * 0 to 6 that arrives in, and is returned through, the ALARM_DATE extra. onCreate resolves the
 * defence plan from the IPC device or from the camera's channel, then builds the views, with
 * findViews first because the later steps use the arrays it fills. initUI ticks the days named in
 * the incoming string, and is4time hides the checkbox of any day that already holds four or more
 * time periods. Row taps toggle a day, and back (title bar or system) either packs the ticks into
 * a new string and finishes with RESULT_OK, or refuses when none are ticked.
 */
package com.calteza.annkevision.cameraalarm;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.main.RootActivity;
import com.videogo.restful.bean.resp.DefencePlanInfo;
import com.videogo.restful.bean.resp.TimePlanInfo;
import com.videogo.restful.bean.resp.WeekPlan;
import com.videogo.widget.TitleBar;

import java.util.List;

public class CameraAlarmDateSettingForIPc extends RootActivity implements View.OnClickListener {
    
    private TitleBar       mTitleBar        = null;
    
    /**
     * Intent extra key used both for the incoming day list and for the result that saveAlarmDate
     * sets.
     */
    protected static final String ALARM_DATE       = "com.videogo.EXTRA_ALARM_DATE";
    
    /**
     * Plan whose per-day period counts decide which days are capped; it is only read here.
     */
    private DefencePlanInfo defencePlan;

    
    /**
     * Comma-separated day indexes, for example "0,2,4" for Monday, Wednesday and Friday given the
     * order of mAlarmCbs; null when the caller passed no extra.
     */
    private String         mAlarmDate       = null;

    /**
     * Seven checkboxes indexed 0 = Monday through 6 = Sunday; the same index is used by mMaxTips,
     * mIsChecked and the week plan list in is4time.
     */
    private CheckBox[]     mAlarmCbs        = null;
    
    /**
     * Per-day labels shown in place of the checkbox when that day has reached the period cap.
     */
    private TextView[]     mMaxTips         = null;
    
    
    /**
     * Selection state that saveAlarmDate reads; copied from the checkbox on every toggle and
     * forced false for capped days.
     */
    private boolean[]      mIsChecked       = null;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_date_setting);
        mAlarmDate = getIntent().getStringExtra(ALARM_DATE);
        // Serial and channel locate the device and camera whose plan drives the caps; the channel
        // falls back to 0 when the extra is absent.
        String deviceSerial =getIntent().getStringExtra("deviceSerial");
        int chanelNo =getIntent().getIntExtra("chanelNo", 0);
        DeviceInfoEx mDevice = DeviceManager.getInstance().getDeviceInfoExById(deviceSerial);
        CameraInfoEx mCamera = CameraManager.getInstance().getAddedCamera(deviceSerial,chanelNo);
        // IPC devices must supply a defence plan, others a channel; otherwise there is nothing
        // to check the per-day cap against.
        if(mDevice == null || mCamera == null || (mDevice.isIpcDevice() ? mDevice.getDefencePlan() == null : mCamera.getDeviceChannel() == null)){
            showToast("数据有问题..");
            finish();
            return;
        }
        if (mDevice.isIpcDevice()) {
            defencePlan = mDevice.getDefencePlan();
        } else {
            defencePlan = mCamera.getDeviceChannel().getDefencePlan();
        }
        // Order matters: initTitleBar, initUI and setListener use the title bar and arrays that
        // findViews sets up.
        findViews();
        initTitleBar();
        initUI();
        setListener();
    }
    
    private void findViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mAlarmCbs = new CheckBox[7];
        mAlarmCbs[0] = (CheckBox) findViewById(R.id.monday_onoff);
        mAlarmCbs[1] = (CheckBox) findViewById(R.id.tuesday_onoff);
        mAlarmCbs[2] = (CheckBox) findViewById(R.id.wednesday_onoff);
        mAlarmCbs[3] = (CheckBox) findViewById(R.id.thursday_onoff);
        mAlarmCbs[4] = (CheckBox) findViewById(R.id.friday_onoff);
        mAlarmCbs[5] = (CheckBox) findViewById(R.id.saturday_onoff);
        mAlarmCbs[6] = (CheckBox) findViewById(R.id.sunday_onoff);
        mMaxTips = new TextView[7];
        mMaxTips[0] = (TextView) findViewById(R.id.monday_max_tip);
        mMaxTips[1] = (TextView) findViewById(R.id.tuesday_max_tip);
        mMaxTips[2] = (TextView) findViewById(R.id.wednesday_max_tip);
        mMaxTips[3] = (TextView) findViewById(R.id.thursday_max_tip);
        mMaxTips[4] = (TextView) findViewById(R.id.friday_max_tip);
        mMaxTips[5] = (TextView) findViewById(R.id.saturday_max_tip);
        mMaxTips[6] = (TextView) findViewById(R.id.sunday_max_tip);
        // Starts with no day selected; initUI then applies mAlarmDate on top.
        mIsChecked = new boolean[7];
        for (int i = 0; i < mIsChecked.length; i++) {
            mIsChecked[i] = false;
        }
       
    }
    
    private void initTitleBar() {
        mTitleBar.setTitle(R.string.repeat);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the title bar button also runs saveAlarmDate
                // instead of just closing.
                onBackPressed();
            }
        });
    }
    
    private void initUI() {
        // Tick each day listed in mAlarmDate, e.g. "1,5" ticks Tuesday and Saturday; an entry that
        // is not a number stays -1 and is skipped.
        String[] alarmDates = null;
        if (mAlarmDate != null) {
            alarmDates = mAlarmDate.split(",");
        }
        if (alarmDates != null && alarmDates.length > 0) {
            for (int i = 0; i < alarmDates.length; i++) {
                int date = -1;
                try {
                    date = Integer.parseInt(alarmDates[i]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (date >= 0) {
                    mIsChecked[date] = true;
                    mAlarmCbs[date].setChecked(true);
                }
            }
        }
        // A capped day is unticked even if the incoming string listed it, so it can never be part
        // of the returned list.
        for (int i = 0; i < 7; i++) {
            if (is4time(i)) {
                mIsChecked[i] = false;
                mAlarmCbs[i].setChecked(false);
                mAlarmCbs[i].setVisibility(View.GONE);
                mMaxTips[i].setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Whole-row layouts take the tap rather than the checkboxes; onClick toggles the matching box.
     */
    private void setListener() {
        ((LinearLayout) findViewById(R.id.sunday_lr)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.monday_lr)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.tuesday_lr)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.wednesday_lr)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.thursday_lr)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.friday_lr)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.saturday_lr)).setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // Each case toggles its day only while that day is under the cap, then copies the new box
        // state into mIsChecked so saveAlarmDate sees it.
        switch (v.getId()) {
            case R.id.monday_lr:
                if (!is4time(0)) {
                    if (mAlarmCbs[0].isChecked()) {
                        mAlarmCbs[0].setChecked(false);
                    } else {
                        mAlarmCbs[0].setChecked(true);
                    }
                    mIsChecked[0] = mAlarmCbs[0].isChecked();
                }
                break;
            
            case R.id.tuesday_lr:
                if (!is4time(1)) {
                    if (mAlarmCbs[1].isChecked()) {
                        mAlarmCbs[1].setChecked(false);
                    } else {
                        mAlarmCbs[1].setChecked(true);
                    }
                    mIsChecked[1] = mAlarmCbs[1].isChecked();
                }
                break;
            
            case R.id.wednesday_lr:
                if (!is4time(2)) {
                    if (mAlarmCbs[2].isChecked()) {
                        mAlarmCbs[2].setChecked(false);
                    } else {
                        mAlarmCbs[2].setChecked(true);
                    }
                    mIsChecked[2] = mAlarmCbs[2].isChecked();
                }
                break;
            
            case R.id.thursday_lr:
                if (!is4time(3)) {
                    
                    if (mAlarmCbs[3].isChecked()) {
                        mAlarmCbs[3].setChecked(false);
                    } else {
                        mAlarmCbs[3].setChecked(true);
                    }
                    mIsChecked[3] = mAlarmCbs[3].isChecked();
                }
                break;
            
            case R.id.friday_lr:
                if (!is4time(4)) {
                    if (mAlarmCbs[4].isChecked()) {
                        mAlarmCbs[4].setChecked(false);
                    } else {
                        mAlarmCbs[4].setChecked(true);
                    }
                    mIsChecked[4] = mAlarmCbs[4].isChecked();
                }
                break;
            
            case R.id.saturday_lr:
                if (!is4time(5)) {
                    if (mAlarmCbs[5].isChecked()) {
                        mAlarmCbs[5].setChecked(false);
                    } else {
                        mAlarmCbs[5].setChecked(true);
                    }
                    mIsChecked[5] = mAlarmCbs[5].isChecked();
                }
                break;
            
            case R.id.sunday_lr:
                
                if (!is4time(6)) {
                    if (mAlarmCbs[6].isChecked()) {
                        mAlarmCbs[6].setChecked(false);
                    } else {
                        mAlarmCbs[6].setChecked(true);
                    }
                    mIsChecked[6] = mAlarmCbs[6].isChecked();
                }
                break;
            
            default:
                break;
        }
    }
    
    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; saveAlarmDate decides whether to finish.
        saveAlarmDate();
    }
    
    private void saveAlarmDate() {
        // Join the ticked indexes in ascending order; ticks on Monday, Thursday and Sunday give
        // "0,3,6".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mAlarmCbs.length; i++) {
            if (mIsChecked[i]) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(i);
            }
        }
        // At least one day is required: with none, a dialog is shown, the screen stays open and no
        // result is set.
        if (sb.length() > 0) {
            mAlarmDate = sb.toString();
            Intent intent = new Intent();
            intent.putExtra(ALARM_DATE, mAlarmDate);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            new AlertDialog.Builder(this).setTitle(R.string.repeat).setMessage(R.string.alarm_time_data_alert)
                    .setPositiveButton(R.string.confirm, null).show();
            mAlarmDate = "";
        }
    }
    
    /**
     * True when the day's week plan already holds four or more periods, e.g. four ranges on
     * Wednesday makes is4time(2) true; expects getWeekPlans to have an entry at every index 0 to
     * 6.
     */
    private boolean is4time(int day) {
        List<WeekPlan> weekPlans = defencePlan.getWeekPlans();
        List<TimePlanInfo> timePlan = weekPlans.get(day).getTimePlan();
        return timePlan.size() >= 4;
    }
}
