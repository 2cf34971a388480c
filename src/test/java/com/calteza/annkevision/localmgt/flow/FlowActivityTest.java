/*
 * Checks the traffic screen, which shows counters that LocalInfo holds. Each test first writes a
 * stored date and equal current, day, month and total counts into LocalInfo, and only then opens
 * the screen from a fresh More activity. A stored date from today's month keeps every count. A
 * date from an earlier month drops the day and month counts, both on screen and in LocalInfo,
 * while the total is kept. Clearing after confirmation resets the stored total to zero.
 */
package com.calteza.annkevision.localmgt.flow;

import static com.calteza.annkevision.AppTestSupport.openNext;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.localmgt.LocalMgtActivity;
import com.videogo.util.LocalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * More -> traffic shows the counters that live view keeps, drops the day's
 * and month's counts when they are from an earlier month, and clears all four on confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowActivityTest {

    @Test
    public void countersAreShownAndCleared() {
        // 2048000 bytes is expected as " 2.00MB ", with a space on each side, for both today and
        // total.
        FlowActivity flow = openFlow(today(), 2048000L);
        assertEquals(" 2.00MB ", text(flow, R.id.today_flow_value_tv));
        assertEquals(" 2.00MB ", text(flow, R.id.total_flow_value_tv));

        flow.findViewById(R.id.clear_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the confirmation posted before the labels are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The cleared label reads "0.00KB" without the padding the opening labels show.
        assertEquals("0.00KB", text(flow, R.id.total_flow_value_tv));
        assertEquals(0L, LocalInfo.getInstance().getTotleFlow());
    }

    @Test
    public void countsOfAnEarlierMonthAreDroppedButTheTotalStays() {
        // The stored date lies in an earlier month than now, which triggers the drop of the day
        // and month counts.
        FlowActivity flow = openFlow("20000101", 500L);
        assertEquals(" 0.00KB ", text(flow, R.id.today_flow_value_tv));
        assertEquals(" 0.00KB ", text(flow, R.id.current_month_flow_value_tv));
        assertEquals(" 0.50KB ", text(flow, R.id.total_flow_value_tv));
        assertEquals(0L, LocalInfo.getInstance().getMonthFlow());
    }

    /**
     * All counters are written before the screen opens, since the screen reads them as it starts.
     */
    private static FlowActivity openFlow(String date, long bytes) {
        LocalInfo info = LocalInfo.getInstance();
        info.setDate(date);
        info.setCurFlow(bytes);
        info.setTodayFlow(bytes);
        info.setMonthFlow(bytes);
        info.setTotleFlow(bytes);
        LocalMgtActivity more = Robolectric.buildActivity(LocalMgtActivity.class).setup().get();
        more.findViewById(R.id.statistics_layout).performClick();
        return openNext(more, FlowActivity.class).get();
    }

    /**
     * The month field is Calendar's zero-based value, so March gives "02" between the year and the
     * day.
     */
    private static String today() {
        Calendar c = Calendar.getInstance();
        return String.format("%04d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    private static String text(FlowActivity flow, int id) {
        return ((TextView) flow.findViewById(id)).getText().toString();
    }
}
