package com.calteza.annkevision.message;

import static com.calteza.annkevision.AppTestSupport.firstOf;
import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.server;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calteza.annkevision.AppTestSupport;
import com.calteza.annkevision.R;
import com.calteza.annkevision.main.MainTabActivity;
import com.videogo.widget.CheckTextButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 49: the message tab lists the alarms, reading one opens its picture, deleting drops it. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    @Test
    public void alarmsListedReadAndDeleted() throws Exception {
        server().addAccount("msg49", "msg49pass", "13800000049", "msg49@example.com");
        server().addDevice("msg49", "M49000001", "Hall", "camera", 1);
        server().addAlarm("M49000001", 1, 10000);
        server().addAlarm("M49000001", 1, 10000);
        MainTabActivity main = AppTestSupport.loginAndOpen("msg49", "msg49pass", MainTabActivity.class).get();
        TextView badge = (TextView) main.findViewById(R.id.message_no_tv);
        waitFor("the unread badge", () -> "2".equals(badge.getText().toString()));

        main.findViewById(R.id.tab_message_layout).performClick();
        MessageTabActivity tab = (MessageTabActivity) main.getLocalActivityManager().getActivity("message");
        waitFor("the alarm page", () -> tab.getLocalActivityManager().getActivity("ALARM") != null);
        final MessageActivity alarms = (MessageActivity) tab.getLocalActivityManager().getActivity("ALARM");
        final ListView list = firstOf(alarms.getWindow().getDecorView(), ListView.class);
        waitFor("two alarms listed", () -> list.getAdapter() != null && rows(list) == 2);

        // reading one opens its page and takes it off the badge
        row(list, 0).performClick();
        MessageImageActivity image = openNext(alarms, MessageImageActivity.class).get();
        assertEquals(image.getText(R.string.from) + " Hall", ((TextView) image.findViewById(R.id.message_from)).getText().toString());
        waitFor("the badge to drop to 1", () -> "1".equals(badge.getText().toString()));

        // edit, tick the first, delete, confirm
        firstOf(tab.findViewById(R.id.title_bar), CheckTextButton.class).performClick();
        row(list, 0).performClick();
        alarms.findViewById(R.id.del_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("one alarm left", () -> rows(list) == 1);
        assertEquals(alarms.getString(R.string.alarm_message_del_success_txt), ShadowToast.getTextOfLatestToast());
    }

    private static View row(ListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
