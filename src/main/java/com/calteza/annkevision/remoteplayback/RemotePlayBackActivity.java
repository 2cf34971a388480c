/*
 * Shows one day's recordings from device storage and cloud storage on a scrollable time bar and
 * plays from an alarm time, a dragged-to time or the first recording. onCreate reads the intent,
 * then SearchFileTask fetches both lists off the UI thread, and its onPostExecute draws the time
 * bar and calls startPlayback. startPlayback picks a segment, opens a CAS session and runs
 * StartPlayTask to request the stream. The CAS callback opens a player port on the stream header
 * and feeds it data, and it reports to mHandler with messages tagged by session id so that
 * messages from an older session are dropped. stopPlayback resets mSession and mPort to -1 and
 * runs first in every new start, so only one session and port exist at a time.
 */
package com.calteza.annkevision.remoteplayback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.remoteplayback.list.RemoteListContant;
import com.calteza.annkevision.remoteplayback.list.calendar.RemoteListCalendarActivity;
import com.hik.CASClient.CASClient;
import com.hik.CASClient.CASClientCallback;
import com.hik.CASClient.ST_CLOUDREPLAY_INFO;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.main.AppManager;
import com.videogo.main.RootActivity;
import com.videogo.remoteplayback.RemoteFileInfo;
import com.videogo.remoteplayback.RemoteFileSearch;
import com.videogo.remoteplayback.RemoteFileTimeBar;
import com.videogo.remoteplayback.RemoteListFileCtrl;
import com.videogo.remoteplayback.RemoteListUtil;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 录像回放：一天里设备存储上的录像和云存储录像画在时间轴上，从告警时间、点选的时间或第一段录像开始播放，
 * 拖动时间轴换播放位置，日历换日期。设备录像经CAS从设备取流，云录像从云存储取流，交给播放库显示
 */
public class RemotePlayBackActivity extends RootActivity implements View.OnClickListener, SurfaceHolder.Callback {
    private static final String TAG = "RemotePlayBackActivity";

    /**
     * Request code matched in onActivityResult to pick up the date chosen in the calendar page.
     */
    private static final int REQUEST_CALENDAR = 1;

    /**
     * Handler message codes; every message carries the session it belongs to in arg2 so
     * handleMessage can drop stale ones.
     */
    private static final int MSG_PLAY_SUCCESS = 1;
    private static final int MSG_PLAY_FINISH = 2;
    private static final int MSG_PLAY_FAIL = 3;
    private static final int MSG_UPDATE_TIME = 4;

    /** 码流数据类型：头、数据、结束 */
    private static final int DATA_HEADER = 1;
    /**
     * Values of dataType in onDataCallBack: the header opens the player, stream data is fed to it
     * and the end value finishes playback.
     */
    private static final int DATA_STREAM = 2;
    private static final int DATA_END = 200;
    /**
     * Stream buffer passed to openStream, 2 × 1024 × 1024 = 2,097,152 bytes.
     */
    private static final int STREAM_BUFFER_SIZE = 2 * 1024 * 1024;
    /**
     * 86,400,000 ms; the whole time bar width stands for this span, so scroll positions and times
     * convert through it.
     */
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    private TitleBar mTitleBar;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private TextView mStatusView;
    private Button mPlayButton;
    private TextView mDateView;
    private TextView mTimeView;
    private HorizontalScrollView mScrollView;
    private RemoteFileTimeBar mTimeBar;
    private ScaleGestureDetector mScaleDetector;

    private String mDeviceSerial;
    private int mChannelNo;
    private DeviceInfoEx mDeviceInfoEx;
    /** 取录像的设备和通道：挂在录像机下的设备经在线的录像机取 */
    private DeviceInfoEx mPlayDevice;
    /**
     * Channel to fetch on mPlayDevice: the camera's own channel, or its slot number on the
     * recorder when mPlayDevice is that recorder.
     */
    private int mPlayChannelNo;
    /**
     * Cleared after the mobile-network dialog is shown once, so later searches in the same page
     * play without asking again.
     */
    private boolean mNetworkTip;
    private Date mQueryDate;
    /** 要播放的时间，-1 为从第一段录像开始 */
    private long mPlayTimeMillis = -1;

