/*
 * Shows a device's leave messages (audio) in a pull-to-refresh list. It runs in one of three modes
 * chosen from the launching intent: the full paged list fetched from the server, messages taken
 * from in-app push notifications for one camera, or messages from push notifications that arrived
 * outside the app. Tapping a row marks it read through CheckLeaveMessageTask, then starts or stops
 * playback through LeaveMessageHelper. While a message plays, progressTask redraws that row once a
 * second. A check mode, toggled from the parent MessageTabActivity, allows batch delete and
 * read-all through the background tasks. A broadcast receiver keeps the list in step with messages
 * shown, deleted or read elsewhere.
 */
package com.calteza.annkevision.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.util.ActivityUtils;
import com.calteza.annkevision.widget.PullToRefreshHeader;
import com.videogo.alarm.AlarmLogInfoManager;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.common.HikAsyncTask;
import com.videogo.leavemessage.LeaveMessageHelper;
import com.videogo.leavemessage.LeaveMessageItem;
import com.videogo.leavemessage.LeaveMessageManager;
import com.videogo.main.RootActivity;
import com.videogo.message.ICheckMode;
import com.videogo.message.MessageCtrl;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.Utils;
import com.videogo.widget.PinnedSectionListView;
import com.videogo.widget.PullToRefreshFooter;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;
import com.videogo.widget.pulltorefresh.IPullToRefresh;
import com.videogo.widget.pulltorefresh.LoadingLayout;
import com.videogo.widget.pulltorefresh.PullToRefreshBase;
import com.videogo.widget.pulltorefresh.PullToRefreshPinnedSectionListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The check-mode switch is driven from outside through ICheckMode.setCheckMode, which the parent
 * tab activity calls when it is a MessageTabActivity.
 */
public class LeaveMessageListActivity extends RootActivity implements ICheckMode {

    /**
     * Only compared against mRequestCode in onResume; when they match, the adapter is rebound and
     * the check-mode counters are refreshed once.
     */
    public final static int REQUEST_CODE_LEAVE = 1;

    /**
     * The three data modes set by initData; only DATA_LIST has the title bar hidden, pull refresh
     * in both directions, the context menu and the five-minute auto refresh.
     */
    private final static int DATA_LIST = 1;
    private final static int DATA_INNER_PUSH = 2;
    private final static int DATA_OUTER_PUSH = 3;

    /**
     * Stays DATA_LIST unless the intent carries a "deviceSerial" or "NOTIFICATION_EXT" extra.
     */
    private int mDataType = DATA_LIST;
    //获取报警留言使用
    private AlarmLogInfoManager mAlarmLogInfoManager;
    //留言数据管理
    private LeaveMessageManager mLeaveMessageManager;

    //设备序列号
    private String mDeviceSerial;
    //通道号
    private int mChannelNo;

    //顶部标题
    private TitleBar mTitleBar;
    //消息列表
    private PullToRefreshPinnedSectionListView mMessageListView;

    //基本数据
    private List<LeaveMessageItem> mMessageList;
    private MessageListAdapter mAdapter;

    private MessageCtrl mMessageCtrl;

    private ViewGroup mNoMessageLayout;
    private ViewGroup mRefreshLayout;
    private ViewGroup mRefreshButton;
    private TextView mRefreshTipView;
    /**
     * Row position saved on a long press, so onContextItemSelected knows which item the menu acts
     * on.
     */
    private int mMenuPosition;
    private BroadcastReceiver mReceiver;
    /**
     * Reset to 0 at the end of every onResume, so the REQUEST_CODE_LEAVE branch runs at most once
     * per value set.
     */
    private int mRequestCode;

    private ViewGroup mCheckModeTopLayout, mCheckModeBottomLayout;
    /**
     * Mirrors the last value applied in setCheckMode; setupCheckModeLayout does nothing while it
     * is false.
     */
    private boolean mCheckMode;
    private View mCheckModeBottomDivider;
    private CheckBox mCheckAllView;
    private Button mDeleteButton;
    private Button mReadButton;
    private View mCheckModeTopDivider;
    /**
     * Time of the last successful list fetch; it starts at 0, so the first onResume in DATA_LIST
     * mode always counts as stale and triggers a refresh.
     */
    private long mLastLoadTime;
    /**
     * Footer saying there is nothing more to load; created only in DATA_LIST mode, added when the
     * server reports no more data, removed again on a successful header refresh.
     */
    private View mNoMoreView;

    private int mIndex;
    /**
     * Id of the message last tapped; updateView looks up its row by this id, not by position, so
     * the row is still found after items are inserted or removed.
     */
    private String mCurMessageId = "";

    // 留言播放
    private LeaveMessageHelper mLeaveMessageHelper = null;
    /**
     * Wall-clock time when playback of the current message was started; updateView uses it to
     * estimate progress.
     */
    private long mPlayStartTime;
    /**
     * Receives playback callbacks from LeaveMessageHelper (passed in downloadAndPlayLeaveVoice)
     * and also runs progressTask; onDestroy clears both kinds of posts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 留言没有取到（arg1为错误码）
            if (msg.what == LeaveMessageHelper.MSG_DOWNLOAD_FAIL || msg.what == LeaveMessageHelper.MSG_NO_NETWORK_FAIL) {
                // Download failure and no-network failure share one toast, with the error code
                // from arg1 filled into the string.
                showToast(R.string.leave_audio_download_fail, msg.arg1);
            }
        }
    };

    /**
     * Self-rescheduling ticker that refreshes playback progress each second until updateView sees
     * the message is no longer playing.
     */
    private Runnable progressTask = new Runnable() {

        @Override
        public void run() {
            // It reschedules itself before calling updateView, so the removeCallbacks inside
            // updateView cancels the run just queued and the loop ends cleanly when playback
            // stops.
            mHandler.postDelayed(progressTask, 1000);
            updateView();
        }
    };

