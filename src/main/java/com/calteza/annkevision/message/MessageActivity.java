/*
 * Shows alarm messages in a pull-to-refresh list with pinned sections, backed by mMessageList,
 * which the adapter displays. In list mode, GetAlarmMessageTask fetches pages keyed by the last
 * alarm's ID: a header refresh replaces the list and a footer load appends to it. In push mode the
 * list is filled once from the manager's outside-alarm store, and paging is off. Edit mode is
 * switched by the parent tab activity through setCheckMode; the delete and read-all buttons act on
 * the adapter's checked IDs. Task failures are integer codes, mapped to session or hardware
 * handling, toasts, or an in-page retry view.
 */
package com.calteza.annkevision.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.videogo.alarm.AlarmLogInfoEx;
import com.videogo.alarm.AlarmLogInfoManager;
import com.videogo.camera.CameraManager;
import com.videogo.common.HikAsyncTask;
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
 * 告警消息列表。DATA_LIST 为消息页（MessageTabActivity 的第一页）中的列表，分页取自服务器，可下拉刷新、编辑；
 * DATA_OUTER_PUSH 为从通知栏打开（带 NOTIFICATION_EXT）时显示的应用在后台时收到的告警。
 */
public class MessageActivity extends RootActivity implements ICheckMode {

    private final static int DATA_LIST = 1;
    private final static int DATA_OUTER_PUSH = 3;

    /** 告警类型的通知 */
    private final static int NOTIFY_TYPE_ALARM = 1;
    /** 在消息页中的位置 */
    private final static int PAGE_INDEX = 0;

    /**
     * Set once in initData; DATA_OUTER_PUSH switches off paging, the long-press menu and both pull
     * gestures.
     */
    private int mDataType = DATA_LIST;

    private AlarmLogInfoManager mAlarmLogInfoManager;
    private MessageCtrl mMessageCtrl;

    private TitleBar mTitleBar;
    private PullToRefreshPinnedSectionListView mMessageListView;

    /**
     * One list instance, shared with the adapter. Rows are added or removed only in initData and
     * in the tasks' onPostExecute, each time followed by an adapter refresh.
     */
    private final List<AlarmLogInfoEx> mMessageList = new ArrayList<AlarmLogInfoEx>();
    private MessageListAdapter mAdapter;

    private ViewGroup mNoMessageLayout;
    private ViewGroup mRefreshLayout;
    private ViewGroup mRefreshButton;
    private TextView mRefreshTipView;
    /**
     * Written on long-press and read by onContextItemSelected, so the menu acts on the row pressed
     * last.
     */
    private int mMenuPosition;

    private ViewGroup mCheckModeTopLayout, mCheckModeBottomLayout;
    private boolean mCheckMode;
    private View mCheckModeTopDivider;
    private View mCheckModeBottomDivider;
    private CheckBox mCheckAllView;
    private Button mDeleteButton;
    private Button mReadButton;
    /**
     * Starts at 0, so the first onResume in list mode always loads. It is updated only when a page
     * arrives, so a failed load is retried on the next resume.
     */
    private long mLastLoadTime;
    /**
     * Created only in list mode; it is attached as a list footer once paging reports no more data.
     */
    private View mNoMoreView;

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

    @Override
    protected void onResume() {
        super.onResume();
        // Rows already present make any earlier empty or error view stale, so both are hidden and
        // the parent's edit button is shown.
        if (mAdapter.getCount() > 0) {
            setNoMessageLayoutVisibility(false);
            if (getParent() instanceof MessageTabActivity) {
                ((MessageTabActivity) getParent()).setCheckModeButtonVisibility(PAGE_INDEX, true);
            }
            mRefreshLayout.setVisibility(View.GONE);
        } else if (mDataType == DATA_OUTER_PUSH) {
            setNoMessageLayoutVisibility(true);
        }

        // 列表5分钟内不重复加载
        if (mDataType == DATA_LIST && (System.currentTimeMillis() - mLastLoadTime) >= (5 * 60 * 1000)) {
            refreshButtonClicked();
        }
        mAdapter.notifyDataSetChanged();
    }

