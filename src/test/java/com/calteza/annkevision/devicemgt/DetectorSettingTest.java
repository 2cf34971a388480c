/*
 * Builds the account directly on the test server with a detector box, a camera and the box's
 * capability flags, and only then logs in and opens the box from the main tab. The test first
 * links the camera to the box through the add popup, then reopens the box so that its detector
 * list is loaded again. It then opens the detector and checks its name, its type text and that it
 * shows online. Next it turns the at-home guard off, binds the detector to the camera and deletes
 * it. Each change is confirmed after its toast through RelatedDeviceInfoCtrl or VideoGoNetSDK.
 */
package com.calteza.annkevision.devicemgt;

import static com.calteza.annkevision.AppTestSupport.loginAndOpen;
import static com.calteza.annkevision.AppTestSupport.openFromCameraList;
import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.pressDialogButton;
import static com.calteza.annkevision.AppTestSupport.server;
import static com.calteza.annkevision.AppTestSupport.text;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static com.calteza.annkevision.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.MainTabActivity;
import com.videogo.devicemgt.RelatedDeviceInfoCtrl;
import com.videogo.restful.VideoGoNetSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A detector's at-home guard is turned off, the detector is bound to the box's camera, and it is deleted. */
@RunWith(RobolectricTestRunner.class)
public class DetectorSettingTest {

    @Test
    public void detectorGuardTurnedOffCameraBoundAndDetectorDeleted() throws Exception {
        server().addAccount("detector41", "pass1234", "", "");
        server().addDevice("detector41", "D10000041", "Detector box", "detector", 0);
        server().addDevice("detector41", "C10000041", "Hall", "camera", 1);
        // a door sensor (third entry) may change all three modes: 7
        server().support("D10000041", "support_modify_detectorguard", "0,0,7,0,0,0,0,0,0,0");
        server().support("D10000041", "support_ipc_link", 1);
        server().support("D10000041", "support_related_device", 1);
        server().support("D10000041", "support_add_del_detector", 1);
        server().support("D10000041", "support_modify_detectorname", 1);
        // The login comes after all server setup, so the app's first device fetch already sees
        // both devices and every flag set above.
        MainTabActivity main = loginAndOpen("detector41", "pass1234", MainTabActivity.class).get();
        NonVideoDeviceInfoActivity box = openFromCameraList(main, "D10000041", R.id.myContent,
                NonVideoDeviceInfoActivity.class).get();
        ListView section = (ListView) box.findViewById(R.id.associated_device_list);
        // The view at index 0 of the associated-device list carries the add button; its click
        // shows a popup window rather than a new activity.
        section.getAdapter().getView(0, null, section).findViewById(R.id.device_add).performClick();
        // The popup is reached through the application shadow's latest popup window, and its
        // choose-device entry opens AddIpcActivity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.chooseDevicePage).performClick();
        AddIpcActivity link = openNext(box, AddIpcActivity.class).get();
        link.findViewById(R.id.btnConnect).performClick();
        waitForToast(link, R.string.bind_camera_success);
        // the box's page lists what it links when it opens
        NonVideoDeviceInfoActivity page = openFromCameraList(main, "D10000041", R.id.myContent,
                NonVideoDeviceInfoActivity.class).get();
        ListView list = (ListView) page.findViewById(R.id.associated_device_list);
        // Two rows are expected: the add row at index 0 and the box's one detector at index 1,
        // which is why the click below uses position 1.
        waitFor("the detectors", () -> list.getAdapter().getCount() == 2);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        DetectorSettingActivity settings = openNext(page, DetectorSettingActivity.class).get();
        assertEquals("Front door", text(settings, R.id.detector_name));
        // A hidden offline prompt means the detector is shown as online.
        assertFalse(settings.findViewById(R.id.offline_prompt).isShown());
        // the rename screen names the door sensor's type in words
        settings.findViewById(R.id.detector_info_layout).performClick();
        ModifyDeviceNameActivity rename = openNext(settings, ModifyDeviceNameActivity.class).get();
        assertEquals("Door contact", text(rename, R.id.detector_type));
        // Finishing the rename screen without saving returns to the detector settings, which the
        // next clicks use.
        rename.finish();
        settings.findViewById(R.id.guard_layout).performClick();
        DetectorGuardSettingActivity guard = openNext(settings, DetectorGuardSettingActivity.class).get();
        guard.findViewById(R.id.home_mode_button).performClick();
        waitForToast(guard, R.string.alarm_setted_close_success);
        // Index 0 is the box's only detector in RelatedDeviceInfoCtrl's records.
        assertFalse(RelatedDeviceInfoCtrl.findRelatedDetectors("D10000041").get(0).isAtHomeEnable());

        // The settings load the detector's bound cameras in the background; clicking the bind row
        // while the progress view is still shown would act before that list is known.
        waitFor("the bound cameras", () -> settings.findViewById(R.id.bind_camera_progress).getVisibility() == View.GONE);
        settings.findViewById(R.id.bind_camera_layout).performClick();
        DetectorBindCameraActivity bind = openNext(settings, DetectorBindCameraActivity.class).get();
        // Hall is the camera added to the account at the start, so its name appearing means the
        // bind screen has loaded its candidate.
        waitFor("the camera to bind", () -> "Hall".equals(text(bind, R.id.tvDeviceName)));
        bind.findViewById(R.id.btnOperate).performClick();
        waitForToast(bind, R.string.bind_camera_success);
        // Asks the cloud, not the app, for the cameras bound to the detector's channel serial and
        // expects C10000041 first.
        assertEquals("C10000041", VideoGoNetSDK.getInstance().getBindCameraList("D10000041",
                RelatedDeviceInfoCtrl.findRelatedDetectors("D10000041").get(0).getChannelSerial()).get(0).getDevSubSerial());

        settings.findViewById(R.id.device_delete).performClick();
        // Confirms the deletion in the dialog that the delete button raises.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForToast(settings, R.string.probe_delete_success);
        // An empty list after the toast shows that the local record was dropped as well.
        assertTrue(RelatedDeviceInfoCtrl.findRelatedDetectors("D10000041").isEmpty());
    }
}