    /**
     * Progress is estimated from elapsed time, not read from the player: with duration 10 and 5000
     * ms elapsed, 5000 / 10 / 10 = 50 percent, capped at 100, and a zero duration is treated as 1
     * to avoid dividing by zero. When the helper no longer lists the message as executing, the
     * ticker stops and the item is reset to stopped with zero progress. Only a row that is on
     * screen is redrawn in place; off-screen rows pick up the new values from the item when they
     * are next bound.
     */
    public void updateView() {
        //当前播放留言的位置
        int index = mAdapter.getPosition(mCurMessageId);
        //找到这个物体

        LeaveMessageItem item = (LeaveMessageItem) mAdapter.getItem(index);
        //设置状态值：按留言时长估算的播放进度（百分比）
        item.setProcessValue((int) Math.min(100, (System.currentTimeMillis() - mPlayStartTime) / 10 / Math.max(1, item.getDuration())));
        //判断是否播放
        if (!mLeaveMessageHelper.messageIsInExecuteItemMap(mCurMessageId)) {

            // Stopping the ticker here is the only way the progressTask loop ends on its own when
            // playback finishes.
            mHandler.removeCallbacks(progressTask);
            item.setProcessValue(0);
            //状态失效（1: 停止）
            item.setPlayStatus(1);
            // A full redraw is used here because the stopped row might not be visible.
            mAdapter.notifyDataSetChanged();
            return;
        }
        //获取视图上可显示Item的头index
        int start = mMessageListView.getRefreshableView().getFirstVisiblePosition();
        //获取视图上可显示Item的最后一个index
        int end = mMessageListView.getRefreshableView().getLastVisiblePosition();

        // getChildAt counts from the first visible row, so a position outside [start, end] has no
        // child view to update.
        if (index >= start && index <= end) {
            //可见
            //获取宿主容器（子视图下标相对于第一个可见项）
            View root = mMessageListView.getRefreshableView().getChildAt(index - start);
            //设置状态（2: 播放中）
            item.setPlayStatus(2);

            //进行更新
            mAdapter.updateView(root, index);
        }
    }

    /**
     * The call order matters: views must exist before initData builds the adapter, mDataType must
     * be known before the title bar and list are set up, and listeners are attached last because
     * they need both the adapter and the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.message_page);
        findViews();
        initData();
        initTitleBar();
        initViews();
        setListner();
    }

    /**
     * Restores list-related UI on every return to the screen: it hides the empty and error layouts
     * when there is data and re-shows the parent's check-mode button. It then pulls fresh in-app
     * push messages, and in list mode refreshes when data is five minutes (300000 ms) old or more.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The parent's check-mode button is shown again here because setNoMessageLayoutVisibility
        // only ever hides it.
        if (mAdapter.getCount() > 0) {
            setNoMessageLayoutVisibility(false);
            if (getParent() instanceof  MessageTabActivity) {
                ((MessageTabActivity) getParent()).setCheckModeButtonVisibility(1, true);
            }
            mRefreshLayout.setVisibility(View.GONE);
        }

        // Each resume prepends the camera's current push messages to the list.
        if (mDataType == DATA_INNER_PUSH) {
            getPushLeaveMessageList();
        }

        // refreshButtonClicked only puts the list into its refreshing state; it does not fetch
        // directly.
        if ((mDataType == DATA_LIST) && (System.currentTimeMillis() - mLastLoadTime) >= (5 * 60 * 1000)) {
            refreshButtonClicked();
        }

        // Rebinds the adapter to the current list and recounts the selection, leaving the
        // check-mode bar consistent with the data.
        if (mRequestCode == REQUEST_CODE_LEAVE) {
            mAdapter.setList(mMessageList);
            setupCheckModeLayout(false);
        }

        mAdapter.notifyDataSetChanged();
        // Cleared so the REQUEST_CODE_LEAVE branch does not repeat on the next resume.
        mRequestCode = 0;
    }

    /**
     * Undoes the registration made in setListner and drops any pending progress ticks or helper
     * messages.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        // A null token removes every callback and message, including a queued progressTask.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void findViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mMessageListView = (PullToRefreshPinnedSectionListView) findViewById(R.id.message_list);
        //无消息布局
        mNoMessageLayout = (ViewGroup) findViewById(R.id.no_message_layout);
        //更新的提示UI
        mRefreshLayout = (ViewGroup) findViewById(R.id.refresh_layout);
        //刷新
        mRefreshButton = (ViewGroup) findViewById(R.id.refresh_button);
        //刷新的提示
        mRefreshTipView = (TextView) findViewById(R.id.refresh_tip);

        mCheckModeTopLayout = (ViewGroup) findViewById(R.id.check_mode_top);
        mCheckModeTopDivider = findViewById(R.id.check_mode_top_divider);
        mCheckAllView = (CheckBox) findViewById(R.id.check_all);
        mCheckModeBottomLayout = (ViewGroup) findViewById(R.id.check_mode_bottom);
        mCheckModeBottomDivider = findViewById(R.id.check_mode_bottom_divider);
        mDeleteButton = (Button) findViewById(R.id.del_button);
        mReadButton = (Button) findViewById(R.id.read_button);
    }

    /**
     * Chooses the data mode from the intent extras and loads the initial list for it. In-app push
     * mode reads the camera's pushes; outer push mode reads the stored outside alarms and then
     * clears them; plain mode takes the manager's received list. The adapter is built over that
     * same list object.
     */
    private void initData() {
        //初始化消息管理类
        mLeaveMessageManager = LeaveMessageManager.getInstance();
        mAlarmLogInfoManager = AlarmLogInfoManager.getInstance();
        mMessageCtrl = MessageCtrl.getInstance();

        // A "deviceSerial" extra takes priority over "NOTIFICATION_EXT"; the channel defaults to 1
        // when "channelno" is missing.
        if (getIntent().hasExtra("deviceSerial")) {
            mDeviceSerial = getIntent().getStringExtra("deviceSerial");
            mChannelNo = getIntent().getIntExtra("channelno", 1);
            mDataType = DATA_INNER_PUSH;
            //根据序列号获取消息
            mMessageList = LeaveMessageManager.getLeaveMessageListFromPushList(getString(R.string.push_event_message),
                    mAlarmLogInfoManager.getPushListFromNotifierByCamera(this, mDeviceSerial, mChannelNo, 2));
        } else if (getIntent().hasExtra("NOTIFICATION_EXT")) {
            // The extra is a comma-separated string: for "a,b,S1,3" the serial becomes "S1" and
            // the channel 3.
            String pushDevInfo = getIntent().getStringExtra("NOTIFICATION_EXT");
            mDataType = DATA_OUTER_PUSH;
            String[] strs = pushDevInfo.split(",");
            // With four or fewer fields, the serial stays null and the channel keeps its field
            // default of 0.
            if (strs.length > 3) {
                mDeviceSerial = strs[2];
                if (strs[3] != null && !strs[3].isEmpty()) {
                    try {
                        // A non-numeric channel field is ignored, leaving the channel at 0.
                        mChannelNo = Integer.parseInt(strs[3]);
                    } catch (NumberFormatException e) {
                    }
                }
            }
            //消息用于显示列表
            mMessageList = LeaveMessageManager.getLeaveMessageListFromPushList(getString(R.string.push_event_message),
                    mAlarmLogInfoManager.getAllOutsideAlarmList(2));
            //进行列表清空
            mAlarmLogInfoManager.clearAllOutsideAlarmList();
        } else {
            //获取视频消息留言列表
            mMessageList = mLeaveMessageManager.getReceivedLeaveMessageList();
        }
        //设置适配器数组
        mAdapter = new MessageListAdapter(this, mMessageList);
        // Only the plain list gets the per-row context menu; both push modes pass true to
        // setNoMenu.
        mAdapter.setNoMenu(mDataType == DATA_LIST ? false : true);

    }

