/*
 * Sends the broadcast that a pushed alarm raises and checks the two routes it takes. The extras
 * string is built from an alarm that the test server records. With the app in front, the main
 * screen starts a banner activity, and its view button opens the picture screen carrying the alarm
 * parcel. With the process list showing the app in the background, a notification is posted
 * instead, and the intent it saves builds the alarm list with the one alarm. `push` builds the
 * intent that both tests send.
 */
package com.calteza.annkevision.androidpn;

import static com.calteza.annkevision.AppTestSupport.firstOf;
import static com.calteza.annkevision.AppTestSupport.loginWithOwnDevice;
import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.server;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.MainTabActivity;
import com.calteza.annkevision.message.MessageActivity;
import com.calteza.annkevision.message.MessageImageActivity;
import com.videogo.alarm.AlarmLogInfoEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * A pushed alarm reaches AndroidpnReceiver; in the app it shows the alarm banner, whose
 * "view" opens the alarm; with the app in the background it becomes a notification that opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAlarmTest {

    /**
     * The ext extra carries whatever addAlarm returned, optionally followed by a comma and a
     * picture address; the message is the text the second test expects on the notification.
     */
    private static Intent push(String ext) {
        return new Intent("com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION").putExtra("NOTIFICATION_EXT", ext)
                .putExtra("NOTIFICATION_MESSAGE", "Motion in the hall");
    }

    @Test
    public void alarmInTheAppShowsTheBannerThatOpensIt() throws Exception {
        MainTabActivity main = loginWithOwnDevice("pn50", "N50000001", "camera", 1);
        String picture = server().host() + ":" + server().port() + "/p/hall";
        main.sendBroadcast(push(server().addAlarm("N50000001", 1, 10000) + "," + picture));
        // peekNextStartedActivity leaves the intent queued, so openNext can still build the banner
        // from it.
        waitFor("the banner", () -> shadowOf((Activity) main).peekNextStartedActivity() != null);
        NotifierActivity banner = openNext(main, NotifierActivity.class).get();
        // The title is the push_event_get string formatted with the alarm count, here 1.
        assertEquals(banner.getString(R.string.push_event_get, 1),
                ((TextView) banner.findViewById(R.id.notifier_title)).getText().toString());

        banner.findViewById(R.id.notifier_view).performClick();
        MessageImageActivity image = openNext(banner, MessageImageActivity.class).get();
        assertEquals(image.getText(R.string.from) + " N50000001 name",
                ((TextView) image.findViewById(R.id.message_from)).getText().toString());
        AlarmLogInfoEx alarm = image.getIntent().getParcelableExtra("com.videogo.EXTRA_ALARM_INFO");
        assertTrue(alarm.getAlarmPicUrl().startsWith("https://" + picture + "_N50000001_"));
    }

    @Test
    public void alarmInTheBackgroundBecomesANotification() throws Exception {
        loginWithOwnDevice("pn50b", "N50000002", "camera", 1);
        Application app = RuntimeEnvironment.getApplication();
        // A process entry under the app's own package name; marking it background below is what
        // makes the broadcast take the notification route.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        // The shadow ActivityManager now reports this one process, so any foreground check in the
        // app sees it as background.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        app.sendBroadcast(push(server().addAlarm("N50000002", 1, 10000)));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One push should produce exactly one notification.
        waitFor("the notification", () -> shadowOf(nm).size() == 1);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Motion in the hall", shadowOf(notification).getContentText().toString());

        // Nothing taps the notification, so the intent saved in its PendingIntent is used to build
        // the alarm list directly.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        MessageActivity alarms = Robolectric.buildActivity(MessageActivity.class, opened).setup().get();
        ListView list = firstOf(alarms.getWindow().getDecorView(), ListView.class);
        // The adapter count includes header and footer views, so they are subtracted; with one
        // alarm, count minus headers minus footers should be 1.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
