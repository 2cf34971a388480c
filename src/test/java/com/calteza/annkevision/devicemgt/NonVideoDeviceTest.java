/*
 * Logs in with a detector box, opens it from the main tab and waits for its one detector. It then
 * links a second detector: the add row opens the capture screen, a typed three-line code leads to
 * the probe screen, and that screen links the detector. Results are handed back one screen at a
 * time, after which the list must hold both detectors and show the new one by its type's name and
 * icon. Finally a tap on the first third of the mode switch arms the box, which is checked in
 * DeviceManager's cache and then in the cloud.
 */
package com.calteza.annkevision.devicemgt;

import static com.calteza.annkevision.AppTestSupport.deliverResult;
import static com.calteza.annkevision.AppTestSupport.loginWithOwnDevice;
import static com.calteza.annkevision.AppTestSupport.openFromCameraList;
import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.CaptureActivity;
import com.videogo.device.DeviceManager;
import com.videogo.device.PeripheralInfo;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.widget.ExSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * An A1 box's page lists its detectors, links a new one, and arms the box in the mode the
 * user picks; the cloud then lists the detector and reports the mode.
 */
@RunWith(RobolectricTestRunner.class)
public class NonVideoDeviceTest {

    @Test
    public void detectorBoxListsItsDetectorAndIsArmedAtHome() throws Exception {
        NonVideoDeviceInfoActivity page = openFromCameraList(loginWithOwnDevice("a1box38", "D10000038", "detector", 0,
                "support_defence", 1, "support_add_del_detector", 1), "D10000038", R.id.myContent,
                NonVideoDeviceInfoActivity.class).get();
        ListView list = (ListView) page.findViewById(R.id.associated_device_list);
        // detectors counts only PeripheralInfo items, so other rows, such as the add row, are not
        // counted.
        waitFor("the detectors", () -> detectors(list).size() == 1);
        assertEquals("Front door", detectors(list).get(0).getLocation());

        list.getAdapter().getView(0, null, list).findViewById(R.id.device_add).performClick();
        CaptureActivity capture = openNext(page, CaptureActivity.class).get();
        ((EditText) capture.findViewById(R.id.capture_code)).setText("DT10000382\nKLMNOP\nT004");
        capture.findViewById(R.id.capture_ok).performClick();
        AddProbeActivity add = openNext(capture, AddProbeActivity.class).get();
        View connect = add.findViewById(R.id.btnConnect);
        // Waits until the button is both visible and enabled before clicking, since the probe
        // screen may show it before it can be used.
        waitFor("the box to link to", () -> connect.getVisibility() == View.VISIBLE && connect.isEnabled());
        connect.performClick();
        waitFor("the link", () -> add.findViewById(R.id.btnFinish).getVisibility() == View.VISIBLE);
        add.findViewById(R.id.btnFinish).performClick();
        // Results go back innermost first, from the probe screen to capture and then from capture
        // to the box page, after which the page's list is expected to grow to two.
        deliverResult(capture, add);
        deliverResult(page, capture);
        waitFor("the linked detector in the cloud's list", () -> detectors(list).size() == 2);
        assertEquals("DT10000382", detectors(list).get(1).getChannelSerial());
        // the smoke detector (T004) is listed by its type's name and icon
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("Smoke detector", ((TextView) row.findViewById(R.id.device_name)).getText().toString());
        assertEquals(R.drawable.device_smoke,
                shadowOf(((ImageView) row.findViewById(R.id.device_icon)).getDrawable()).getCreatedFromResId());

        assertFalse(page.findViewById(R.id.upload_button).isShown());
        ExSwitch mode = (ExSwitch) page.findViewById(R.id.mode_switch);
        // each of its three modes is wide enough to touch
        assertTrue(mode.getWidth() >= 3 * 48 * page.getResources().getDisplayMetrics().density);
        // a tap on the switch's first third: "at home"
        long now = android.os.SystemClock.uptimeMillis();
        // Width/6 is the middle of the first third; for a 300 px switch that is 50 px. The down
        // and up events 50 ms apart make a tap.
        mode.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, mode.getWidth() / 6f, mode.getHeight() / 2f, 0));
        mode.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, mode.getWidth() / 6f, mode.getHeight() / 2f, 0));
        // 8 is the defence value the test expects after the at-home tap; the cache is polled
        // because it changes only after the request has been answered.
        waitFor("the box to be armed", () -> DeviceManager.getInstance().getDeviceInfoExById("D10000038").getDefence() == 8);
        // the box reports its mode to the cloud, whose record a new login reads
        assertEquals(8, VideoGoNetSDK.getInstance().getDeviceInfoBySerialNo("D10000038").getDefence());
    }

    /**
     * Reads the adapter afresh on each call and keeps its PeripheralInfo items in list order, so
     * waitFor can poll it as the list refills.
     */
    private static List<PeripheralInfo> detectors(ListView list) {
        List<PeripheralInfo> detectors = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof PeripheralInfo) {
                detectors.add((PeripheralInfo) list.getAdapter().getItem(i));
            }
        }
        return detectors;
    }
}
