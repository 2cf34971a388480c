/*
 * Lists one day's recordings of a camera in rows grouped by hour, cloud recordings first and
 * device recordings after. queryList aborts running queries, clears both row lists and starts
 * QueryCloudListTask. When that task finishes it publishes the cloud rows, starts
 * QueryCloudDetailAsynTask to fill in segment details, and then starts
 * QueryPlayBackLocalListAsyncTask, which reports back through the QueryPlayBackListTaskCallback
 * methods. PlayBackListAdapter joins the two row lists, folding each to a few rows plus a "more"
 * row until it is expanded. Tapping a segment opens RemotePlayBackActivity at that segment's start
 * time, and long-pressing a cloud segment deletes it after a confirmation.
 */
package com.calteza.annkevision.remoteplayback.list;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.remoteplayback.RemotePlayBackActivity;
import com.calteza.annkevision.remoteplayback.list.bean.ClickedListItem;
import com.calteza.annkevision.remoteplayback.list.bean.CloudFileEx;
import com.calteza.annkevision.remoteplayback.list.calendar.RemoteListCalendarActivity;
import com.calteza.annkevision.remoteplayback.list.querylist.QueryCloudDetailAsynTask;
import com.calteza.annkevision.remoteplayback.list.querylist.QueryPlayBackListTaskCallback;
import com.calteza.annkevision.remoteplayback.list.querylist.QueryPlayBackLocalListAsyncTask;
import com.calteza.annkevision.remoteplayback.list.querylist.RemoteListClickListener;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.main.RootActivity;
import com.videogo.remoteplayback.RemoteListFileCtrl;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.thread.DeleteCloudFileThead;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 一天的录像列表：先列云存储录像，再列设备存储上的录像，同一小时的至多三段一行；点一段进入回放页从该段开始播放，
 * 长按一段云录像删除它，日历换日期
 */
