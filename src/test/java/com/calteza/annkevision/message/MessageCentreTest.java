/*
 * Fills the test server with accounts, devices, alarms and leave messages, logs in, and works the
 * message tab as a user would. It reads, edits and deletes alarms, unlocks an encrypted picture
 * with the device password, and plays a leave message. The tab hosts its pages as embedded
 * activities, found through the local activity manager under the tags message, ALARM and LEAVE.
 * The row and rows helpers skip header rows, so positions count from the first real message.
 */
package com.calteza.annkevision.message;

import static com.calteza.annkevision.AppTestSupport.firstOf;
import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.server;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calteza.annkevision.AppTestSupport;
import com.calteza.annkevision.R;
import com.calteza.annkevision.main.MainTabActivity;
import com.hikvision.netsdk.LanDevice;
import com.videogo.widget.CheckTextButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The message tab lists the alarms, reading one opens its picture, deleting drops it. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    @Test
    public void alarmsListedReadAndDeleted() throws Exception {
        server().addAccount("msg49", "msg49pass", "13800000049", "msg49@example.com");
        server().addDevice("msg49", "M49000001", "Hall", "camera", 1);
        // Two alarms on one device make the unread badge start at 2 and the list at two rows.
        server().addAlarm("M49000001", 1, 10000);
        server().addAlarm("M49000001", 1, 10000);
        MainTabActivity main = AppTestSupport.loginAndOpen("msg49", "msg49pass", MainTabActivity.class).get();
        TextView badge = (TextView) main.findViewById(R.id.message_no_tv);
        // The badge is filled only after the account's data loads, so it is polled.
        waitFor("the unread badge", () -> "2".equals(badge.getText().toString()));

        main.findViewById(R.id.tab_message_layout).performClick();
        MessageTabActivity tab = (MessageTabActivity) main.getLocalActivityManager().getActivity("message");
        waitFor("the alarm page", () -> tab.getLocalActivityManager().getActivity("ALARM") != null);
        final MessageActivity alarms = (MessageActivity) tab.getLocalActivityManager().getActivity("ALARM");
        final ListView list = firstOf(alarms.getWindow().getDecorView(), ListView.class);
        // The adapter may not be set yet when the page exists, hence the null check before
        // counting.
        waitFor("two alarms listed", () -> list.getAdapter() != null && rows(list) == 2);

        // reading one opens its page and takes it off the badge
        row(list, 0).performClick();
        MessageImageActivity image = openNext(alarms, MessageImageActivity.class).get();
        // The sender line is the from label followed by Hall, the device name given to the server.
        assertEquals(image.getText(R.string.from) + " Hall", ((TextView) image.findViewById(R.id.message_from)).getText().toString());
        // Reading one alarm marks it read, so the badge drops from 2 to 1.
        waitFor("the badge to drop to 1", () -> "1".equals(badge.getText().toString()));

        // edit, tick the first, delete, confirm
        firstOf(tab.findViewById(R.id.title_bar), CheckTextButton.class).performClick();
        // In edit mode a row click ticks the row instead of opening it, so the delete below acts
        // on that one alarm.
        row(list, 0).performClick();
        alarms.findViewById(R.id.del_button).performClick();
        // In this dialog the negative button confirms the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // rows leaves out headers and footers, so this counts alarms only.
        waitFor("one alarm left", () -> rows(list) == 1);
        assertEquals(alarms.getString(R.string.alarm_message_del_success_txt), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void encryptedAlarmPictureIsShownAfterTheDevicePassword() throws Exception {
        server().addAccount("pic49", "pic49pass", "", "");
        server().addDevice("pic49", "M49000002", "Gate", "camera", 1);
        // Marking the device encrypted makes its alarm picture need the device password before it
        // shows.
        server().encrypt("M49000002", true);
        server().addAlarm("M49000002", 1, 10000);
        Activity alarms = page(AppTestSupport.loginAndOpen("pic49", "pic49pass", MainTabActivity.class).get(), "ALARM");
        ListView list = firstOf(alarms.getWindow().getDecorView(), ListView.class);
        waitFor("the alarm", () -> list.getAdapter() != null && rows(list) == 1);
        row(list, 0).performClick();
        MessageImageActivity image = openNext(alarms, MessageImageActivity.class).get();

        // the app holds no password for the device: it asks for it, and the right one shows the picture
        waitFor("the password dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The password typed into the dialog is the verify code that LanDevice holds for this
        // serial.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.new_password)).setText(LanDevice.bySerial("M49000002").verifyCode);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A tag on the image view shows that the picture has been set.
        waitFor("the picture", () -> image.findViewById(R.id.image).getTag() != null);
        // The latest dialog is still the one answered, so the correct password brought up no
        // second prompt.
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void leaveMessagePlaysOnTheFirstTap() throws Exception {
        server().addAccount("leave49", "leave49pass", "", "");
        server().addDevice("leave49", "V49000001", "Door", "intercom", 1);
        server().support("V49000001", "support_message", 1);
        server().addLeave("leave49", "V49000001", "Visitor");
        Activity leaves = page(AppTestSupport.loginAndOpen("leave49", "leave49pass", MainTabActivity.class).get(), "LEAVE");
        ListView list = firstOf(leaves.getWindow().getDecorView(), ListView.class);
        waitFor("the message", () -> list.getAdapter() != null && rows(list) == 1);

        row(list, 0).performClick();
        // Each poll moves the main looper 200 ms forward so playback updates posted to it can
        // advance the progress bar.
        waitFor("the message to play", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // row builds a new view on every call, so it reflects the adapter's current state.
            ProgressBar progress = (ProgressBar) row(list, 0).findViewById(R.id.message_progress);
            return progress.getVisibility() == View.VISIBLE && progress.getProgress() > 0;
        });
        // A second tap on the playing row stops it, which hides the progress bar.
        row(list, 0).performClick();
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.message_progress).getVisibility());
    }

    /** The message tab's page of alarms (ALARM) or of leave messages (LEAVE), switched to as a user does. */
    private static Activity page(MainTabActivity main, String tag) {
        main.findViewById(R.id.tab_message_layout).performClick();
        MessageTabActivity tab = (MessageTabActivity) main.getLocalActivityManager().getActivity("message");
        // Only LEAVE clicks a second tab, so ALARM is reached as the page the tab opens with.
        if (tag.equals("LEAVE")) {
            tab.findViewById(R.id.tab_2).performClick();
        }
        // The page exists only some time after the switch, so it is polled.
        waitFor("the page", () -> tab.getLocalActivityManager().getActivity(tag) != null);
        return tab.getLocalActivityManager().getActivity(tag);
    }

    private static View row(ListView list, int i) {
        // Adds the header count, so i = 0 is the first message. Passing a null convertView makes a
        // fresh view each time, never a reused one.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    private static int rows(ListView list) {
        // For example, one header, two alarms and no footer give a count of 3 and two rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
