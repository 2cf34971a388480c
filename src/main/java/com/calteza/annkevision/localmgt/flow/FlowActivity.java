/*
 * Shows four traffic counters kept in the shared LocalInfo singleton (current, today, this month
 * and total) and lets the user reset them. onCreate loads the layout, fetches LocalInfo, binds the
 * views and then runs initUI. initUI first zeroes the today and month counters in LocalInfo when
 * the stored date no longer matches today, then formats all four values with calcFlow. The clear
 * button opens a confirmation dialog whose positive button writes zero to all four counters and
 * sets the labels directly. The cancel button closes the activity.
 */
package com.calteza.annkevision.localmgt.flow;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.CustomApplication;
import com.videogo.main.RootActivity;
import com.videogo.util.LocalInfo;

import java.util.Calendar;

public class FlowActivity extends RootActivity implements View.OnClickListener
{
    
    /**
     * Label for the current counter; like the other three labels it is bound in findViews and
     * written by initUI and by the clear dialog.
     */
    private TextView mCurrentFlowsTv = null;
    /**
     * 今日流量
     */
    private TextView mTodayFlowsTv = null;
    /**
     * 本月流量
     */
    private TextView mCurrentMonthFlowsTv = null;
    /**
     * 总流量
     */
    private TextView mTotalFlowsTv = null;
    
    /**
     * 清空按钮
     */
    private Button mClearBtn = null;
    
    /**
     * 取消按钮btn
     */
    private Button mCancelBtn = null;
    
    private CustomApplication mAppObj = null;
    /**
     * 获取本地参数信息类对象
     */
    private LocalInfo mLocalInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flow_page);
        // init and findViews must both run before initUI, because initUI reads mLocalInfo and
        // writes to the labels.
        init();
        findViews();
        initUI();
    }
    
    private void init()
    {
        mAppObj = (CustomApplication) getApplication();
        mLocalInfo = LocalInfo.getInstance();
    }
    
    private void findViews()
    {
        mCurrentFlowsTv = (TextView) findViewById(R.id.current_flow_value_tv);
        mTodayFlowsTv = (TextView) findViewById(R.id.today_flow_value_tv);
        mCurrentMonthFlowsTv = (TextView) findViewById(R.id.current_month_flow_value_tv);
        mTotalFlowsTv = (TextView) findViewById(R.id.total_flow_value_tv);
        mClearBtn = (Button) findViewById(R.id.clear_btn);
        mClearBtn.setOnClickListener(this);
        mCancelBtn = (Button) findViewById(R.id.cancel_btn);
        mCancelBtn.setOnClickListener(this);
    }
    
    private void initUI()
    {
        long curFlow = 0;
        long todayFlow = 0;
        long mothFlow = 0;
        long totleFlow = 0;
        // If LocalInfo is null, nothing is read or written and the labels keep whatever text the
        // layout gives them.
        if (null != mLocalInfo)
        {
            curFlow = mLocalInfo.getCurFlow();
            todayFlow = mLocalInfo.getTodayFlow();
            mothFlow = mLocalInfo.getMonthFlow();
            totleFlow = mLocalInfo.getTotleFlow();
            
            Calendar cal = Calendar.getInstance();
            // Builds an eight-digit key from the year, the Calendar.MONTH value and the day, each
            // zero-padded, to compare with the date string stored in LocalInfo.
            String strToday = String.format("%04d%02d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            String strDate = mLocalInfo.getDate();
            //判断是否是同一天
            if (!strToday.equals(strDate))
            {
                // A different stored date means the today counter belongs to an earlier day, so it
                // is zeroed both locally and in LocalInfo; this method never updates the stored
                // date itself.
                todayFlow = 0;
                mLocalInfo.setTodayFlow(todayFlow);
            }
            
            //判断是否为同一个月
            if (strToday.length() < 6 || strDate.length() < 6)
            {
                // A key shorter than six characters cannot hold both year and month, so the month
                // counter is reset.
                mothFlow = 0;
                mLocalInfo.setMonthFlow(mothFlow);
            }
            else
            {
                // The first six characters hold the year and month, so a mismatch there means a
                // new month and the month counter is zeroed.
                if (!strToday.substring(0, 6).equalsIgnoreCase(strDate.substring(0, 6)))
                {
                    mothFlow = 0;
                    mLocalInfo.setMonthFlow(mothFlow);
                }
            }
            
            // calcFlow picks the unit separately for each value, so the four labels can show
            // different units.
            mCurrentFlowsTv.setText(calcFlow(curFlow));
            mTodayFlowsTv.setText(calcFlow(todayFlow));
            mCurrentMonthFlowsTv.setText(calcFlow(mothFlow));
            mTotalFlowsTv.setText(calcFlow(totleFlow));
            
        }
    }
    
    /**
     * Formats a counter with two decimals and one space on each side, choosing the unit by
     * thresholds: KB is 1000, MB is 1,024,000 (1024 KB) and GB is 1,048,576,000 (1024 MB). For
     * example, 2,048,000 reaches MB and gives " 2.00MB ", while 512,000 stays below MB and gives "
     * 512.00KB ". Zero and negative values fall through to KB.
     */
    private String calcFlow(long streamFlow)
    {
        String desc = "";
        long GB = 1024L * 1024 * 1000;
        long MB = 1024L * 1000;
        long KB = 1000;
        if (streamFlow >= GB)
        {
            float fGB = streamFlow / (float) (GB);
            desc = String.format(" %.2fGB ", fGB);
        }
        else if (streamFlow >= MB)
        {
            float fMB = streamFlow / (float) (MB);
            desc = String.format(" %.2fMB ", fMB);
        }
        else
        {
            float fKB = streamFlow / (float) (KB);
            desc = String.format(" %.2fKB ", fKB);
        }
        return desc;
    }
    
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.clear_btn:
                clearData();
                break;
            case R.id.cancel_btn:
                this.finish();
                break;
            default:
                break;
        }
    }
    
    /**
     * Nothing is cleared here; clearing waits for the positive button in the dialog.
     */
    private void clearData()
    {
        popClearDataDialog();
    }
    
    private void popClearDataDialog()
    {
        AlertDialog.Builder clearDialog = new AlertDialog.Builder(this);
        clearDialog.setTitle(R.string.clear_flow_txt);
        clearDialog.setMessage(R.string.confirm_clear_flow_content);
        clearDialog.setPositiveButton(R.string.certain, new DialogInterface.OnClickListener()
        {
            
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Zeroes all four counters in LocalInfo and writes "0.00KB" to each label
                // directly, without the spaces calcFlow adds; the stored date is left unchanged.
                if (null != mLocalInfo)
                {
                    mLocalInfo.setCurFlow(0);
                    mCurrentFlowsTv.setText("0.00KB");
                    mLocalInfo.setTodayFlow(0);
                    mTodayFlowsTv.setText("0.00KB");
                    mLocalInfo.setMonthFlow(0);
                    mCurrentMonthFlowsTv.setText("0.00KB");
                    mLocalInfo.setTotleFlow(0);
                    mTotalFlowsTv.setText("0.00KB");
                }
            }
        });
        // The negative button does nothing beyond the dialog's default dismissal.
        clearDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                
            }
        });
        clearDialog.show();
    }
}
