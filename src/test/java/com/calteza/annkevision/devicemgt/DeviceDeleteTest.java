/*
 * Opens a camera's settings and deletes the camera through the title bar menu and its confirm
 * dialog. It then checks the result in three places: the toast and the next activity that the
 * settings started; DeviceManager's local cache; and the cloud, where a lookup by serial must now
 * throw the device-not-exist error.
 */
package com.calteza.annkevision.devicemgt;

import static com.calteza.annkevision.AppTestSupport.loginWithOwnDevice;
import static com.calteza.annkevision.AppTestSupport.openFromCameraList;
import static com.calteza.annkevision.AppTestSupport.titleBarRight;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.MainTabActivity;
import com.videogo.device.DeviceManager;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.exception.VideoGoNetSDKException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings' menu deletes the device from the account and goes back to the main tab. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDeleteTest {

    @Test
    public void deletedDeviceLeavesTheAccount() throws Exception {
        DeviceSettingActivity settings = openFromCameraList(
                loginWithOwnDevice("delete29", "C10000029", "camera", 1), "C10000029", DeviceSettingActivity.class).get();
        titleBarRight(settings, 0).performClick();
        // Item 0 of the menu dialog opens a second dialog, which becomes the latest one; its
        // positive button confirms the deletion.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The settings finish once the deletion is done, so isFinishing serves as the signal that
        // the request has completed.
        waitFor("the deletion", settings::isFinishing);

        // Read after the finish, the latest toast is the one that the deletion raised.
        assertEquals(settings.getString(R.string.detail_del_device_success), ShadowToast.getTextOfLatestToast());
        assertEquals(MainTabActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertNull(DeviceManager.getInstance().getDeviceInfoExById("C10000029"));
        // A lookup that returns means the cloud still has the device; only the device-not-exist
        // code counts as a pass, so any other error still fails the test.
        try {
            VideoGoNetSDK.getInstance().getDeviceInfoBySerialNo("C10000029");
            fail("the cloud still knows the device");
        } catch (VideoGoNetSDKException e) {
            assertEquals(VideoGoNetSDKException.VIDEOGONETSDK_DEVICE_NOTEXIST, e.getErrorCode());
        }
    }
}
