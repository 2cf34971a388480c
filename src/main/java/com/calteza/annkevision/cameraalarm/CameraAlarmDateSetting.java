/*
 * Weekday picker: receives comma-separated day indices in the EXTRA_ALARM_DATE extra, ticks the
 * matching boxes of seven (0 is Monday through 6 Sunday), and lets the user toggle a day by its
 * checkbox or by its row. mIsChecked mirrors the boxes and is what gets saved. Pressing back
 * returns the ticked indices in ascending order as RESULT_OK, or, when no day is ticked, shows an
 * alert and keeps the screen open.
 */
package com.calteza.annkevision.cameraalarm;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.calteza.annkevision.R;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

/**
 * 告警日期设置
 */
public class CameraAlarmDateSetting extends RootActivity implements View.OnClickListener
{
    private TitleBar mTitleBar;

    private String mAlarmDate = null;
    /**
     * The array position is the day number that is saved, set by the order of the findViewById
     * calls: Monday at 0 and Sunday at 6.
     */
    private CheckBox[] mAlarmCbs = null;

    /**
     * The selection that saveAlarmDate reads; onClick copies each box's state into it after every
     * toggle.
     */
    private boolean[] mIsChecked = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_date_setting);

        mAlarmDate = getIntent().getStringExtra("com.videogo.EXTRA_ALARM_DATE");
        findViews();
        initTitleBar();
        initUI();
        setListener();
    }

    private void findViews()
    {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mAlarmCbs = new CheckBox[7];
        mAlarmCbs[0] = (CheckBox) findViewById(R.id.monday_onoff);
        mAlarmCbs[1] = (CheckBox) findViewById(R.id.tuesday_onoff);
        mAlarmCbs[2] = (CheckBox) findViewById(R.id.wednesday_onoff);
        mAlarmCbs[3] = (CheckBox) findViewById(R.id.thursday_onoff);
        mAlarmCbs[4] = (CheckBox) findViewById(R.id.friday_onoff);
        mAlarmCbs[5] = (CheckBox) findViewById(R.id.saturday_onoff);
        mAlarmCbs[6] = (CheckBox) findViewById(R.id.sunday_onoff);
        mIsChecked = new boolean[7];
        for (int i = 0; i < mIsChecked.length; i++)
        {
            mIsChecked[i] = false;
        }
    }

    private void initTitleBar()
    {
        mTitleBar.setTitle(R.string.repeat);
        mTitleBar.addBackButton(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
    }

    /**
     * Ticks the days named in mAlarmDate; for example "1,4" ticks Tuesday and Friday. An empty
     * string splits to one empty entry, which fails parsing and is skipped, and each parsed value
     * must lie between 0 and 6 to index the arrays.
     */
    private void initUI()
    {
        String[] temp = null;
        if (mAlarmDate != null)
        {
            temp = mAlarmDate.split(",");
        }
        if (temp != null && temp.length > 0)
        {
            for (int i = 0; i < temp.length; i++)
            {
                int num = -1;
                try
                {
                    num = Integer.parseInt(temp[i]);
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();
                    num = -1;
                }

                if (num >= 0)
                {
                    // setChecked does not invoke the click listener, so the mirror array is set
                    // here directly.
                    mIsChecked[num] = true;
                    mAlarmCbs[num].setChecked(true);
                }
            }
        }
    }

    /**
     * Both the checkbox and the row around it listen, so a tap anywhere on a day's row counts.
     */
    private void setListener()
    {
        for (int i = 0; i < mAlarmCbs.length; i++)
        {
            mAlarmCbs[i].setOnClickListener(this);
        }

        LinearLayout view = (LinearLayout) findViewById(R.id.sunday_lr);
        view.setOnClickListener(this);
        view = (LinearLayout) findViewById(R.id.monday_lr);
        view.setOnClickListener(this);
        view = (LinearLayout) findViewById(R.id.tuesday_lr);
        view.setOnClickListener(this);
        view = (LinearLayout) findViewById(R.id.wednesday_lr);
        view.setOnClickListener(this);
        view = (LinearLayout) findViewById(R.id.thursday_lr);
        view.setOnClickListener(this);
        view = (LinearLayout) findViewById(R.id.friday_lr);
        view.setOnClickListener(this);
        view = (LinearLayout) findViewById(R.id.saturday_lr);
        view.setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {
        // A row tap toggles its checkbox here, while a checkbox tap has already toggled itself, so
        // only its state is copied; for example, tapping the Monday row with the box unticked
        // ticks it and sets mIsChecked[0] to true.
        switch (v.getId())
        {
            case R.id.monday_lr:
                if (mAlarmCbs[0].isChecked())
                {
                    mAlarmCbs[0].setChecked(false);
                }
                else
                {
                    mAlarmCbs[0].setChecked(true);
                }
                mIsChecked[0] = mAlarmCbs[0].isChecked();
                break;
            case R.id.monday_onoff:
                mIsChecked[0] = mAlarmCbs[0].isChecked();
                break;
            case R.id.tuesday_lr:
                if (mAlarmCbs[1].isChecked())
                {
                    mAlarmCbs[1].setChecked(false);
                }
                else
                {
                    mAlarmCbs[1].setChecked(true);
                }
                mIsChecked[1] = mAlarmCbs[1].isChecked();
                break;
            case R.id.tuesday_onoff:
                mIsChecked[1] = mAlarmCbs[1].isChecked();
                break;
            case R.id.wednesday_lr:
                if (mAlarmCbs[2].isChecked())
                {
                    mAlarmCbs[2].setChecked(false);
                }
                else
                {
                    mAlarmCbs[2].setChecked(true);
                }
                mIsChecked[2] = mAlarmCbs[2].isChecked();
                break;
            case R.id.wednesday_onoff:
                mIsChecked[2] = mAlarmCbs[2].isChecked();
                break;
            case R.id.thursday_lr:
                if (mAlarmCbs[3].isChecked())
                {
                    mAlarmCbs[3].setChecked(false);
                }
                else
                {
                    mAlarmCbs[3].setChecked(true);
                }
                mIsChecked[3] = mAlarmCbs[3].isChecked();
                break;
            case R.id.thursday_onoff:
                mIsChecked[3] = mAlarmCbs[3].isChecked();
                break;
            case R.id.friday_lr:
                if (mAlarmCbs[4].isChecked())
                {
                    mAlarmCbs[4].setChecked(false);
                }
                else
                {
                    mAlarmCbs[4].setChecked(true);
                }
                mIsChecked[4] = mAlarmCbs[4].isChecked();
                break;
            case R.id.friday_onoff:
                mIsChecked[4] = mAlarmCbs[4].isChecked();
                break;
            case R.id.saturday_lr:
                if (mAlarmCbs[5].isChecked())
                {
                    mAlarmCbs[5].setChecked(false);
                }
                else
                {
                    mAlarmCbs[5].setChecked(true);
                }
                mIsChecked[5] = mAlarmCbs[5].isChecked();
                break;
            case R.id.saturday_onoff:
                mIsChecked[5] = mAlarmCbs[5].isChecked();
                break;
            case R.id.sunday_lr:
                if (mAlarmCbs[6].isChecked())
                {
                    mAlarmCbs[6].setChecked(false);
                }
                else
                {
                    mAlarmCbs[6].setChecked(true);
                }
                mIsChecked[6] = mAlarmCbs[6].isChecked();
                break;
            case R.id.sunday_onoff:
                mIsChecked[6] = mAlarmCbs[6].isChecked();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // super is not called, so the screen closes only through finish() in saveAlarmDate; with
        // no day ticked it stays open.
        saveAlarmDate();
    }

    // 保存重复的日期，多个日期之间用逗号隔开
    private void saveAlarmDate()
    {
        // Indices are appended in ascending order, comma-separated; ticks at 0, 2 and 6 give
        // "0,2,6".
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < mAlarmCbs.length; i++)
        {
            if (mIsChecked[i])
            {
                if (buffer.length() > 0)
                {
                    buffer.append(",");
                }
                buffer.append(i);
            }
        }

        // A non-empty selection is returned with RESULT_OK and the screen closes.
        if (buffer.length() > 0)
        {
            mAlarmDate = buffer.toString();

            Intent intent = new Intent();
            intent.putExtra("com.videogo.EXTRA_ALARM_DATE", mAlarmDate);
            setResult(RESULT_OK, intent);

            finish();
        }
        else
        {
            new AlertDialog.Builder(this).setTitle(R.string.repeat).setMessage(R.string.alarm_time_data_alert)
                    .setPositiveButton(R.string.confirm, null).show();

            // No result is set in this case, and the alert asks the user to pick at least one day.
            mAlarmDate = "";
        }

    }
}
