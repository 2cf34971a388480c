/*
 * Edits a device's time zone, daylight-saving flag, time display format and language, then sends
 * them to the cloud service in two chained background tasks. onCreate loads the device from
 * DeviceManager by the "device_id" extra and leaves at once if it is missing or supports neither
 * time zone nor language. Rows for unsupported settings are hidden. The zone, format and language
 * rows open picker screens, and their results update timeZoneData, patternData and the text shown.
 * Finish runs SetTimeZoneTask, whose onPostExecute starts SetLanguageTask when the device supports
 * languages. commitResult combines both outcomes, and the screen leaves only if every step
 * succeeded.
 */
package com.calteza.annkevision.devicelist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.MainTabActivity;
import com.calteza.annkevision.widget.timepiker.TimeFormatPicker;
import com.calteza.annkevision.widget.timepiker.TimePaternData;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.main.RootActivity;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.widget.TitleBar;

/**
 * 设备时区设置<br>
 * 根据支持情况先设置时区还是语言<br>
 *
 */
public class DeviceTimeSetActivity extends RootActivity implements View.OnClickListener {
    private static final int REQUEST_CODE_TIMEZONE = 1001;
    private static final int REQUEST_CODE_TIME = 1002;
    private static final int REQUEST_CODE_LANGUAGE = 1003;
    /**
     * Logical AND of the task results for one finish attempt. SetTimeZoneTask resets it to true
     * before each attempt.
     */
    private boolean commitResult = true;
    private String mDeviceId;// 设备ID
    private DeviceInfoEx mDeviceInfoEx;// 设备对象
    private TimeZoneData timeZoneData;
    /**
     * Stays null until the user picks a format; while null, the device's stored format is sent.
     */
    private TimePaternData patternData;
    private View deviceZoneLly;
    private View timeZoneLly;
    private TextView timeZone;
    private View daylightSavingLly;
    private View daylightSavingBtn;
    private View deviceTimePatternLly;
    private TextView deviceTime;
    private View deviceLanguageLly;
    private TextView deviceLanguage;
    private View finishBtn;
    /**
     * Toggle state sent to the device as 1 or 0. It changes only locally until finish is tapped.
     */
    private boolean isDaylightSavint;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_time_set_activity);
        initTitleBar();
        initData();
        // initData may already have called onBackPressed, which finishes the activity; stopping
        // here keeps initView from using a null device.
        if (isFinishing()) {
            return;
        }
        initView();

    }

    private void initData() {
        mDeviceId = getIntent().getStringExtra("device_id");
        mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(mDeviceId);
        // For example, getSupportTimezone() 0 together with an empty getSupportLanguage() leaves
        // the screen, because there is nothing to edit.
        if (mDeviceInfoEx == null || (mDeviceInfoEx.getSupportTimezone() != 1 && TextUtils.isEmpty(mDeviceInfoEx.getSupportLanguage()))) {//设备不存在或无时区和语言支持的情况下退出此页面
            onBackPressed();
            return;
        }
        timeZoneData = TimeZoneManage.getInstance().getTimezone(mDeviceInfoEx.getTzCode());
    }

    private void initView() {
        deviceZoneLly = findViewById(R.id.deviceZoneLly);
        timeZoneLly = findViewById(R.id.timeZoneLly);
        timeZone = (TextView) findViewById(R.id.timeZone);
        daylightSavingLly = findViewById(R.id.daylightSavingLly);
        daylightSavingBtn = findViewById(R.id.daylightSavingBtn);
        deviceTimePatternLly = findViewById(R.id.deviceTimePatternLly);
        deviceTime = (TextView) findViewById(R.id.deviceTimePattern);
        deviceLanguageLly = findViewById(R.id.deviceLanguageLly);
        deviceLanguage = (TextView) findViewById(R.id.deviceLanguage);
        finishBtn = findViewById(R.id.finishBtn);
        timeZoneLly.setOnClickListener(this);
        daylightSavingBtn.setOnClickListener(this);
        deviceTimePatternLly.setOnClickListener(this);
        deviceLanguageLly.setOnClickListener(this);
        finishBtn.setOnClickListener(this);
        // The zone row is filled only when time zones are supported, since timeZoneData and the
        // format are shown only here.
        if (mDeviceInfoEx.getSupportTimezone() == 1) {
            deviceZoneLly.setVisibility(View.VISIBLE);
            timeZone.setText(timeZoneData.getTzValue());
            deviceTime.setText(TimeFormatPicker.getTimePattern(mDeviceInfoEx.getTimeFormat()));
            refreshDaylight(timeZoneData);
        } else {
            deviceZoneLly.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mDeviceInfoEx.getSupportLanguage())) {
            // The displayed language text is what SetLanguageTask later sends, so what the user
            // sees is what gets committed.
            deviceLanguage.setText(mDeviceInfoEx.getLanguage());
        }else
        {
            deviceLanguageLly.setVisibility(View.GONE);
        }

    }

    /**
     * The daylight-saving row shows only for zones with summer time enabled. The toggle is
     * reloaded from the device's saved value on each call, or turned off for zones without summer
     * time, so picking a new zone discards an unsaved toggle change.
     */
    private void refreshDaylight(TimeZoneData td) {
        if (td.isEnableSum()) {
            daylightSavingLly.setVisibility(View.VISIBLE);
            isDaylightSavint = mDeviceInfoEx.getDaylightSaving() == 1 ? true : false;
            if (isDaylightSavint) {
                daylightSavingBtn.setBackgroundResource(R.drawable.autologin_on);
            } else {
                daylightSavingBtn.setBackgroundResource(R.drawable.autologin_off);
            }
        } else {
            daylightSavingLly.setVisibility(View.GONE);
            isDaylightSavint = false;
        }
    }

    /**
     * 初始化标题栏<br>
     */
    private void initTitleBar() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.device_config);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.timeZoneLly:
                timeZoneLlyOnclick();
                break;
            case R.id.daylightSavingBtn:
                daylightSavingLlyOnclick();
                break;
            case R.id.deviceTimePatternLly:
                timeLlyOnclick();
                break;
            case R.id.deviceLanguageLly:
                deviceLanguageLlyOnclick();
                break;
            case R.id.finishBtn:
                finishOnclick();
                break;
        }
    }

    private void timeZoneLlyOnclick() {
        Intent intent = new Intent(DeviceTimeSetActivity.this, ChooseTimeZoneActivity.class);
        intent.putExtra("tzcoce", timeZoneData.getTzCode());
        startActivityForResult(intent, REQUEST_CODE_TIMEZONE);
    }

    private void daylightSavingLlyOnclick() {
        // Only flips the local flag and the icon; nothing is sent until finish.
        isDaylightSavint = !isDaylightSavint;
        if (isDaylightSavint) {
            daylightSavingBtn.setBackgroundResource(R.drawable.autologin_on);
        } else {
            daylightSavingBtn.setBackgroundResource(R.drawable.autologin_off);
        }
    }

    private void timeLlyOnclick() {
        Intent intent = new Intent(DeviceTimeSetActivity.this, ChooseTimeActivity.class);
        // Passes the device's stored format, not patternData, so reopening the picker preselects
        // the stored value even after an earlier pick.
        intent.putExtra(ChooseTimeActivity.EXTRA_SELECTED, mDeviceInfoEx.getTimeFormat());
        startActivityForResult(intent, REQUEST_CODE_TIME);
    }

    private void deviceLanguageLlyOnclick() {
        Intent intent = new Intent(DeviceTimeSetActivity.this, ChooseLanguageActivity.class);
        intent.putExtra("language",mDeviceInfoEx.getSupportLanguage());
        startActivityForResult(intent, REQUEST_CODE_LANGUAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked; any non-null data is applied, while a return with no
        // data leaves the current values unchanged.
        if (data != null && requestCode == REQUEST_CODE_TIMEZONE) {
            timeZoneData = (TimeZoneData) data.getSerializableExtra("timeZone");
            timeZone.setText(timeZoneData.getTzValue());
            // A new zone reloads the daylight toggle through refreshDaylight.
            refreshDaylight(timeZoneData);
        } else if (data != null && requestCode == REQUEST_CODE_TIME) {
            patternData = (TimePaternData) data.getSerializableExtra("pattern_data");
            deviceTime.setText(patternData.getPatternStr());
        } else if (data != null && requestCode == REQUEST_CODE_LANGUAGE) {
            // Only the text changes here; the device object's language is updated after
            // SetLanguageTask succeeds.
            deviceLanguage.setText(data.getStringExtra("language"));
        }

    }

    private void finishOnclick() {
        new SetTimeZoneTask().execute();
    }


    @Override
    public void finish() {
        super.finish();
    }

    class SetTimeZoneTask extends HikAsyncTask<String, Void, Boolean> {
        private int errorCode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showWaitDialog();
            // Reset so that a failure in an earlier attempt does not block leaving after a
            // successful retry.
            commitResult = true;
        }

        @Override
        protected Boolean doInBackground(String... prama) {
            // A device without time-zone support counts as success, and the chain goes on to the
            // language step.
            if (mDeviceInfoEx.getSupportTimezone() != 1) {
                return true;
            }
            try {
                // Sends the zone code and value, the daylight flag as 1 or 0, and the format from
                // patternData or else the stored one.
                VideoGoNetSDK.getInstance().configDeviceTimeZone(mDeviceInfoEx.getDeviceID(), null, timeZoneData.getTzCode(), timeZoneData.getTzValue(),
                        isDaylightSavint ? 1 : 0, patternData == null ? mDeviceInfoEx.getTimeFormat() : patternData.getPatternInt());
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
                errorCode = e.getErrorCode();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // A failure here makes commitResult false, but the language task still runs
            // afterwards.
            commitResult &= result;
            if (!result) {
                showToast(R.string.device_config_failed, errorCode);
            }
            // The wait dialog stays up while the language task runs and is dismissed in its
            // onPostExecute.
            if (!TextUtils.isEmpty(mDeviceInfoEx.getSupportLanguage())) {
                new SetLanguageTask().execute(deviceLanguage.getText().toString());
            } else {
                dismissWaitDialog();
                if (commitResult) {
                    onBackPressed();
                }
            }
        }
    }

    class SetLanguageTask extends HikAsyncTask<String, Void, Boolean> {
        private String language;
        private int erroCode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... prama) {
            // Kept in a field so onPostExecute can store it on the device object after success.
            language = prama[0];
            try {
                VideoGoNetSDK.getInstance().configDeviceLanguage(mDeviceId, language);
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
                erroCode = e.getErrorCode();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissWaitDialog();
            // For example, a failed zone step (false) followed by a successful language step
            // leaves commitResult false, so the screen stays open after the toast.
            commitResult &= result;
            if (result) {//配置成功
                mDeviceInfoEx.setLanguage(language);
            } else {
                showToast(R.string.config_language_failed, erroCode);
            }
            if (commitResult) {
                onBackPressed();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Every exit goes to MainTabActivity; CLEAR_TOP removes the screens above it if it is
        // already in the task.
        Intent intent = new Intent(DeviceTimeSetActivity.this, MainTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
