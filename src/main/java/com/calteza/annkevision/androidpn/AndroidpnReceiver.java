/*
 * Turns push broadcasts into app behaviour: onReceive sends the notification-received action to
 * showNotification and starts RebootService for any other action. showNotification logs the
 * payload, starts a background login when the stored session is out, and stops if pushing is
 * switched off. It then parses the intent and drops unparseable, duplicate or filtered messages. A
 * message that arrives while the app is in front and resumed acts at once: it opens
 * NotifierActivity, starts a video intercom or broadcasts a system notice. Otherwise it sets
 * AndroidpnUtils.hasOutSideMessage, picks a target screen and hands the intent to
 * notifyNotification, which posts either a one-shot intercom notification or a single ongoing
 * summary notification.
 */
package com.calteza.annkevision.androidpn;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.calteza.annkevision.R;
import com.calteza.annkevision.cameralist.SytemMessageUtil;
import com.calteza.annkevision.leavemessage.LeaveMessageListActivity;
import com.calteza.annkevision.login.LoadingActivity;
import com.calteza.annkevision.main.EmptyActivity;
import com.calteza.annkevision.message.MessageActivity;
import com.calteza.annkevision.pre.videointercom.VideoIntercomActivity;
import com.videogo.alarm.AlarmLogInfoEx;
import com.videogo.alarm.AlarmLogInfoManager;
import com.videogo.alarm.AlarmType;
import com.videogo.alarm.AnalyzePushMessageManager;
import com.videogo.alarm.BaseMessageInfo;
import com.videogo.alarm.NoticeInfo;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.common.NoticeInfoManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.eventbus.VideoIntercomEvent;
import com.videogo.login.LoginCtrl;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IVideoIntercomBiz;
import com.videogo.pre.http.bean.device.transmission.GetCallerInfoResp;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikStat;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Handles received push messages and shows them; any other action starts the reboot service.
 */
public class AndroidpnReceiver extends BroadcastReceiver {

