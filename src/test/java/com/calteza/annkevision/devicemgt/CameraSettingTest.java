/*
 * Drives the app from login to one channel of a recorder and switches that channel's infrared
 * light off. It waits until the recorder page's associated-device list holds five rows, opens the
 * camera settings from the row at index 2, and presses the infrared button. After the success
 * toast, it reads back the related-camera records kept by RelatedDeviceInfoCtrl to check that
 * channel 2 alone changed.
 */
package com.calteza.annkevision.devicemgt;

import static com.calteza.annkevision.AppTestSupport.loginWithOwnDevice;
import static com.calteza.annkevision.AppTestSupport.openFromCameraList;
import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static com.calteza.annkevision.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.videogo.camera.CameraInfoEx;
import com.videogo.devicemgt.RelatedDeviceInfoCtrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A recorder's channel is opened from the recorder's page and its infrared light is switched off. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingTest {

    @Test
    public void channelInfraredLightSwitchedOff() throws Exception {
        NonVideoDeviceInfoActivity page = openFromCameraList(loginWithOwnDevice("channel40", "R10000040", "recorder", 4,
                "support_close_infrared_light", 1), "R10000040", NonVideoDeviceInfoActivity.class).get();
        ListView list = (ListView) page.findViewById(R.id.associated_device_list);
        // The adapter fills after the page opens, so clicking before the count reaches five could
        // hit a row that is not there yet.
        waitFor("the recorder's cameras", () -> list.getAdapter().getCount() == 5);
        // Index 2 is passed as both the position and the id; the settings that open must show
        // "name 2", which ties this row to channel 2.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);

        CameraSettingActivity settings = openNext(page, CameraSettingActivity.class).get();
        assertEquals("R10000040 name 2", ((TextView) settings.findViewById(R.id.camera_name)).getText().toString());
        settings.findViewById(R.id.infrared_button).performClick();
        waitForToast(settings, R.string.alarm_setted_close_success);
        // Channel 2 must read 0 and every other channel 1, so the loop also fails if the switch
        // reached the wrong channel or all of them.
        for (CameraInfoEx camera : RelatedDeviceInfoCtrl.findRelatedCameras("R10000040")) {
            assertEquals(camera.getChannelNo() == 2 ? 0 : 1, camera.getDeviceChannel().getInfraredLightStatus());
        }
    }
}
