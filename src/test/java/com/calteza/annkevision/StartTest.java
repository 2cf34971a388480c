/*
 * Robolectric tests of the app's start, from the launcher LoadingActivity through the login screen
 * to the main tab and its camera list. start prints each step and the camera rows without
 * asserting anything, while the other tests assert the same path. Each login helper calls server
 * first, so the app points at the seeded server before any screen is built. cameraList reads the
 * rows from the adapter of the camera list tab's ListView once that list has been filled.
 */
package com.calteza.annkevision;

import static com.calteza.annkevision.AppTestSupport.server;
import static com.calteza.annkevision.AppTestSupport.typeLogin;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Adapter;
import android.widget.ListView;

import com.calteza.annkevision.cameralist.CameraListActivity;
import com.calteza.annkevision.login.LoadingActivity;
import com.calteza.annkevision.login.LoginActivity;
import com.calteza.annkevision.main.CustomApplication;
import com.calteza.annkevision.main.MainTabActivity;
import com.videogo.camera.CameraInfoEx;
import com.videogo.cameralist.CameraAdapterItemInfo;
import com.videogo.device.DeviceInfoEx;
import com.videogo.util.LocalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.CloudServer;

/**
 * The start: the app boots from its manifest, the launcher refuses a foreign signature, and a user
 * logs in on the login screen and gets the camera list. {@link #start()} is README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void start() throws Exception {
        CloudServer cloud = server();
        System.out.println("[start] application: " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", cloud stand-in at " + cloud.url());
        // isFinishing is true when the launcher closed itself during setup; the printout reports
        // which of the two cases happened.
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        System.out.println("[start] launcher LoadingActivity: " + (loading.isFinishing()
                ? "closed (the app's signature check refuses this signature)" : "still open"));
        MainTabActivity main = AppTestSupport.loginAndOpen(MainTabActivity.class).get();
        System.out.println("[start] logged in as " + CloudServer.DEMO_USER + ": reached " + main.getClass().getSimpleName());
        for (String row : cameraList(main)) {
            System.out.println("[start] camera list: " + row);
        }
    }

    @Test
    public void appBootsFromTheManifestAndTheLauncherClosesUnderAForeignSignature() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CustomApplication);
        assertTrue(LocalInfo.getInstance() != null);
        // Under the test run's signing, the launcher finishes within setup.
        assertTrue(Robolectric.buildActivity(LoadingActivity.class).setup().get().isFinishing());
    }

    @Test
    public void rightPasswordReachesTheMainTabWithTheSeededDevices() throws Exception {
        MainTabActivity main = AppTestSupport.loginAndOpen(MainTabActivity.class).get();
        List<String> rows = cameraList(main);
        String all = String.join("\n", rows);
        // These four serials are expected among the demo account's devices. Joining the rows lets
        // contains match each serial in any row, and the failure message shows the whole list.
        for (String serial : new String[] {"C00000001", "R00000001", "A00000001", "D00000001"}) {
            assertTrue(serial + " in\n" + all, all.contains(serial));
        }
    }

    @Test
    public void wrongPasswordAndEmptyFieldShowTheAppsMessageAndStay() throws Exception {
        server();
        final LoginActivity wrong = typeLogin(CloudServer.DEMO_USER, "not-the-password").get();
        final String expected = wrong.getString(R.string.login_password_error);
        // startsWith instead of equals accepts a toast that adds text after the app's message. The
        // check also waits until a toast exists.
        waitFor("the wrong-password message", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith(expected));
        // No started activity and a screen that is not finishing together show that the failed
        // login stayed on the login screen.
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertTrue(!wrong.isFinishing());

        // Empty fields are checked without waiting, because the message toast is expected as soon
        // as the click happens.
        LoginActivity empty = typeLogin("", "").get();
        assertEquals(empty.getString(R.string.login_user_name_is_null), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    /** The rows of the camera list tab: each device's name and serial. */
    private static List<String> cameraList(MainTabActivity main) {
        // "myvstone" is the id under which the main tab's LocalActivityManager holds the camera
        // list screen.
        final CameraListActivity list = (CameraListActivity) main.getLocalActivityManager().getActivity("myvstone");
        List<String> rows = new ArrayList<>();
        ListView listView = findListView(list);
        // Looks up the ListView again on each check and waits for at least one row. An empty list
        // fails after the 15 s limit of waitFor.
        waitFor("the camera list", () -> findListView(list).getAdapter() != null && findListView(list).getAdapter().getCount() > 0);
        Adapter adapter = listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The cast assumes every row item is a CameraAdapterItemInfo; any other item type
            // throws ClassCastException.
            CameraAdapterItemInfo item = (CameraAdapterItemInfo) adapter.getItem(i);
            DeviceInfoEx device = item.getDeviceInfoEx();
            // Example: a device named "Door" with serial D00000001, offline, with channel 1 named
            // "Gate", gives the row "Door (D00000001, offline), channel 1 Gate".
            StringBuilder row = new StringBuilder(device.getDeviceName() + " (" + device.getDeviceID()
                    + (device.isOnline() ? ", online" : ", offline") + ")");
            // A null camera list leaves only the name, serial and online state in the row.
            if (item.getCameraInfoExList() != null) {
                for (CameraInfoEx camera : item.getCameraInfoExList()) {
                    row.append(", channel ").append(camera.getChannelNo()).append(' ').append(camera.getCameraName());
                }
            }
            rows.add(row.toString());
        }
        return rows;
    }

    private static ListView findListView(Activity activity) {
        // Searches the window's view tree depth first and returns null when it holds no ListView.
        return AppTestSupport.firstOf(activity.getWindow().getDecorView(), ListView.class);
    }
}