public class PlayBackListActivity extends RootActivity implements QueryPlayBackListTaskCallback,
        RemoteListClickListener {
    private static final String TAG = "PlayBackListActivity";

    private static final int REQUEST_CALENDAR = 1;
    /** 收起时每类显示的行数，其余点“更多”展开 */
    private static final int FOLDED_ROW_COUNT = 4;

    private TitleBar mTitleBar;
    private TextView mDateView;
    private TextView mTipView;
    private ListView mListView;
    private PlayBackListAdapter mAdapter;

    private String mDeviceSerial;
    private int mChannelNo;
    private Date mQueryDate;
    private boolean mNetworkTip;
    private DeviceInfoEx mDeviceInfoEx;

    /**
     * Rows of up to three segments from the same hour; queryList replaces these lists instead of
     * clearing them, so finished tasks hand over whole new lists.
     */
    private List<CloudFileEx> mCloudItems = new ArrayList<CloudFileEx>();
    private List<CloudFileEx> mLocalItems = new ArrayList<CloudFileEx>();
    /**
     * Expansion flags per category; set only by onMoreBtnClick and reset on each new query.
     */
    private boolean mCloudUnfolded;
    private boolean mLocalUnfolded;

    /**
     * Running queries, kept so abortQuery can stop them when the date changes or the page closes.
     */
    private QueryCloudListTask mQueryCloudListTask;
    private QueryCloudDetailAsynTask mQueryCloudDetailTask;
    private QueryPlayBackLocalListAsyncTask mQueryLocalTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playback_list_page);

        Intent intent = getIntent();
        mDeviceSerial = intent.getStringExtra(RemoteListContant.DEVICESERIAL_INTENT_KEY);
        mChannelNo = intent.getIntExtra(RemoteListContant.CHANNELNO_INTENT_KEY, 1);
        mQueryDate = (Date) intent.getSerializableExtra(RemoteListContant.QUERY_DATE_INTENT_KEY);
        if (mQueryDate == null) {
            mQueryDate = DateTimeUtil.getNow();
        }
        mNetworkTip = intent.getBooleanExtra("com.videogo.EXTRA_NETWORK_TIP", false);
        mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(mDeviceSerial);

        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mDateView = (TextView) findViewById(R.id.playback_list_date);
        mTipView = (TextView) findViewById(R.id.playback_list_tip);
        mListView = (ListView) findViewById(R.id.playback_list);
        initTitleBar();
        mAdapter = new PlayBackListAdapter();
        mListView.setAdapter(mAdapter);

        queryList(mQueryDate);
    }

    private void initTitleBar() {
        CameraInfoEx camera = CameraManager.getInstance().getAddedCamera(mDeviceSerial, mChannelNo);
        mTitleBar.setTitle(camera != null && camera.getCameraName() != null ? camera.getCameraName()
                : getString(R.string.playback));
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleBar.addRightTextButton(getText(R.string.cal), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PlayBackListActivity.this, RemoteListCalendarActivity.class);
                intent.putExtra(RemoteListContant.DEVICESERIAL_INTENT_KEY, mDeviceSerial);
                intent.putExtra(RemoteListContant.CHANNELNO_INTENT_KEY, mChannelNo);
                intent.putExtra(RemoteListContant.QUERY_DATE_INTENT_KEY, mQueryDate);
                startActivityForResult(intent, REQUEST_CALENDAR);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CALENDAR && resultCode == Activity.RESULT_OK && data != null) {
            Date date = (Date) data.getSerializableExtra("click_date");
            if (date != null) {
                queryList(date);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        abortQuery();
    }

    /**
     * The cloud list task is cancelled, while the detail and device tasks are only flagged to
     * abort; the fields are cleared so a new query starts fresh ones.
     */
    private void abortQuery() {
        if (mQueryCloudListTask != null) {
            mQueryCloudListTask.cancel(true);
            mQueryCloudListTask = null;
        }
        if (mQueryCloudDetailTask != null) {
            mQueryCloudDetailTask.setAbort(true);
            mQueryCloudDetailTask = null;
        }
        if (mQueryLocalTask != null) {
            mQueryLocalTask.setAbort(true);
            mQueryLocalTask = null;
        }
    }

    /**
     * 先查云录像，查完再查设备上的录像
     */
    private void queryList(Date date) {
        abortQuery();
        mQueryDate = date;
        mDateView.setText(DateFormat.format("yyyy-MM-dd", date));
        mCloudItems = new ArrayList<CloudFileEx>();
        mLocalItems = new ArrayList<CloudFileEx>();
        mCloudUnfolded = false;
        mLocalUnfolded = false;
        mAdapter.notifyDataSetChanged();
        if (!ConnectionDetector.isNetworkAvailable(this)) {
            showTip(getText(R.string.no_network_connection_search_fail));
            return;
        }
        showTip(getText(R.string.remote_playback_searching));
        mQueryCloudListTask = new QueryCloudListTask();
        mQueryCloudListTask.execute(date);
    }

    /**
     * null hides the tip; any text shows it.
     */
    private void showTip(CharSequence tip) {
        mTipView.setText(tip);
        mTipView.setVisibility(tip == null ? View.GONE : View.VISIBLE);
    }

    /**
     * 查一天的云录像并按小时分行；结果为云录像条数，出错时为 -1
     */
    private class QueryCloudListTask extends HikAsyncTask<Date, Void, Integer> {
        /**
         * Rows are built in the background and reach mCloudItems only in onPostExecute on the main
         * thread.
         */
        private final List<CloudFileEx> mItems = new ArrayList<CloudFileEx>();

        @Override
        protected Integer doInBackground(Date... params) {
            List<CloudFile> files;
            try {
                files = new RemoteListFileCtrl().queryCloudPartInfo(mDeviceSerial, mChannelNo,
                        DateTimeUtil.formatDateToString(params[0], "yyyy-MM-dd"));
            } catch (VideoGoNetSDKException e) {
                LogUtil.errorLog(TAG, "query cloud files fail:" + e.getErrorCode());
                return -1;
            }
            // No list from the server counts as zero cloud files, not as an error.
            if (files == null) {
                return 0;
            }
            // Works on a copy, so sorting does not reorder the list returned by
            // queryCloudPartInfo.
            List<CloudFile> sorted = new ArrayList<CloudFile>(files);
            for (CloudFile file : sorted) {
                // Marks the segment as a cloud file; bindFile allows long-press delete only for
                // these.
                file.setCloud(true);
                // 排序用到开始时间的毫秒数
                file.setStartMillis(Utils.get14TimeInMillis(file.getStartTime()));
            }
            Collections.sort(sorted);
            String unit = getString(R.string.local_play_hour);
            CloudFileEx row = null;
            for (int i = 0; i < sorted.size(); i++) {
                CloudFile file = sorted.get(i);
                // Position is the segment's index in the sorted list.
                file.setPosition(i);
                String hour = Utils.convert14Calender(file.getStartTime()).get(Calendar.HOUR_OF_DAY) + unit;
                // Sorted segments of one hour are consecutive, and a row takes at most three.
                // Example: starts 08:05, 08:20, 08:40, 08:50 and 09:10 give rows [08:05, 08:20,
                // 08:40], [08:50] and [09:10], each headed by its hour.
                if (row != null && hour.equals(row.getHeadHour()) && row.getDataThree() == null) {
                    if (row.getDataTwo() == null) {
                        row.setDataTwo(file);
                    } else {
                        row.setDataThree(file);
                    }
                } else {
                    row = new CloudFileEx();
                    row.setHeadHour(hour);
                    row.setDataOne(file);
                    mItems.add(row);
                }
            }
            // Number of segments, not rows; this total is passed on to the device query.
            return sorted.size();
        }

        @Override
        protected void onPostExecute(Integer cloudTotal) {
            // A cancelled task or a closing page leaves the list untouched.
            if (isFinishing() || isCancelled()) {
                return;
            }
            mCloudItems = mItems;
            mAdapter.notifyDataSetChanged();
            // A failed cloud query only shows a toast; the device query still runs below.
            if (cloudTotal < 0) {
                showToast(R.string.remote_playback_search_fail);
            }
            if (cloudTotal > 0) {
                showTip(null);
                // 补上各段的下载地址等详情
                mQueryCloudDetailTask = new QueryCloudDetailAsynTask(mCloudItems) {
                    @Override
                    protected void onPostExecute(Integer result) {
                        if (!isFinishing()) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                };
                mQueryCloudDetailTask.execute();
            }
            mQueryLocalTask = new QueryPlayBackLocalListAsyncTask(mChannelNo, mDeviceInfoEx, PlayBackListActivity.this);
            mQueryLocalTask.setQueryDate(mQueryDate);
            // 云上没有录像时只有设备上的录像
            mQueryLocalTask.setOnlyHasLocal(cloudTotal <= 0);
            // The cloud total is passed as text, with a failure (-1) sent as 0.
            mQueryLocalTask.execute(String.valueOf(Math.max(cloudTotal, 0)));
        }
    }

    // ------------------------------------------------------------------ 设备录像查询的回调

    @Override
    public void queryTaskOver(int type, int queryMode, int errorCode, String detail) {
        // Only logged; the other callbacks update the list and tip.
        LogUtil.debugLog(TAG, "queryTaskOver type:" + type + " mode:" + queryMode + " error:" + errorCode + " " + detail);
    }

    @Override
    public void queryLocalSucess(List<CloudFileEx> localItems, int cloudTotal, List<CloudFile> localFiles) {
        mLocalItems = new ArrayList<CloudFileEx>(localItems);
        showTip(null);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void queryOnlyLocalNoData() {
        showTip(getText(R.string.remote_playback_no_file));
    }

    @Override
    public void queryLocalNoData() {
        showTip(null);
    }

    @Override
    public void queryException() {
        showTip(getText(R.string.remote_playback_search_fail));
    }

    @Override
    public void queryLocalException() {
        showToast(R.string.remote_playback_search_fail);
    }

    // ------------------------------------------------------------------ 列表点击

    @Override
    public void onMoreBtnClick(int itemCount, boolean isPlayLocal) {
        LogUtil.debugLog(TAG, "more " + (isPlayLocal ? "local" : "cloud") + " rows:" + itemCount);
        if (isPlayLocal) {
            mLocalUnfolded = true;
        } else {
            mCloudUnfolded = true;
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onListItemClick(ClickedListItem clickedListItem) {
        CloudFile file = clickedListItem.getCloudFile();
        Intent intent = new Intent(this, RemotePlayBackActivity.class);
        intent.putExtra("com.videogo.EXTRA_DEVICE_ID", mDeviceSerial);
        intent.putExtra("com.videogo.EXTRA_CHANNEL_NO", mChannelNo);
        // 从这段录像开始的时间播放
        intent.putExtra("com.videogo.EXTRA_ALARM_TIME",
                DateTimeUtil.formatDateToString(Utils.convert14Calender(file.getStartTime()).getTime(),
                        "yyyy-MM-dd HH:mm:ss"));
        intent.putExtra("com.videogo.EXTRA_NETWORK_TIP", mNetworkTip);
        startActivity(intent);
    }

    /**
     * 确认后从云存储删除这段录像，删除成功后重新查询当天的列表
     */
    private void deleteCloudFile(final CloudFile file) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.delete_confirm)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HashMap<String, String> files = new HashMap<String, String>();
                        files.put(file.getFileId(), file.getFileId());
                        DeleteCloudFileThead thread = new DeleteCloudFileThead(PlayBackListActivity.this, files);
                        thread.setDeleteCloudListener(new DeleteCloudFileThead.DeleteCloudListener() {
                            @Override
                            public void onDeleteSuccessListener() {
                                queryList(mQueryDate);
                            }

                            @Override
                            public void onDeleteFailureListener(int errorcode, List<String> failids) {
                                queryList(mQueryDate);
                            }
                        });
                        thread.start();
                    }
                }).show();
    }

    /**
     * 行的种类为 RemoteListContant.TYPE_CLOUD、TYPE_LOCAL、TYPE_MORE：先是云录像各行（收起时末尾一行“更多”），
     * 再是设备录像各行
     */
    private class PlayBackListAdapter extends BaseAdapter {

        /**
         * Example: 7 rows folded give 4 + 1 = 5 (four rows and a "more" row), 4 rows give 4, and 7
         * rows expanded give 7.
         */
        private int shownCount(List<CloudFileEx> items, boolean unfolded) {
            return unfolded || items.size() <= FOLDED_ROW_COUNT ? items.size() : FOLDED_ROW_COUNT + 1;
        }

        private int cloudCount() {
            return shownCount(mCloudItems, mCloudUnfolded);
        }

        @Override
        public int getCount() {
            // Total rows: cloud rows shown, then device rows shown.
            return cloudCount() + shownCount(mLocalItems, mLocalUnfolded);
        }

        @Override
        public int getViewTypeCount() {
            return RemoteListContant.UI_TYPE_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            // The "more" row has its own view type, so a recycled view always comes from the same
            // kind of row.
            return getItem(position) == null ? RemoteListContant.TYPE_MORE
                    : (position < cloudCount() ? RemoteListContant.TYPE_CLOUD : RemoteListContant.TYPE_LOCAL);
        }

        /**
         * 录像行，“更多”一行为 null
         */
        @Override
        public CloudFileEx getItem(int position) {
            boolean cloud = position < cloudCount();
            List<CloudFileEx> items = cloud ? mCloudItems : mLocalItems;
            int index = cloud ? position : position - cloudCount();
            boolean unfolded = cloud ? mCloudUnfolded : mLocalUnfolded;
            if (!unfolded && items.size() > FOLDED_ROW_COUNT && index == FOLDED_ROW_COUNT) {
                return null;
            }
            return items.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final boolean cloud = position < cloudCount();
            CloudFileEx item = getItem(position);
            if (item == null) {
                TextView moreView = convertView instanceof TextView ? (TextView) convertView : new TextView(
                        PlayBackListActivity.this);
                moreView.setText(R.string.playback_list_more);
                moreView.setPadding(Utils.dip2px(PlayBackListActivity.this, 16), Utils.dip2px(PlayBackListActivity.this, 12),
                        0, Utils.dip2px(PlayBackListActivity.this, 12));
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The second argument is true for the device category, which
                        // onMoreBtnClick reads as the local list.
                        onMoreBtnClick((cloud ? mCloudItems : mLocalItems).size(), !cloud);
                    }
                });
                return moreView;
            }
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(PlayBackListActivity.this).inflate(R.layout.playback_list_item, parent, false);
            }
            TextView sectionView = (TextView) view.findViewById(R.id.playback_item_section);
            // 每类的第一行带上类名
            boolean first = cloud ? position == 0 : position == cloudCount();
            sectionView.setVisibility(first ? View.VISIBLE : View.GONE);
            sectionView.setText(cloud ? R.string.playback_list_cloud : R.string.playback_list_device);
            ((TextView) view.findViewById(R.id.playback_item_hour)).setText(item.getHeadHour());
            bindFile((TextView) view.findViewById(R.id.playback_item_one), item.getDataOne());
            bindFile((TextView) view.findViewById(R.id.playback_item_two), item.getDataTwo());
            bindFile((TextView) view.findViewById(R.id.playback_item_three), item.getDataThree());
            return view;
        }

        /**
         * An empty slot is made INVISIBLE, not GONE, so the columns stay aligned. Its listeners
         * are cleared because views are reused, and a hidden slot would otherwise keep an earlier
         * segment's click.
         */
        private void bindFile(TextView view, final CloudFile file) {
            if (file == null) {
                view.setVisibility(View.INVISIBLE);
                view.setOnClickListener(null);
                view.setOnLongClickListener(null);
                return;
            }
            view.setVisibility(View.VISIBLE);
            view.setText(DateFormat.format("HH:mm:ss", Utils.convert14Calender(file.getStartTime())));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onListItemClick(new ClickedListItem(file));
                }
            });
            // Only cloud segments can be deleted; device segments get no long-press action.
            view.setOnLongClickListener(!file.isCloud() ? null : new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    deleteCloudFile(file);
                    return true;
                }
            });
        }
    }
}
