/*
 * Shows a device owner's leave messages in a pull-to-refresh list and lets the user play, stop or
 * delete each one. The intent picks one of three sources. With no source extras, the list is
 * filled from the local store and then paged from the server 10 at a time. With a device serial it
 * is filled from that camera's pending push notifications, and with the two notification extras
 * from outside alarms; in both push modes pulling is disabled. Each request to LeaveMessageHelper
 * passes mHandler, so every result, playback, download and read-state change comes back through
 * that one Handler. The Handler updates item fields and asks the adapter to redraw.
 */
package com.calteza.annkevision.leavemessage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.util.ActivityUtils;
import com.calteza.annkevision.widget.PullToRefreshHeader;
import com.videogo.alarm.AlarmLogInfoManager;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceManager;
import com.videogo.leavemessage.LeaveMessageHelper;
import com.videogo.leavemessage.LeaveMessageItem;
import com.videogo.leavemessage.LeaveMessageManager;
import com.videogo.main.RootActivity;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.widget.PullToRefreshFooter;
import com.videogo.widget.WaitDialog;
import com.videogo.widget.pulltorefresh.IPullToRefresh;
import com.videogo.widget.pulltorefresh.LoadingLayout;
import com.videogo.widget.pulltorefresh.PullToRefreshBase;
import com.videogo.widget.pulltorefresh.PullToRefreshListView;

import java.util.Date;
import java.util.List;

/**
 * @ClassName: LeaveMessageListActivity
 * @Description: 留言列表页
 */