    private static final String TAG = "AndroidpnReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.debugLog(TAG, "reboot action=" + action);
        // Only this exact action string leads to notification handling; a boot broadcast or any
        // other action goes to RebootService, which checks its own push settings before retrying a
        // login.
        if ("com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION".equals(action)) {
            showNotification(context, intent);
        } else {
            Intent rebootIntent = new Intent(context, RebootService.class);
            context.startService(rebootIntent);
        }
    }

    private void showNotification(Context context, Intent intent) {
        // The two extras are joined into one text that goes both to the HikStat network event and
        // to the debug log; a missing extra shows as "null" through string concatenation.
        String notificationExt = "\nnotificationExt = " + intent.getStringExtra("NOTIFICATION_EXT") +
                ";\nnotificationMessage = " + intent.getStringExtra("NOTIFICATION_MESSAGE") + "\n";
        long beginTime = System.currentTimeMillis();
        // The begin and end times are taken back to back, so the recorded event spans about zero
        // milliseconds.
        HikStat.onNetEvent(7003, 0, beginTime, System.currentTimeMillis(), notificationExt);
        LogUtil.debugLog(TAG, "push recieve message " + notificationExt);

        final LocalInfo localInfo = LocalInfo.getInstance();
        // When the local state says not logged in, a login is started on a worker thread from the
        // stored user name and password; the method does not wait for it, so the rest of the
        // handling runs against the current state.
        if (!localInfo.getIsLogin()) {
            final String mUserName = localInfo.getUserName();
            final String mPassword = localInfo.getPassword();
            //Check for Null Values
            if (TextUtils.isEmpty(mUserName) || TextUtils.isEmpty(mPassword)) {
                LogUtil.debugLog(TAG, "用户名和密码不齐全 消息推送不做登录..");
                // Without both credentials no login is tried and the message is dropped entirely,
                // before the push switch is checked or the message is parsed.
                return;
            }
            new Thread(new Runnable() {
                public void run() {
                    try {
                        String regon = LocalInfo.getInstance().getRegonText();
                        // The region text is prefixed to the user name; a VideoGoNetSDKException
                        // only ends this worker thread and does not affect the receiver.
                        LoginCtrl.getInstance().login(regon + mUserName, mPassword, null);
                        LogUtil.debugLog(TAG, "推送登录帐户成功");
                    } catch (VideoGoNetSDKException e) {
                        e.printStackTrace();
                        LogUtil.debugLog(TAG, "推送登录帐户自动登录失败");
                    }
                }
            }).start();
        }
        //判断推送开关
        if (!localInfo.isMessagePush()) {
            // With push disabled the message is neither parsed nor stored.
            return;
        }
        BaseMessageInfo result = AnalyzePushMessageManager.getAlarmLogInfoFromPushMsg(context, intent);
        AlarmLogInfoManager alarmLogInfoManager = AlarmLogInfoManager.getInstance();
        //解析失败直接return
        if (result == null || (localInfo.getGCMRunning() && (result instanceof AlarmLogInfoEx) && alarmLogInfoManager.isAlarmLogInfoExist((AlarmLogInfoEx) result))) {
            // Besides a null parse, a message is dropped as a duplicate only when getGCMRunning is
            // true and it is an alarm log that AlarmLogInfoManager already holds; in every other
            // case repeats are not filtered here.
            LogUtil.debugLog(TAG, "push 该消息已经存在,或者消息解析失败....不再显示...直接废弃....");
            return;
        }
        int messageType = result.getNotifyType();
        int subtype = result.getSubType();
        // type 2 is dropped; type 3 is only handled for subtypes 3 (call) and 4 (hang up)
        if (messageType == 2 || (messageType == 3 && (subtype != 3 && subtype != 4))) {
            LogUtil.debugLog(TAG, "MESSAGETYPE DEVICETYPE isIntl");
            // For example, type 3 with subtype 5 returns here, while type 3 with subtype 3 and
            // type 4 with any subtype go on.
            return;
        }
        // Camera and device are looked up only for alarm log results, and the alarm type is read
        // only for type 1; for any other result they stay null and 0, which steers the background
        // branches below.
        CameraInfoEx mCameraInfoExEx = null;
        DeviceInfoEx deviceInfoEx = null;
        int alarmType = 0;
        if (result instanceof AlarmLogInfoEx) {
            deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(((AlarmLogInfoEx) result).getDeviceSerial());
            // The camera is matched by both device serial and channel number, so a known device
            // can still have no matching camera.
            mCameraInfoExEx = CameraManager.getInstance().getAddedCamera(((AlarmLogInfoEx) result).getDeviceSerial(),
                    ((AlarmLogInfoEx) result).getChannelNo());
            if (messageType == 1) {
                alarmType = ((AlarmLogInfoEx) result).getAlarmType();
                // When neither the device nor the camera is known locally, the full camera list is
                // refreshed on a worker thread; this message is not looked up again and carries on
                // with the null camera.
                if (deviceInfoEx == null && mCameraInfoExEx == null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                CameraListCtrl.getInstance().getAllCameraList();
                            } catch (VideoGoNetSDKException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
                if (mCameraInfoExEx == null) {
                    // Body-feel and remote-control alarms are dropped when their camera is not
                    // added, even if the device itself is known.
                    if (alarmType == AlarmType.BODY_FEEL.getId() ||
                            alarmType == AlarmType.REMOTE_CONTROL.getId()
                            ) {
                        LogUtil.debugLog(TAG, "BODY_FEEL REMOTE_CONTROL cameraInfoEx is null");
                        return;
                    }
                }
            }
        }
        Intent intentStart = null;
        // Being the top activity and resumed counts as being in the foreground: messages act
        // immediately there and clear hasOutSideMessage; otherwise they become notifications and
        // set it.
        if (Utils.isTopActivity(context) && localInfo.isOnRusumed()) {
            AndroidpnUtils.hasOutSideMessage = false;
            switch (messageType) {
                case 1:
                case 2:
                    //存储告警信息
                    AnalyzePushMessageManager.insertNewAlarmLogInfo(context, (AlarmLogInfoEx) result, true);
                    //内部告警消息 不管机型分支,一样的处理,跳转的都是NotifierActivity
                    intentStart = new Intent(context, NotifierActivity.class);
                    // The type, an inside flag and, for type 1 only, the alarm type travel as
                    // extras to NotifierActivity.
                    intentStart.putExtra("NOTIFICATION_TYPE", messageType);
                    intentStart.putExtra("isFromInside", true);
                    if (messageType == 1) {
                        intentStart.putExtra("ALARM_TYPE", alarmType);
                    }
                    // FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not an
                    // activity.
                    intentStart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentStart);
                    break;
                case 3:
                    // for video intercom
                    LogUtil.debugLog(TAG, "DEVICETYPE > subtype=" + subtype);
                    if (subtype == 3) {
                        final AlarmLogInfoEx alarm = (AlarmLogInfoEx) result;
                        final IVideoIntercomBiz videoIntercomBiz = BizFactory.create(IVideoIntercomBiz.class);
                        // The call status is fetched for the device serial; only a status of 2
                        // passes the filter and leads to a caller-info request, so any other
                        // status ends the chain without opening a screen.
                        videoIntercomBiz.getCallStatus(alarm.getDeviceSerial())
                                .filter(new Func1<Integer, Boolean>() {
                                    @Override
                                    public Boolean call(Integer integer) {
                                        return integer == 2;
                                    }
                                })
                                .flatMap(new Func1<Integer, Observable<GetCallerInfoResp>>() {
                                    @Override
                                    public Observable<GetCallerInfoResp> call(Integer integer) {
                                        return videoIntercomBiz.getCallerInfo(alarm.getDeviceSerial());
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<GetCallerInfoResp>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        // Errors from either request are only logged; nothing is
                                        // shown to the user.
                                        LogUtil.errorLog(TAG, throwable.getMessage());
                                    }

                                    @Override
                                    public void onNext(GetCallerInfoResp getCallerInfoResp) {
                                        LogUtil.debugLog(TAG, "start video intercom");
                                        // The caller info is passed along with the device serial
                                        // and channel number so the intercom screen opens for the
                                        // calling device; the new-task flag is needed outside an
                                        // activity context.
                                        Intent intent = new Intent(context, VideoIntercomActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("com.videogo.EXTRA_DEVICE_ID", alarm.getDeviceSerial());
                                        intent.putExtra("com.videogo.EXTRA_CHANNEL_NO", alarm.getChannelNo());
                                        intent.putExtra("com.videogo.EXTRA_CALLER_INFO", getCallerInfoResp);
                                        context.startActivity(intent);
                                    }
                                });
                    } else if (subtype == 4) {
                        // A hang-up shows nothing here; it only posts a VideoIntercomEvent with
                        // argument 2 on the default EventBus.
                        EventBus.getDefault().post(new VideoIntercomEvent(2));
                    }
                    break;
                case 4:
                    //系统消息
                    NoticeInfoManager.getInstance().setNotice((NoticeInfo) result);
                    intentStart = new Intent();
                    intentStart.putExtra("NOTIFICATION_TYPE", messageType);
                    intentStart.setAction("com.vedeogo.action.SEND_BROARDCAST_CAMERALIST_ACTION");
                    NoticeVoiceUtil.play(context, false);
                    context.sendBroadcast(intentStart);
                    break;
                default:
                    break;
            }
        } else {
            AndroidpnUtils.hasOutSideMessage = true;
            switch (messageType) {
                case 1:
                    //外部告警消息需要存储
                    AnalyzePushMessageManager.insertNewAlarmLogInfo(context, (AlarmLogInfoEx) result, false);
                    // Alarms whose camera is not added open LoadingActivity unless their type is
                    // in isNoCameraAlarm's list; for example, a smoke alarm with no camera still
                    // opens MessageActivity.
                    if (mCameraInfoExEx == null && !isNoCameraAlarm(((AlarmLogInfoEx) result).getAlarmType())) {
                        intentStart = new Intent(context, LoadingActivity.class);
                    } else {
                        intentStart = new Intent(context, MessageActivity.class);
                    }
                    break;
                case 2:
                    //外部告警消息需要存储
                    AnalyzePushMessageManager.insertNewAlarmLogInfo(context, (AlarmLogInfoEx) result, false);
                    if (mCameraInfoExEx != null) {
                        intentStart = new Intent(context, LeaveMessageListActivity.class);
                    } else {
                        intentStart = new Intent(context, LoadingActivity.class);
                    }
                    break;
                case 3:
                    // A call opens EmptyActivity with the device serial, channel number and flag
                    // 1; a hang-up opens LoadingActivity and also posts the same
                    // VideoIntercomEvent as the foreground path does.
                    if (subtype == 3) {
                        AlarmLogInfoEx alarm = (AlarmLogInfoEx) result;
                        intentStart = new Intent(context, EmptyActivity.class);
                        intentStart.putExtra("com.videogo.EXTRA_DEVICE_ID", alarm.getDeviceSerial());
                        intentStart.putExtra("com.videogo.EXTRA_CHANNEL_NO", alarm.getChannelNo());
                        intentStart.putExtra("com.videogo.EXTRA_FLAG", 1);
                    } else if (subtype == 4) {
                        intentStart = new Intent(context, LoadingActivity.class);
                        EventBus.getDefault().post(new VideoIntercomEvent(2));
                    } else {
                        //离线消息需要存储
                        AnalyzePushMessageManager.insertNewAlarmLogInfo(context, (AlarmLogInfoEx) result, false);
                        //update 设备的离线
                        AlarmLogInfoManager.getInstance().clearDeviceOfflineAlarmList();
                        if (mCameraInfoExEx != null) {
                            intentStart = new Intent(context, EmptyActivity.class);
                        } else {
                            intentStart = new Intent(context, LoadingActivity.class);
                        }
                    }
                    break;
                case 4:
                    // The notice is stored and the target comes from SytemMessageUtil.getIntent;
                    // if that returns null, no notification is posted.
                    NoticeInfoManager.getInstance().setNotice((NoticeInfo) result);
                    intentStart = SytemMessageUtil.getIntent(context);
                    break;
                default:
                    break;
            }
            // Each background target gets the type, the subtype, the alarm type for type 1 and the
            // original push extras copied over, so the opened screen sees the same payload.
            if (intentStart != null) {
                intentStart.putExtra("NOTIFICATION_TYPE", messageType);
                intentStart.putExtra("NOTIFICATION_SUB_TYPE", subtype);
                if (messageType == 1) {
                    intentStart.putExtra("ALARM_TYPE", alarmType);
                }
                intentStart.putExtra("NOTIFICATION_ID", intent.getStringExtra("NOTIFICATION_ID"));
                intentStart.putExtra("NOTIFICATION_API_KEY",
                        intent.getStringExtra("NOTIFICATION_API_KEY"));
                intentStart.putExtra("NOTIFICATION_MESSAGE",
                        intent.getStringExtra("NOTIFICATION_MESSAGE"));
                intentStart.putExtra("NOTIFICATION_EXT", intent.getStringExtra("NOTIFICATION_EXT"));
                // setFlags first replaces any flags already on the intent and the rest are added
                // after it: the screen stays out of recents and history, and an existing instance
                // is brought forward instead of a new one being stacked.
                intentStart.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intentStart.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intentStart.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intentStart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                notifyNotification(context, null, intentStart);
            }
        }
    }

    /**
     * 无需设备连接上便存储的告警
     */
    private boolean isNoCameraAlarm(int alarmType) {
        // Returns true for the listed alarm types, which still open MessageActivity in the
        // background when their camera is not added; UNKNOWN counts as one of them.
        if (alarmType == AlarmType.BABY_CRY_ALARM.getId() ||
                alarmType == AlarmType.DOOR_ALARM.getId() ||
                alarmType == AlarmType.SMOKE_ALARM.getId() ||
                alarmType == AlarmType.GAS_ALARM.getId() ||
                alarmType == AlarmType.WATER_ALARM.getId() ||
                alarmType == AlarmType.URGENT_BUTTON_ALARM.getId() ||
                alarmType == AlarmType.BODY_ALARM.getId() ||
                alarmType == AlarmType.UNKNOWN.getId()) {
            return true;
        }
        return false;
    }

    /**
     * Picks the notification layout from the NOTIFICATION_TYPE and NOTIFICATION_SUB_TYPE extras
     * written by showNotification; a null intent posts nothing.
     */
    private void notifyNotification(Context context, Class<?> cls, Intent notifierIntent) {
        if (notifierIntent != null) {
            // video intercom call / hang-up messages get their own one-shot notification
            if ((3 == notifierIntent.getIntExtra("NOTIFICATION_TYPE", 0)
                    && (notifierIntent.getIntExtra("NOTIFICATION_SUB_TYPE", 0) == 3 ||
                    notifierIntent.getIntExtra("NOTIFICATION_SUB_TYPE", 0) == 4))) {
                Notification.Builder notificationBuilder = new Notification.Builder(context);
                notificationBuilder.setSmallIcon(R.drawable.shipin7_alarm_msg_new);
                notificationBuilder.setContentTitle(context.getString(R.string.app_name));
                notificationBuilder.setOngoing(false);
                notificationBuilder.setAutoCancel(true);
                // The uptime in milliseconds, cast to int, serves as both the notification id and
                // the PendingIntent request code, so each intercom notification normally sits
                // beside earlier ones instead of replacing them; FLAG_ONE_SHOT lets its intent
                // fire once.
                int mNotificationId = (int) SystemClock.uptimeMillis();
                PendingIntent contentIntent = PendingIntent.getActivity(context, mNotificationId, notifierIntent, PendingIntent.FLAG_ONE_SHOT);
                if (notifierIntent.getIntExtra("NOTIFICATION_SUB_TYPE", 0) == 3) {
                    notificationBuilder.setContentText(context.getString(R.string.video_intercom_push_calling_in));
                } else {
                    notificationBuilder.setContentText(context.getString(R.string.video_intercom_push_canceled));
                }
                notificationBuilder.setContentIntent(contentIntent);
                notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                nm.notify(mNotificationId, notificationBuilder.getNotification());
            } else {
                Notification.Builder notificationBuilder = new Notification.Builder(context);
                notificationBuilder.setSmallIcon(R.drawable.shipin7_alarm_msg_new);
                notificationBuilder.setContentTitle(context.getString(R.string.app_name));
                // Every other message shares one ongoing notification with id 0, posted below, so
                // each new message replaces the previous one and the user cannot swipe it away.
                notificationBuilder.setOngoing(true);
                notificationBuilder.setAutoCancel(false);
                int mNotificationId = (int) SystemClock.uptimeMillis();
                PendingIntent contentIntent = PendingIntent.getActivity(context, mNotificationId, notifierIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // With more than one outside alarm stored, the text shows the count; for example,
                // 3 alarms formats push_event_get with 3. With one or none it shows the push
                // message, or the count 1 if that message is empty.
                int iAlarmSize = AlarmLogInfoManager.getInstance().getAllOutsideAlarmList().size();
                if (iAlarmSize > 1) {
                    notificationBuilder.setContentText(context.getString(R.string.push_event_get, iAlarmSize));
                } else {
                    String infoMsg = notifierIntent.getStringExtra("NOTIFICATION_MESSAGE");
                    if (!TextUtils.isEmpty(infoMsg)) {
                        notificationBuilder.setContentText(notifierIntent.getStringExtra("NOTIFICATION_MESSAGE"));
                    } else {
                        notificationBuilder.setContentText(context.getString(R.string.push_event_get, 1));
                    }
                }
                notificationBuilder.setContentIntent(contentIntent);
                // Type 1 alarms use a custom sound on the notification stream when the strong
                // notice voice setting is on; everything else uses all defaults for sound,
                // vibration and lights.
                if (1 == notifierIntent.getIntExtra("NOTIFICATION_TYPE", 0) &&
                        LocalInfo.getInstance() != null && LocalInfo.getInstance().isNoticeVoiceStrong()) {
                    notificationBuilder.setSound(Uri.parse("android.resource://com.ezviz/2131034113"), AudioManager.STREAM_NOTIFICATION);
                } else {
                    notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
                }
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                nm.notify(0, notificationBuilder.getNotification());
            }
        }
    }
}
