/*
 * Opens a camera's settings, checks that its serial appears in the type-and-serial text, and
 * renames the camera through the rename screen's title bar button. The settings are held as an
 * ActivityController rather than an activity, so they can be paused and resumed the way they are
 * on return from the rename screen. After that, both the settings' name row and the cloud's record
 * must read the new name.
 */
package com.calteza.annkevision.devicemgt;

import static com.calteza.annkevision.AppTestSupport.loginWithOwnDevice;
import static com.calteza.annkevision.AppTestSupport.openFromCameraList;
import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.titleBarRight;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.videogo.restful.VideoGoNetSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The device's settings show its name and serial; the name is changed there. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRenameTest {

    @Test
    public void renamedDeviceShowsTheNewNameAndTheCloudKeepsIt() throws Exception {
        ActivityController<DeviceSettingActivity> settings = openFromCameraList(
                loginWithOwnDevice("rename28", "C10000028", "camera", 1), "C10000028", DeviceSettingActivity.class);
        TextView typeSn = (TextView) settings.get().findViewById(R.id.device_type_sn);
        assertEquals(true, typeSn.getText().toString().contains("C10000028"));

        settings.get().findViewById(R.id.device_info_layout).performClick();
        ModifyDeviceNameActivity modify = openNext(settings.get(), ModifyDeviceNameActivity.class).get();
        ((EditText) modify.findViewById(R.id.name_text)).setText("Garden");
        titleBarRight(modify, 0).performClick();
        // The rename screen finishes once the save has gone through, so the latest toast is read
        // only after that.
        waitFor("the new name to be saved", modify::isFinishing);
        assertEquals(modify.getString(R.string.detail_modify_success), ShadowToast.getTextOfLatestToast());

        // Pause and resume imitate the return to the settings; that return is when the name row
        // must show the new name.
        settings.pause().resume();
        assertEquals("Garden", ((TextView) settings.get().findViewById(R.id.device_name)).getText().toString());
        assertEquals("Garden", VideoGoNetSDK.getInstance().getDeviceInfoBySerialNo("C10000028").getDeviceName());
    }
}
