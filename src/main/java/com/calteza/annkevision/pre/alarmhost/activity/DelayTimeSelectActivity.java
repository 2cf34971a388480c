/*
 * Screen for choosing a zone's entry or exit delay, in seconds. Four preset rows send 15, 30, 45
 * or 60 seconds. The custom row opens a minutes-and-seconds picker whose choice is converted to
 * seconds before it is sent through the presenter. mSelectTime holds the last value the device
 * confirmed: onCusItemClick redraws the check marks from it, a successful request replaces it, and
 * a failure redraws the old value. Pressing back returns that value to the caller.
 */
package com.calteza.annkevision.pre.alarmhost.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calteza.annkevision.R;
import com.calteza.annkevision.pre.BaseActivity;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.view.WheelOptions;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;

/**
 * 防区的进入延时以及退出延时选择的Activity
 */

public class DelayTimeSelectActivity extends BaseActivity implements WheelOptions.OnWheelScrollListener,
        OptionsPickerView.OnOptionsSelectListener, DelayTimeSelectActivityContract.View {

    @Bind(R.id.custom_time_tv)
    TextView mCustomTimeTv;
    @Bind(R.id.title)
    TitleBar mTitleBar;
    @Bind(R.id.fifteen_iv)
    ImageView mFifteenIv;
    @Bind(R.id.thirty_iv)
    ImageView mThirtyIv;
    @Bind(R.id.forty_five_iv)
    ImageView mFortyFiveIv;
    @Bind(R.id.sixty_iv)
    ImageView mSixtyIv;
    @Bind(R.id.custom_iv)
    ImageView mCustomIv;

    // 选项选择器
    private OptionsPickerView optionsPickerView;
    //初始化当前的时间选择
    private int mSelectTime = 0;
    private boolean isFirstInit = true;
    //延时时间的类型
    private int type;
    //进入延时
    public final static int ENTER_DELAY_TIME = 0;
    //退出延时
    public final static int OUT_DELAY_TIME = 1;

    //设备的序列号
    private String mDeviceSerial;
    //防区的Id
    private int mZoneId;
    //上一次选择的时间
    private String mSelectTimeWithUnit;

    private DelayTimeSelectActivityPresenter mPresenter;

    /**
     * Minute labels 0m to 99m for the picker's first column, filled by initTimePick.
     */
    private ArrayList<String> opItem1 = new ArrayList<String>();
    /**
     * Gets exactly one inner list, holding the 60 second labels 0s to 59s.
     */
    private ArrayList<ArrayList<String>> opItem2 = new ArrayList<ArrayList<String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.defend_delaytime_select);

        // Binding has to come before the init calls, because initTitleBar and onCusItemClick use
        // the bound views.
        ButterKnife.bind(this);

        initData();
        initTitleBar();
        initTimePick();
        onCusItemClick();
        // The presenter is used only by click and picker callbacks, which cannot run until
        // onCreate returns.
        mPresenter = new DelayTimeSelectActivityPresenter(this);
    }

    public void initData() {

        // The launching intent must carry extras. Absent keys read as 0, which means an entry
        // delay of 0 seconds.
        Bundle mBundle = getIntent().getExtras();
        this.type = mBundle.getInt("com.videogo.EXTRA_DELAY_TIME_TYPE");
        this.mSelectTime = mBundle.getInt("com.videogo.EXTRA_DELAY_TIME");

        mDeviceSerial = LocalInfo.getInstance().getDeviceSerial();
        mZoneId = mBundle.getInt("com.videogo.EXTRA_DEFEND_ID");
    }

    public void initTitleBar() {
        if (this.type == ENTER_DELAY_TIME) {
            mTitleBar.setTitle(R.string.host_in_delay_time);
        } else {
            mTitleBar.setTitle(R.string.host_out_delay_time);
        }
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Bundle mBundle = new Bundle();
        mBundle.putInt("com.videogo.EXTRA_CALLBACK_DELAY_TIME", mSelectTime);
        // The result code is always RESULT_CANCELED, so a caller has to read the delay from the
        // extra rather than rely on the result code.
        setResult(RESULT_CANCELED, new Intent().putExtras(mBundle));
        super.onBackPressed();
    }


    /**
     * 初始化时间选择器
     */
    public void initTimePick() {

        ArrayList<String> opItem2Item = new ArrayList<String>();

        // One loop fills both columns: i runs from 0 to 99 for minutes and is also added as a
        // seconds label while i is at most 59.
        for (int i = 0; i < 100; i++) {
            opItem1.add(i + "m");
            if (i <= 59) {
                opItem2Item.add(i + "s");
            }
        }
        opItem2.add(opItem2Item);

        optionsPickerView = new OptionsPickerView<String>(this);
        optionsPickerView.setPicker(opItem1, opItem2, false);
        optionsPickerView.setOnWheelListener(this);
        optionsPickerView.setCyclic(false);
        // The picker starts at 0m 1s rather than 0m 0s.
        optionsPickerView.setSelectOptions(0, 1);
        optionsPickerView.setOnoptionsSelectListener(this);

    }


    @Override
    public void onWheellScrollClick(int r, int t) {
        // r and t are the minute and second indexes, and each equals its label. Both at 0 snaps
        // the picker back to 0m 1s; r 0 with t 20 shows 20s; r 2 with t 5 shows 2m5s. Only the
        // label changes here and nothing is sent.
        if (r == 0 && t == 0) {
            optionsPickerView.setSelectOptions(0, 1);
        } else if (r == 0 && t != 0) {

            mCustomTimeTv.setVisibility(View.VISIBLE);
            mCustomTimeTv.setText(t + "s");
        } else {

            mCustomTimeTv.setVisibility(View.VISIBLE);
            mCustomTimeTv.setText(r + "m" + t + "s");
        }
    }

    @Override
    public void onOptionsSelect(int option1, int option2, int options3) {
        // Converts to seconds: option1 at 2 and option2 at 5 give 125. The largest reachable value
        // is 99 * 60 + 59 = 5999. options3 is not used by this two-column picker.
        int selectTime = option1 * 60 + option2;

        mSelectTimeWithUnit = option1 + "m" + option2 + "s";
        // The custom row is marked before the device answers. A failure redraws from mSelectTime
        // and undoes this.
        mFifteenIv.setVisibility(View.INVISIBLE);
        mThirtyIv.setVisibility(View.INVISIBLE);
        mFortyFiveIv.setVisibility(View.INVISIBLE);
        mSixtyIv.setVisibility(View.INVISIBLE);
        mCustomIv.setVisibility(View.VISIBLE);
        mCustomTimeTv.setVisibility(View.VISIBLE);
        mCustomTimeTv.setText(mSelectTimeWithUnit);

        mPresenter.setDelayTime(mDeviceSerial,mZoneId,selectTime,type);
    }

    @OnClick({R.id.fifteen_layout, R.id.thirty_layout, R.id.forty_five_layout, R.id.sixty_layout, R.id.custom_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fifteen_layout:
                // Preset rows change nothing on screen by themselves; the check mark moves only in
                // setDelayTimeSuccess.
                mPresenter.setDelayTime(mDeviceSerial,mZoneId,15,type);
                break;
            case R.id.thirty_layout:

                mPresenter.setDelayTime(mDeviceSerial,mZoneId,30,type);
                break;
            case R.id.forty_five_layout:

                mPresenter.setDelayTime(mDeviceSerial,mZoneId,45,type);
                break;
            case R.id.sixty_layout:
                mPresenter.setDelayTime(mDeviceSerial,mZoneId,60,type);
                break;
            case R.id.custom_layout:
                //自定义时间选择
                optionsPickerView.show();
                break;
            default:
                break;
        }
    }

    public void onCusItemClick() {

        // Only 15, 30, 45 and 60 get a preset check mark; any other value, including 0 or a custom
        // 125, falls to the custom row. A picker choice of 1m0s is 60 seconds, so after success it
        // shows on the sixty row.
        switch (mSelectTime) {
            case 15:
                mSelectTime = 15;
                mSelectTimeWithUnit = "15s";
                mFifteenIv.setVisibility(View.VISIBLE);
                mThirtyIv.setVisibility(View.INVISIBLE);
                mFortyFiveIv.setVisibility(View.INVISIBLE);
                mSixtyIv.setVisibility(View.INVISIBLE);
                mCustomIv.setVisibility(View.INVISIBLE);
                mCustomTimeTv.setVisibility(View.INVISIBLE);
                break;
            case 30:
                mSelectTime = 30;
                mSelectTimeWithUnit = "30s";
                mFifteenIv.setVisibility(View.INVISIBLE);
                mThirtyIv.setVisibility(View.VISIBLE);
                mFortyFiveIv.setVisibility(View.INVISIBLE);
                mSixtyIv.setVisibility(View.INVISIBLE);
                mCustomIv.setVisibility(View.INVISIBLE);
                mCustomTimeTv.setVisibility(View.INVISIBLE);

                break;
            case 45:
                mSelectTime = 45;
                mSelectTimeWithUnit = "45s";
                mFifteenIv.setVisibility(View.INVISIBLE);
                mThirtyIv.setVisibility(View.INVISIBLE);
                mFortyFiveIv.setVisibility(View.VISIBLE);
                mSixtyIv.setVisibility(View.INVISIBLE);
                mCustomIv.setVisibility(View.INVISIBLE);
                mCustomTimeTv.setVisibility(View.INVISIBLE);
                break;
            case 60:
                mSelectTime = 60;
                mSelectTimeWithUnit = "60s";
                mFifteenIv.setVisibility(View.INVISIBLE);
                mThirtyIv.setVisibility(View.INVISIBLE);
                mFortyFiveIv.setVisibility(View.INVISIBLE);
                mSixtyIv.setVisibility(View.VISIBLE);
                mCustomIv.setVisibility(View.INVISIBLE);
                mCustomTimeTv.setVisibility(View.INVISIBLE);
                break;
            default:
                isFirstInit = false;
                mFifteenIv.setVisibility(View.INVISIBLE);
                mThirtyIv.setVisibility(View.INVISIBLE);
                mFortyFiveIv.setVisibility(View.INVISIBLE);
                mSixtyIv.setVisibility(View.INVISIBLE);
                mCustomIv.setVisibility(View.VISIBLE);
                mCustomTimeTv.setVisibility(View.VISIBLE);
                // The label is rebuilt from the stored seconds with Utils.secToHms rather than
                // taken from the picker's choice.
                mCustomTimeTv.setText(Utils.secToHms(mSelectTime));
                break;
        }
    }


    @Override
    public void setDelayTimeSuccess(int selectTime) {
        // Only a confirmed value is stored, so onBackPressed returns what the device accepted.
        mSelectTime = selectTime;
        onCusItemClick();
    }

    @Override
    public void setDelayTimeFail(int errorCode) {

        // Error code 1 gets its own message. Any other code, for example 7, is shown after the
        // generic text as (7).
        if (errorCode == 1) {
            showToast(getResources().getString(R.string.host_load_fail_bystatus));
        } else {
            showToast(getResources().getString(R.string.operational_fail)+"("+errorCode+")");
        }
        // mSelectTime is unchanged, so this restores the check mark that was showing before the
        // request.
        onCusItemClick();
    }
}