    /**
     * The plain list relies on the parent tab for its header, so the title bar is hidden. Push
     * modes show a titled bar with a back button that goes through onBackPressed, so outer-push
     * exits still route to the main tab.
     */
    private void initTitleBar() {

        if (mDataType == DATA_LIST) {
            mTitleBar.setVisibility(View.GONE);
        } else {
            if (mDataType == DATA_OUTER_PUSH) {
                mTitleBar.setTitle(R.string.push_out_event_alarm_title);
            } else {
                // When the camera is not in the added-camera list, the bare serial is used as the
                // title.
                CameraInfoEx cameraInfo = CameraManager.getInstance().getAddedCamera(mDeviceSerial, mChannelNo);
                mTitleBar.setTitle(cameraInfo == null ? mDeviceSerial : (cameraInfo.getCameraName() + getString(R.string.device_new_leave_message)));
            }
            mTitleBar.setVisibility(View.VISIBLE);
            mTitleBar.addBackButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * In list mode this sets up two-way pull refresh with custom header and footer layouts and the
     * "no more" footer view. The push modes just bind the adapter, with no paging.
     */
    private void initViews() {

        if (mDataType == DATA_LIST) {
            mNoMoreView = getLayoutInflater().inflate(R.layout.no_more_footer, null);
            TextView noMoreHintTextView = (TextView) mNoMoreView.findViewById(R.id.no_more_hint);
            noMoreHintTextView.setText(R.string.no_more_leave_tip);
            mMessageListView.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
                @Override
                public LoadingLayout create(Context context, boolean headerOrFooter, PullToRefreshBase.Orientation orientation) {
                    // Headers must be PullToRefreshHeader instances, because GetLeaveMessageTask
                    // casts every header layout to that type to set the last refresh time.
                    return headerOrFooter ? new PullToRefreshHeader(context) : new PullToRefreshFooter(context,
                            PullToRefreshFooter.Style.EMPTY_NO_MORE);
                }
            });
            // 设置拉动样式 上下拉动
            mMessageListView.setMode(IPullToRefresh.Mode.BOTH);
            // Pulling either end calls getLeaveMessageList with needProgress true, which is the
            // only path that starts GetLeaveMessageTask; headerOrFooter tells a top refresh from a
            // bottom load.
            mMessageListView.setOnRefreshListener(new IPullToRefresh.OnRefreshListener<PinnedSectionListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<PinnedSectionListView> refreshView, boolean headerOrFooter) {
                    getLeaveMessageList(true, headerOrFooter);
                }
            });

