package com.calteza.annkevision;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calteza.annkevision.cameralist.CameraListActivity;
import com.calteza.annkevision.login.LoginActivity;
import com.calteza.annkevision.main.MainTabActivity;
import com.videogo.cameralist.CameraAdapterItemInfo;
import com.videogo.util.LocalInfo;
import com.videogo.widget.TitleBar;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.CloudServer;

/** What the app's tests share: the seeded stand-in cloud server, waiting, and logging in as a user does. */
public final class AppTestSupport {

    private static CloudServer sServer;

    private AppTestSupport() {
    }

    /**
     * The stand-in cloud server of this run, seeded with the demo account, and the app pointed at
     * it. One server serves the whole run: the app's Retrofit client keeps its first address.
     */
    public static synchronized CloudServer server() throws IOException {
        if (sServer == null) {
            sServer = CloudServer.start(0).seedDemo();
        }
        LocalInfo.CUSTOM_SERVER_URL = sServer.url();
        // Each test is a new run of the app: the player's ports that earlier tests left open are free
        // again, and ButterKnife's click debounce, which a click re-enables on a later frame that a
        // finished test may never run, takes clicks.
        for (int port = 0; port < 16; port++) {
            org.MediaPlayer.PlayM4.Player.getInstance().freePort(port);
        }
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class,
                "enabled", true);
        // The login controller keeps the LocalInfo of the application it was made under, and each
        // test has an application of its own: each test gets a new controller.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.videogo.login.LoginCtrl.class, "mLoginCtrl", null);
        return sServer;
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("interrupted");
            }
        }
    }

    /** Opens the login screen, types the account and password and presses the login button. */
    public static ActivityController<LoginActivity> typeLogin(String user, String password) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.username_et)).setText(user);
        ((EditText) activity.findViewById(R.id.password_et)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
        return controller;
    }

    /** The phone is on Wi-Fi and its storage is mounted. */
    public static void phoneOnWifi() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper until the app has started the service, and gives the intent that started it. */
    public static Intent waitForService(String what, Class<?> service) {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent[] start = new Intent[1];
        waitFor(what, () -> {
            for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
                start[0] = service.getName().equals(i.getComponent().getClassName()) ? i : start[0];
            }
            return start[0] != null;
        });
        return start[0];
    }

    /** Logs in with the demo account and opens the screen that the login started. */
    public static <T extends Activity> ActivityController<T> loginAndOpen(Class<T> expected) throws IOException {
        return loginAndOpen(CloudServer.DEMO_USER, CloudServer.DEMO_PASSWORD, expected);
    }

    /** Logs in on the login screen and opens the screen that the login started. */
    public static <T extends Activity> ActivityController<T> loginAndOpen(String user, String password, Class<T> expected)
            throws IOException {
        server();
        final LoginActivity login = typeLogin(user, password).get();
        final Intent[] next = new Intent[1];
        waitFor("the login to start the next screen", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        if (!expected.getName().equals(next[0].getComponent().getClassName())) {
            fail("login opened " + next[0].getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, next[0]).setup();
    }

    /** The screen that the activity started last, opened with the intent it gave. */
    public static <T extends Activity> ActivityController<T> openNext(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to be started, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup();
    }

    /**
     * A new account that owns one device of its own, with the capabilities given as key, value
     * pairs, logged in on the login screen: the main tab it reached.
     */
    public static MainTabActivity loginWithOwnDevice(String user, String serial, String kind, int channels,
            Object... supports) throws IOException {
        addOwnDevice(user, serial, kind, channels, supports);
        return loginAndOpen(user, "pass1234", MainTabActivity.class).get();
    }

    /** A new account (password "pass1234") that owns one device of its own, as {@link #loginWithOwnDevice}, not yet logged in. */
    public static void addOwnDevice(String user, String serial, String kind, int channels, Object... supports)
            throws IOException {
        server().addAccount(user, "pass1234", "", "");
        server().addDevice(user, serial, serial + " name", kind, channels);
        for (int i = 0; i + 1 < supports.length; i += 2) {
            server().support(serial, (String) supports[i], supports[i + 1]);
        }
    }

    /** Hands the result that the finished child screen set to the screen that started it. */
    public static void deliverResult(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    /** Clicks the device's title in the camera list tab and opens the screen that it starts. */
    public static <T extends Activity> ActivityController<T> openFromCameraList(MainTabActivity main, String serial,
            Class<T> expected) {
        return openFromCameraList(main, serial, R.id.myTitleContainer, expected);
    }

    /** Clicks a view (R.id.myContent: the picture) of the device's row in the camera list and opens the screen that it starts. */
    public static <T extends Activity> ActivityController<T> openFromCameraList(MainTabActivity main, String serial,
            int viewId, Class<T> expected) {
        CameraListActivity list = (CameraListActivity) main.getLocalActivityManager().getActivity("myvstone");
        ListView listView = firstOf(list.getWindow().getDecorView(), ListView.class);
        waitFor("the camera list", () -> listView.getAdapter() != null && listView.getAdapter().getCount() > 0);
        ListAdapter adapter = listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof CameraAdapterItemInfo
                    && serial.equals(((CameraAdapterItemInfo) item).getDeviceInfoEx().getDeviceID())) {
                adapter.getView(i, null, listView).findViewById(viewId).performClick();
                return openNext(list, expected);
            }
        }
        fail(serial + " is not in the camera list");
        return null;
    }

    /** Runs the main looper until the app's latest toast is the string given. */
    public static void waitForToast(Activity activity, int resId, Object... args) {
        String text = activity.getString(resId, args);
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE, ...) of the latest alert dialog and runs what it posted. */
    public static void pressDialogButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the screen's TextView with the given id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The index-th button that the screen's title bar holds on its right. */
    public static View titleBarRight(Activity activity, int index) {
        TitleBar bar = firstOf(activity.getWindow().getDecorView(), TitleBar.class);
        return ((android.view.ViewGroup) bar.getChildAt(2)).getChildAt(index);
    }

    /** Clicks the main tab's More tab and gives the screen it shows. */
    public static com.calteza.annkevision.localmgt.LocalMgtActivity moreTab(MainTabActivity main) {
        main.findViewById(R.id.tab_more_layout).performClick();
        return (com.calteza.annkevision.localmgt.LocalMgtActivity) main.getLocalActivityManager().getActivity("more");
    }

    /**
     * Scrolls the view into the window and taps its middle as a finger does: the window hands the
     * touch to whatever lies there.
     */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The phone is on a Wi-Fi of this machine, at a loopback address of its own that is also the
     * network's broadcast address; the reset device listens there for the phone's one-step packets.
     */
    public static void resetOnPhoneWifi(com.hikvision.netsdk.LanDevice device) throws IOException {
        byte[] ip = java.net.InetAddress.getLoopbackAddress().getAddress();
        java.util.Random random = new java.util.Random();
        ip[1] = (byte) random.nextInt(256);
        ip[2] = (byte) random.nextInt(256);
        ip[3] = (byte) (1 + random.nextInt(254));
        android.net.DhcpInfo dhcp = new android.net.DhcpInfo();
        // DhcpInfo holds addresses with the first byte lowest
        dhcp.ipAddress = java.nio.ByteBuffer.wrap(ip).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt();
        dhcp.netmask = -1;
        shadowOf((android.net.wifi.WifiManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        // the port that the app's one-step set-up sends to
        device.resetWifi(java.net.InetAddress.getByAddress(ip), 15000);
    }

    /** The first view of the given type in the tree, depth first. */
    public static <V extends View> V firstOf(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = firstOf(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
