/*
 * Walks a camera's settings under Robolectric: it logs in with a device that reports
 * support_safe_mode_plan, turns the defence schedule on, then adds one away-mode plan for
 * workdays. Each screen is reached with openNext, and each finished screen's result is passed back
 * with deliverResult. It ends by reading what the cloud stored through DeviceInfoCtrl and
 * VideoGoNetSDK, so it checks the server's state rather than the screens.
 */
package com.calteza.annkevision.devicemgt.safemode;

import static com.calteza.annkevision.AppTestSupport.deliverResult;
import static com.calteza.annkevision.AppTestSupport.loginWithOwnDevice;
import static com.calteza.annkevision.AppTestSupport.openFromCameraList;
import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.tap;
import static com.calteza.annkevision.AppTestSupport.titleBarRight;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static com.calteza.annkevision.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.calteza.annkevision.R;
import com.calteza.annkevision.cameraalarm.CameraAlarmDateSetting;
import com.calteza.annkevision.devicemgt.DeviceSettingActivity;
import com.videogo.device.DeviceSafeModePlan;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.DeviceSwitchStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The defence schedule is switched on and an away-mode time on workdays is added. */
@RunWith(RobolectricTestRunner.class)
public class SafeModePlanTest {

    @Test
    public void scheduleSwitchedOnAndPlanAddedAreKeptByTheCloud() throws Exception {
        DeviceSettingActivity settings = openFromCameraList(loginWithOwnDevice("safe32", "C10000032", "camera", 1,
                "support_safe_mode_plan", 1), "C10000032", DeviceSettingActivity.class).get();
        // The schedule switch is pressed only once the progress view is gone, that is, once the
        // switch states have loaded.
        waitFor("the switch states", () -> settings.findViewById(R.id.defence_plan_progress).getVisibility() == View.GONE);
        settings.findViewById(R.id.defence_plan_set_layout).performClick();
        DeviceSafeModePlanActivity plans = openNext(settings, DeviceSafeModePlanActivity.class).get();
        plans.findViewById(R.id.defence_plan_button).performClick();
        waitForToast(plans, R.string.alarm_setted_success);

        plans.findViewById(R.id.add).performClick();
        DeviceSafeModePlanSetActivity set = openNext(plans, DeviceSafeModePlanSetActivity.class).get();
        tap(set.findViewById(R.id.out_door_checkbox));
        set.findViewById(R.id.date_layout).performClick();
        CameraAlarmDateSetting days = openNext(set, CameraAlarmDateSetting.class).get();
        days.findViewById(R.id.saturday_lr).performClick();
        days.findViewById(R.id.sunday_lr).performClick();
        days.onBackPressed();
        // Robolectric does not return a finished screen's result to its caller, so the chosen days
        // reach the plan screen only through this call; saving before it would store the days the
        // plan screen started with.
        deliverResult(set, days);
        titleBarRight(set, 0).performClick();
        waitForToast(set, R.string.save_success);

        List<DeviceSafeModePlan> saved = DeviceInfoCtrl.getInstance().querySafeModePlan("C10000032");
        assertEquals(1, saved.size());
        // Mode and days are joined into one string so a failure shows both; after the two taps
        // above the expected days are 1 to 5, so those taps leave the weekend out.
        assertEquals("OUT_DOOR 1,2,3,4,5", saved.get(0).getMode() + " " + saved.get(0).getWeekdays());
        for (DeviceSwitchStatus status : VideoGoNetSDK.getInstance().querySwitchStatus("C10000032")) {
            // Of all the switches the cloud reports, only the one of type 6 is checked; any other
            // type is left unchecked.
            if (status.getType() == 6) {
                assertEquals(1, status.getEnable());
            }
        }
    }
}
