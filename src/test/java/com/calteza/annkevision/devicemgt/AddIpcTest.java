/*
 * Seeds an account holding a recorder box and a camera, opens the box's page from the camera list
 * and taps the add control in the first row of its linked-device list. The add screen offers the
 * camera, and connecting links it. The link is checked through RelatedDeviceInfoCtrl and through
 * the camera's own cloud record. Finish's result is handed back to the box's page, whose list then
 * shows the camera as its second entry. The fixed screen size qualifier sets the layout that the
 * list rows are tapped and read in.
 */
package com.calteza.annkevision.devicemgt;

import static com.calteza.annkevision.AppTestSupport.deliverResult;
import static com.calteza.annkevision.AppTestSupport.loginAndOpen;
import static com.calteza.annkevision.AppTestSupport.openFromCameraList;
import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.server;
import static com.calteza.annkevision.AppTestSupport.tap;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static com.calteza.annkevision.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.MainTabActivity;
import com.videogo.device.DeviceInfoEx;
import com.videogo.devicemgt.RelatedDeviceInfoCtrl;
import com.videogo.restful.VideoGoNetSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A camera of the account is linked to its recorder box from the box's page; the cloud then
 * names the box on the camera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AddIpcTest {

    @Test
    public void cameraIsLinkedToTheRecorderBox() throws Exception {
        server().addAccount("box39", "pass1234", "", "");
        // The box is seeded with a count of 0 and the camera with 1; the add screen below offers
        // only the camera.
        server().addDevice("box39", "X10000039", "Recorder box", "recorderbox", 0);
        server().addDevice("box39", "C10000039", "Porch", "camera", 1);
        MainTabActivity main = loginAndOpen("box39", "pass1234", MainTabActivity.class).get();
        NonVideoDeviceInfoActivity page = openFromCameraList(main, "X10000039", NonVideoDeviceInfoActivity.class).get();
        ListView list = (ListView) page.findViewById(R.id.associated_device_list);
        // The list gets children once the page has loaded it; the first row holds the add control
        // that is tapped next.
        waitFor("the section row", () -> list.getChildCount() > 0);
        tap(list.getChildAt(0).findViewById(R.id.device_add));

        AddIpcActivity add = openNext(page, AddIpcActivity.class).get();
        // The account's one camera is the device the add screen offers.
        assertEquals("Porch", ((TextView) add.findViewById(R.id.tvDeviceName)).getText().toString());
        add.findViewById(R.id.btnConnect).performClick();
        waitForToast(add, R.string.bind_camera_success);
        assertEquals("C10000039", RelatedDeviceInfoCtrl.findRelatedDevices("X10000039").get(0).getDeviceID());
        // the camera's own record names the box it belongs to
        assertEquals("X10000039", VideoGoNetSDK.getInstance().getDeviceInfoBySerialNo("C10000039").getBelongSerial());
        // back on the box's page, the linked camera is listed
        add.findViewById(R.id.btnFinish).performClick();
        // deliverResult passes the add screen's result to the box's page, which then lists the
        // linked camera.
        deliverResult(page, add);
        // Row 0 is the entry whose add control was tapped, so the linked camera is expected at
        // index 1, making the count 2.
        waitFor("the linked camera in the list", () -> list.getAdapter().getCount() == 2
                && "C10000039".equals(((DeviceInfoEx) list.getAdapter().getItem(1)).getDeviceID()));
    }
}
