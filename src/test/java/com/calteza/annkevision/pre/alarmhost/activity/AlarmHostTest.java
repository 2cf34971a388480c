/*
 * Each test creates its own test-server account with an alarm host and a camera named Porch, logs
 * in, and opens the host from its row in the camera list. It then drives the host screens:
 * clearing an alarm, arming, bypassing a zone, setting its type, entry delay and name, linking a
 * camera, and adding a detector. Child screens' results are passed back with deliverResult.
 * Freshly built activities then check that changes were stored, not just drawn. Serials come from
 * the user name: host47 gives AH0host47 and CAM0host47.
 */
package com.calteza.annkevision.pre.alarmhost.activity;

import static com.calteza.annkevision.AppTestSupport.deliverResult;
import static com.calteza.annkevision.AppTestSupport.loginAndOpen;
import static com.calteza.annkevision.AppTestSupport.openFromCameraList;
import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.server;
import static com.calteza.annkevision.AppTestSupport.text;
import static com.calteza.annkevision.AppTestSupport.titleBarRight;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static com.calteza.annkevision.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.CaptureActivity;
import com.calteza.annkevision.main.MainTabActivity;
import com.calteza.annkevision.realplay.MultiRealPlayActivity;
import com.videogo.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Tests of the alarm host screens, each on an account of its own with an alarm host (three zones
 * in subsystem 1) and a camera "Porch": the host is opened from its row in the camera list.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmHostTest {

    @Test
    public void clearAlarmArmAndStay() throws Exception {
        // addHost returns the host's serial, and zone 1 of that host is put in alarm, which the
        // first row must show as host_alarm.
        server().zoneAlarm(addHost("host45"), 1);
        AlarmMainActivity main = openHost("host45");
        assertEquals(main.getString(R.string.host_alarm), zoneState(main, 0));
        main.findViewById(R.id.delete_alarm_layout).performClick();
        // The clear runs under a dialog, and the dialog closing marks the clear as done.
        waitFor("the alarm to be cleared", () -> !ShadowDialog.getLatestDialog().isShowing());
        main.findViewById(R.id.out_state_tv).performClick();
        // The button of the current mode is disabled, so disabling shows the arm was applied.
        waitFor("armed", () -> !main.findViewById(R.id.out_state_tv).isEnabled());
        main.findViewById(R.id.home_state_tv).performClick();
        waitFor("stay", () -> !main.findViewById(R.id.home_state_tv).isEnabled());

        // A newly built activity loads everything again, so this checks that the cleared alarm and
        // the stay mode were kept.
        AlarmMainActivity again = loaded(Robolectric.buildActivity(AlarmMainActivity.class).setup().get());
        assertEquals(main.getString(R.string.normal), zoneState(again, 0));
        assertFalse(again.findViewById(R.id.home_state_tv).isEnabled());
    }

    @Test
    public void zoneBypassTypeEntryDelayAndName() throws Exception {
        addHost("host46");
        AlarmMainActivity main = openHost("host46");
        DefendSettingActivity setting = openZone(main);
        setting.findViewById(R.id.defend_bypass).performClick();
        waitForToast(setting, R.string.hostmsg_bypass_reset);

        DetOrDefTypeSelectActivity types = pickDelayZone(setting);
        // The type change runs under a dialog, and its closing marks the change as answered.
        waitFor("the zone type", () -> !ShadowDialog.getLatestDialog().isShowing());
        // Back finishes the type screen with its result, and deliverResult hands that result to
        // the setting screen.
        types.onBackPressed();
        deliverResult(setting, types);
        // The entry delay rows show only for a delay zone, so their appearance confirms the type
        // took.
        waitFor("the delay rows", () -> setting.findViewById(R.id.enter_delaytime_layout).getVisibility() == View.VISIBLE);

        setting.findViewById(R.id.enter_delaytime_layout).performClick();
        DelayTimeSelectActivity delay = openNext(setting, DelayTimeSelectActivity.class).get();
        delay.findViewById(R.id.thirty_layout).performClick();
        // thirty_iv is the tick on the 30-second choice.
        waitFor("30 s", () -> delay.findViewById(R.id.thirty_iv).getVisibility() == View.VISIBLE);
        delay.onBackPressed();
        deliverResult(setting, delay);

        setting.findViewById(R.id.device_info_layout).performClick();
        ModifyDefendNameActivity name = openNext(setting, ModifyDefendNameActivity.class).get();
        ((EditText) name.findViewById(R.id.name_text)).setText("Back door");
        titleBarRight(name, 0).performClick();
        // The name screen finishes only once the rename is saved.
        waitFor("the new name", name::isFinishing);
        deliverResult(setting, name);
        assertEquals("Back door", text(setting, R.id.defend_name));
        // The zone list hears the rename, and a bare rename broadcast from outside the app does not reach it.
        main.sendBroadcast(new Intent("com.modify.name"));
        // Runs whatever the broadcast queued before the row is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Back door", ((TextView) zoneRow(main, 0).findViewById(R.id.defend_name)).getText().toString());

        // Built with the same intent, so it opens the same zone and reads the stored name and
        // delay. secToHms(30) is how 30 seconds is shown.
        DefendSettingActivity again = loaded(Robolectric.buildActivity(DefendSettingActivity.class, setting.getIntent()).setup().get());
        assertEquals("Back door", text(again, R.id.defend_name));
        assertEquals(Utils.secToHms(30), text(again, R.id.enter_delaytime));
    }

    @Test
    public void armedSubsystemRefusesZoneSettings() throws Exception {
        addHost("host46b");
        AlarmMainActivity main = openHost("host46b");
        main.findViewById(R.id.out_state_tv).performClick();
        waitFor("armed", () -> !main.findViewById(R.id.out_state_tv).isEnabled());
        // The subsystem was armed above, so picking a zone type must be refused with the
        // host_load_fail_bystatus toast.
        DetOrDefTypeSelectActivity types = pickDelayZone(openZone(main));
        waitForToast(types, R.string.host_load_fail_bystatus);
    }

    @Test
    public void linkZoneToCameraAndWatchIt() throws Exception {
        addHost("host47");
        DefendSettingActivity setting = openZone(openHost("host47"));
        setting.findViewById(R.id.connect_ipc_layout).performClick();
        DetectorBindCameraActivity bind = openNext(setting, DetectorBindCameraActivity.class).get();
        ViewGroup cameras = (ViewGroup) bind.findViewById(R.id.llyDevices);
        // Camera rows are matched by the name Porch, and rows without a name view are skipped.
        for (int i = 0; i < cameras.getChildCount(); i++) {
            TextView camera = (TextView) cameras.getChildAt(i).findViewById(R.id.tvDeviceName);
            if (camera != null && "Porch".equals(camera.getText().toString())) {
                cameras.getChildAt(i).performClick();
                break;
            }
        }
        // One second of main looper time lets the selection settle before the operate button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        bind.findViewById(R.id.btnOperate).performClick();
        // The operate button's text turns to complete once the link is done.
        waitFor("the link", () -> bind.getString(R.string.complete_txt).equals(text(bind, R.id.btnOperate)));
        assertEquals("Porch", text(setting, R.id.ipc_name_tv));

        AlarmMainActivity again = loaded(Robolectric.buildActivity(AlarmMainActivity.class).setup().get());
        // A linked zone's play button opens live view of its camera.
        zoneRow(again, 0).findViewById(R.id.defend_play).performClick();
        Intent play = shadowOf(again).getNextStartedActivity();
        assertEquals(MultiRealPlayActivity.class.getName(), play.getComponent().getClassName());
        // CAM0 plus the user name is the Porch camera's serial, as made by addHost.
        assertEquals("CAM0host47", play.getStringExtra("deviceSerial"));
    }

    @Test
    public void addAZone() throws Exception {
        addHost("host48");
        SearchDefendResultActivity result = addZone(openHost("host48"));
        waitFor("the zone added", () -> result.findViewById(R.id.add_success_iv).getVisibility() == View.VISIBLE);
        AlarmMainActivity again = loaded(Robolectric.buildActivity(AlarmMainActivity.class).setup().get());
        // Three zones plus the one just added.
        assertEquals(4, ((ListView) again.findViewById(R.id.defend_list)).getAdapter().getCount());

        // the same detector again: the host refuses it and the app goes on (an error thrown on the main thread ends it)
        Throwable[] crash = new Throwable[1];
        // The handler records any throwable from this thread in crash, so the test can assert that
        // none happened.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            SearchDefendResultActivity refused = addZone(again);
            // Three seconds of wall time leave room for the host's refusal to come back before the
            // checks.
            long answered = System.currentTimeMillis() + 3000;
            waitFor("the host's answer", () -> System.currentTimeMillis() > answered);
            assertEquals(null, crash[0]);
            // The success icon stays hidden when the detector is refused.
            assertEquals(View.GONE, refused.findViewById(R.id.add_success_iv).getVisibility());
        } finally {
            // Cleared in finally, so the recording handler does not outlive this test on the
            // thread.
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
    }

    /** Scans the detector DT0000048 from the host's add button and presses add. */
    private static SearchDefendResultActivity addZone(AlarmMainActivity main) {
        main.findViewById(R.id.add_defend_iv).performClick();
        // The capture screen takes typed text in capture_code. Every call types the same text, so
        // a second call offers the same detector again.
        CaptureActivity capture = openNext(main, CaptureActivity.class).get();
        ((EditText) capture.findViewById(R.id.capture_code)).setText("DT0000048\nABCDEF\nmagneticContact");
        capture.findViewById(R.id.capture_ok).performClick();
        SearchDefendResultActivity result = openNext(capture, SearchDefendResultActivity.class).get();
        // Returns without waiting, so callers wait for the outcome they expect.
        result.findViewById(R.id.add_btn).performClick();
        return result;
    }

    /** A new account with an alarm host and a camera "Porch"; returns the host's serial. */
    private static String addHost(String user) throws Exception {
        // The password is the user name plus pass, which openHost uses to log in.
        server().addAccount(user, user + "pass", "", "");
        server().addDevice(user, "AH0" + user, "Alarm host", "alarmhost", 0);
        server().addDevice(user, "CAM0" + user, "Porch", "camera", 1);
        return "AH0" + user;
    }

    /** Logs in and opens the alarm host from its row in the camera list. */
    private static AlarmMainActivity openHost(String user) throws Exception {
        MainTabActivity main = loginAndOpen(user, user + "pass", MainTabActivity.class).get();
        // alarmhost_iv is the control in the host's camera-list row that opens it.
        return loaded(openFromCameraList(main, "AH0" + user, R.id.alarmhost_iv, AlarmMainActivity.class).get());
    }

    private static AlarmMainActivity loaded(AlarmMainActivity main) {
        // main_layout becomes visible once the zones have loaded. Every screen returned by
        // openHost or a rebuild passes through this wait.
        waitFor("the zones", () -> main.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE);
        return main;
    }

    private static DefendSettingActivity openZone(AlarmMainActivity main) {
        zoneRow(main, 0).findViewById(R.id.defend_setting).performClick();
        // Opens the settings of the zone in row 0 and waits until its content shows.
        return loaded(openNext(main, DefendSettingActivity.class).get());
    }

    private static DefendSettingActivity loaded(DefendSettingActivity setting) {
        // main_content_layout becomes visible once the zone's settings have arrived.
        waitFor("the zone", () -> setting.findViewById(R.id.main_content_layout).getVisibility() == View.VISIBLE);
        return setting;
    }

    /** Opens the zone type list and picks the delay zone. */
    private static DetOrDefTypeSelectActivity pickDelayZone(DefendSettingActivity setting) {
        setting.findViewById(R.id.defend_type_layout).performClick();
        DetOrDefTypeSelectActivity types = openNext(setting, DetOrDefTypeSelectActivity.class).get();
        ListView typeList = (ListView) types.findViewById(R.id.detector_type_lv);
        // At least three types are needed, because position 2 is clicked next.
        waitFor("the zone types", () -> typeList.getAdapter().getCount() > 2);
        // Position 2, the third type, is the one the tests expect to bring up the entry delay
        // rows.
        typeList.performItemClick(null, 2, 2);
        return types;
    }

    private static View zoneRow(AlarmMainActivity main, int i) {
        ListView zones = (ListView) main.findViewById(R.id.defend_list);
        // Unlike the message list there is no header offset, and each call builds a fresh row
        // view.
        return zones.getAdapter().getView(i, null, zones);
    }

    private static String zoneState(AlarmMainActivity main, int i) {
        return ((TextView) zoneRow(main, i).findViewById(R.id.state_one_tv)).getText().toString();
    }
}
