/*
 * Opens the settings screen from the More screen with real clicks under Robolectric, then checks
 * each outcome both on screen and in the LocalInfo singleton, which each test sets first and reads
 * at the end. The first test goes on to the limit screen and passes its result back by hand,
 * because Robolectric does not route activity results by itself.
 */
package com.calteza.annkevision.localmgt.set;

import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.pressDialogButton;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.localmgt.LocalMgtActivity;
import com.videogo.util.LocalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * More -> settings; the 3G traffic warning is turned on, its limit is picked on
 * the limit screen, and the settings screen shows and keeps the chosen limit.
 */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    @Test
    public void theTrafficLimitPickedOnTheLimitScreenIsShownAndKept() {
        // With the warning off at the start, the later click on set_flow_limit_btn is what turns
        // it on. So the visible flow_set_rl and the final isNetWarn check both come from this
        // test's click.
        LocalInfo.getInstance().setNetWarn(false);
        LocalMgtActivity more = Robolectric.buildActivity(LocalMgtActivity.class).setup().get();
        more.findViewById(R.id.setting_layout).performClick();
        SetActivity set = openNext(more, SetActivity.class).get();

        set.findViewById(R.id.set_flow_limit_btn).performClick();
        assertEquals(View.VISIBLE, set.findViewById(R.id.flow_set_rl).getVisibility());
        set.findViewById(R.id.flow_set_btn).performClick();
        NetWarnActivity limits = openNext(set, NetWarnActivity.class).get();
        ListView list = (ListView) limits.findViewById(R.id.flowlist_lv);
        // Position 2 is the third row of the limit list, and the assertions below expect it to
        // show 15MB and store 15.
        list.performItemClick(null, 2, 2);

        // The request intent comes from getNextStartedActivityForResult, so SetActivity's result
        // handler is matched to the request it started. It gets the code and intent the limit
        // screen set when its row was clicked.
        shadowOf(set).receiveResult(shadowOf(set).getNextStartedActivityForResult().intent,
                shadowOf(limits).getResultCode(), shadowOf(limits).getResultIntent());
        assertEquals("15MB", ((TextView) set.findViewById(R.id.flow_tv)).getText().toString());
        assertEquals(15, LocalInfo.getInstance().getLimitFlow());
        assertEquals(true, LocalInfo.getInstance().isNetWarn());
    }

    @Test
    public void savingDeviceInfoIsTurnedOffWithoutAnAccount() {
        // Saving is switched on first, so the asserted false can only come from the toggle and its
        // confirming dialog.
        LocalInfo.getInstance().setIsSaveDevInfo(true, true);
        LocalMgtActivity more = Robolectric.buildActivity(LocalMgtActivity.class).setup().get();
        more.findViewById(R.id.setting_layout).performClick();
        SetActivity set = openNext(more, SetActivity.class).get();

        set.findViewById(R.id.deviceInfo_setting_btn).performClick();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(false, LocalInfo.getInstance().getIsSaveDevInfo());
    }
}