public class LeaveMessageListActivity extends RootActivity implements
        View.OnClickListener {

    private static final String TAG = "LeaveMessageListActivity";

    private LinearLayout mTitleBarLayout = null; // 标题栏
    private TextView mTitleTv = null; // 标题文本框
    private ImageButton mBackBtn = null; // 返回按钮

    private PullToRefreshListView mListView = null;
    /**
     * Base storage path taken from LocalInfo. "/LeaveMessage" is appended to it both for the
     * free-space check before a download and for the folder cleared in onDestroy.
     */
    private String mSDcardPicturePath = ""; // 图片路径
    /**
     * Created once in getData, in whichever branch runs. Every handler and receiver branch checks
     * it for null because messages can arrive before it exists.
     */
    private LeaveMessageListViewAdapter mAdapter = null; // 留言列表适配器
    private LeaveMessageHelper mLeaveMessageHelper = null; // 留言业务逻辑
    /**
     * Created in initOther and handed to the adapter and to every LeaveMessageHelper call. Row
     * actions, list results, playback, downloads and read-state changes are all handled on this
     * one Handler.
     */
    private Handler mHandler = null; // 处理界面刷新消息
    private LeaveMessageManager mLeaveMessageManager = null; // 留言管理类
    /**
     * Paging cursor for list requests. Empty means a first-page load: on success the adapter is
     * cleared and the header's last-refresh time is reset. Otherwise it holds the creation time of
     * the last row, and results are appended.
     */
    private String mLastTime = "";
    /** 是否是刷新列表动作 */
    private boolean mMessageIsRefresh = false;

    /**
     * Loading bar shown while a first-page request runs with nothing on screen. It is hidden again
     * by list success, no-data and failure handling.
     */
    private LinearLayout mWaittingLlt = null; // 等待条

    private Context mContext = null; // 上下文
    private WaitDialog mWaitDlg = null; // 等待框
    /**
     * Row the last context menu or play request targeted. The context-menu listener and the
     * MSG_PLAY_LEAVE_MESSAGE case set it. Menu handling, onPlayClick and onPause read it, and a
     * delete broadcast for the same message id clears it.
     */
    private LeaveMessageItem mSelectedLeaveMessageItem = null;

    /**
     * Only one of the no-message layout, the refresh-retry layout and the list view is made
     * visible at a time by the display code below.
     */
    private RelativeLayout mNoMessageLayout = null;
    private RelativeLayout mRefreshMessageLayout = null;
    private Button mRefreshBtn = null;

    /**
     * True between onPause and onResume. MSG_DOWNLOAD_SUCCESS checks it so a finished download
     * does not start audio while the page is in the background.
     */
    private boolean mIsOnPause = false;

    /**
     * Filled at the end of initOther. That runs before getData, where it is passed to the adapter
     * constructor, so the adapter gets the real width rather than 0.
     */
    private int mScreenWidth = 0;

    /**
     * These four extras come from the launching intent in getData. A non-null serial selects mode
     * 1 before the notification extras are considered.
     */
    private String mDeviceSerial = null;
    /**
     * Read with a default of 1 when the intent carries no channelNo.
     */
    private int mChannelNo = 1;
    private String mNotificationExt = null;
    private String mNotificationMessage = null;
    /** 来源标识 1-推送内部数据; 2-推送外部数据 */
    private int mFromFlag = 0;
    /**
     * Source of push-event and outside-alarm entries for the two push modes. It is also cleared of
     * several queues in onDestroy.
     */
    private AlarmLogInfoManager mAlarmLogInfoManager = null;

    // 留言业务和推送事件业务需要使用,留言删除或者追加后,在对应设备的推送事件列表中保持同步
    private BroadcastReceiver mReceiver = null;

    /**
     * Item ids for the per-row context menu. Each menu shows Delete plus exactly one of Play or
     * Stop.
     */
    private static final int MENU_DEL_ID = 2; // 删除
    private static final int MENU_PLAY_ID = 3; // 播放
    private static final int MENU_STOP_ID = 4; // 停止
    /**
     * Builds the row menu on long press. It expects the row view's tag to be an Integer position;
     * a null tag would fail on unboxing. It also records the row as mSelectedLeaveMessageItem for
     * onContextItemSelected.
     */
    private final View.OnCreateContextMenuListener mOnCreateContextMenuListener = new View.OnCreateContextMenuListener() {
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v,
                ContextMenu.ContextMenuInfo menuInfo) {
            if (mAdapter != null) {
                int position = (Integer) v.getTag();
                mSelectedLeaveMessageItem = mAdapter.getItem(position);
                if (mSelectedLeaveMessageItem != null) {
                    menu.add(0, MENU_DEL_ID, 0,
                            mContext.getString(R.string.delete));
                    // A play status of 2 is what the Handler sets when file or stream playback
                    // starts, and 0 is set when it ends or fails. So an item at 1 or 2 is offered
                    // Stop and any other item is offered Play.
                    if (mSelectedLeaveMessageItem.getPlayStatus() == 1
                            || mSelectedLeaveMessageItem.getPlayStatus() == 2) {
                        menu.add(0, MENU_STOP_ID, 0,
                                mContext.getString(R.string.stop_tv));
                    } else {
                        menu.add(0, MENU_PLAY_ID, 0,
                                mContext.getString(R.string.play_tv));
                    }
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setPageKey(3300);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_message_list_page);

        // Order matters: initView finds the views, initOther creates mHandler, the helpers and
        // mScreenWidth, and getData then builds the adapter and issues requests using all of them.
        initView();
        initOther();
        getData();
    }

    private void initView() {
        mTitleBarLayout = (LinearLayout) findViewById(R.id.titleBar);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mBackBtn = (ImageButton) findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(this);

        mListView = (PullToRefreshListView) findViewById(R.id.leavemessage_listview);
        // Header loading layouts are always PullToRefreshHeader. The result handlers cast each
        // header layout to that type to set the last-refresh time, so changing this creator breaks
        // those casts.
        mListView
                .setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
                    @Override
                    public LoadingLayout create(Context context,
                            boolean headerOrFooter,
                            PullToRefreshBase.Orientation orientation) {
                        return headerOrFooter ? new PullToRefreshHeader(context)
                                : new PullToRefreshFooter(context,
                                        PullToRefreshFooter.Style.MORE);
                    }
                });
        // Both header pull (reload) and footer pull (next page) start enabled. getData may later
        // switch this off for the push modes.
        mListView.setMode(IPullToRefresh.Mode.BOTH);

        mListView
                .setOnRefreshListener(new IPullToRefresh.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView,
                            boolean headerOrFooter) {
                        // Header pull reloads from the newest message. An empty mLastTime marks
                        // the request as a first page, so the success handler replaces the whole
                        // list.
                        if (headerOrFooter) {// 下拉加载最新数据
                            if (!ConnectionDetector
                                    .isNetworkAvailable(LeaveMessageListActivity.this)) {
                                // Reports through the same failure path as a server error. 400012
                                // maps to the offline toast there and still ends the refresh
                                // animation.
                                handleGetListFail(400012);
                                return;
                            }
                            // Only one list request runs at a time. The flag is cleared in list
                            // result 207, message 232 and handleGetListFail, so a pull made while
                            // a request is pending just waits for that result.
                            if (!mMessageIsRefresh) {
                                mMessageIsRefresh = true;
                                if (mListView != null){
                                    // While the reload runs only the header pull stays active.
                                    // Result handling sets the mode back to BOTH when mLastTime is
                                    // empty.
                                    mListView.setMode(IPullToRefresh.Mode.PULL_FROM_START);
                                }
                                mLastTime = "";
                                mLeaveMessageHelper.getLeaveMessageList(
                                        mLastTime, 10, mHandler);
                            }
                        } else {// 上拉加载更多数据
                            // Footer pull asks for the next 10 messages older than the last row.
                            // For example, if the last row was created at time T, the request
                            // passes T as the cursor.
                            if (!ConnectionDetector
                                    .isNetworkAvailable(LeaveMessageListActivity.this)) {
                                handleGetListFail(400012);
                                return;
                            }
                            if (!mMessageIsRefresh) {
                                mMessageIsRefresh = true;
                                // If the adapter is empty or its last item is null, the cursor
                                // stays empty. The request then behaves as a first-page load and
                                // its result clears and refills the list.
                                mLastTime = "";
                                if (mAdapter != null) {
                                    if (mAdapter.getCount() > 0) {
                                        LeaveMessageItem item = mAdapter
                                                .getItem(mAdapter.getCount() - 1);
                                        if (item != null) {
                                            mLastTime = item.getCreateTime();
                                        }
                                    }
                                }
                                mLeaveMessageHelper.getLeaveMessageList(
                                        mLastTime, 10, mHandler);
                            }
                        }
                    }
                });

        mNoMessageLayout = (RelativeLayout) findViewById(R.id.no_message_rlt);
        mNoMessageLayout.setOnClickListener(this);
        mRefreshMessageLayout = (RelativeLayout) findViewById(R.id.message_refresh_rl);
        mRefreshBtn = (Button) findViewById(R.id.message_refresh_btn);
        mRefreshBtn.setOnClickListener(this);

        mWaittingLlt = (LinearLayout) findViewById(R.id.message_waitting_llt);

        // When this activity is embedded in a parent activity, getParent returns that parent and
        // the wait dialog is built on it instead of on this activity.
        Activity act = getParent();
        if (act == null) {
            act = this;
        }
        mWaitDlg = new WaitDialog(act, android.R.style.Theme_Translucent_NoTitleBar);
        // Not cancelable by the user. It is shown only for deletes, and is dismissed by the delete
        // success, delete failure and no-network cases in the Handler.
        mWaitDlg.setCancelable(false);

        initWebLink();
    }

    private void initWebLink() {
      
    }

    /**
     * @category 获取intent的数据
     * @return void
     */
    private void getData() {

        // Chooses the list source from the intent and fills the adapter. It depends on mHandler,
        // mAlarmLogInfoManager and mContext having been set by initOther.
        Intent intent = getIntent();
        if (null != intent) {
            mDeviceSerial = intent.getStringExtra("deviceSerial");
            mChannelNo = intent.getIntExtra("channelNo", 1);
            mNotificationExt = intent.getStringExtra("NOTIFICATION_EXT");
            mNotificationMessage = intent
                    .getStringExtra("NOTIFICATION_MESSAGE");

            // A device serial wins even when notification extras are also present. Only when both
            // notification strings are non-null does the outside-alarm mode apply; otherwise
            // mFromFlag stays 0.
            if (mDeviceSerial != null) {
                mFromFlag = 1;
            } else if (mNotificationExt != null
                    && mNotificationMessage != null) {
                mFromFlag = 2;
            }

            if (mFromFlag != 0) {
                mAdapter = new LeaveMessageListViewAdapter(this, mHandler,
                        mScreenWidth);
                mAdapter.setOnCreateContextMenuListener(mOnCreateContextMenuListener);
                mListView.setAdapter(mAdapter);
                // 转入推送事件和告警事件的留言内容
                if (mFromFlag == 1) {
                    // Converts this camera's pending notifier pushes into message items, using the
                    // push_event_message string as their text.
                    List<LeaveMessageItem> messageList = LeaveMessageManager
                            .getLeaveMessageListFromPushList(
                                    mContext.getString(R.string.push_event_message),
                                    mAlarmLogInfoManager
                                            .getPushListFromNotifierByCamera(this,
                                                    mDeviceSerial, mChannelNo,
                                                    2));
                    addLeaveMessageList(messageList);
                } else if (mFromFlag == 2) {
                    List<LeaveMessageItem> messageList = LeaveMessageManager
                            .getLeaveMessageListFromPushList(
                                    mContext.getString(R.string.push_event_message),
                                    mAlarmLogInfoManager
                                            .getAllOutsideAlarmList(2));
                    // The outside alarm list is emptied right after it is read, so a later
                    // instance of this page starts without those entries.
                    mAlarmLogInfoManager.clearAllOutsideAlarmList();
                    addLeaveMessageList(messageList);
                }
                // The push modes never fetch from the network, so an empty result goes straight to
                // the no-message layout.
                if (mAdapter.getCount() == 0) {
                    mNoMessageLayout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.INVISIBLE);
                    mRefreshMessageLayout.setVisibility(View.INVISIBLE);
                } else {
                    mNoMessageLayout.setVisibility(View.INVISIBLE);
                    mListView.setVisibility(View.VISIBLE);
                    mRefreshMessageLayout.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Normal mode: the activity hides its own title bar and enables both pull directions.
        if (mFromFlag == 0) {
            mTitleBarLayout.setVisibility(View.GONE);
            mListView.setMode(IPullToRefresh.Mode.BOTH);
            // 加载留言
            mAdapter = new LeaveMessageListViewAdapter(this, mHandler,
                    mScreenWidth);
            mAdapter.setOnCreateContextMenuListener(mOnCreateContextMenuListener);
            mListView.setAdapter(mAdapter);

            // Shows up to 10 locally stored messages first. A network request is made only when
            // that local list is empty.
            addLeaveMessageList(mLeaveMessageManager.getLeaveMessageList(0, 10));

            if (mAdapter.getCount() == 0) {
                // With nothing cached and no network, only a toast is shown, and the three layouts
                // keep whatever visibility the layout file gives them.
                if (!ConnectionDetector
                        .isNetworkAvailable(LeaveMessageListActivity.this)) {
                    showToast(R.string.offline_warn_text);
                } else {
                    if (mWaittingLlt != null) {
                        mWaittingLlt.setVisibility(View.VISIBLE);
                        mNoMessageLayout.setVisibility(View.INVISIBLE);
                        mListView.setVisibility(View.INVISIBLE);
                        mRefreshMessageLayout.setVisibility(View.INVISIBLE);
                    }
                    // First-page request. The waiting bar stays visible until
                    // MSG_GET_LIST_SUCCESS, MSG_GET_LIST_NO_DATA or a failure arrives.
                    mLastTime = "";
                    mLeaveMessageHelper.getLeaveMessageList(mLastTime, 10,
                            mHandler);
                }
            } else {
                mNoMessageLayout.setVisibility(View.INVISIBLE);
                mListView.setVisibility(View.VISIBLE);
                mRefreshMessageLayout.setVisibility(View.INVISIBLE);
            }

        } else {
            // The title in push modes comes from the camera of the first listed item. getItem(0)
            // may give null on an empty list, in which case the generic outside-alarm title is
            // used.
            LeaveMessageItem message = mAdapter.getItem(0);
            CameraInfoEx cameraEx = null;
            if (message != null) {
                cameraEx = CameraManager
                        .getInstance()
                        .getAddedCamera(message.getDeviceSerial(),
                                message.getChannelNo());
            }
            // Only mode 1 uses the camera name. Mode 2 always gets the outside-alarm title.
            if (mFromFlag == 1
                    && cameraEx != null && cameraEx.getCameraName() != null) {
                mTitleTv.setText(cameraEx.getCameraName()
                        + getString(R.string.device_new_leave_message));
            } else {
                mTitleTv.setText(getString(R.string.push_out_event_alarm_title));
            }
            // Push-mode lists are fixed to what was loaded, so neither header nor footer pull can
            // start a server request.
            mListView.setMode(IPullToRefresh.Mode.DISABLED);

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.no_message_rlt:
        // The no-message area and the retry button both trigger a full first-page reload.
        case R.id.message_refresh_btn:
            if (!ConnectionDetector.isNetworkAvailable(LeaveMessageListActivity.this)) {
                showToast(R.string.offline_warn_text);
                return;
            }
            if (mWaittingLlt != null) {
                mWaittingLlt.setVisibility(View.VISIBLE);
                mNoMessageLayout.setVisibility(View.INVISIBLE);
                mListView.setVisibility(View.INVISIBLE);
                mRefreshMessageLayout.setVisibility(View.INVISIBLE);
            }
            // Resets the cursor so the result replaces the current list instead of appending to
            // it.
            mLastTime = "";
            mLeaveMessageHelper.getLeaveMessageList(mLastTime, 10, mHandler);

            break;
        case R.id.back_btn:
            this.finish();
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // With no selected row, for example after a delete broadcast cleared it, the menu item is
        // passed straight to the superclass.
        if (mSelectedLeaveMessageItem == null) {
            return super.onContextItemSelected(item);
        }

        switch (item.getItemId()) {
        case MENU_DEL_ID:
            HikStat.onEvent(LeaveMessageListActivity.this,
                    HikAction.LM_delete);
            // The dialog blocks further input until the Handler receives the delete result or a
            // no-network message.
            mWaitDlg.show();
            mLeaveMessageHelper.deleteLeaveMessage(
                    mSelectedLeaveMessageItem, mHandler);
            break;
        case MENU_PLAY_ID:
            onPlayClick();
            break;
        case MENU_STOP_ID:
            mLeaveMessageHelper.stopPlayLeave(mSelectedLeaveMessageItem
                    .getMessageId());
            break;

        default:
            break;
        }
        // The superclass result is returned for every id, handled or not.
        return super.onContextItemSelected(item);
    }

    /**
     * Requires mSelectedLeaveMessageItem to be non-null. Both callers ensure this: the context
     * menu checks it, and MSG_PLAY_LEAVE_MESSAGE assigns it just before calling. Any item status
     * not listed does nothing.
     */
    private void onPlayClick() {
        switch (mSelectedLeaveMessageItem.getItemStatus()) {
        // Status 6 is what download failures, no network and an unmounted card set. Status 4 is
        // what MSG_PLAY_STREAM_DONE sets. Both take the download path for content type 1.
        case 4:
        case 6:
            if (mSelectedLeaveMessageItem.getContentType() == 1) {
                // 下载
                mSelectedLeaveMessageItem
                        .setItemStatus(5);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                // When hasEnoughFreeSpaceOnSd returns false, the item goes to
                // downloadAndPlayLeaveVoice. Otherwise it goes to downloadLeaveMessage, whose
                // MSG_DOWNLOAD_SUCCESS later starts voice playback.
                if (!mLeaveMessageHelper
                        .hasEnoughFreeSpaceOnSd(mSDcardPicturePath
                                + "/LeaveMessage")) {
                    mLeaveMessageHelper.downloadAndPlayLeaveVoice(
                            mSelectedLeaveMessageItem, mHandler);
                } else {
                    mLeaveMessageHelper.downloadLeaveMessage(
                            mSelectedLeaveMessageItem, mHandler);
                }
            } else {
                // 视频留言
                Intent intent = new Intent(LeaveMessageListActivity.this,
                        LeaveVideoActivity.class);
                intent.putExtra("messageId",
                        mSelectedLeaveMessageItem.getMessageId());
                startActivity(intent);
                mLeaveMessageHelper.setLeaveMessageAlreadyRead(
                        mSelectedLeaveMessageItem, mHandler);
            }
            break;
        case 2:
        case 3:
        // Status 7 is what MSG_DOWNLOAD_SUCCESS sets, so a downloaded voice message plays straight
        // away without another download.
        case 7:
        case 10:
            if (mSelectedLeaveMessageItem.getContentType() == 1) {
                mLeaveMessageHelper.startPlayLeaveVoice(
                        mSelectedLeaveMessageItem, mHandler);
            } else {
                // 视频留言
                Intent intent = new Intent(LeaveMessageListActivity.this,
                        LeaveVideoActivity.class);
                intent.putExtra("messageId",
                        mSelectedLeaveMessageItem.getMessageId());
                startActivity(intent);
                mLeaveMessageHelper.setLeaveMessageAlreadyRead(
                        mSelectedLeaveMessageItem, mHandler);
            }
            break;

        default:
            break;
        }
    }

    /**
     * 按照留言数量显示留言列表或无留言的界面
     */
    private void updateDisplay() {
        // Picks between the list and the no-message layout by adapter count. It always hides the
        // retry layout, which only handleGetListFail shows.
        if (mAdapter == null)
            return;
        if (mAdapter.getCount() == 0) {
            mNoMessageLayout.setVisibility(View.VISIBLE);
            // An empty list shows the no-device tip instead of the empty-list image when
            // DeviceManager reports no device with leave messages.
            if (!DeviceManager.getInstance().haveLeaveMessageDevice()) {
                findViewById(R.id.no_message_iv).setVisibility(View.GONE);
                findViewById(R.id.no_device_tip_rlt).setVisibility(
                        View.VISIBLE);
            } else {
                findViewById(R.id.no_message_iv).setVisibility(View.VISIBLE);
                findViewById(R.id.no_device_tip_rlt).setVisibility(View.GONE);
            }

            mListView.setVisibility(View.INVISIBLE);
            mRefreshMessageLayout.setVisibility(View.INVISIBLE);

        } else {
            mNoMessageLayout.setVisibility(View.INVISIBLE);
            mListView.setVisibility(View.VISIBLE);
            mRefreshMessageLayout.setVisibility(View.INVISIBLE);
        }

    }

    private void initOther() {
        // Sets up shared state before getData runs: the context, storage path, singleton helpers,
        // mHandler, the broadcast receiver and the screen width.
        mContext = this;
        mSDcardPicturePath = LocalInfo.getInstance().getFilePath();

        mLeaveMessageHelper = LeaveMessageHelper
                .getInstance(getApplication());
        mLeaveMessageManager = LeaveMessageManager.getInstance();
        mAlarmLogInfoManager = AlarmLogInfoManager.getInstance();

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                // Row-level requests from the adapter arrive as messages carrying the
                // LeaveMessageItem in obj. The instanceof checks skip messages without one.
                case LeaveMessageListViewAdapter.MSG_READ_LEAVE_MESSAGE: {
                    if (msg.obj != null
                            && msg.obj instanceof LeaveMessageItem) {
                        LeaveMessageItem item = (LeaveMessageItem) msg.obj;
                        mLeaveMessageHelper.setLeaveMessageAlreadyRead(
                                item, mHandler);
                    }
                    break;
                }
                case LeaveMessageListViewAdapter.MSG_PLAY_LEAVE_MESSAGE: {
                    if (msg.obj != null
                            && msg.obj instanceof LeaveMessageItem) {
                        LeaveMessageItem item = (LeaveMessageItem) msg.obj;
                        // Stores the item first, because onPlayClick works only on
                        // mSelectedLeaveMessageItem.
                        mSelectedLeaveMessageItem = item;
                        onPlayClick();
                    }
                    break;
                }
                case LeaveMessageListViewAdapter.MSG_STOP_LEAVE_MESSAGE: {
                    if (msg.obj != null
                            && msg.obj instanceof LeaveMessageItem) {
                        mLeaveMessageHelper.stopPlayLeave(((LeaveMessageItem) msg.obj)
                                .getMessageId());
                    }
                    break;
                }

                case LeaveMessageHelper.MSG_DELETE_MESSAGE_SUCCESS: {
                    // The catch keeps an exception from dismiss from stopping the row removal that
                    // follows.
                    try {
                        if (mWaitDlg != null && mWaitDlg.isShowing()) {
                            mWaitDlg.dismiss();
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    if (msg.obj != null
                            && msg.obj instanceof LeaveMessageItem) {
                        LeaveMessageItem item = (LeaveMessageItem) msg.obj;
                        if (mAdapter != null) {
                            mAdapter.removeItem(item);
                            // In push modes, deleting the last entry closes the page instead of
                            // showing an empty list.
                            if (mFromFlag != 0 && mAdapter.getCount() == 0) {
                                finish();
                                return;
                            }
                            mAdapter.notifyDataSetChanged();
                        }

                    }
                    break;
                }
                case LeaveMessageHelper.MSG_DELETE_MESSAGE_FAIL: {
                    try {
                        if (mWaitDlg != null && mWaitDlg.isShowing()) {
                            mWaitDlg.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showToast(R.string.leave_message_delete_fail, msg.arg1);
                    break;
                }
                case LeaveMessageHelper.MSG_GET_LIST_SUCCESS:
                    if (mWaittingLlt != null) {
                        mWaittingLlt.setVisibility(View.GONE);
                    }
                    // The refresh flag is cleared and the pull animation ended only when obj is a
                    // List. Any other payload leaves both as they were.
                    if (msg.obj != null && msg.obj instanceof List<?>) {

                        mMessageIsRefresh = false;
                        mListView.onRefreshComplete();
                        @SuppressWarnings("unchecked")
                        List<LeaveMessageItem> messageList = (List<LeaveMessageItem>) msg.obj;
                        if (messageList.size() > 0) {
                            // For a first-page result the old rows are dropped and the helper's
                            // disableAllLeaveMessage runs before the new ones are added. A footer
                            // result is appended to the existing rows.
                            if (mAdapter != null && mLastTime.isEmpty()) {
                                mAdapter.clear();
                                mLeaveMessageHelper.disableAllLeaveMessage();
                            }

                            addLeaveMessageList(messageList);
                        }

                        // kk in Android's DateFormat gives the hour as 01 to 24. Every header
                        // layout gets the same timestamp, prefixed by a colon.
                        if (mLastTime.isEmpty()) {
                            CharSequence s = DateFormat.format(
                                    "yyyy-MM-dd kk:mm:ss", new Date());
                            for (LoadingLayout layout : mListView
                                    .getLoadingLayoutProxy(true, false)
                                    .getLayouts())
                                ((PullToRefreshHeader) layout)
                                        .setLastRefreshTime(":" + s);
                            // Undoes the PULL_FROM_START mode set when the header refresh began,
                            // so footer paging works again.
                            mListView.setMode(IPullToRefresh.Mode.BOTH);
                        }
                        updateDisplay();
                    }
                    break;
                case LeaveMessageHelper.MSG_GET_LIST_FAIL:
                    handleGetListFail(msg.arg1);
                    break;

                case LeaveMessageHelper.MSG_MESSAGE_EXECUTING:
                    showToast(R.string.leave_video_executing);
                    break;

                case LeaveMessageHelper.MSG_PLAY_FILE_START:
                case LeaveMessageHelper.MSG_PLAY_STREAM_START:
                    if (msg.obj != null
                            && msg.obj instanceof LeaveMessageItem) {
                        LeaveMessageItem item = (LeaveMessageItem) msg.obj;
                        // Play status 2 makes the row's context menu offer Stop.
                        item.setPlayStatus(2);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    break;

                case LeaveMessageHelper.MSG_PLAY_FILE_READ_FAIL: {
                    showToast(R.string.voice_mail_file_read_fail);
                    if (msg.obj != null
                            && msg.obj instanceof LeaveMessageItem) {
                        LeaveMessageItem item = (LeaveMessageItem) msg.obj;
                        // Resetting to 0 makes the row offer Play again. The item status is left
                        // as it was.
                        item.setPlayStatus(0);

                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                }
                case LeaveMessageHelper.MSG_PLAY_FILE_OPEN_FAIL: {
                    showToast(R.string.voice_mail_file_open_fail);
                    if (msg.obj != null
                            && msg.obj instanceof LeaveMessageItem) {
                        LeaveMessageItem item = (LeaveMessageItem) msg.obj;
                        item.setPlayStatus(0);

                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    break;
                }
                case LeaveMessageHelper.MSG_PLAY_FILE_DONE: {

                    if (msg.obj != null
                            && msg.obj instanceof LeaveMessageItem) {
                        LeaveMessageItem item = (LeaveMessageItem) msg.obj;
                        // Normal end of file playback returns the row to not-playing. The item
                        // status is unchanged, so another play takes the direct-play branch again
                        // when the status allows it.
                        item.setPlayStatus(0);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                }
                case LeaveMessageHelper.MSG_PLAY_FILE_NOT_EXIST: {
                    showToast(R.string.voice_mail_file_not_exist);
                    if (msg.obj != null
                            && msg.obj instanceof LeaveMessageItem) {
                        LeaveMessageItem item = (LeaveMessageItem) msg.obj;

                        // 语音文件不存在，播放按钮显示的内容，播放仍然是关闭的
                        // 不特意去设置item的其他属性
                        item.setPlayStatus(0);

                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                }

                case LeaveMessageHelper.MSG_PLAY_STREAM_DONE: {

                    if (msg.obj != null
                            && msg.obj instanceof LeaveMessageItem) {
                        LeaveMessageItem item = (LeaveMessageItem) msg.obj;
                        item.setPlayStatus(0);
                        // After a stream finishes the item gets status 4, so the next play in
                        // onPlayClick goes through the download branch.
                        item.setItemStatus(4);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    break;
                }
                case LeaveMessageHelper.MSG_DOWNLOADING: {
                    if (msg.obj != null
                            && msg.obj instanceof LeaveMessageItem) {
                        LeaveMessageItem item = (LeaveMessageItem) msg.obj;
                        // Keeps the row showing the downloading state that onPlayClick may already
                        // have set.
                        item.setItemStatus(5);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                }
                case LeaveMessageHelper.MSG_DOWNLOAD_SUCCESS: {

                    if (msg.obj != null
                            && msg.obj instanceof LeaveMessageItem) {
                        LeaveMessageItem item = (LeaveMessageItem) msg.obj;

                        // Status 7 lets a later play start without downloading again.
                        item.setItemStatus(7);

                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }

                        // Only content type 1 auto-plays after download, and only while the page
                        // is in the foreground. The sleep blocks this Handler's thread for 500 ms
                        // before playback starts.
                        if (!mIsOnPause && item.getContentType() == 1) {
                            // 双保险，下载文件成功，继续直接播放 , 来保证播放的
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            mLeaveMessageHelper.startPlayLeaveVoice(
                                    (LeaveMessageItem) msg.obj,
                                    mHandler);
                        }
                    }
                    break;
                }
                case LeaveMessageHelper.MSG_DOWNLOAD_FAIL: {
                    showToast(R.string.leave_audio_download_fail, msg.arg1);
                    if (msg.obj != null
                            && msg.obj instanceof LeaveMessageItem) {
                        LeaveMessageItem downloadItem = (LeaveMessageItem) msg.obj;
                        downloadItem
                                .setItemStatus(6);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                }
                case LeaveMessageHelper.MSG_PLAY_UPDATE_VOLUME: {
                    if (msg.obj != null
                            && msg.obj instanceof LeaveMessageItem) {
                        LeaveMessageItem item = (LeaveMessageItem) msg.obj;
                        if (mAdapter != null) {
                            // The level comes in arg1 and is stored on the item. The redraw only
                            // happens when the adapter exists.
                            item.setVolumeHeight(msg.arg1);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    break;
                }
                // An empty page ends the refresh like a success. On a first page the header time
                // and both pull modes are reset. On a footer page, footer refresh is turned off
                // because there are no older messages.
                case LeaveMessageHelper.MSG_GET_LIST_NO_DATA: {
                    if (mWaittingLlt != null) {
                        mWaittingLlt.setVisibility(View.GONE);
                    }
                    mMessageIsRefresh = false;
                    mListView.onRefreshComplete();
                    if (mLastTime.isEmpty()) {
                        CharSequence s = DateFormat.format(
                                "yyyy-MM-dd kk:mm:ss", new Date());
                        for (LoadingLayout layout : mListView
                                .getLoadingLayoutProxy(true, false)
                                .getLayouts())
                            ((PullToRefreshHeader) layout)
                                    .setLastRefreshTime(":" + s);
                        mListView.setMode(IPullToRefresh.Mode.BOTH);
                    } else {
                        mListView.setFooterRefreshEnabled(false);
                    }
                    updateDisplay();
                    break;
                }
                case LeaveMessageHelper.MSG_NO_NETWORK_FAIL: {
                    try {
                        // This message can end a delete as well as a download, so the wait dialog
                        // is dismissed here too.
                        if (mWaitDlg != null && mWaitDlg.isShowing()) {
                            mWaitDlg.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showToast(R.string.offline_warn_text);
                    if (msg.obj != null
                            && msg.obj instanceof LeaveMessageItem) {
                        LeaveMessageItem downloadItem = (LeaveMessageItem) msg.obj;
                        // A download stopped for lack of network is marked with the same failure
                        // status 6, so it can be retried later.
                        downloadItem
                                .setItemStatus(6);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                }
                case LeaveMessageHelper.MSG_UNMOUNTED_FAIL: {
                    showToast(R.string.images_manager_no_SDCard);
                    if (msg.obj != null
                            && msg.obj instanceof LeaveMessageItem) {
                        LeaveMessageItem downloadItem = (LeaveMessageItem) msg.obj;
                        downloadItem
                                .setItemStatus(6);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                }

                case LeaveMessageHelper.MSG_SET_READ_FAIL: {
                    // 99997 and 106002 go to the shared ActivityUtils handlers. Any other code is
                    // shown in the failure toast.
                    switch (msg.arg1) {
                    case 99997:
                        ActivityUtils.handleSessionException(LeaveMessageListActivity.this);
                        break;
                    case 106002:
                        ActivityUtils.handleHardwareError(LeaveMessageListActivity.this, null);
                        break;
                    default:
                        showToast(R.string.leave_video_set_read_fail,
                                msg.arg1);
                        break;
                    }
                    break;
                }

                case LeaveMessageHelper.MSG_SET_READ_SUCCESS: {

                    if (msg.obj != null
                            && msg.obj instanceof LeaveMessageItem) {
                        LeaveMessageItem item = (LeaveMessageItem) msg.obj;
                        // Status 1 is the read flag set after the server confirms. The redraw lets
                        // the adapter change the row's appearance.
                        item.setStatus(1);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    break;
                }

                default:
                    break;
                }
            }
        };

        // Keeps this list in step with push-event pages. A display action reloads this camera's
        // push entries in mode 1. A delete action removes the row with the broadcast's message id
        // in every mode.
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtil.debugLog(TAG, "onReceive:" + intent.getAction());
                if (intent.getAction().equals(
                        "com.vedeogo.action.LEAVE_MESSAGE_DISPLAY_ACTION")) {

                    if (mFromFlag == 1) {
                        List<LeaveMessageItem> messageList = LeaveMessageManager
                                .getLeaveMessageListFromPushList(
                                        mContext.getString(R.string.push_event_message),
                                        mAlarmLogInfoManager
                                                .getPushListFromNotifierByCamera(
                                                        LeaveMessageListActivity.this,
                                                        mDeviceSerial,
                                                        mChannelNo,
                                                        2));
                        // Appends the current notifier entries to the rows already shown. The
                        // adapter is not cleared first.
                        addLeaveMessageList(messageList);
                    }
                } else if (intent.getAction().equals(
                        "com.vedeogo.action.LEAVE_MESSAGE_DELETE_ACTION")) {
                    String messageId = intent
                            .getStringExtra("messageId");
                    if (messageId != null && mAdapter != null) {
                        mAdapter.removeItem(messageId);
                        // As with a direct delete, push modes close when their last row is
                        // removed.
                        if (mFromFlag != 0 && mAdapter.getCount() == 0){
                            finish();
                        }else{
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    // Drops the selection when it points at the deleted message, so later menu
                    // actions and onPause skip it.
                    if (messageId != null && mSelectedLeaveMessageItem != null
                            && mSelectedLeaveMessageItem.getMessageId().equalsIgnoreCase(messageId)) {
                        mSelectedLeaveMessageItem = null;
                    }
                }

            }
        };
        // The same receiver is registered once per action. The single unregisterReceiver in
        // onDestroy removes both registrations.
        registerReceiver(mReceiver,
                new IntentFilter("com.vedeogo.action.LEAVE_MESSAGE_DISPLAY_ACTION"));
        registerReceiver(mReceiver,
                new IntentFilter("com.vedeogo.action.LEAVE_MESSAGE_DELETE_ACTION"));

        WindowManager wm = getWindowManager();
        // Must be set before getData runs, because that is where the adapter receives the width.
        mScreenWidth = wm.getDefaultDisplay().getWidth();
    }

    /**
     * 下拉刷新失败处理
     * @param errorid
     */
    private void handleGetListFail(int errorid) {
        // Shared failure path for list requests, whether from a server error code or the local
        // offline check. It shows the message for the error, chooses the layout, then ends the
        // refresh the same way the success path does.
        if (mWaittingLlt != null) {
            mWaittingLlt.setVisibility(View.GONE);
        }

        switch (errorid) {
        case 400012:
            showToast(R.string.offline_warn_text);
            break;
        // Error codes handed to the shared session and hardware handlers in ActivityUtils. Any
        // other code appears in the toast text.
        case 99997:
            ActivityUtils.handleSessionException(LeaveMessageListActivity.this);
            break;
        case 106002:
            ActivityUtils.handleHardwareError(LeaveMessageListActivity.this, null);
            break;
        default:
            showToast(R.string.leave_message_get_list_fail, errorid);
            break;
        }
        if (mAdapter != null) {
            // With nothing loaded, only the retry layout is shown. With rows already present, the
            // existing list stays visible.
            if (mAdapter.getCount() == 0) {
                mRefreshMessageLayout.setVisibility(View.VISIBLE);
                mNoMessageLayout.setVisibility(View.INVISIBLE);
                mListView.setVisibility(View.INVISIBLE);
            } else {
                mNoMessageLayout.setVisibility(View.INVISIBLE);
                mListView.setVisibility(View.VISIBLE);
                mRefreshMessageLayout.setVisibility(View.INVISIBLE);
            }
        }
        // Clearing the flag here lets the next pull start a new request, since the pull listener
        // ignores pulls while it is set.
        mMessageIsRefresh = false;
        mListView.onRefreshComplete();
        if (mLastTime.isEmpty()) {
            CharSequence s = DateFormat.format("yyyy-MM-dd kk:mm:ss",
                    new Date());
            for (LoadingLayout layout : mListView.getLoadingLayoutProxy(
                    true, false).getLayouts())
                ((PullToRefreshHeader) layout).setLastRefreshTime(":"
                        + s);
            // Restores footer paging after a failed header refresh that had switched the list to
            // PULL_FROM_START.
            mListView.setMode(IPullToRefresh.Mode.BOTH);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mLeaveMessageHelper) {
            // Calls the helper's disableAllLeaveMessage and then empties the local "/LeaveMessage"
            // folder under the storage path.
            mLeaveMessageHelper.disableAllLeaveMessage();
            String foldername = mSDcardPicturePath + "/LeaveMessage";
            mLeaveMessageHelper.clearFolder(foldername);
        }
        // 清理通知栏信息队列和未决的Notifier数据队列
        if (null != mAlarmLogInfoManager) {
            // Empties the AlarmLogInfoManager queues for leave-message camera pushes, notifier
            // alarms and device-offline alarms.
            mAlarmLogInfoManager.clearLeaveMessageCameraPushInfo();
            mAlarmLogInfoManager.clearAlarmListFromNotifier();
            mAlarmLogInfoManager.clearDeviceOfflineAlarmList();
        }

        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }

        // The outside-alarm mode ends by opening the app's main tab through ActivityUtils.
        if (mFromFlag == 2) {
            ActivityUtils.goToMainTab(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsOnPause = true;
        // Stops playback of the last selected row when the page leaves the foreground. Audio
        // started directly from a download success is stopped only if it belongs to that same row.
        if (null != mLeaveMessageHelper && mSelectedLeaveMessageItem != null) {
            mLeaveMessageHelper
                    .stopPlayLeave(mSelectedLeaveMessageItem.getMessageId());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsOnPause = false;
        // Redraws rows whose items may have changed while the page was paused, for example a
        // download that finished in the background.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing when the adapter or the list is null. Each item gets its local file path set
     * before it is added. The list is walked from last to first, so [A, B, C] is added as C, B, A,
     * followed by a single redraw.
     */
    private void addLeaveMessageList(List<LeaveMessageItem> messageList) {
        if (mAdapter != null && messageList != null) {
            for (int i = messageList.size() - 1; i >= 0; i--) {
                LeaveMessageItem item = messageList.get(i);
                LeaveMessageManager.setLeaveMessageLocalFilePath(item);
                mAdapter.addItem(item);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

}
