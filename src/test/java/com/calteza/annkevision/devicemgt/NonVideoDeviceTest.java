package com.calteza.annkevision.devicemgt;

import static com.calteza.annkevision.AppTestSupport.loginWithOwnDevice;
import static com.calteza.annkevision.AppTestSupport.openFromCameraList;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.ListView;

import com.calteza.annkevision.R;
import com.hikvision.netsdk.LanDevice;
import com.videogo.device.DeviceManager;
import com.videogo.device.PeripheralInfo;
import com.videogo.widget.ExSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 38: an A1 box's page lists its detectors and arms it in the mode the user picks. */
@RunWith(RobolectricTestRunner.class)
public class NonVideoDeviceTest {

    @Test
    public void detectorBoxListsItsDetectorAndIsArmedAtHome() throws Exception {
        NonVideoDeviceInfoActivity page = openFromCameraList(loginWithOwnDevice("a1box38", "D10000038", "detector", 0,
                "support_defence", 1), "D10000038", R.id.myContent, NonVideoDeviceInfoActivity.class).get();
        ListView list = (ListView) page.findViewById(R.id.associated_device_list);
        waitFor("the detectors", () -> list.getAdapter().getCount() > 1);
        PeripheralInfo detector = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof PeripheralInfo) {
                detector = (PeripheralInfo) list.getAdapter().getItem(i);
            }
        }
        assertEquals("Front door", detector.getLocation());

        assertFalse(page.findViewById(R.id.upload_button).isShown());
        ExSwitch mode = (ExSwitch) page.findViewById(R.id.mode_switch);
        // each of its three modes is wide enough to touch
        assertTrue(mode.getWidth() >= 3 * 48 * page.getResources().getDisplayMetrics().density);
        // a tap on the switch's first third: "at home"
        long now = android.os.SystemClock.uptimeMillis();
        mode.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, mode.getWidth() / 6f, mode.getHeight() / 2f, 0));
        mode.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, mode.getWidth() / 6f, mode.getHeight() / 2f, 0));
        waitFor("the box to be armed", () -> DeviceManager.getInstance().getDeviceInfoExById("D10000038").getDefence() == 8);
        assertEquals(1, LanDevice.bySerial("D10000038").settings.get("defence 0/AtHome"));
    }
}
