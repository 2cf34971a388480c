/*
 * Switches a camera's infrared light off from its settings, waits for the success toast, and
 * checks that the tip text has changed to the second infrared tip. It then asks the cloud for the
 * device's switch states and requires the entry of type 10 to be disabled.
 */
package com.calteza.annkevision.devicemgt;

import static com.calteza.annkevision.AppTestSupport.loginWithOwnDevice;
import static com.calteza.annkevision.AppTestSupport.openFromCameraList;
import static com.calteza.annkevision.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.calteza.annkevision.R;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.DeviceSwitchStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The camera's infrared light is switched off in its settings. */
@RunWith(RobolectricTestRunner.class)
public class InfraredSwitchTest {

    @Test
    public void infraredLightSwitchedOff() throws Exception {
        DeviceSettingActivity settings = openFromCameraList(loginWithOwnDevice("infrared36", "C10000036", "camera", 1,
                "support_close_infrared_light", 1), "C10000036", DeviceSettingActivity.class).get();
        settings.findViewById(R.id.infrared_button).performClick();
        waitForToast(settings, R.string.alarm_setted_close_success);
        assertEquals(settings.getString(R.string.infrared_light_tip2),
                ((TextView) settings.findViewById(R.id.infrared_tip)).getText().toString());
        // Entries of other types are passed over, so only a type-10 status decides the result.
        for (DeviceSwitchStatus status : VideoGoNetSDK.getInstance().querySwitchStatus("C10000036")) {
            if (status.getType() == 10) {
                assertEquals(0, status.getEnable());
            }
        }
    }
}
