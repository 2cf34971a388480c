/*
 * Shows a month calendar for one device channel, marks the days that have recordings, and returns
 * the day the user picks to the caller. Extras give the serial, channel and start date; onCreate
 * reads them and starts a background query for that date's month. Each later month change starts a
 * new query unless that month is already recorded in calMap. The task unions cloud and local day
 * sets, then onPostExecute draws dots and records the month as loaded only if neither lookup
 * threw. Picking a day other than the opening one sets RESULT_OK with that day's Date under
 * "click_date" and finishes.
 */
package com.calteza.annkevision.remoteplayback.list.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.CustomApplication;
import com.calteza.annkevision.remoteplayback.list.RemoteListContant;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.main.RootActivity;
import com.videogo.remoteplayback.RemoteListVideoDataManager;
import com.videogo.util.CollectionUtil;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.Utils;
import com.videogo.widget.ExCalendarView;
import com.videogo.widget.RotateProgressBar;
import com.videogo.widget.TitleBar;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Calendar
 */
public class RemoteListCalendarActivity extends RootActivity implements ExCalendarView.OnDateChangeListener,
        ExCalendarView.OnMonthChangeListener {
    private TitleBar mTitleBar;

    private RotateProgressBar mProgressView;

    private ExCalendarView calendarView;

    /**
     * The most recently started month query; it is cancelled and replaced when another unloaded
     * month is displayed.
     */
    private QueryCalendarDataAsyncTask queryCalendarDataAsyncTask;

    private String deviceSerial;

    private int channelNo;

    private DeviceInfoEx deviceInfoEx = null;

    private Date queryDate = null;

    /**
     * Day of month, zero-based month and year of the opening date, compared in onSelectedDayChange
     * to ignore a tap on that same day.
     */
    private int queryDay;
    private int queryMonth;
    private int queryYear;

    /**
     * Used as a set of "year/month" keys, with the month zero-based, for months whose cloud and
     * local lookups both succeeded; those months are not queried again.
     */
    private HashMap<String, String> calMap = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((CustomApplication) getApplication()).addSingleActivity(this.getLocalClassName(), this);
        setContentView(R.layout.remote_list_calender);

        // getData starts the month query before findViews and addTitleProgress assign the views
        // that searchDataSucess later uses.
        getData();

        findViews();

        initUI();

        addTitleProgress();

        setListeners();
    }

    private void addTitleProgress() {
        mProgressView = new RotateProgressBar(this);
        mTitleBar.addRightView(mProgressView);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mProgressView.getLayoutParams();
        // The cast requires addRightView to have given the spinner LinearLayout.LayoutParams; the
        // 13dp right margin is converted to pixels for this screen's density.
        layoutParams.rightMargin = Utils.dip2px(RemoteListCalendarActivity.this, 13.0F);
    }

    private void getData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            deviceSerial = bundle.getString(RemoteListContant.DEVICESERIAL_INTENT_KEY);
            // channelNo falls back to 1 when the extra is absent.
            channelNo = bundle.getInt(RemoteListContant.CHANNELNO_INTENT_KEY, 1);
            // queryDate must be present: it is set into a Calendar just below and used by initUI
            // to position the calendar.
            queryDate = (Date) bundle.getSerializable(RemoteListContant.QUERY_DATE_INTENT_KEY);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(queryDate);
            queryDay = calendar.get(Calendar.DATE);
            queryMonth = calendar.get(Calendar.MONTH);
            queryYear = calendar.get(Calendar.YEAR);

            deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(deviceSerial);

        }
        // Without a network only a toast is shown and no task starts, so no dots are drawn for the
        // opening month.
        if (!ConnectionDetector.isNetworkAvailable(RemoteListCalendarActivity.this)) {
            showToast(R.string.no_network_connection_search_fail);
        } else {
            queryCalendarDataAsyncTask = new QueryCalendarDataAsyncTask();
            queryCalendarDataAsyncTask.execute(queryDate);
        }
    }

    private void findViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title);
        calendarView = (ExCalendarView) findViewById(R.id.calendar_view);
    }

    /**
     * initialize UI
     */
    private void initUI() {
        mTitleBar.setTitle(getResources().getString(R.string.cal));
        calendarView.setDate(queryDate.getTime());

    }

    private void setListeners() {

        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        calendarView.setOnDateChangeListener(this);

        calendarView.setOnMonthChangeListener(this);
    }

    @Override
    public void onSelectedDayChange(ExCalendarView view, int year, int month, int dayOfMonth) {

        // A tap on the opening day is ignored and the screen stays open; any other day, in any
        // month, is returned.
        if (queryDay != dayOfMonth || year != queryYear || month != queryMonth) {
            // If it is any date in this day, it will be assigned to 00:00:00 time
            Intent intent = new Intent();
            GregorianCalendar gc = new GregorianCalendar(year, month, dayOfMonth);
            Date cdate = gc.getTime();
            // The month was compared against Calendar.MONTH above, so it is taken as zero-based
            // when building the returned Date.
            intent.putExtra("click_date", cdate);
            setResult(Activity.RESULT_OK, intent);
            this.finish();
        }
    }

    @Override
    public void onDisplayedMonthChange(ExCalendarView view, int year, int month) {
        if (!ConnectionDetector.isNetworkAvailable(this)) {
            showToast(R.string.no_network_connection_search_fail);
        } else {
            // The key format must match the one built in onPostExecute: year, slash, zero-based
            // month, so month index 11 gives a key ending in "/11".
            String key = year + "/" + month;
            if (!calMap.containsKey(key)) {
                Calendar calendar = Calendar.getInstance();
                // Day 1 of the displayed month is queried; only the year and month of this date
                // are later read back by searchDataSucess and the key.
                calendar.set(year, month, 1);
                // cancel(true) is requested on any running query before its replacement starts, so
                // only one task is tracked at a time.
                if (queryCalendarDataAsyncTask != null) {
                    queryCalendarDataAsyncTask.cancel(true);
                    queryCalendarDataAsyncTask = null;
                }
                queryCalendarDataAsyncTask = new QueryCalendarDataAsyncTask();
                queryCalendarDataAsyncTask.execute(calendar.getTime());

                // The progress view is shown only when a new query actually starts; an already
                // loaded month leaves it as is.
                if (mProgressView != null)
                    mProgressView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Marks the days of the queried month that have videos and hides the progress view.
     */
    private void searchDataSucess(Set<Integer> videoCalendarDataByMonth, Date qDate) {
        // A null or empty set draws nothing but still hides the progress view.
        if (CollectionUtil.isNotEmpty(videoCalendarDataByMonth)) {
            Calendar calendar = Calendar.getInstance();
            // Year and month come from the task's own query date, not the currently displayed
            // month, so dots go to the month that was searched.
            calendar.setTime(qDate);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            for (Integer dayOfMonth : videoCalendarDataByMonth) {
                calendarView.showDot(year, month, dayOfMonth, true);
            }
        }
        if (mProgressView != null)
            mProgressView.setVisibility(View.GONE);
    }

    private class QueryCalendarDataAsyncTask extends HikAsyncTask<Date, Void, Integer> {

        private volatile boolean abort = false;
        /**
         * Union of days from both sources; the HashSet keeps a day found in both only once.
         */
        private Set<Integer> videoCalendarDataByMonth = new HashSet<Integer>();

        private Date qDate;

        /**
         * Set when either lookup throws; it stops onPostExecute from marking the month as loaded.
         */
        private boolean failed = false;

        @Override
        protected Integer doInBackground(Date... dates) {
            // Only the first date is read; each execute call in this activity passes exactly one.
            qDate = dates[0];

            Set<Integer> videoCalendarDataByMonthFromCloud = null;
            Set<Integer> videoCalendarDataByMonthFromLocal = null;

            try {
                videoCalendarDataByMonthFromCloud = RemoteListVideoDataManager.getIntance()
                        .getCloudVideoCalendarDataByMonth(deviceSerial, deviceInfoEx, channelNo, qDate);
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }

            // The local lookup runs even if the cloud one threw, so days from either source can
            // still be shown.
            try {
                videoCalendarDataByMonthFromLocal = RemoteListVideoDataManager.getIntance()
                        .getLocalVideoCalendarDataByMonth(deviceSerial, deviceInfoEx, channelNo, qDate);
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }

            if (CollectionUtil.isNotEmpty(videoCalendarDataByMonthFromCloud)) {
                videoCalendarDataByMonth.addAll(videoCalendarDataByMonthFromCloud);
            }

            if (CollectionUtil.isNotEmpty(videoCalendarDataByMonthFromLocal)) {
                videoCalendarDataByMonth.addAll(videoCalendarDataByMonthFromLocal);
            }

            // Success is reported even when a lookup threw. The days found are drawn, but the
            // month is not recorded as loaded, so it is queried again.
            return RemoteListContant.CALENDAR_SEARCH_SUCCESS;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (!abort) {
                if (result == RemoteListContant.CALENDAR_SEARCH_SUCCESS) {
                    searchDataSucess(videoCalendarDataByMonth, qDate);
                    // The key is rebuilt from qDate the same way onDisplayedMonthChange builds it,
                    // so a stored month is skipped on later visits.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(qDate);
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    String key = year + "/" + month;
                    if (!failed && !calMap.containsKey(key))
                        calMap.put(key, key);
                }
            }
        }
    }
}