            // A footer is added before setAdapter and removed right after, so the list wraps its
            // adapter for footers and mNoMoreView can be added and removed later without
            // rebinding.
            mMessageListView.getRefreshableView().addFooterView(mNoMoreView);
            mMessageListView.setAdapter(mAdapter);
            mMessageListView.getRefreshableView().removeFooterView(mNoMoreView);
        } else {
            mMessageListView.setAdapter(mAdapter);
        }
    }

    /**
     * One click listener serves the check-mode controls, the empty layout and the refresh button.
     * The adapter's row callbacks handle playback and selection, and the broadcast receiver
     * handles outside changes. The receiver registered here is unregistered in onDestroy.
     */
    private void setListner() {

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // There is deliberately no break: tapping the top bar toggles the checkbox
                    // first and then runs the same select-all logic as tapping the box itself.
                    case R.id.check_mode_top:
                        mCheckAllView.toggle();
                        //接着走
                    case R.id.check_all:
                        if (mCheckAllView.isChecked()) {
                            HikStat.onEvent(LeaveMessageListActivity.this, HikAction.ACTION_MESSAGE_ALL_SELECT);
                        }
                        if (mCheckAllView.isChecked()) {
                            mAdapter.checkAll();
                        } else {
                            mAdapter.uncheckAll();
                        }
                        // 更新底部 删除（数量）
                        setupCheckModeLayout(false);
                        break;
                    case R.id.del_button:
                        HikStat.onEvent(LeaveMessageListActivity.this, HikAction.ACTION_MESSAGE_BATCH_delete);
                        // In batch delete the value passed on is the list of checked ids, which
                        // makes DeleteLeaveMessageTask take its list branch.
                        deleteMessage(mAdapter.getCheckedIds());
                        break;
                    case R.id.read_button:
                        HikStat.onEvent(LeaveMessageListActivity.this, HikAction.EM_msgReadAll);
                        // Executed with no item, because the read-all branch of the task never
                        // reads params.
                        new CheckLeaveMessageTask(true).execute();
                        break;
                    // Tapping the empty-state layout retries the fetch without the statistics
                    // event that the refresh button sends.
                    case R.id.no_message_layout:
                        refreshButtonClicked();
                        break;
                    case R.id.refresh_button:
                        HikStat.onEvent(LeaveMessageListActivity.this, HikAction.EM_failRefresh);;
                        refreshButtonClicked();
                        break;
                }
            }
        };

        mRefreshButton.setOnClickListener(listener);
        mNoMessageLayout.setOnClickListener(listener);
        mCheckModeTopLayout.setOnClickListener(listener);
        mCheckAllView.setOnClickListener(listener);
        mDeleteButton.setOnClickListener(listener);
        mReadButton.setOnClickListener(listener);

        //item监听器
        mAdapter.setOnClickListener(new MessageListAdapter.OnClickListener() {
            // Only records the position; the menu items themselves are handled in
            // onContextItemSelected.
            @Override
            public void onItemLongClick(BaseAdapter adapter, View view, int position) {
                mMenuPosition = position;
            }

            // Every tap marks an unread item read first. Then a playing item is stopped, while any
            // other item starts playing and resets every other row to stopped, so at most one row
            // shows as playing.
            @Override
            public void onItemClick(BaseAdapter adapter, View view, int position) {

                LeaveMessageItem item = (LeaveMessageItem) adapter.getItem(position);
                mCurMessageId = item.getMessageId();

                // Only items with status 0 start a server check; a task is still started on each
                // tap until the background call sets status to 1.
                setLeaveMessageChecked(item);

                // Fetched on each tap, so mLeaveMessageHelper is null until the first row is
                // tapped; updateView is only reached through progressTask after this point.
                mLeaveMessageHelper = LeaveMessageHelper.getInstance(getApplication());

                // 判断当前播放状态（2: 播放中，1: 停止）
                if (item.getPlayStatus() == 2) {
                    // Stopping by hand also stops the ticker right away instead of waiting for
                    // updateView to see the message gone.
                    mLeaveMessageHelper.stopPlayLeave(item.getMessageId());
                    item.setProcessValue(0);
                    item.setPlayStatus(1);
                    mHandler.removeCallbacks(progressTask);
                } else {
                    // 从云端边取边播这条留言，取不到时提示
                    mLeaveMessageHelper.downloadAndPlayLeaveVoice(item, mHandler);
                    // Progress timing starts when playback is requested, so time spent downloading
                    // counts toward the estimate.
                    mPlayStartTime = System.currentTimeMillis();

                    // Clears play state on every item, including the tapped one, before marking
                    // the tapped item as playing.
                    for (LeaveMessageItem items : mMessageList) {
                        items.setPlayStatus(1);
                        items.setProcessValue(0);
                    }
                    item.setPlayStatus(2);

                    // 开始更新播放进度
                    mHandler.removeCallbacks(progressTask);
                    // removeCallbacks before post keeps a single ticker alive when another row is
                    // tapped while one is already playing.
                    mHandler.post(progressTask);
                }

                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCheckClick(BaseAdapter adapter, View view, int position, boolean checked) {
                // Recounts the selection so the delete count and the button states follow each
                // checkbox change.
                setupCheckModeLayout(false);
            }
        });

        // Keeps this screen in step with actions taken on other screens. A display broadcast
        // re-pulls push messages (in-app push mode only), a delete broadcast drops the item, and a
        // read broadcast sets its status to 1.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (action.equals("com.vedeogo.action.LEAVE_MESSAGE_DISPLAY_ACTION")) {
                    //显示
                    if (mDataType == DATA_INNER_PUSH) {
                        getPushLeaveMessageList();
                    }
                } else if (action.equals("com.vedeogo.action.LEAVE_MESSAGE_DELETE_ACTION")) {
                    // Broadcasts without a "messageId" extra are ignored.
                    String messageId = intent.getStringExtra("messageId");
                    if (messageId != null && mAdapter != null) {
                        removeDeletedMessage(messageId);
                    }
                } else if (action.equals("com.vedeogo.action.LEAVE_MESSAGE_READ_ACTION")) {
                    String messageId = intent.getStringExtra("messageId");
                    if (messageId != null && mAdapter != null) {
                        setMessageRead(messageId);
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.vedeogo.action.LEAVE_MESSAGE_DISPLAY_ACTION");
        filter.addAction("com.vedeogo.action.LEAVE_MESSAGE_DELETE_ACTION");
        filter.addAction("com.vedeogo.action.LEAVE_MESSAGE_READ_ACTION");
        // Registration happens once in onCreate via setListner, matching the single unregister in
        // onDestroy.
        registerReceiver(mReceiver, filter);
    }

    /**
     * Removes only the first item whose id matches, then redraws; an unknown id leaves the list
     * unchanged but still redraws.
     */
    private void removeDeletedMessage(String messageId) {
        for (int i = 0; i < mMessageList.size(); i++) {
            LeaveMessageItem info = mMessageList.get(i);
            if (TextUtils.equals(messageId, info.getMessageId())) {
                mMessageList.remove(i);
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sets status 1 on the first matching item only; status 0 is the value setLeaveMessageChecked
     * treats as unread.
     */
    private void setMessageRead(String messageId) {
        for (int i = 0; i < mMessageList.size(); i++) {
            LeaveMessageItem info = mMessageList.get(i);
            if (TextUtils.equals(messageId, info.getMessageId())) {
                info.setStatus(1);
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Collects the items for one device and channel, marking each with item status 8. Each match
     * is inserted at the front, so the result is in reverse list order: matches at positions 0 and
     * 2 come back as [item 2, item 0].
     */
    private ArrayList<LeaveMessageItem> getSelectedLeaveMessagelist(String deviceSerial, int channelNO) {
        ArrayList<LeaveMessageItem> list = new ArrayList<LeaveMessageItem>();
        for (int i = 0; i < mMessageList.size(); i++) {
            LeaveMessageItem item = mMessageList.get(i);
            if (TextUtils.equals(item.getDeviceSerial(), deviceSerial) && item.getChannelNo() == channelNO) {
                item.setItemStatus(8);
                list.add(0, item);
            }
        }
        return list;
    }

    /**
     * Asks for confirmation before deleting. value is either a single LeaveMessageItem (from the
     * context menu) or a list of id strings (from batch delete), and it is passed unchanged to
     * DeleteLeaveMessageTask.
     */
    private void deleteMessage(Object value) {
        // When hosted inside a tab activity, the dialog is built on the parent so it attaches to
        // the visible window.
        Activity activity = (getParent() == null) ? LeaveMessageListActivity.this : getParent();
        new AlertDialog.Builder(activity)
                .setMessage(R.string.delete_confirm)
                .setPositiveButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                HikStat.onEvent(LeaveMessageListActivity.this, HikAction.ACTION_MESSAGE_BATCH_delete_cancel);
                            }
                        }
                ).setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
                    // Only the button labelled delete starts the task; the other button only
                    // records a statistics event.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        HikStat.onEvent(LeaveMessageListActivity.this, HikAction.ACTION_MESSAGE_BATCH_delete_confirm);
                        new DeleteLeaveMessageTask().execute(value);
                    }
                }).show();
    }

    /**
     * Clears the empty and error layouts before refreshing, so a retry does not leave stale
     * messages on screen.
     */
    private void refreshButtonClicked() {
        setNoMessageLayoutVisibility(false);
        mRefreshLayout.setVisibility(View.GONE);
        // needProgress false: the list only enters its refreshing state, with headerOrFooter true
        // marking a top refresh.
        getLeaveMessageList(false, true);
    }

    private void setLeaveMessageChecked(LeaveMessageItem info) {
        if (info.getStatus() == 0) {
            new CheckLeaveMessageTask(false).execute(info);
        }
    }

    /**
     * With needProgress true it starts GetLeaveMessageTask itself, using an empty end time for a
     * top refresh or an empty list. A bottom load passes the last item's create time as the paging
     * cursor. With needProgress false it only sets the list refreshing.
     */
    private void getLeaveMessageList(boolean needProgress, boolean headerOrFooter) {
        if (needProgress) {
            // The empty string means the newest page.
            String endTime = "";
            // 下拉刷新
            if (!headerOrFooter && mMessageList != null && mMessageList.size() > 0) {
                // 底部上拉
                endTime = mMessageList.get(mMessageList.size() - 1).getCreateTime();
            }
            // The direction flag goes with the task so onPostExecute knows whether to replace or
            // append.
            new GetLeaveMessageTask(headerOrFooter).execute(endTime);
        } else {
            mMessageListView.setRefreshing();
        }
    }

    /**
     * Prepends the camera's current push messages to the list in place, so the newest appear at
     * the top, then rebinds the adapter.
     */
    private void getPushLeaveMessageList() {
        mMessageList.addAll(
                0,
                LeaveMessageManager.getLeaveMessageListFromPushList(getString(R.string.push_event_message),
                        mAlarmLogInfoManager.getPushListFromNotifierByCamera(LeaveMessageListActivity.this, mDeviceSerial, mChannelNo, 2)));

        mAdapter.setList(mMessageList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Acts only on a real change, so repeated calls with the same value do not reset the selection
     * UI. Entering check mode resets the bar to zero selected before the adapter shows its
     * checkboxes.
     */
    @Override
    public void setCheckMode(boolean checkMode) {
        // All four check-mode bars and dividers follow the same flag.
        if (mCheckMode != checkMode) {
            mCheckMode = checkMode;
            mCheckModeTopLayout.setVisibility(mCheckMode ? View.VISIBLE : View.GONE);
            mCheckModeTopDivider.setVisibility(mCheckMode ? View.VISIBLE : View.GONE);
            mCheckModeBottomLayout.setVisibility(mCheckMode ? View.VISIBLE : View.GONE);
            mCheckModeBottomDivider.setVisibility(mCheckMode ? View.VISIBLE : View.GONE);

            if (mCheckMode) {
                // 更新删除（数量）
                setupCheckModeLayout(true);
            }
            mAdapter.setCheckMode(mCheckMode);
        }
    }

    /**
     * Showing the empty layout also hides the parent's check-mode button; hiding the layout does
     * not bring the button back, and callers do that separately.
     */
    private void setNoMessageLayoutVisibility(boolean visible) {

        if (visible && (getParent() instanceof MessageTabActivity)) {
            ((MessageTabActivity) getParent()).setCheckModeButtonVisibility(1, false);
        }

        mNoMessageLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Updates the select-all box and the delete and read buttons from the adapter's selection, but
     * only while in check mode. With reset true, the adapter is ignored and zero selected is
     * assumed.
     */
    private void setupCheckModeLayout(boolean reset) {
        if (mCheckMode) {
            List<String> selectedItems = new ArrayList<String>();
            boolean checkAll = false;
            // On reset the select-all box is unchecked and the delete button disabled, whatever
            // the adapter holds.
            if (!reset) {
                selectedItems.addAll(mAdapter.getCheckedIds());
                checkAll = mAdapter.isCheckAll();
            }
            mCheckAllView.setChecked(checkAll);

            // Read-all is only offered when nothing is selected, and delete only when something
            // is.
            if (selectedItems.size() == 0) {
                mDeleteButton.setText(R.string.delete);
                mDeleteButton.setEnabled(false);
                mReadButton.setEnabled(true);
            } else {
                // For three selected items the button reads the delete label followed by "（3）",
                // using full-width parentheses.
                mDeleteButton.setText(getString(R.string.delete) + "（" + selectedItems.size() + "）");
                mDeleteButton.setEnabled(true);
                mReadButton.setEnabled(false);
            }
        }
    }

    /**
     * Uses the position stored by the last long press. Delete asks for confirmation on that single
     * item; the other menu action switches the parent tab into check mode, which then calls
     * setCheckMode here.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        LeaveMessageItem info = (LeaveMessageItem) mAdapter.getItem(mMenuPosition);
        switch (item.getItemId()) {
            case MessageListAdapter.MENU_DELETE:
                deleteMessage(info);
                break;
            case MessageListAdapter.MENU_CHECK_MODE:
                if (getParent() instanceof MessageTabActivity) {
                    ((MessageTabActivity) getParent()).setCheckMode(true);
                }
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Screens opened from an outside notification go to the main tab before finishing, so going
     * back does not simply close the app.
     */
    @Override
    public void onBackPressed() {
        if (mDataType == DATA_OUTER_PUSH) {
            ActivityUtils.goToMainTab(this);
        }
        super.onBackPressed();
    }

    /**
     * Marks messages read on the server in the background: either one item (params[0]) or all of
     * them when built with checkAll true. Only read-all shows a blocking wait dialog. On success
     * it updates local counts and notifications; any error code other than 100000 is passed to
     * onError.
     */
    private class CheckLeaveMessageTask extends HikAsyncTask<LeaveMessageItem, Void, Boolean> {
        private Dialog mWaitDialog;
        // 100000: 无错误
        private int mErrorCode = 100000;
        /**
         * Chosen at construction and used in all three phases, so the wait dialog is dismissed
         * only when it was shown.
         */
        private boolean mCheckAll;

        public CheckLeaveMessageTask(boolean checkAll) {
            mCheckAll = checkAll;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A single-item check runs without a dialog, so tapping a row to play is not blocked.
            if (mCheckAll) {
                mWaitDialog = new WaitDialog(LeaveMessageListActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                mWaitDialog.setCancelable(false);
                mWaitDialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(LeaveMessageItem... params) {
            // 99991 is the code used for no network; it is reported through onError.
            if (!ConnectionDetector.isNetworkAvailable(LeaveMessageListActivity.this)) {
                // 网络不可用
                mErrorCode = 99991;
                return false;
            }
            try {
                if (mCheckAll) {
                    // Read-all does not use params, which may be empty for this call.
                    mMessageCtrl.setAllLeaveMessageChecked();
                } else {
                    LeaveMessageItem info = params[0];
                    mMessageCtrl.setLeaveMessageChecked(info.getMessageId());
                    // The local status is set on the worker thread only after the server call
                    // succeeds, so a failed check leaves the item unread.
                    info.setStatus(1);
                }
                return true;
            } catch (VideoGoNetSDKException e) {
                mErrorCode = e.getErrorCode();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Mirrors onPreExecute: the dialog exists only in read-all mode.
            if (mCheckAll) {
                mWaitDialog.dismiss();
            }
            if (result) {
                // Read-all clears every local trace of unread state: the manager flags, system
                // notifications, notifier list type 2, camera alarm counts and the unread total.
                // It then leaves check mode in the parent.
                if (mCheckAll) {
                    mLeaveMessageManager.checkAll();
                    Utils.clearAllNotification(LeaveMessageListActivity.this);
                    mAlarmLogInfoManager.clearNotifierMessageList(2);
                    CameraManager.getInstance().clearAlarmCount();
                    mMessageCtrl.checkAllUnReadLeaveMessage(LeaveMessageListActivity.this);
                    showToast(getText(R.string.alarm_message_check_success));
                    if (getParent() instanceof MessageTabActivity) {
                        ((MessageTabActivity) getParent()).setCheckMode(false);
                    }
                } else {
                    // A single successful check lowers the unread count by one.
                    mMessageCtrl.decreaseUnreadLeaveMessageCount(LeaveMessageListActivity.this);
                }
                mAdapter.notifyDataSetChanged();
            }
            // A failed run always has a code other than 100000, so every false result reaches
            // onError.
            if (mErrorCode != 100000) {
                onError(mErrorCode);
            }
        }

        /**
         * 99997 and 106002 go to the shared session and hardware handlers, 99999 and 99991 have
         * their own messages, and any other code is shown with its number appended.
         */
        protected void onError(int errorCode) {
            switch (errorCode) {
                case 99997:
                    ActivityUtils.handleSessionException(LeaveMessageListActivity.this);
                    break;
                case 106002:
                    ActivityUtils.handleHardwareError(LeaveMessageListActivity.this, null);
                    break;
                case 99999:
                    showToast(getText(R.string.alarm_message_check_fail));
                    break;
                case 99991:
                    showToast(getText(R.string.alarm_message_check_fail_network_exception));
                    break;
                default:
                    showToast(getText(R.string.alarm_message_check_fail) + " (" + errorCode + ")");
                    break;
            }
        }

    }

    /**
     * Deletes one message or a list of ids on the server behind a non-cancelable wait dialog.
     * doInBackground returns its own argument on success and null on failure, so onPostExecute can
     * tell which kind of delete finished and update the local manager and unread count.
     */
    private class DeleteLeaveMessageTask extends HikAsyncTask<Object, Void, Object> {
        private Dialog mWaitDialog;
        // 100000: 无错误
        private int mErrorCode = 100000;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mWaitDialog = new WaitDialog(LeaveMessageListActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            if (!ConnectionDetector.isNetworkAvailable(LeaveMessageListActivity.this)) {
                // 网络不可用
                mErrorCode = 99991;
                return null;
            }
            try {
                // The argument type chooses the server call: a LeaveMessageItem deletes by its id,
                // a List is treated as message id strings.
                if (params[0] instanceof LeaveMessageItem) {
                    LeaveMessageItem info = (LeaveMessageItem) params[0];
                    mMessageCtrl.deleteLeaveMessage(info.getMessageId());
                } else if (params[0] instanceof List<?>) {
                    List<String> list = (List<String>) params[0];
                    // A null or empty list skips the server call, but the list is still returned,
                    // so the success path runs with nothing to remove.
                    if (list != null && list.size() > 0) {
                        mMessageCtrl.deleteLeaveMessage(list);
                    }
                }
                // Returning the argument lets onPostExecute branch on the same type.
                return params[0];
            } catch (VideoGoNetSDKException e) {
                mErrorCode = e.getErrorCode();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            mWaitDialog.dismiss();

            // null means either no network or a server error; in both cases mErrorCode is set and
            // onError reports it below.
            if (result != null) {
                if (result instanceof LeaveMessageItem) {
                    LeaveMessageItem info = (LeaveMessageItem) result;
                    mLeaveMessageManager.removeLeaveMessage(info.getMessageId());
                    if (info.getStatus() == 0) {
                        mMessageCtrl.decreaseUnreadLeaveMessageCount(LeaveMessageListActivity.this);
                    }
                } else if (result instanceof List<?>) {
                    List<String> ids = (List<String>) result;
                    for (String id : ids) {
                        // Each deleted item that was still unread (status 0) lowers the unread
                        // count by one.
                        LeaveMessageItem info = mLeaveMessageManager.removeLeaveMessage(id);
                        if (info.getStatus() == 0) {
                            mMessageCtrl.decreaseUnreadLeaveMessageCount(LeaveMessageListActivity.this);
                        }
                    }
                }

                // In the plain list, an emptied list shows the empty layout and immediately starts
                // a refresh.
                if (mDataType == DATA_LIST && mMessageList.size() == 0) {
                    setNoMessageLayoutVisibility(true);
                    refreshButtonClicked();
                }

                mAdapter.setList(mMessageList);
                setupCheckModeLayout(false);
                mAdapter.notifyDataSetChanged();
                showToast(getText(R.string.alarm_message_del_success_txt));

                if (getParent() instanceof MessageTabActivity) {
                    ((MessageTabActivity) getParent()).setCheckMode(false);
                }
            }

            // Runs even after the success branch above, but a non-null result always leaves the
            // code at 100000.
            if (mErrorCode != 100000) {
                onError(mErrorCode);
            }
        }

        protected void onError(int errorCode) {
            switch (errorCode) {
                case 99997:
                    ActivityUtils.handleSessionException(LeaveMessageListActivity.this);
                    break;
                case 106002:
                    ActivityUtils.handleHardwareError(LeaveMessageListActivity.this, null);
                    break;
                case 99999:
                    showToast(getText(R.string.alarm_message_del_fail_txt));
                    break;
                case 99991:
                    showToast(getText(R.string.alarm_message_del_fail_network_exception));
                    break;
                default:
                    showToast(getText(R.string.alarm_message_del_fail_txt) + " (" + errorCode + ")");
                    break;
            }
        }

    }

    /**
     * Fetches one page of leave messages starting at the end time in params[0]. A top refresh
     * replaces the manager's list, a bottom load appends to it. 99998 means no more data and is
     * returned as an empty list rather than as a failure, so the "no more" footer can be shown.
     */
    private class GetLeaveMessageTask extends HikAsyncTask<String, Void, List<LeaveMessageItem>> {
        // 100000: 无错误
        private int mErrorCode = 100000;
        private boolean mHeaderOrFooter;

        public GetLeaveMessageTask(boolean headerOrFooter) {
            mHeaderOrFooter = headerOrFooter;
        }

        @Override
        protected List<LeaveMessageItem> doInBackground(String... params) {
            if (mHeaderOrFooter) {
                HikStat.onEvent(LeaveMessageListActivity.this, HikAction.EM_pullRefresh);
            }
            if (!ConnectionDetector.isNetworkAvailable(LeaveMessageListActivity.this)) {
                // 网络不可用
                mErrorCode = 99991;
                return null;
            }
            try {
                // The second argument is passed as 1 on every call.
                List<LeaveMessageItem> list = mMessageCtrl.getLeaveMessageList(params[0], 1);
                // A failed unread-count fetch is ignored, so it does not discard a page that was
                // already loaded.
                try {
                    mMessageCtrl.fetchUnreadMsgCount(LeaveMessageListActivity.this);
                } catch (VideoGoNetSDKException e) {
                }
                // An empty page still counts as a successful call but takes the no-more-data path
                // in onError.
                if (list.size() == 0) {
                    // 没有更多数据
                    mErrorCode = 99998;
                }
                return list;
            } catch (VideoGoNetSDKException e) {
                mErrorCode = e.getErrorCode();
                // The server can also report 99998 by exception; it is turned into an empty list
                // so the result is handled like an empty page.
                if (mErrorCode == 99998) {
                    return new ArrayList<LeaveMessageItem>();
                } else {
                    return null;
                }
            }
        }

        @Override
        protected void onPostExecute(List<LeaveMessageItem> result) {
            super.onPostExecute(result);

            // 结束刷新状态
            mMessageListView.onRefreshComplete();
            // Only a top refresh that succeeded or found nothing stamps the refresh time,
            // re-enables bottom loading, removes the "no more" footer and clears stored messages.
            // A failed top refresh keeps the old data.
            if (mHeaderOrFooter && (mErrorCode == 99998 || mErrorCode == 100000)) {
                final CharSequence dateTime = DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date());
                // Every header layout is cast to PullToRefreshHeader, which holds because
                // initViews creates headers only of that type.
                for (LoadingLayout layout : mMessageListView.getLoadingLayoutProxy(true, false).getLayouts()) {
                    ((PullToRefreshHeader) layout).setLastRefreshTime(":" + dateTime);
                }

                mMessageListView.setFooterRefreshEnabled(true);
                mMessageListView.getRefreshableView().removeFooterView(mNoMoreView);
                // The list is cleared before the insert below, so a top refresh replaces the data
                // instead of adding duplicates.
                mLeaveMessageManager.clearLeaveMessageList();
            }

            // Any non-null result, including an empty page, counts as a load: it rebinds the
            // adapter, recounts the selection and resets the five-minute staleness timer.
            if (result != null) {
                //刷新
                mLeaveMessageManager.insertLeaveMessageList(result);
                mAdapter.setList(mMessageList);
                setupCheckModeLayout(false);
                mAdapter.notifyDataSetChanged();
                mLastLoadTime = System.currentTimeMillis();
            }

            // Having data always hides the empty layout and brings back the parent's check-mode
            // button, even when an error follows.
            if (mMessageList.size() > 0) {
                setNoMessageLayoutVisibility(false);
                if (getParent() instanceof MessageTabActivity) {
                    ((MessageTabActivity) getParent()).setCheckModeButtonVisibility(1, true);
                }
            }

            if (mErrorCode != 100000) {
                onError(mErrorCode);
            }
        }

        protected void onError(int errorCode) {
            switch (errorCode) {
                case 99997:
                    ActivityUtils.handleSessionException(LeaveMessageListActivity.this);
                    break;
                case 106002:
                    ActivityUtils.handleHardwareError(LeaveMessageListActivity.this, null);
                    break;
                // No more data: an empty list shows the empty layout. A non-empty one stops
                // further bottom loads and shows the "no more" footer instead.
                case 99998:
                    if (mMessageList.size() == 0) {
                        setNoMessageLayoutVisibility(true);
                        mRefreshLayout.setVisibility(View.GONE);
                        mMessageListView.getRefreshableView().removeFooterView(mNoMoreView);
                    } else {
                        mRefreshLayout.setVisibility(View.GONE);
                        // Bottom loading stays off until a later top refresh turns it back on.
                        mMessageListView.setFooterRefreshEnabled(false);
                        mMessageListView.getRefreshableView().addFooterView(mNoMoreView);
                    }
                    break;
                case 99999:
                    showError(getText(R.string.leavemessage_refresh_fail_server_exception));
                    break;
                case 99991:
                    showError(getText(R.string.leavemessage_refresh_fail_network_exception));
                    break;
                default:
                    showError(getText(R.string.get_leavemessage_fail_service_exception) + " (" + errorCode + ")");
                    break;
            }
        }

        /**
         * A failed top refresh with nothing to show uses the inline retry layout; every other
         * failure, including bottom loads, only shows a toast so the current rows stay visible.
         */
        private void showError(CharSequence error) {
            if (mHeaderOrFooter && mMessageList.size() == 0) {
                mRefreshTipView.setText(error);
                mRefreshLayout.setVisibility(View.VISIBLE);
            } else {
                showToast(error);
            }
        }
    }
}