    private RemoteFileSearch mFileSearch;
    private SearchFileTask mSearchFileTask;

    /**
     * Shared player and CAS client instances from AppManager; ports and sessions are opened and
     * released through them.
     */
    private final Player mPlayer = AppManager.getInstance().getPlaySDKInstance();
    private final CASClient mCASClient = AppManager.getInstance().getCASClientSDKInstance();
    /**
     * Read on the CAS callback thread, hence volatile; -1 means no session, and stopPlayback sets
     * it back to -1 before releasing the old one.
     */
    private volatile int mSession = -1;
    /**
     * Player port, -1 until openPlayer has opened and started the stream; only then does
     * onDataCallBack feed data to it.
     */
    private volatile int mPort = -1;
    private int mStatus = RemoteListContant.STATUS_INIT;
    /** 本次播放开始处的录像时间 */
    private long mPlayBeginMillis;
    /**
     * True between finger down and up on the time bar; updatePlayTime does not scroll the bar
     * while it is set.
     */
    private boolean mTouching;
    /** 拖动停下前不随播放移动时间轴 */
    private boolean mScrollChecking;
    /**
     * Running zoom factor of the current pinch: reset to 1 at its start and replaced each step by
     * what changeTheDistance returns, so each new factor multiplies on the last applied value.
     */
    private float mScale;

    /**
     * Runs on the main thread and holds all UI changes that the player and CAS callbacks trigger
     * from their own threads.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops messages from a stopped session: if session 5 is stopped and 6 started, a late
            // finish message with arg2 5 is ignored, and after stopPlayback mSession is -1 so
            // every pending message is ignored.
            if (isFinishing() || msg.arg2 != mSession) {
                return;
            }
            switch (msg.what) {
                case MSG_PLAY_SUCCESS:
                    mStatus = RemoteListContant.STATUS_PLAYING;
                    mStatusView.setVisibility(View.GONE);
                    // A success message is posted from every display callback, so pending updates
                    // are removed to keep a single one-second update loop.
                    mHandler.removeMessages(MSG_UPDATE_TIME);
                    sendPlayMessage(MSG_UPDATE_TIME, 0);
                    break;
                case MSG_UPDATE_TIME:
                    updatePlayTime();
                    // Re-posts itself every second with the current session; the loop ends when
                    // stopPlayback removes MSG_UPDATE_TIME or the session changes.
                    sendMessageDelayed(obtainMessage(MSG_UPDATE_TIME, 0, mSession), 1000);
                    break;
                case MSG_PLAY_FINISH:
                    stopPlayback();
                    showStatus(getString(R.string.remote_playback_finished));
                    break;
                case MSG_PLAY_FAIL:
                    stopPlayback();
                    showStatus(getString(R.string.remote_playback_fail) + " (" + msg.arg1 + ")");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remote_playback_page);
        getData();
        findViews();
        initTitleBar();
        setListeners();
        searchFiles(mQueryDate);
    }

    /**
     * Reads device, channel, network-tip flag and an optional alarm time; when the alarm time is
     * missing or fails to parse, the page searches today and plays from the first recording.
     */
    private void getData() {
        Intent intent = getIntent();
        mDeviceSerial = intent.getStringExtra("com.videogo.EXTRA_DEVICE_ID");
        mChannelNo = intent.getIntExtra("com.videogo.EXTRA_CHANNEL_NO", 1);
        mNetworkTip = intent.getBooleanExtra("com.videogo.EXTRA_NETWORK_TIP", false);
        // 告警回放时从告警开始的时间播放
        String alarmTime = intent.getStringExtra("com.videogo.EXTRA_ALARM_TIME");
        Date alarmDate = alarmTime == null ? null : DateTimeUtil.parseStringToDate(alarmTime, "yyyy-MM-dd HH:mm:ss");
        if (alarmDate != null) {
            mPlayTimeMillis = alarmDate.getTime();
            mQueryDate = alarmDate;
        } else {
            mQueryDate = DateTimeUtil.getNow();
        }

        mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(mDeviceSerial);
        mPlayDevice = mDeviceInfoEx;
        mPlayChannelNo = mChannelNo;
        // A camera attached to a recorder (belong state 1 with a recorder serial) is played
        // through the recorder on its slot number, but only when the recorder is online; otherwise
        // the camera itself is used.
        if (mDeviceInfoEx != null && mDeviceInfoEx.getBelongState() == 1
                && !Utils.isBlankExt(mDeviceInfoEx.getBelongSerial())) {
            DeviceInfoEx belongDevice = DeviceManager.getInstance().getDeviceInfoExById(
                    mDeviceInfoEx.getBelongSerial());
            if (belongDevice != null && belongDevice.isOnline()) {
                mPlayDevice = belongDevice;
                mPlayChannelNo = mDeviceInfoEx.getBelongNo();
            }
        }
    }

