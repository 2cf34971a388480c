/*
 * Lets the user edit one safe-mode schedule entry for a device (its time, its weekdays and one of
 * three modes) and submit the whole updated schedule list. onCreate reads the device and the plan
 * from the intent and fills the views from the working copy in mPlan. The row click handlers
 * change only that copy. The confirm button checks the copy against the device's other plans,
 * builds a new list with it added or substituted, and passes that list to SetSafeModePlanTask. On
 * success the plan, plus its index for edits, is returned to the caller. Weekdays are
 * comma-separated numbers 1 to 7, with 1 shown as Monday by getDateName; they are shifted down by
 * one for the date screen and back up on return.
 */
package com.calteza.annkevision.devicemgt.safemode;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calteza.annkevision.R;
import com.calteza.annkevision.cameraalarm.CameraAlarmDateSetting;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceSafeModePlan;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class DeviceSafeModePlanSetActivity extends RootActivity implements View.OnClickListener, TimePickerDialog.OnTimeSetListener{

    /**
     * Zero-padded hour and minute, e.g. 7 and 5 give "07:05"; showTimePicker parses this back by
     * splitting on ':'.
     */
    private static final String TIME_FORMAT = "%1$02d:%2$02d";
    private TitleBar mTitleBar;
    private ViewGroup mTimeLayout;
    private ViewGroup mDateLayout;
    private TextView mTimeStateView;
    private TextView mDateStateView;
    private ViewGroup mAtHomeLayout;
    private CheckBox mAtHomeCheckBox;
    private ViewGroup mOutDoorLayout;
    private CheckBox mOutDoorCheckBox;
    private ViewGroup mAsleepLayout;
    private CheckBox mAsleepCheckBox;

    private DeviceInfoEx mDevice;
    /**
     * The device's current list; it is the base for the submitted list and for duplicate checks,
     * and this class does not modify it.
     */
    private List<DeviceSafeModePlan> mPlans;
    /**
     * Working plan that the UI edits: the passed-in plan when adding, or a clone of mPlans entry
     * mPosition when editing, so the device's list is only replaced through the task.
     */
    private DeviceSafeModePlan mPlan;
    /**
     * Index into mPlans of the plan being edited; only set when mOper is 2.
     */
    private int mPosition;
    /**
     * 1 adds mPlan as a new entry, 2 replaces entry mPosition; it is also handed to
     * SetSafeModePlanTask and decides whether the index is returned.
     */
    private int mOper;
    protected static final int MSG_SET_TIMER_DEFENCE_SUCCESS = 0;
    protected static final int MSG_SET_TIMER_DEFENCE_FAIL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_safemode_plan_set_page);
        // initData must run before initViews, which reads mPlan. If the device is missing,
        // initData calls finish, but the later steps still run; initViews skips filling views when
        // mPlan is null.
        findViews();
        initData();
        initTitleBar();
        initViews();
        setListener();
    }

    private void findViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTimeLayout = (ViewGroup) findViewById(R.id.time_layout);
        mDateLayout = (ViewGroup) findViewById(R.id.date_layout);
        mTimeStateView = (TextView) findViewById(R.id.time_state);
        mDateStateView = (TextView) findViewById(R.id.date_state);
        mAtHomeLayout = (ViewGroup) findViewById(R.id.at_home_layout);
        mAtHomeCheckBox = (CheckBox) findViewById(R.id.at_home_checkbox);
        mOutDoorLayout = (ViewGroup) findViewById(R.id.out_door_layout);
        mOutDoorCheckBox = (CheckBox) findViewById(R.id.out_door_checkbox);
        mAsleepLayout = (ViewGroup) findViewById(R.id.asleep_layout);
        mAsleepCheckBox = (CheckBox) findViewById(R.id.asleep_checkbox);
    }

    private void initData() {
        String deviceId = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");
        mDevice = DeviceManager.getInstance().getDeviceInfoExById(deviceId);
        if (mDevice == null) {
            showToast(R.string.device_have_not_added);
            finish();
        } else {
            mPlans = mDevice.getSafeModePlans();
            // The presence of a plan extra alone selects add mode; without it the index extra
            // (default 0) selects the entry to edit.
            if (getIntent().hasExtra("com.videogo.EXTRA_DEVICE_SAFEMODE_PLAN")) {
                mPlan = getIntent().getParcelableExtra("com.videogo.EXTRA_DEVICE_SAFEMODE_PLAN");
                // 1: add a new plan
                mOper = 1;
            } else {
                mPosition = getIntent().getIntExtra("com.videogo.EXTRA_INDEX", 0);
                mPlan = mPlans.get(mPosition).clone();
                // 2: edit the plan at mPosition
                mOper = 2;
            }
        }
    }

    private void initTitleBar() {
        mTitleBar.setTitle(R.string.setting);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleBar.addRightButton(R.drawable.common_title_confirm_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A conflicting plan blocks submission with an information dialog, and nothing is
                // sent.
                if (checkDuplicate()) {
                    new AlertDialog.Builder(DeviceSafeModePlanSetActivity.this)
                            .setMessage(R.string.safemode_plan_duplicate)
                            .setPositiveButton(R.string.i_know, null)
                            .show();
                } else {
                    // The copy keeps mPlans unchanged if the request fails; in add mode the plan
                    // goes at the end.
                    List<DeviceSafeModePlan> plans = new ArrayList<DeviceSafeModePlan>(mPlans);
                    if (mOper == 1) {
                        plans.add(mPlan);
                    } else {
                        plans.set(mPosition, mPlan);
                    }
                    new SetSafeModePlanTask(DeviceSafeModePlanSetActivity.this, mDevice.getDeviceID(), mOper) {
                        protected void onPostExecute(Boolean result) {
                            super.onPostExecute(result);
                            // Only a true result closes the screen; on false this override does
                            // nothing more, so the user can change the plan and confirm again.
                            if (result) {
                                Intent data = new Intent();
                                data.putExtra("com.videogo.EXTRA_DEVICE_SAFEMODE_PLAN",
                                        DeviceSafeModePlanSetActivity.this.mPlan);
                                if (DeviceSafeModePlanSetActivity.this.mOper == 2)
                                    data.putExtra("com.videogo.EXTRA_INDEX", DeviceSafeModePlanSetActivity.this.mPosition);
                                setResult(RESULT_OK, data);
                                finish();
                            }
                        }
                    }.execute(plans);
                }
            }
        });
    }

    private void initViews() {
        if (mPlan != null) {
            mTimeStateView.setText(mPlan.getTime());
            mDateStateView.setText(getDisplayDate(mPlan.getWeekdays()));
            setModeCheck(mPlan.getMode());
        }
    }

    /**
     * A known mode checks exactly one box; a null or unrecognised mode leaves all three unchecked.
     */
    private void setModeCheck(String mode) {
        mAtHomeCheckBox.setChecked("AT_HOME".equals(mode));
        mOutDoorCheckBox.setChecked("OUT_DOOR".equals(mode));
        mAsleepCheckBox.setChecked("AT_SLEEP".equals(mode));
    }

    private void setListener() {
        mTimeLayout.setOnClickListener(this);
        mDateLayout.setOnClickListener(this);
        mAtHomeLayout.setOnClickListener(this);
        mOutDoorLayout.setOnClickListener(this);
        mAsleepLayout.setOnClickListener(this);
    }

    /**
     * Reports a conflict when another plan (different index) has the same time but a different
     * mode and shares at least one weekday. Example: an existing plan with index 3, "08:00",
     * AT_HOME, "1,2" against mPlan with index 5, "08:00", OUT_DOOR, "2,6" shares "2", so the
     * result is true. The same time with the same mode is not a conflict. Days are compared as
     * strings.
     */
    private boolean checkDuplicate() {
        String[] weedays = mPlan.getWeekdays().split(",");
        for (DeviceSafeModePlan plan : mPlans) {
            if (plan.getIndex() != mPlan.getIndex() && plan.getTime().equals(mPlan.getTime()) &&
                    !plan.getMode().equals(mPlan.getMode())) {
                String[] tempWeekdays = plan.getWeekdays().split(",");
                for (String day : weedays) {
                    for (String tempDay :tempWeekdays) {
                        if (day.equals(tempDay)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.at_home_layout:
                // Each mode row sets the mode on mPlan and then redraws all three checkboxes from
                // it, so the boxes act as a single choice.
                mPlan.setMode("AT_HOME");
                setModeCheck(mPlan.getMode());
                break;
            case R.id.out_door_layout:
                mPlan.setMode("OUT_DOOR");
                setModeCheck(mPlan.getMode());
                break;
            case R.id.asleep_layout:
                mPlan.setMode("AT_SLEEP");
                setModeCheck(mPlan.getMode());
                break;
            case R.id.time_layout:
                showTimePicker();
                break;
            case R.id.date_layout:
                goToAlarmDateSetting();
                break;
            default:
                break;
        }
    }

    private void showTimePicker() {
        if (mPlan != null) {
            String[] times = mPlan.getTime().split(":");
            // Expects mPlan's time as "HH:mm"; the final true selects the 24-hour picker, which
            // matches TIME_FORMAT.
            new TimePickerDialog(this , this, Integer.parseInt(times[0]), Integer.parseInt(times[1]), true).show();
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        mPlan.setTime(String.format(TIME_FORMAT, hourOfDay, minute));
        mTimeStateView.setText(mPlan.getTime());
    }

    private void goToAlarmDateSetting() {
        if (mPlan != null) {
            String weekday = mPlan.getWeekdays();
            if (!TextUtils.isEmpty(weekday)) {
                // CameraAlarmDateSetting uses 0-based days, so "1,3,7" is sent as "0,2,6". An
                // empty or null value is passed on unchanged.
                String[] days = weekday.split(",");
                for (int i = 0; i < days.length; i++) {
                    days[i] = String.valueOf(Integer.parseInt(days[i]) - 1);
                }
                weekday = TextUtils.join(",", days);
            }
            Intent intent = new Intent(this, CameraAlarmDateSetting.class);
            intent.putExtra("com.videogo.EXTRA_ALARM_DATE", weekday);
            // Request code 0 is this screen's only request, and onActivityResult does not check
            // the code.
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            String alarmDate = intent.getStringExtra("com.videogo.EXTRA_ALARM_DATE");
            if (!TextUtils.isEmpty(alarmDate)) {
                // Reverses the shift made in goToAlarmDateSetting, so "0,2,6" becomes "1,3,7". An
                // empty result is stored as is, which clears the plan's weekdays.
                String[] days = alarmDate.split(",");
                for (int i = 0; i < days.length; i++) {
                    days[i] = String.valueOf(Integer.parseInt(days[i]) + 1);
                }
                alarmDate = TextUtils.join(",", days);
            }
            mPlan.setWeekdays(alarmDate);
            mDateStateView.setText(getDisplayDate(mPlan.getWeekdays()));
        }
    }

    /**
     * Returns null for null input. It returns a single label for the exact strings for every day,
     * weekdays or weekend; matching is on the whole string, so "5,1,2,3,4" falls through to the
     * name list. Otherwise it joins day names with the day_separator string, e.g. "1,3" gives the
     * Monday name, the separator, then the Wednesday name.
     */
    public String getDisplayDate(String weekday)
    {
        String tempString = "";
        if (weekday == null)
        {
            tempString = null;
        }
        else
        {
            if (weekday.equalsIgnoreCase("1,2,3,4,5,6,7"))
            {
                tempString = getString(R.string.everyday);
            }
            else if (weekday.equalsIgnoreCase("1,2,3,4,5"))
            {
                tempString = this.getString(R.string.workday);
            }
            else if (weekday.equalsIgnoreCase("6,7"))
            {
                tempString = this.getString(R.string.weekend);
            }
            else
            {
                StringBuffer sb = new StringBuffer();
                String[] alarmDates = weekday.split(",");
                if (alarmDates.length > 0)
                {
                    String separator = this.getString(R.string.day_separator);
                    int date;
                    for (int i = 0; i < alarmDates.length; i++)
                    {
                        try
                        {
                            date = java.lang.Integer.parseInt(alarmDates[i]);
                        }
                        catch (java.lang.NumberFormatException e)
                        {
                            e.printStackTrace();
                            // An unparsable entry is shown as day 1.
                            date = 1;
                        }
                        // Values below 1 are skipped. Values above 7 still add a separator, but
                        // getDateName returns an empty name for them.
                        if (date >= 1)
                        {
                            if (sb.length() > 0)
                            {
                                sb.append(separator);
                            }
                            sb.append(getDateName(date));
                        }
                    }
                }
                tempString = sb.toString();
            }
        }
        return tempString;
    }

    /**
     * Maps 1 to Monday through 7 to Sunday; any other value gives an empty string.
     */
    private String getDateName(int date)
    {
        String str = "";
        switch (date)
        {
            case 1:
                str = this.getString(R.string.monday);
                break;
            case 2:
                str = getString(R.string.tuesday);
                break;
            case 3:
                str = this.getString(R.string.wednesday);
                break;
            case 4:
                str = this.getString(R.string.thursday);
                break;
            case 5:
                str = this.getString(R.string.friday);
                break;
            case 6:
                str = this.getString(R.string.saturday);
                break;
            case 7:
                str = this.getString(R.string.sunday);
                break;
        }
        return str;
    }
}