    private void findViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mMessageListView = (PullToRefreshPinnedSectionListView) findViewById(R.id.message_list);
        mNoMessageLayout = (ViewGroup) findViewById(R.id.no_message_layout);
        mRefreshLayout = (ViewGroup) findViewById(R.id.refresh_layout);
        mRefreshButton = (ViewGroup) findViewById(R.id.refresh_button);
        mRefreshTipView = (TextView) findViewById(R.id.refresh_tip);

        mCheckModeTopLayout = (ViewGroup) findViewById(R.id.check_mode_top);
        mCheckModeTopDivider = findViewById(R.id.check_mode_top_divider);
        mCheckAllView = (CheckBox) findViewById(R.id.check_all);
        mCheckModeBottomLayout = (ViewGroup) findViewById(R.id.check_mode_bottom);
        mCheckModeBottomDivider = findViewById(R.id.check_mode_bottom_divider);
        mDeleteButton = (Button) findViewById(R.id.del_button);
        mReadButton = (Button) findViewById(R.id.read_button);
    }

    private void initData() {
        mAlarmLogInfoManager = AlarmLogInfoManager.getInstance();
        mMessageCtrl = MessageCtrl.getInstance();

        if (getIntent().hasExtra("NOTIFICATION_EXT")) {
            // 点通知栏进入：显示应用在后台时收到的告警，取出后清空
            mDataType = DATA_OUTER_PUSH;
            mMessageList.addAll(mAlarmLogInfoManager.getAllOutsideAlarmList(NOTIFY_TYPE_ALARM));
            mAlarmLogInfoManager.clearAllOutsideAlarmList();
        }
        mAdapter = new MessageListAdapter(this, mMessageList);
        // The long-press menu is offered only in list mode.
        mAdapter.setNoMenu(mDataType != DATA_LIST);
    }

    private void initTitleBar() {
        if (mDataType == DATA_LIST) {
            mTitleBar.setVisibility(View.GONE);
        } else {
            mTitleBar.setTitle(R.string.push_out_event_alarm_title);
            mTitleBar.setVisibility(View.VISIBLE);
            mTitleBar.addBackButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    private void initViews() {
        setCheckModeViewsVisibility(false);
        mNoMessageLayout.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.GONE);
        if (mDataType == DATA_LIST) {
            // Inflated without a parent, because it is attached later as a ListView footer.
            mNoMoreView = getLayoutInflater().inflate(R.layout.no_more_footer, null);
            TextView noMoreHintTextView = (TextView) mNoMoreView.findViewById(R.id.no_more_hint);
            noMoreHintTextView.setText(R.string.no_more_alarm_tip);
            mMessageListView.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
                @Override
                public LoadingLayout create(Context context, boolean headerOrFooter,
                                            PullToRefreshBase.Orientation orientation) {
                    // true asks for the pull-down header; false asks for the footer, which uses
                    // the EMPTY_NO_MORE style.
                    return headerOrFooter ? new PullToRefreshHeader(context) : new PullToRefreshFooter(context,
                            PullToRefreshFooter.Style.EMPTY_NO_MORE);
                }
            });
            // Pulling down reloads from the first page and pulling up loads the next one; the
            // callback's headerOrFooter flag tells them apart.
            mMessageListView.setMode(IPullToRefresh.Mode.BOTH);
            mMessageListView.setOnRefreshListener(new IPullToRefresh.OnRefreshListener<PinnedSectionListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<PinnedSectionListView> refreshView, boolean headerOrFooter) {
                    // needProgress is true here, and that branch of getAlarmMessageList is the
                    // only place a GetAlarmMessageTask is created.
                    getAlarmMessageList(true, headerOrFooter);
                }
            });
            // 先加再去掉页脚，之后才能再加上“没有更多”的页脚
            mMessageListView.getRefreshableView().addFooterView(mNoMoreView);
            mMessageListView.setAdapter(mAdapter);
            mMessageListView.getRefreshableView().removeFooterView(mNoMoreView);
        } else {
            // Push-mode rows are a fixed snapshot, so neither pull gesture is enabled.
            mMessageListView.setMode(IPullToRefresh.Mode.DISABLED);
            mMessageListView.setAdapter(mAdapter);
        }
    }

    private void setListner() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.check_mode_top:
                        mCheckAllView.toggle();
                        // 接着走全选的处理
                    case R.id.check_all:
                        // A click on the checkbox arrives already toggled, and a row click toggled
                        // it above, so isChecked is the new state in both cases.
                        if (mCheckAllView.isChecked()) {
                            HikStat.onEvent(MessageActivity.this, HikAction.ACTION_MESSAGE_ALL_SELECT);
                            mAdapter.checkAll();
                        } else {
                            mAdapter.uncheckAll();
                        }
                        // Re-reads the checked IDs so the delete count and button states match the
                        // new selection.
                        setupCheckModeLayout(false);
                        break;
                    case R.id.del_button:
                        HikStat.onEvent(MessageActivity.this, HikAction.ACTION_MESSAGE_BATCH_delete);
                        // Passes a List<String> of checked IDs, which DeleteAlarmMessageTask
                        // handles as a batch.
                        deleteMessage(mAdapter.getCheckedIds());
                        break;
                    case R.id.read_button:
                        HikStat.onEvent(MessageActivity.this, HikAction.EM_msgReadAll);
                        // Marks every alarm read on the server, whatever is selected;
                        // setupCheckModeLayout enables this button only while nothing is checked.
                        new CheckAlarmMessageTask(true).execute();
                        break;
                    case R.id.no_message_layout:
                        // In push mode, tapping the empty view does nothing, since there is
                        // nothing to reload.
                        if (mDataType == DATA_LIST) {
                            refreshButtonClicked();
                        }
                        break;
                    case R.id.refresh_button:
                        HikStat.onEvent(MessageActivity.this, HikAction.EM_failRefresh);
                        refreshButtonClicked();
                        break;
                    default:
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

        mAdapter.setOnClickListener(new MessageListAdapter.OnClickListener() {
            @Override
            public void onItemLongClick(BaseAdapter adapter, View view, int position) {
                // Only records the row; the chosen menu item is handled in onContextItemSelected.
                mMenuPosition = position;
            }

            @Override
            public void onItemClick(BaseAdapter adapter, View view, int position) {
                AlarmLogInfoEx alarm = (AlarmLogInfoEx) adapter.getItem(position);
                // Only unread alarms (state 0) are marked. The request runs in the background
                // while the image page opens at once.
                if (alarm.getCheckState() == 0) {
                    new CheckAlarmMessageTask(false).execute(alarm);
                }
                Intent intent = new Intent(MessageActivity.this, MessageImageActivity.class);
                intent.putExtra("com.videogo.EXTRA_ALARM_INFO", alarm);
                startActivity(intent);
            }

            @Override
            public void onCheckClick(BaseAdapter adapter, View view, int position, boolean checked) {
                setupCheckModeLayout(false);
            }
        });
    }

    private void deleteMessage(final Object value) {
        // When the page is hosted inside the tab activity, the dialog is built on the parent
        // activity.
        Activity activity = (getParent() == null) ? MessageActivity.this : getParent();
        new AlertDialog.Builder(activity)
                .setMessage(R.string.delete_confirm)
                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        HikStat.onEvent(MessageActivity.this, HikAction.ACTION_MESSAGE_BATCH_delete_cancel);
                    }
                }).setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        HikStat.onEvent(MessageActivity.this, HikAction.ACTION_MESSAGE_BATCH_delete_confirm);
                        new DeleteAlarmMessageTask().execute(value);
                    }
                }).show();
    }

    private void refreshButtonClicked() {
        setNoMessageLayoutVisibility(false);
        mRefreshLayout.setVisibility(View.GONE);
        getAlarmMessageList(false, true);
    }

    private void getAlarmMessageList(boolean needProgress, boolean headerOrFooter) {
        // With needProgress false, the list view is only put into its refreshing state; no task is
        // started on this path.
        if (needProgress) {
            // 下拉从第一页取；上拉从列表最后一条之后取
            String lastLogId = "";
            // A footer pull on an empty list also sends an empty ID, and so asks for the first
            // page.
            if (!headerOrFooter && mMessageList.size() > 0) {
                lastLogId = mMessageList.get(mMessageList.size() - 1).getAlarmLogId();
            }
            new GetAlarmMessageTask(headerOrFooter).execute(lastLogId);
        } else {
            mMessageListView.setRefreshing();
        }
    }

    @Override
    public void setCheckMode(boolean checkMode) {
        // Repeated calls with the same value do nothing, so an ongoing selection is not reset.
        if (mCheckMode != checkMode) {
            mCheckMode = checkMode;
            setCheckModeViewsVisibility(mCheckMode);
            if (mCheckMode) {
                // Entering edit mode shows the controls as if nothing were checked, before the
                // adapter's own mode is switched.
                setupCheckModeLayout(true);
            }
            mAdapter.setCheckMode(mCheckMode);
        }
    }

    private void setCheckModeViewsVisibility(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        mCheckModeTopLayout.setVisibility(visibility);
        mCheckModeTopDivider.setVisibility(visibility);
        mCheckAllView.setVisibility(visibility);
        mCheckModeBottomLayout.setVisibility(visibility);
        mCheckModeBottomDivider.setVisibility(visibility);
        mDeleteButton.setVisibility(visibility);
        mReadButton.setVisibility(visibility);
    }

    private void setNoMessageLayoutVisibility(boolean visible) {
        // Showing the empty view also hides the parent's edit button; hiding the empty view leaves
        // that button as it is.
        if (visible && (getParent() instanceof MessageTabActivity)) {
            ((MessageTabActivity) getParent()).setCheckModeButtonVisibility(PAGE_INDEX, false);
        }
        mNoMessageLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * reset 为 true 时按没有勾选显示（进入编辑模式时）；不在编辑模式时不处理
     */
    private void setupCheckModeLayout(boolean reset) {
        if (mCheckMode) {
            List<String> selectedItems = new ArrayList<String>();
            boolean checkAll = false;
            if (!reset) {
                selectedItems.addAll(mAdapter.getCheckedIds());
                checkAll = mAdapter.isCheckAll();
            }
            mCheckAllView.setChecked(checkAll);
            // With 3 rows checked, the delete button reads delete（3） and is enabled while read-all
            // is disabled. With none checked, delete is disabled and read-all is enabled.
            if (selectedItems.size() == 0) {
                mDeleteButton.setText(R.string.delete);
                mDeleteButton.setEnabled(false);
                mReadButton.setEnabled(true);
            } else {
                mDeleteButton.setText(getString(R.string.delete) + "（" + selectedItems.size() + "）");
                mDeleteButton.setEnabled(true);
                mReadButton.setEnabled(false);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AlarmLogInfoEx info = (AlarmLogInfoEx) mAdapter.getItem(mMenuPosition);
        switch (item.getItemId()) {
            case MessageListAdapter.MENU_DELETE:
                // Deletion is skipped when getItem returned null; entering edit mode below does
                // not use the item.
                if (info != null) {
                    deleteMessage(info);
                }
                break;
            case MessageListAdapter.MENU_CHECK_MODE:
                if (getParent() instanceof MessageTabActivity) {
                    ((MessageTabActivity) getParent()).setCheckMode(true);
                }
                break;
            default:
                break;
        }
        // The result of super is returned even when the item was handled here.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // 从通知栏进入的，返回到主界面
        if (mDataType == DATA_OUTER_PUSH) {
            // After the main tab is opened, super.onBackPressed still runs for this activity.
            ActivityUtils.goToMainTab(this);
        }
        super.onBackPressed();
    }

    /**
     * Maps a task's error code to a response. 99997 and 106002 go to the shared session and
     * hardware handlers. 99991 (set by the tasks when there is no network) and 99999 show the
     * given texts. Any other code shows the fail text with the code appended, e.g. " (123)".
     */
    private void onTaskError(int errorCode, int failResId, int networkResId) {
        switch (errorCode) {
            case 99997:
                ActivityUtils.handleSessionException(MessageActivity.this);
                break;
            case 106002:
                ActivityUtils.handleHardwareError(MessageActivity.this, null);
                break;
            case 99999:
                showToast(getText(failResId));
                break;
            case 99991:
                showToast(getText(networkResId));
                break;
            default:
                showToast(getText(failResId) + " (" + errorCode + ")");
                break;
        }
    }

    /**
     * 设告警为已读：checkAll 时全部，否则 params[0]；推送来的告警按设备、通道、类型和时间设置
     */
    private class CheckAlarmMessageTask extends HikAsyncTask<AlarmLogInfoEx, Void, Boolean> {
        private Dialog mWaitDialog;
        // 100000: 无错误
        private int mErrorCode = 100000;
        private final boolean mCheckAll;

        public CheckAlarmMessageTask(boolean checkAll) {
            mCheckAll = checkAll;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only mark-all shows a blocking wait dialog; marking a single alarm runs without one.
            if (mCheckAll) {
                mWaitDialog = new WaitDialog(MessageActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                mWaitDialog.setCancelable(false);
                mWaitDialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(AlarmLogInfoEx... params) {
            // With no network, no request is made and the error is reported as 99991.
            if (!ConnectionDetector.isNetworkAvailable(MessageActivity.this)) {
                mErrorCode = 99991;
                return false;
            }
            try {
                if (mCheckAll) {
                    mMessageCtrl.setAllAlarmInfoChecked();
                } else {
                    AlarmLogInfoEx info = params[0];
                    if (mDataType == DATA_LIST) {
                        mMessageCtrl.setAlarmInfoChecked(info.getAlarmLogId());
                    } else {
                        mMessageCtrl.setAlarmInfoChecked(info.getDeviceSerial(), info.getChannelNo(),
                                info.getAlarmType(), info.getAlarmStartTime());
                    }
                    // The single row's state changes on the background thread, before
                    // onPostExecute refreshes the adapter.
                    info.setCheckState(1);
                }
                return true;
            } catch (VideoGoNetSDKException e) {
                // SDK failures keep their own code for onTaskError.
                mErrorCode = e.getErrorCode();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (mCheckAll) {
                // Dismissed before the result is handled, on success and failure alike.
                mWaitDialog.dismiss();
            }
            if (result) {
                if (mCheckAll) {
                    // Once the server accepts mark-all, every loaded row is marked locally.
                    // Notifications, the notifier list, the alarm count and the camera unread
                    // state are then cleared, and edit mode ends.
                    for (AlarmLogInfoEx info : mMessageList) {
                        info.setCheckState(1);
                    }
                    Utils.clearAllNotification(MessageActivity.this);
                    mAlarmLogInfoManager.clearNotifierMessageList(NOTIFY_TYPE_ALARM);
                    CameraManager.getInstance().clearAlarmCount();
                    mMessageCtrl.checkAllUnReadCameraMessage(MessageActivity.this);
                    showToast(getText(R.string.alarm_message_check_success));
                    if (getParent() instanceof MessageTabActivity) {
                        ((MessageTabActivity) getParent()).setCheckMode(false);
                    }
                } else {
                    // A single read lowers the unread count by one.
                    mMessageCtrl.decreaseUnreadCameraMessageCount(MessageActivity.this);
                }
                mAdapter.notifyDataSetChanged();
            }
            // On failure the success branch above is skipped, and only the error is shown.
            if (mErrorCode != 100000) {
                onTaskError(mErrorCode, R.string.alarm_message_check_fail,
                        R.string.alarm_message_check_fail_network_exception);
            }
        }
    }

    /**
     * 删除一条告警（AlarmLogInfoEx）或一组告警（ID列表）；成功时返回参数，失败时为 null
     */
    private class DeleteAlarmMessageTask extends HikAsyncTask<Object, Void, Object> {
        private Dialog mWaitDialog;
        // 100000: 无错误
        private int mErrorCode = 100000;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user waits for the server's reply.
            mWaitDialog = new WaitDialog(MessageActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }

        @SuppressWarnings("unchecked")
        @Override
        protected Object doInBackground(Object... params) {
            if (!ConnectionDetector.isNetworkAvailable(MessageActivity.this)) {
                mErrorCode = 99991;
                return null;
            }
            try {
                // The argument's type picks the call. An AlarmLogInfoEx is one row from the
                // long-press menu; anything else is the List<String> of checked IDs.
                if (params[0] instanceof AlarmLogInfoEx) {
                    AlarmLogInfoEx info = (AlarmLogInfoEx) params[0];
                    // In push mode the single alarm is identified by device, channel, type and
                    // start time instead of by log ID.
                    if (mDataType == DATA_LIST) {
                        mMessageCtrl.deleteAlarmLog(info.getAlarmLogId());
                    } else {
                        mMessageCtrl.deleteAlarmLog(info.getDeviceSerial(), info.getChannelNo(),
                                info.getAlarmType(), info.getAlarmStartTime());
                    }
                } else {
                    List<String> ids = (List<String>) params[0];
                    // An empty ID list sends no request but still counts as success, so the
                    // success toast appears with nothing removed.
                    if (ids.size() > 0) {
                        mMessageCtrl.deleteAlarmLog(ids);
                    }
                }
                return params[0];
            } catch (VideoGoNetSDKException e) {
                mErrorCode = e.getErrorCode();
                return null;
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            mWaitDialog.dismiss();
            if (result != null) {
                List<String> ids = new ArrayList<String>();
                // Local removal matches by alarm log ID in every case, including push-mode rows
                // that the server deleted by device, channel, type and time.
                if (result instanceof AlarmLogInfoEx) {
                    ids.add(((AlarmLogInfoEx) result).getAlarmLogId());
                } else {
                    ids.addAll((List<String>) result);
                }
                // Iterates from the end, so removing index i leaves the indices not yet visited, 0
                // to i-1, unchanged.
                for (int i = mMessageList.size() - 1; i >= 0; i--) {
                    AlarmLogInfoEx info = mMessageList.get(i);
                    if (ids.contains(info.getAlarmLogId())) {
                        mMessageList.remove(i);
                        // 删除未读的告警时未读数减一
                        if (info.getCheckState() == 0) {
                            mMessageCtrl.decreaseUnreadCameraMessageCount(MessageActivity.this);
                        }
                    }
                }
                // An emptied list shows the empty view and, in list mode, fetches the first page
                // again.
                if (mMessageList.size() == 0) {
                    setNoMessageLayoutVisibility(true);
                    if (mDataType == DATA_LIST) {
                        refreshButtonClicked();
                    }
                }
                mAdapter.setList(mMessageList);
                setupCheckModeLayout(false);
                mAdapter.notifyDataSetChanged();
                showToast(getText(R.string.alarm_message_del_success_txt));
                if (getParent() instanceof MessageTabActivity) {
                    ((MessageTabActivity) getParent()).setCheckMode(false);
                }
            }
            if (mErrorCode != 100000) {
                onTaskError(mErrorCode, R.string.alarm_message_del_fail_txt,
                        R.string.alarm_message_del_fail_network_exception);
            }
        }
    }

    /**
     * 取一页告警：params[0] 为上一页最后一条的ID（第一页为空）。mHeaderOrFooter 为 true 时是下拉或按钮刷新
     */
    private class GetAlarmMessageTask extends HikAsyncTask<String, Void, List<AlarmLogInfoEx>> {
        // 100000: 无错误
        private int mErrorCode = 100000;
        private final boolean mHeaderOrFooter;

        public GetAlarmMessageTask(boolean headerOrFooter) {
            mHeaderOrFooter = headerOrFooter;
        }

        @Override
        protected List<AlarmLogInfoEx> doInBackground(String... params) {
            // The pull-refresh statistic is logged only for header and button refreshes, before
            // the network check.
            if (mHeaderOrFooter) {
                HikStat.onEvent(MessageActivity.this, HikAction.EM_pullRefresh);
            }
            if (!ConnectionDetector.isNetworkAvailable(MessageActivity.this)) {
                mErrorCode = 99991;
                return null;
            }
            try {
                // An empty lastLogId requests the first page; otherwise the server returns the
                // page after that ID.
                List<AlarmLogInfoEx> list = mMessageCtrl.getAlarmInfoList(params[0]);
                // 未读数取不到时不影响列表
                try {
                    mMessageCtrl.fetchUnreadMsgCount(MessageActivity.this);
                } catch (VideoGoNetSDKException e) {
                }
                // An empty page is flagged with 99998 but still returned. A header refresh
                // therefore clears the list, and onError then adds the no-more footer.
                if (list.size() == 0) {
                    // 没有更多数据
                    mErrorCode = 99998;
                }
                return list;
            } catch (VideoGoNetSDKException e) {
                mErrorCode = e.getErrorCode();
                // When the SDK itself throws 99998, the task returns an empty list, handled the
                // same as an empty page.
                return mErrorCode == 99998 ? new ArrayList<AlarmLogInfoEx>() : null;
            }
        }

        @Override
        protected void onPostExecute(List<AlarmLogInfoEx> result) {
            super.onPostExecute(result);
            // Stops the header or footer spinner first, whatever the outcome.
            mMessageListView.onRefreshComplete();
            // 下拉成功（或没有数据）时重新分页：清空列表，恢复上拉
            if (mHeaderOrFooter && (mErrorCode == 99998 || mErrorCode == 100000)) {
                // The header's last-refresh time is stamped only after a successful or empty
                // header refresh.
                final CharSequence dateTime = DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date());
                for (LoadingLayout layout : mMessageListView.getLoadingLayoutProxy(true, false).getLayouts()) {
                    ((PullToRefreshHeader) layout).setLastRefreshTime(":" + dateTime);
                }
                mMessageListView.setFooterRefreshEnabled(true);
                mMessageListView.getRefreshableView().removeFooterView(mNoMoreView);
                // The old rows are cleared before the new page is appended; a failed header
                // refresh skips this block and keeps them.
                mMessageList.clear();
            }

            if (result != null) {
                // Footer pages append after the existing rows; a header refresh appends into the
                // list just cleared.
                mMessageList.addAll(result);
                mAdapter.setList(mMessageList);
                setupCheckModeLayout(false);
                mAdapter.notifyDataSetChanged();
                // Only a non-null result updates the load time that onResume's five-minute check
                // reads.
                mLastLoadTime = System.currentTimeMillis();
            }

            if (mMessageList.size() > 0) {
                setNoMessageLayoutVisibility(false);
                if (getParent() instanceof MessageTabActivity) {
                    ((MessageTabActivity) getParent()).setCheckModeButtonVisibility(PAGE_INDEX, true);
                }
            }

            // 99998 also goes through onError, which handles the no-more footer and the empty
            // view.
            if (mErrorCode != 100000) {
                onError(mErrorCode);
            }
        }

        private void onError(int errorCode) {
            switch (errorCode) {
                case 99997:
                    ActivityUtils.handleSessionException(MessageActivity.this);
                    break;
                case 106002:
                    ActivityUtils.handleHardwareError(MessageActivity.this, null);
                    break;
                case 99998:
                    mRefreshLayout.setVisibility(View.GONE);
                    // An empty list shows the empty view and drops the footer. A non-empty list
                    // disables pull-up and adds the no-more footer, which the next successful
                    // header refresh removes.
                    if (mMessageList.size() == 0) {
                        setNoMessageLayoutVisibility(true);
                        mMessageListView.getRefreshableView().removeFooterView(mNoMoreView);
                    } else {
                        mMessageListView.setFooterRefreshEnabled(false);
                        mMessageListView.getRefreshableView().addFooterView(mNoMoreView);
                    }
                    break;
                case 99999:
                    showError(getText(R.string.alarm_message_refresh_fail_server_exception));
                    break;
                case 99991:
                    showError(getText(R.string.alarm_message_refresh_fail_network_exception));
                    break;
                default:
                    showError(getText(R.string.get_alarm_message_fail_service_exception) + " (" + errorCode + ")");
                    break;
            }
        }

        private void showError(CharSequence error) {
            // 列表为空时在页面上提示并可重试，否则用 toast，已加载的消息保留
            if (mHeaderOrFooter && mMessageList.size() == 0) {
                mRefreshTipView.setText(error);
                mRefreshLayout.setVisibility(View.VISIBLE);
            } else {
                showToast(error);
            }
        }
    }
}