    private void findViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mSurfaceView = (SurfaceView) findViewById(R.id.remote_playback_surface);
        mStatusView = (TextView) findViewById(R.id.remote_playback_status);
        mPlayButton = (Button) findViewById(R.id.remote_playback_play);
        mDateView = (TextView) findViewById(R.id.remote_playback_date);
        mTimeView = (TextView) findViewById(R.id.remote_playback_time);
        mScrollView = (HorizontalScrollView) findViewById(R.id.remote_playback_scroll);
        mTimeBar = (RemoteFileTimeBar) findViewById(R.id.remote_playback_timebar);
    }

    /**
     * Title is the camera name, or the generic playback title when the camera or its name is
     * unknown; the right button opens the calendar with the current date, and the picked date
     * returns through onActivityResult.
     */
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
                Intent intent = new Intent(RemotePlayBackActivity.this, RemoteListCalendarActivity.class);
                intent.putExtra(RemoteListContant.DEVICESERIAL_INTENT_KEY, mDeviceSerial);
                intent.putExtra(RemoteListContant.CHANNELNO_INTENT_KEY, mChannelNo);
                intent.putExtra(RemoteListContant.QUERY_DATE_INTENT_KEY, mQueryDate);
                startActivityForResult(intent, REQUEST_CALENDAR);
            }
        });
    }

    /**
     * Wires the surface callback, the play button, pinch zoom on the time bar and the touch
     * handling that starts playback when a drag stops.
     */
    private void setListeners() {
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
        mPlayButton.setOnClickListener(this);

        mScaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                mTimeBar.updateLastDistance();
                mScale = 1.0f;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // 缩放时指针处的时间不变
                final long time = getPointerTime();
                // Rescales the time bar around the current pointer: the time under the pointer is
                // read before the change and scrolled back to afterwards.
                mScale = mTimeBar.changeTheDistance(mScale * detector.getScaleFactor());
                // Posted so the scroll runs after the current event, once the time bar's new width
                // can be read by scrollToTime.
                mScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollToTime(time);
                    }
                });
                return true;
            }
        });
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector sees every event, and returning false leaves normal scrolling to
                // the scroll view.
                mScaleDetector.onTouchEvent(event);
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mTouching = true;
                        // A new touch cancels a pending stop check so playback does not restart in
                        // the middle of a drag.
                        mHandler.removeCallbacks(mScrollStopCheck);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mTouching = false;
                        mScrollChecking = true;
                        // -1 never equals a real scroll position, so at least two polls happen
                        // before the scroll counts as stopped.
                        mLastScrollX = -1;
                        mHandler.postDelayed(mScrollStopCheck, 200);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Scroll position seen by the previous poll of mScrollStopCheck.
     */
    private int mLastScrollX = -1;

    /**
     * 拖动（含惯性滑动）停下后，从指针处的时间播放
     */
    private final Runnable mScrollStopCheck = new Runnable() {
        @Override
        public void run() {
            int scrollX = mScrollView.getScrollX();
            if (scrollX != mLastScrollX) {
                mLastScrollX = scrollX;
                mHandler.postDelayed(this, 200);
            } else {
                mScrollChecking = false;
                // mFileSearch is null while a search is running or when none has finished, so
                // there is nothing to play yet.
                if (mFileSearch != null) {
                    startPlayback(getPointerTime());
                }
            }
        }
    };

    private long getDayStart() {
        return DateTimeUtil.beginDate(mQueryDate).getTime();
    }

    /**
     * 时间轴左右各留半屏，指针在中间：滚动到 x 时指针处为当天 x / (时间轴宽 - 可见宽) 的时刻
     */
    private long getPointerTime() {
        float range = mTimeBar.getViewWidth() - mScrollView.getWidth();
        if (range <= 0) {
            return getDayStart();
        }
        float percent = Math.max(0, Math.min(1, mScrollView.getScrollX() / range));
        return getDayStart() + (long) (percent * DAY_MILLIS);
    }

    /**
     * Inverse of getPointerTime: 06:00 gives 0.25, so with a range of 1500 it scrolls to 375;
     * times outside the day are clamped to its edges.
     */
    private void scrollToTime(long time) {
        float range = mTimeBar.getViewWidth() - mScrollView.getWidth();
        float percent = (time - getDayStart()) / (float) DAY_MILLIS;
        mScrollView.scrollTo((int) (Math.max(0, Math.min(1, percent)) * range), 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.remote_playback_play) {
            if (mStatus == RemoteListContant.STATUS_PLAYING) {
                if (mCASClient.playbackPause(mSession)) {
                    mPlayer.pause(mPort, 1);
                    mStatus = RemoteListContant.STATUS_PAUSE;
                    mPlayButton.setText(R.string.play);
                }
            } else if (mStatus == RemoteListContant.STATUS_PAUSE) {
                if (mCASClient.playbackResume(mSession)) {
                    mPlayer.pause(mPort, 0);
                    mStatus = RemoteListContant.STATUS_PLAYING;
                    mPlayButton.setText(R.string.remote_playback_pause);
                }
            } else if (mFileSearch != null) {
                startPlayback(getPointerTime());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CALENDAR && resultCode == Activity.RESULT_OK && data != null) {
            Date date = (Date) data.getSerializableExtra("click_date");
            if (date != null) {
                stopPlayback();
                mPlayTimeMillis = -1;
                searchFiles(date);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mStatus == RemoteListContant.STATUS_PLAYING || mStatus == RemoteListContant.STATUS_PAUSE) {
            stopPlayback();
            mStatus = RemoteListContant.STATUS_STOP;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mStatus = RemoteListContant.STATUS_EXIT_PAGE;
        if (mSearchFileTask != null) {
            mSearchFileTask.cancel(true);
        }
        mHandler.removeCallbacksAndMessages(null);
        stopPlayback();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        if (mPort != -1) {
            mPlayer.setVideoWindow(mPort, 0, holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mPort != -1) {
            mPlayer.setVideoWindow(mPort, 0, null);
        }
    }

    private void showStatus(CharSequence text) {
        mStatusView.setText(text);
        mStatusView.setVisibility(View.VISIBLE);
    }

    // ------------------------------------------------------------------ 查找录像

    private void searchFiles(Date date) {
        mQueryDate = date;
        mFileSearch = null;
        mDateView.setText(DateFormat.format("yyyy-MM-dd", date));
        mTimeView.setText(RemoteListContant.VIDEO_DUAR_BEGIN_INIT);
        mPlayButton.setText(R.string.play);
        if (!ConnectionDetector.isNetworkAvailable(this)) {
            showStatus(getText(R.string.no_network_connection_search_fail));
            return;
        }
        showStatus(getText(R.string.remote_playback_searching));
        if (mSearchFileTask != null) {
            mSearchFileTask.cancel(true);
        }
        mSearchFileTask = new SearchFileTask();
        mSearchFileTask.execute(date);
    }

    private class SearchFileTask extends HikAsyncTask<Date, Void, RemoteFileSearch> {
        /**
         * Error code of the first failed source; a device-search error is kept over a later
         * cloud-search error.
         */
        private int mErrorCode;

        @Override
        protected RemoteFileSearch doInBackground(Date... params) {
            Calendar dayStart = Calendar.getInstance();
            dayStart.setTime(DateTimeUtil.beginDate(params[0]));
            Calendar dayEnd = Calendar.getInstance();
            dayEnd.setTime(DateTimeUtil.endDate(params[0]));
            RemoteListFileCtrl fileCtrl = new RemoteListFileCtrl();

            List<RemoteFileInfo> files = null;
            // Device recordings are fetched from the play device and channel (possibly the
            // recorder), while cloud recordings use the camera's own serial and channel and are
            // asked for only when the device supports cloud storage.
            if (mPlayDevice != null) {
                try {
                    files = fileCtrl.searchLocalFilesNew(dayStart.getTime(), dayEnd.getTime(), mPlayDevice,
                            mPlayChannelNo, mDeviceSerial);
                } catch (BaseException e) {
                    LogUtil.errorLog(TAG, "search device files fail:" + e.getErrorCode());
                    mErrorCode = e.getErrorCode();
                }
            }
            List<CloudFile> cloudFiles = null;
            if (mDeviceInfoEx != null && mDeviceInfoEx.getSupportCloud() == 1) {
                try {
                    cloudFiles = fileCtrl.queryCloudPartInfo(mDeviceSerial, mChannelNo,
                            DateTimeUtil.formatDateToString(params[0], "yyyy-MM-dd"));
                } catch (VideoGoNetSDKException e) {
                    LogUtil.errorLog(TAG, "search cloud files fail:" + e.getErrorCode());
                    if (mErrorCode == 0) {
                        mErrorCode = e.getErrorCode();
                    }
                }
            }
            // The result is returned even when both searches fail; either list may be null.
            return new RemoteFileSearch(dayStart, dayEnd, files, cloudFiles);
        }

        @Override
        protected void onPostExecute(RemoteFileSearch result) {
            if (isFinishing() || isCancelled()) {
                return;
            }
            mFileSearch = result;
            mTimeBar.drawFileLayout(result);
            // The error is shown only when both lists are empty; if one source failed but the
            // other returned recordings, playback goes ahead without a message.
            boolean noFile = (result.getFileList() == null || result.getFileList().isEmpty())
                    && (result.getCloudFileList() == null || result.getCloudFileList().isEmpty());
            if (noFile) {
                showStatus(mErrorCode != 0 ? getString(R.string.remote_playback_search_fail) + " (" + mErrorCode + ")"
                        : getString(R.string.remote_playback_no_file));
                return;
            }
            // The alarm or requested time when set, otherwise the start of the earliest recording.
            final long time = mPlayTimeMillis >= 0 ? mPlayTimeMillis : getFirstFileTime(result);
            // 手机网络下先提示
            int netType = ConnectionDetector.getConnectionType(RemotePlayBackActivity.this);
            // Asks only on 2G or 3G and only once per page; Cancel closes the page, Continue
            // plays.
            if (mNetworkTip && (netType == ConnectionDetector.MOBILE_2G || netType == ConnectionDetector.MOBILE_3G)) {
                mNetworkTip = false;
                new AlertDialog.Builder(RemotePlayBackActivity.this)
                        .setMessage(R.string.remote_playback_mobile_tip)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setPositiveButton(R.string.remote_playback_continue, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startPlayback(time);
                            }
                        }).show();
            } else {
                startPlayback(time);
            }
        }
    }

    /**
     * Earliest start across device and cloud segments, but never before the start of the queried
     * day; for example a segment that began before midnight gives day start. Called only when at
     * least one list has a segment.
     */
    private static long getFirstFileTime(RemoteFileSearch search) {
        long first = Long.MAX_VALUE;
        if (search.getFileList() != null) {
            for (RemoteFileInfo info : search.getFileList()) {
                first = Math.min(first, info.getStartTime().getTimeInMillis());
            }
        }
        if (search.getCloudFileList() != null) {
            for (CloudFile file : search.getCloudFileList()) {
                first = Math.min(first, file.getStartMillis());
            }
        }
        return Math.max(first, search.getCurrentDayStart().getTimeInMillis());
    }

    // ------------------------------------------------------------------ 播放

    /**
     * 从 time 处播放：该时刻没有录像时从其后第一段录像开始；设备上的录像优先于云录像
     */
    private void startPlayback(long time) {
        stopPlayback();
        RemoteFileInfo deviceFile = null;
        if (mFileSearch.getFileList() != null) {
            for (RemoteFileInfo info : mFileSearch.getFileList()) {
                // A segment that stops at or before the requested time cannot be played from that
                // time and is skipped.
                if (info.getStopTime().getTimeInMillis() > time && (deviceFile == null
                        || info.getStartTime().before(deviceFile.getStartTime()))) {
                    deviceFile = info;
                }
            }
        }
        CloudFile cloudFile = null;
        if (mFileSearch.getCloudFileList() != null) {
            for (CloudFile file : mFileSearch.getCloudFileList()) {
                if (file.getStopMillis() > time && (cloudFile == null || file.getStartMillis() < cloudFile.getStartMillis())) {
                    cloudFile = file;
                }
            }
        }
        if (deviceFile == null && cloudFile == null) {
            showStatus(getText(R.string.remote_playback_no_file_at_time));
            return;
        }
        // 选开始得早的那段；设备录像覆盖该时刻时用设备录像
        boolean useDevice = deviceFile != null && (cloudFile == null
                || deviceFile.getStartTime().getTimeInMillis() <= Math.max(time, cloudFile.getStartMillis()));
        // A time inside the chosen segment plays from that time, an earlier time from the segment
        // start: device 09:00–11:00 at 10:00 begins at 10:00.
        long begin = Math.max(time, useDevice ? deviceFile.getStartTime().getTimeInMillis() : cloudFile.getStartMillis());
        mPlayBeginMillis = begin;
        scrollToTime(begin);
        mTimeView.setText(DateFormat.format("HH:mm:ss", begin));

        // The session is stored before the stream request, so callbacks for it pass the session
        // checks in onDataCallBack and mHandler.
        mSession = mCASClient.createSession(mCallback);
        if (mSession == -1) {
            showStatus(getString(R.string.remote_playback_fail) + " (" + (380000 + mCASClient.getLastError()) + ")");
            return;
        }
        mStatus = RemoteListContant.STATUS_PLAY;
        mPlayButton.setText(R.string.remote_playback_pause);
        showStatus(getText(R.string.loading));
        // A null cloud file tells StartPlayTask to fetch from the device.
        new StartPlayTask(mSession, useDevice ? null : cloudFile).execute(begin);
    }

    /**
     * 请求取流；失败时发 MSG_PLAY_FAIL
     */
    private class StartPlayTask extends HikAsyncTask<Long, Void, Integer> {
        /**
         * Session captured at start, so a late failure is tagged with its own session and mHandler
         * drops it if playback has moved on.
         */
        private final int mPlaySession;
        private final CloudFile mCloudFile;

        StartPlayTask(int session, CloudFile cloudFile) {
            mPlaySession = session;
            mCloudFile = cloudFile;
        }

        @Override
        protected Integer doInBackground(Long... params) {
            final String startTime = formatCasTime(params[0]);
            try {
                if (mCloudFile == null) {
                    // Device streams are requested from begin to the end of the queried day.
                    final String stopTime = formatCasTime(mFileSearch.getCurrentDayEnd().getTimeInMillis());
                    DeviceInfoCtrl.executeByCAS(mPlayDevice, new DeviceInfoCtrl.CasOperation() {
                        @Override
                        public boolean execute(CASClient casClient, String sessionId, ST_SERVER_INFO serverInfo,
                                               ST_DEV_INFO devInfo, boolean viaCAS) {
                            return casClient.playbackStart(mPlaySession, sessionId, serverInfo, devInfo,
                                    mPlayChannelNo, startTime, stopTime, viaCAS);
                        }
                    });
                } else {
                    startCloudReplay(params[0]);
                }
                // 0 only means the request was accepted; the picture showing is reported later by
                // the display callback.
                return 0;
            } catch (BaseException e) {
                return e.getErrorCode();
            }
        }

        /**
         * 云录像经其下载地址（host:port）的流媒体服务器取流，没有地址时先查录像详情
         */
        private void startCloudReplay(long begin) throws BaseException {
            String downLoadPath = mCloudFile.getDownLoadPath();
            if (downLoadPath == null || downLoadPath.isEmpty()) {
                List<CloudFile> details = new RemoteListFileCtrl().queryCloudPartInfo(mCloudFile.getFileId());
                if (details != null && details.size() > 0) {
                    downLoadPath = details.get(0).getDownLoadPath();
                    // Stored on the segment so playing it again skips the lookup.
                    mCloudFile.setDownLoadPath(downLoadPath);
                }
            }
            // The path must split on ":" into exactly two parts with a numeric second part (the
            // port), otherwise the request fails with an error code.
            String[] address = downLoadPath == null ? new String[0] : downLoadPath.split(":");
            if (address.length != 2 || !Utils.isNumeric(address[1])) {
                throw new CASClientSDKException("cloud server address empty", 389996);
            }
            ST_SERVER_INFO serverInfo = new ST_SERVER_INFO();
            // A host name is resolved through AppManager.getInetAddress; an IP is used as is.
            serverInfo.szServerIP = Utils.isIp(address[0]) ? address[0] : AppManager.getInetAddress(address[0]);
            serverInfo.nServerPort = Integer.parseInt(address[1]);

            Calendar beginCalendar = Calendar.getInstance();
            beginCalendar.setTimeInMillis(begin);
            ST_CLOUDREPLAY_INFO replayInfo = new ST_CLOUDREPLAY_INFO();
            replayInfo.iFileType = 1;
            replayInfo.iStreamType = 0;
            replayInfo.iPlayType = 0;
            replayInfo.szAuthorization = "";
            replayInfo.szFileID = mCloudFile.getFileId();
            replayInfo.szOffsetTime = "";
            replayInfo.iFrontType = 2;
            // The cloud stream runs from begin to the stop time of the segment.
            replayInfo.szBeginTime = RemoteListUtil.converTime(beginCalendar);
            replayInfo.szEndTime = RemoteListUtil.converTime(Utils.convert14Calender(mCloudFile.getStopTime()));
            replayInfo.szCamera = mDeviceSerial + "_" + mChannelNo;
            replayInfo.szClientSession = "hik$shipin7#1#USK#" + VideoGoNetSDK.getInstance().getSessionID();
            replayInfo.szTicketToken = "";
            if (!mCASClient.cloudReplayStart(mPlaySession, serverInfo, replayInfo)) {
                throw new CASClientSDKException("cloudReplayStart fail", 380000 + mCASClient.getLastError());
            }
        }

        @Override
        protected void onPostExecute(Integer errorCode) {
            if (errorCode != 0) {
                LogUtil.errorLog(TAG, "start playback fail:" + errorCode);
                mHandler.obtainMessage(MSG_PLAY_FAIL, errorCode, mPlaySession).sendToTarget();
            }
        }
    }

    /**
     * Formats a time as in the pattern, with a literal T between date and time and a literal Z at
     * the end, for the CAS playback request.
     */
    private static String formatCasTime(long millis) {
        return DateTimeUtil.formatDateToString(new Date(millis), "yyyyMMdd'T'HHmmss'Z'");
    }

    /**
     * Tags the message with the current session so handleMessage accepts it.
     */
    private void sendPlayMessage(int what, int arg1) {
        mHandler.obtainMessage(what, arg1, mSession).sendToTarget();
    }

    /**
     * Shown time = begin + played seconds × 1000, e.g. begin 10:00:00 and 75 s played gives
     * 10:01:15. The bar follows playback only when the user is neither touching it nor waiting for
     * a drag to settle.
     */
    private void updatePlayTime() {
        int port = mPort;
        if (port == -1) {
            return;
        }
        long time = mPlayBeginMillis + mPlayer.getPlayedTime(port) * 1000L;
        mTimeView.setText(DateFormat.format("HH:mm:ss", time));
        if (!mTouching && !mScrollChecking) {
            scrollToTime(time);
        }
    }

    /**
     * Synchronized with openPlayer so a header arriving during stop cannot open a port for a dead
     * session. The fields are copied and set to -1 before releasing, so callbacks on other threads
     * see -1 at once and drop data; when both are already -1 only the status and button change.
     */
    private synchronized void stopPlayback() {
        int session = mSession;
        int port = mPort;
        mSession = -1;
        mPort = -1;
        mHandler.removeMessages(MSG_UPDATE_TIME);
        if (session != -1) {
            mCASClient.playbackStop(session);
            mCASClient.destroySession(session);
        }
        if (port != -1) {
            mPlayer.stop(port);
            mPlayer.closeStream(port);
            mPlayer.freePort(port);
        }
        // Once the page is closing, the status stays EXIT_PAGE and the button is left alone.
        if (mStatus != RemoteListContant.STATUS_EXIT_PAGE) {
            mStatus = RemoteListContant.STATUS_STOP;
            mPlayButton.setText(R.string.play);
        }
    }

    /**
     * CAS session callback: only data callbacks matter; player work happens here directly and UI
     * changes go through mHandler.
     */
    private final CASClientCallback mCallback = new CASClientCallback() {
        @Override
        public void onMessageCallBack(int sessionHandle, int opt, int userData, int param1, int param2, int param3) {
            LogUtil.debugLog(TAG, "onMessageCallBack opt:" + opt + " param:" + param1);
        }

        @Override
        public void onDataCallBack(int sessionHandle, int userId, int dataType, byte[] data, int len) {
            // Data from a session that has been stopped or replaced is ignored.
            if (sessionHandle != mSession) {
                return;
            }
            if (dataType == DATA_HEADER) {
                openPlayer(sessionHandle, data, len);
            } else if (dataType == DATA_STREAM) {
                int port = mPort;
                // Stream data arriving before the header has opened a port is dropped.
                if (port != -1) {
                    mPlayer.inputData(port, data, len);
                }
            } else if (dataType == DATA_END) {
                mHandler.obtainMessage(MSG_PLAY_FINISH, 0, sessionHandle).sendToTarget();
            }
        }

        @Override
        public void onP2PStatus(int sessionHandle, int status) {
        }
    };

    /**
     * Opens at most one port per session: it returns when a port is already open or the session is
     * no longer current. mPort is set only after openStream and play both succeed, so
     * onDataCallBack never feeds a half-opened port; on failure the port is freed and the player's
     * error is reported.
     */
    private synchronized void openPlayer(final int session, byte[] header, int len) {
        if (mPort != -1 || session != mSession) {
            return;
        }
        int port = mPlayer.getPort();
        if (port == -1) {
            mHandler.obtainMessage(MSG_PLAY_FAIL, 0, session).sendToTarget();
            return;
        }
        mPlayer.setStreamOpenMode(port, 0);
        DeviceInfoEx device = mDeviceInfoEx;
        // The key length is given in bits: a six-character ASCII password gives 6 bytes, which is
        // 48 bits.
        if (device != null && device.getIsEncrypt() == 1 && device.getPassword() != null) {
            byte[] key = device.getPassword().getBytes();
            mPlayer.setSecretKey(port, 1, key, key.length * 8);
        }
        mPlayer.setDisplayCB(port, new PlayerCallBack.PlayerDisplayCB() {
            @Override
            public void onDisplay(int displayPort, byte[] buf, int size, int width, int height, int stamp, int type,
                                  int reserved) {
                // Posted on each displayed frame; the first one moves the state to playing, and
                // later ones only restart the time update loop.
                mHandler.obtainMessage(MSG_PLAY_SUCCESS, 0, session).sendToTarget();
            }
        });
        if (!mPlayer.openStream(port, header, len, STREAM_BUFFER_SIZE) || !mPlayer.play(port, mSurfaceHolder)) {
            int error = mPlayer.getLastError(port);
            mPlayer.freePort(port);
            mHandler.obtainMessage(MSG_PLAY_FAIL, error, session).sendToTarget();
            return;
        }
        mPort = port;
    }
}
