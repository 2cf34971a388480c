/*
 * Lets the user add one alarm time period to one or more weekdays of a device's defence plan, or
 * change the begin and end times of one existing period. onCreate reads the intent extras, takes a
 * copy of the plan held by the device (IPC) or by its camera channel, and shows the selected days
 * and the two times. The time pickers and the day screen update beginTime, endTime and alarmDate,
 * and refreshUI redraws them. Confirming validates the period, changes the copy, sends it as JSON
 * in a background task, and on success stores it back and closes; on failure it shows an error and
 * rebuilds the copy from the stored plan.
 */
package com.calteza.annkevision.cameraalarm;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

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
import com.videogo.widget.WaitDialog;

import java.util.List;

/**
 * 添加告警计划
 */
public class AddAlarmPlanActivity extends RootActivity implements View.OnClickListener,
        TimePickerDialog.OnTimeSetListener
{
    protected static final int MSG_SET_TIMER_DEFENCE_SUCCESS = 0;
    protected static final int MSG_SET_TIMER_DEFENCE_FAIL = 1;

    /**
     * Zero-padded "HH:mm"; for example hour 8 and minute 5 give "08:05", which showTimePicker
     * later splits back on ":".
     */
    private final static String TIME_FORMAT = "%1$02d:%2$02d";

    private VideoGoNetSDK mVideoGoNetSDK = null;
    private DeviceInfoEx mDevice;
    private CameraInfoEx mCamera;
    private WaitDialog mWaitDlg = null;

    private TitleBar mTitleBar;
    private ViewGroup mAlarmDateLayout;
    private TextView mAlarmDateStateView;
    private LinearLayout mAlarmTimeBeginLr;
    private LinearLayout mAlarmTimeEndLr;
    private TextView mAlarmTimeBeginTv;
    private TextView mAlarmTimeEndTv;

    /**
     * onTimeSet serves both pickers, so this flag records which of the two fields the open dialog
     * edits.
     */
    private boolean mPickingBeginTime = true;
    private DefencePlanMamage defencePlanMamage;
    /**
     * Comma-separated weekday indices such as "1,2,3"; it starts as the single day from the "day"
     * extra.
     */
    String alarmDate = "";
    /**
     * Both times are "HH:mm" strings; the defaults cover the whole day, and in edit mode they are
     * replaced by the intent's values.
     */
    String beginTime = "00:00";//08:00
    String endTime = "23:59";
    /**
     * Day index from the "day" extra, default 0; in edit mode it selects the week plan searched
     * for the period being edited.
     */
    private int weekDay;
    /**
     * The period inside defencePlan that is edited in place. Stays null when no period of that
     * weekday has exactly the begin and end times passed in.
     */
    private TimePlanInfo modifyTimePlan = null;
    /**
     * Working plan built from newCopy(); setDefencePlan writes it back to the device or channel
     * only after the server accepts it.
     */
    private DefencePlanInfo defencePlan;
    /**
     * Filled by checkData with the display name of each clashing day, each one followed by a
     * comma.
     */
    private String repeatDays = "";//重复的日期，以逗号隔开
    private boolean isModify;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_alarm_plan_activity);

        // findViews must run first, because initData hides mAlarmDateLayout and initDefencePlan
        // calls refreshUI, which sets the text views.
        findViews();
        initData();
        initTitleBar();
        setListener();
    }

    private void findViews()
    {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setBackButton(R.drawable.common_title_cancel_selector);
        mAlarmDateLayout = (ViewGroup) findViewById(R.id.alarm_date_layout);
        mAlarmDateStateView = (TextView) findViewById(R.id.alarm_date_state);
        mAlarmTimeBeginLr = (LinearLayout) findViewById(R.id.alarm_time_begin_lr);
        mAlarmTimeEndLr = (LinearLayout) findViewById(R.id.alarm_time_end_lr);
        mAlarmTimeBeginTv = (TextView) findViewById(R.id.alarm_time_begin_value);
        mAlarmTimeEndTv = (TextView) findViewById(R.id.alarm_time_end_value);
        mWaitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        // The wait dialog cannot be dismissed, so the user cannot act on the screen while the
        // upload runs.
        mWaitDlg.setCancelable(false);
    }

    private void initData()
    {
        defencePlanMamage = new DefencePlanMamage(this);
        mVideoGoNetSDK = VideoGoNetSDK.getInstance();

        String deviceId = getIntent().getStringExtra("deviceSerial");

        int channelNo = getIntent().getIntExtra("channelNo", 0);

        weekDay = getIntent().getIntExtra("day", 0);// 星期几
        isModify = getIntent().getBooleanExtra("isModify", false);
        alarmDate = weekDay + "";//重复日期各部分以逗号隔开，如1,2,3,4,5
        // In edit mode the day row is hidden, so alarmDate stays the single weekDay and the edit
        // applies to that day only.
        if (isModify)
        {
            beginTime = getIntent().getStringExtra("beginTime");
            endTime = getIntent().getStringExtra("endTime");
            mAlarmDateLayout.setVisibility(View.GONE);
        }

        mDevice = DeviceManager.getInstance().getDeviceInfoExById(deviceId);
        mCamera = CameraManager.getInstance().getAddedCamera(deviceId, channelNo);
        // Without both a device and a camera there is no plan to edit, so the screen closes.
        if (mDevice == null || mCamera == null)
        {
            finish();
        }
        else
        {
            // IPC devices keep the plan on the device itself, while other devices keep it on the
            // camera's channel; whichever holder applies must have a plan.
            if (mDevice.isIpcDevice() ? mDevice.getDefencePlan() == null : mCamera.getDeviceChannel() == null)
            {
                finish();
            }
            else
            {
                initDefencePlan();
            }
        }

    }

    /**
     * Rebuilds the working plan from the stored one; it runs at start and again after a failed
     * upload, so changes that were not sent are discarded. In edit mode it keeps a reference to
     * the period of weekDay whose begin and end equal the intent's old times, and checkData later
     * matches that period by identity.
     */
    private void initDefencePlan()
    {
        if (mDevice.isIpcDevice())
        {
            defencePlan = mDevice.getDefencePlan().newCopy();
        }
        else
        {
            defencePlan = mCamera.getDeviceChannel().getDefencePlan().newCopy();
        }

        if (isModify)
        {
            String oldBeginTime = getIntent().getStringExtra("beginTime");
            String oldEndTime = getIntent().getStringExtra("endTime");
            if (!TextUtils.isEmpty(oldBeginTime) && !TextUtils.isEmpty(oldEndTime))
            {
                List<WeekPlan> weekPlans = defencePlan.getWeekPlans();
                for (WeekPlan w : weekPlans)
                {
                    if (w.getWeekDay() == weekDay)
                    {
                        List<TimePlanInfo> timePlans = w.getTimePlan();
                        for (TimePlanInfo timePlan : timePlans)
                        {
                            if (oldBeginTime.equals(timePlan.getBeginTime())
                                    && oldEndTime.equals(timePlan.getEndTime()))
                            {
                                modifyTimePlan = timePlan;
                                break;
                            }
                        }
                        // Only the first week plan for weekDay is searched, whether or not a
                        // matching period was found in it.
                        break;
                    }
                }
            }
        }

        refreshUI();
    }

    /**
     * Writes the working plan back to the same holder, device or channel, that initDefencePlan
     * read it from.
     */
    private void setDefencePlan()
    {
        if (mDevice.isIpcDevice())
        {
            mDevice.setDefencePlan(defencePlan);
        }
        else
        {
            mCamera.getDeviceChannel().setDefencePlan(defencePlan);
        }
    }

    private void initTitleBar()
    {
        mTitleBar.setTitle(R.string.alarm_time_c1_c2);
        mTitleBar.addBackButton(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        mTitleBar.addRightButton(R.drawable.common_title_confirm_selector, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The checks run in order: all three values set, then the begin/end pair accepted
                // by defencePlanMamage.isLarger, then no clash with existing periods.
                if (TextUtils.isEmpty(alarmDate) || TextUtils.isEmpty(beginTime) || TextUtils.isEmpty(endTime))
                {
                    showToast(getString(R.string.select_correct_pramas));
                    return;
                }
                if (!defencePlanMamage.isLarger(beginTime, endTime))
                {
                    showToast(R.string.time_set_error);
                    return;
                }
                if (!checkData())
                {
                    if (!TextUtils.isEmpty(repeatDays))
                    {
                        // The trailing comma is cut off, so clashing days A and B ("A,B,") appear
                        // as "(A,B)".
                        showToast(getString(R.string.repeat_time_period) + "(" + repeatDays.substring(0, repeatDays.length() - 1) + ")");
                    }
                    else
                    {
                        showToast(getString(R.string.repeat_time_period));
                    }
                    return;
                }
                // The located period is an object inside defencePlan, so setting its times in
                // place is enough for the JSON to carry the edit.
                if (isModify)
                {
                    modifyTimePlan.setBeginTime(beginTime);
                    modifyTimePlan.setEndTime(endTime);
                }
                else
                {
                    // Each selected day gets its own new TimePlanInfo; get(item) treats the day
                    // number as a list position, whereas checkData looks days up by getWeekDay.
                    int[] weekDays = defencePlanMamage.parseArrayWeekDays(alarmDate);
                    if (weekDays != null)
                    {
                        for (int item : weekDays)
                        {
                            TimePlanInfo timePlan = new TimePlanInfo();
                            timePlan.setBeginTime(beginTime);
                            timePlan.setEndTime(endTime);
                            defencePlan.getWeekPlans().get(item).getTimePlan().add(timePlan);
                        }
                    }
                }
                setAlarmTimeSetting();
            }
        });
    }

    /**
     * Returns false when the period beginTime to endTime clashes with an existing period on any
     * day in alarmDate. When editing, the period being edited is left out, so it cannot clash with
     * its own old value.
     */
    protected boolean checkData()
    {
        boolean isLegel = true;
        // Reset on every check so that day names from an earlier failed attempt do not accumulate.
        repeatDays = "";
        int[] weekDays = defencePlanMamage.parseArrayWeekDays(alarmDate);
        for (int item : weekDays)
        {
            WeekPlan currentWeekPlanInfo = null;
            // Finds the week plan whose getWeekDay equals the selected day index; every selected
            // day must have one, or currentWeekPlanInfo stays null.
            for (WeekPlan weekPlan : defencePlan.getWeekPlans())
            {
                if (weekPlan.getWeekDay() == item)
                {
                    currentWeekPlanInfo = weekPlan;
                    break;
                }
            }
            List<TimePlanInfo> timePlans = currentWeekPlanInfo.getTimePlan();
            for (TimePlanInfo timePlan : timePlans)
            {
                if (isModify)
                {
                    if (timePlan == modifyTimePlan)
                        continue;
                }

                // An existing period is accepted when its end passes isLagerEqual or its begin
                // passes isSmallerequal against the new begin and end; otherwise it clashes.
                if (defencePlanMamage.isLagerEqual(timePlan.getEndTime(), beginTime, endTime)
                        || defencePlanMamage.isSmallerequal(timePlan.getBeginTime(), beginTime, endTime))
                {
                }
                else
                {
                    isLegel &= false;
                    repeatDays = repeatDays + currentWeekPlanInfo.getWeekDayStr(this) + ",";
                    // One clash per day is enough, so each day appears at most once in repeatDays.
                    break;
                }
            }
        }

        return isLegel;
    }

    /**
     * Redraws the day summary and both times from the fields; it is called after each change to
     * them.
     */
    private void refreshUI()
    {
        mAlarmDateStateView.setText(defencePlanMamage.parseDateDisplay(alarmDate));
        mAlarmTimeBeginTv.setText(beginTime);
        mAlarmTimeEndTv.setText(endTime);
    }

    private void setListener()
    {
        mAlarmDateLayout.setOnClickListener(this);
        mAlarmTimeBeginLr.setOnClickListener(this);
        mAlarmTimeEndLr.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.alarm_time_begin_lr:
                mPickingBeginTime = true;
                showTimePicker();
                break;
            case R.id.alarm_time_end_lr:
                mPickingBeginTime = false;
                showTimePicker();
                break;
            case R.id.alarm_date_layout:
                goToAlarmDateSetting();
                break;
            default:
                break;
        }

    }

    private void showTimePicker()
    {
        // Opens a 24-hour picker preset from the current "HH:mm" value; for example "08:30"
        // presets hour 8 and minute 30.
        if (mPickingBeginTime) // 表示设置起始时间
        {
            String[] temp = beginTime.split(":");
            new TimePickerDialog(this, this, Integer.valueOf(temp[0]), Integer.valueOf(temp[1]), true).show();
        }
        else
        // 否则设置结束时间
        {
            String[] temp = endTime.split(":");
            new TimePickerDialog(this, this, Integer.valueOf(temp[0]), Integer.valueOf(temp[1]), true).show();
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
    {
        // The picked value replaces only the field chosen by mPickingBeginTime when the dialog was
        // opened.
        String time = String.format(TIME_FORMAT, hourOfDay, minute);
        if (mPickingBeginTime) // 表示设置起始时间
        {
            beginTime = time;
        }
        else
        // 否则设置结束时间
        {
            endTime = time;
        }
        refreshUI();
    }

    private void goToAlarmDateSetting()
    {
        // The day screen receives the current alarmDate and returns its choice in
        // onActivityResult, which does not check the request code 0.
        Intent intent = new Intent(this, CameraAlarmDateSettingForIPc.class);
        intent.putExtra("com.videogo.EXTRA_ALARM_DATE", alarmDate);
        intent.putExtra("deviceSerial", mDevice.getDeviceID());
        intent.putExtra("chanelNo", mCamera.getChannelNo());
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled or empty result keeps the previous alarmDate.
        if (resultCode == RESULT_OK)
        {
            alarmDate = data.getStringExtra("com.videogo.EXTRA_ALARM_DATE");
            refreshUI();
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    private void setAlarmTimeSetting()
    {
        // The whole plan, with every day and period, is serialized and sent in a single request.
        String request = defencePlan.toJson();
        new ModifyDefencePlan().execute(request);
    }

    /**
     * Uploads the plan JSON off the main thread; doInBackground records errorCode and
     * onPostExecute reads it.
     */
    class ModifyDefencePlan extends HikAsyncTask<String, Void, Boolean>
    {
        private int errorCode;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            showWaitDialog();
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);
            dismissWaitDialog();
            // Only a successful upload writes the working plan back to the device or channel
            // before closing.
            if (result)
            {
                setDefencePlan();
                finish();
            }
            else
            {
                // Known error codes each pick a specific message or handler; any other code falls
                // to a generic message and is passed along in place of 0.
                switch (errorCode)
                {
                    case 99991:
                        showToast(R.string.alarm_time_submit_fail_by_network, 0);
                        break;
                    case 99995:
                        showToast(R.string.alarm_time_submit_fail_by_connect, 0);
                        break;
                    case 99997:
                        ActivityUtils.handleSessionException(AddAlarmPlanActivity.this);
                        break;
                    case 99999:
                        showToast(R.string.alarm_time_submit_fail_by_server, 0);
                        break;
                    case 101014:
                        showToast(R.string.alarm_time_submit_fail_by_password, 0);
                        break;
                    case 102003:
                        showToast(R.string.camera_not_online, 0);
                        break;
                    case 106002:
                        ActivityUtils.handleHardwareError(AddAlarmPlanActivity.this, null);
                        break;
                    default:
                        showToast(R.string.alarm_time_submit_fail_by_error, errorCode);
                        break;
                }
                // Throws away the added periods or edited times, so a second confirm starts from
                // the stored plan and modifyTimePlan is found again.
                initDefencePlan();
            }
        }

        @Override
        protected Boolean doInBackground(String... pram)
        {
            boolean result;
            try
            {
                // A failure arrives as VideoGoNetSDKException, whose error code decides the
                // message shown in onPostExecute.
                mVideoGoNetSDK.defencePlan2(pram[0]);
                result = true;
            }
            catch (VideoGoNetSDKException e)
            {
                e.printStackTrace();
                result = false;
                errorCode = e.getErrorCode();
            }

            return result;
        }
    }

    @Override
    public void finish()
    {
        // Every close, including those from initData and after a successful upload, uses the
        // fade_down exit animation.
        super.finish();
        overridePendingTransition(0, R.anim.fade_down);
    }
}
