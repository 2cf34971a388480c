/*
 * Walks from a camera's settings to the detection alert screen, turns the alarm on, then opens the
 * warning tone screen from there, picks the silent row and saves through the title bar's first
 * right button. Each step waits for its success toast, so the next action starts only after the
 * previous request has been answered. The final check reads the device from the cloud through
 * VideoGoNetSDK rather than from the app's own state.
 */
package com.calteza.annkevision.devicemgt;

import static com.calteza.annkevision.AppTestSupport.loginWithOwnDevice;
import static com.calteza.annkevision.AppTestSupport.openFromCameraList;
import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.titleBarRight;
import static com.calteza.annkevision.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;

import com.calteza.annkevision.R;
import com.videogo.device.DeviceInfoEx;
import com.videogo.restful.VideoGoNetSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Motion detection alarm on, and the alarm tone, from the device's settings; the cloud then reports both. */
@RunWith(RobolectricTestRunner.class)
public class DetectionAlertTest {

    @Test
    public void alarmTurnedOnAndToneSetReachTheCamera() throws Exception {
        DeviceSettingActivity settings = openFromCameraList(loginWithOwnDevice("alarm30", "C10000030", "camera", 1,
                "support_v17", 1, "support_defence", 1, "support_alarm_voice", 1), "C10000030",
                DeviceSettingActivity.class).get();
        settings.findViewById(R.id.defence_layout).performClick();
        DetectionAlertActivity alert = openNext(settings, DetectionAlertActivity.class).get();
        alert.findViewById(R.id.detection_alert_button).performClick();
        waitForToast(alert, R.string.alarm_setted_success);

        alert.findViewById(R.id.alert_mode_layout).performClick();
        DeviceDefenceWarningToneActivity tone = openNext(alert, DeviceDefenceWarningToneActivity.class).get();
        // The silent row is the choice the final check expects to find as alarm sound mode 2.
        tone.findViewById(R.id.silent_warningtone_lr).performClick();
        titleBarRight(tone, 0).performClick();
        waitForToast(tone, R.string.detail_modify_success);
        // the camera reports both to the cloud, whose record a new login reads
        DeviceInfoEx device = VideoGoNetSDK.getInstance().getDeviceInfoBySerialNo("C10000030");
        // 1 and 2 are the values the cloud is expected to hold after the alarm was turned on and
        // the silent tone was saved above.
        assertEquals(1, device.getDefence());
        assertEquals(2, device.getAlarmSoundMode());
    }
}
