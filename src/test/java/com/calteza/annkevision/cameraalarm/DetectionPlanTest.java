/*
 * Opens a seeded camera's settings, walks to the detection alert screen and then to its time-plan
 * list. It selects a day there and adds a span on the add-plan screen. Only the start time is set,
 * to 08:30, and the weekday screen adds Friday. That screen's result is handed back with
 * deliverResult, the title bar's right button saves, and a pause and resume of the plans screen
 * makes it show the new span. The device's defence plan is then read through VideoGoNetSDK to
 * check which weekday entries hold the span.
 */
package com.calteza.annkevision.cameraalarm;

import static com.calteza.annkevision.AppTestSupport.deliverResult;
import static com.calteza.annkevision.AppTestSupport.loginWithOwnDevice;
import static com.calteza.annkevision.AppTestSupport.openFromCameraList;
import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.tap;
import static com.calteza.annkevision.AppTestSupport.titleBarRight;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.devicemgt.DetectionAlertActivity;
import com.calteza.annkevision.devicemgt.DeviceSettingActivity;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.DefencePlanInfo;
import com.videogo.restful.bean.resp.TimePlanInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A detection time span is added on two weekdays and the cloud keeps the plan. */
@RunWith(RobolectricTestRunner.class)
public class DetectionPlanTest {

    @Test
    public void addedTimeSpanIsKeptOnTheChosenDays() throws Exception {
        // Besides the serial, type and channel count, the name/value pairs are passed to
        // loginWithOwnDevice for the seeded camera; the defence and plan rows below are opened on
        // this device.
        DeviceSettingActivity settings = openFromCameraList(loginWithOwnDevice("plan31", "C10000031", "camera", 1,
                "support_v17", 1, "support_defence", 1, "support_defenceplan", 1), "C10000031",
                DeviceSettingActivity.class).get();
        settings.findViewById(R.id.defence_layout).performClick();
        DetectionAlertActivity alert = openNext(settings, DetectionAlertActivity.class).get();
        alert.findViewById(R.id.alert_time_layout).performClick();
        ActivityController<CameraAlarmTimeOpen> plansScreen = openNext(alert, CameraAlarmTimeOpen.class);
        CameraAlarmTimeOpen plans = plansScreen.get();
        // The day tapped here and Friday tapped later are expected to end up as week-plan entries
        // 2 and 4, checked at the end, while entry 3 stays empty.
        plans.findViewById(R.id.day3).performClick();
        plans.findViewById(R.id.add_plan).performClick();

        AddAlarmPlanActivity add = openNext(plans, AddAlarmPlanActivity.class).get();
        add.findViewById(R.id.alarm_time_begin_lr).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Only the begin time is set; the end keeps its default, which the check below expects to
        // be 23:59.
        picker.updateTime(8, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        add.findViewById(R.id.alarm_date_layout).performClick();
        CameraAlarmDateSettingForIPc days = openNext(add, CameraAlarmDateSettingForIPc.class).get();
        tap(days.findViewById(R.id.friday_onoff));
        // Pressing back sets the days screen's result; deliverResult then hands that result to the
        // add screen.
        days.onBackPressed();
        deliverResult(add, days);
        // Index 0 on the title bar's right side is the button that saves the plan, after which the
        // add screen finishes.
        titleBarRight(add, 0).performClick();
        waitFor("the plan to be saved", add::isFinishing);
        // back on the plans, the day shown lists the new period at once
        plansScreen.pause().resume();
        assertEquals(1, ((ListView) plans.findViewById(R.id.alarm_plan_lsv)).getAdapter().getCount());

        DefencePlanInfo plan = VideoGoNetSDK.getInstance().getDeviceInfoBySerialNo("C10000031").getDefencePlan();
        // Entries 2 and 4 each hold one span; begin and end are joined for a single comparison,
        // for example "08:30" + "-" + "23:59".
        for (int day : new int[] {2, 4}) {
            TimePlanInfo span = plan.getWeekPlans().get(day).getTimePlan().get(0);
            assertEquals("08:30-23:59", span.getBeginTime() + "-" + span.getEndTime());
        }
        // Entry 3, between the two chosen days, gets no span.
        assertEquals(0, plan.getWeekPlans().get(3).getTimePlan().size());
    }
}
