/*
 * Shows pending push alarms in a dialog-like list. loadAlarms reads them from AlarmLogInfoManager
 * into mAlarmList, which MessageListAdapter also displays. The source is the notifier list when
 * isFromInside is set, otherwise the alarms stored while the app was outside. Tapping an item or
 * the view button goes through openAlarm, and the ignore button goes through clearAlarms. Both
 * clear the pending alarms and finish the activity.
 */
package com.calteza.annkevision.androidpn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.message.MessageImageActivity;
import com.calteza.annkevision.message.MessageListAdapter;
import com.videogo.alarm.AlarmLogInfoEx;
import com.videogo.alarm.AlarmLogInfoManager;
import com.videogo.main.RootActivity;
import com.videogo.message.MessageCtrl;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 推送告警提示：应用在前台时收到的告警（isFromInside），或回到主界面时应用在后台期间收到的告警。
 * 点某条或“查看”打开告警详情，“忽略”关闭提示；两者都清掉这些待看的告警
 */
public class NotifierActivity extends RootActivity implements View.OnClickListener {
    private static final String TAG = "NotifierActivity";

    /** 告警类型的通知 */
    private static final int NOTIFY_TYPE_ALARM = 1;

    private TextView mTitleView;
    private ListView mListView;

    private boolean mFromInside;
    /**
     * This is the same list object handed to the adapter, so it is refilled in place rather than
     * replaced.
     */
    private final List<AlarmLogInfoEx> mAlarmList = new ArrayList<AlarmLogInfoEx>();
    private MessageListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifier_page);
        mTitleView = (TextView) findViewById(R.id.notifier_title);
        mListView = (ListView) findViewById(R.id.notifier_list);
        findViewById(R.id.notifier_view).setOnClickListener(this);
        findViewById(R.id.notifier_ignore).setOnClickListener(this);

        mAdapter = new MessageListAdapter(this, mAlarmList);
        mAdapter.setNoMenu(true);
        mAdapter.setOnClickListener(new MessageListAdapter.OnClickListener() {
            @Override
            public void onItemLongClick(BaseAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemClick(BaseAdapter adapter, View view, int position) {
                openAlarm((AlarmLogInfoEx) adapter.getItem(position));
            }

            @Override
            public void onCheckClick(BaseAdapter adapter, View view, int position, boolean checked) {
            }
        });
        mListView.setAdapter(mAdapter);
        // The first load happens here; onNewIntent reloads when the activity is brought back with
        // a new intent.
        loadAlarms(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the newest extras, not the ones the activity
        // was created with.
        setIntent(intent);
        loadAlarms(intent);
    }

    /**
     * 待看的告警，最新的在前
     */
    private void loadAlarms(Intent intent) {
        mFromInside = intent.getBooleanExtra("isFromInside", false);
        AlarmLogInfoManager manager = AlarmLogInfoManager.getInstance();
        mAlarmList.clear();
        if (mFromInside) {
            // The notifier list can hold other notify types, so only type 1 entries are kept.
            for (AlarmLogInfoEx info : manager.getAlarmLogInfoFromNotifier()) {
                if (info.getNotifyType() == NOTIFY_TYPE_ALARM) {
                    mAlarmList.add(info);
                }
            }
        } else {
            mAlarmList.addAll(manager.getAllOutsideAlarmList(NOTIFY_TYPE_ALARM));
        }
        // Reverses the order the manager returned, so the last stored alarm shows first.
        Collections.reverse(mAlarmList);
        if (mAlarmList.isEmpty()) {
            // With nothing to show the activity closes at once; this also keeps onClick's get(0)
            // from running on an empty list.
            finish();
            return;
        }
        mTitleView.setText(getString(R.string.push_event_get, mAlarmList.size()));
        mAdapter.setList(mAlarmList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notifier_view:
                // The view button opens the first entry, which after the reverse is the last
                // stored alarm.
                openAlarm(mAlarmList.get(0));
                break;
            case R.id.notifier_ignore:
                clearAlarms();
                finish();
                break;
            default:
                break;
        }
    }

    private void openAlarm(final AlarmLogInfoEx alarm) {
        if (alarm == null) {
            return;
        }
        // Only an alarm with check state 0 is marked read. The network calls run on a new thread,
        // and a failure is only logged.
        if (alarm.getCheckState() == 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        MessageCtrl messageCtrl = MessageCtrl.getInstance();
                        messageCtrl.setAlarmInfoChecked(alarm.getDeviceSerial(), alarm.getChannelNo(),
                                alarm.getAlarmType(), alarm.getAlarmStartTime());
                        alarm.setCheckState(1);
                        messageCtrl.decreaseUnreadCameraMessageCount(NotifierActivity.this);
                    } catch (VideoGoNetSDKException e) {
                        LogUtil.errorLog(TAG, "set alarm read fail:" + e.getErrorCode());
                    }
                }
            }).start();
        }
        // The detail screen opens right away and does not wait for the read-marking thread.
        Intent intent = new Intent(this, MessageImageActivity.class);
        intent.putExtra("com.videogo.EXTRA_ALARM_INFO", alarm);
        startActivity(intent);
        clearAlarms();
        finish();
    }

    /**
     * 这些告警已提示过：从待看列表中去掉，并消除通知栏的通知
     */
    private void clearAlarms() {
        // Only type 1 notifier messages are cleared, then every notification the app posted is
        // removed.
        AlarmLogInfoManager.getInstance().clearNotifierMessageList(NOTIFY_TYPE_ALARM);
        Utils.clearAllNotification(this);
    }
}
