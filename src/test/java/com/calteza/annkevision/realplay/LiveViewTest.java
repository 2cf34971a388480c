/*
 * Tests live view against cameras that the test server registers for a fresh account in each test,
 * opened through the login and the first row of the camera list. Helpers at the end do the shared
 * work: account creates the account and device, openLive logs in, opens live view and records its
 * controller in sOpened, playing reads a window's overlays, and this class's waitFor advances the
 * main looper while it polls because openLive pauses the choreographer. After each test
 * leaveLiveView stops every recorded screen and waits for the play pool to drain, so streams of
 * one test do not spill into the next.
 */
package com.calteza.annkevision.realplay;

import static com.calteza.annkevision.AppTestSupport.loginAndOpen;
import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calteza.annkevision.AppTestSupport;
import com.calteza.annkevision.R;
import com.calteza.annkevision.filesmgt.ImagesManagerActivity;
import com.calteza.annkevision.login.DeviceVerifyCodeActivity;
import com.calteza.annkevision.main.MainTabActivity;
import com.hikvision.netsdk.LanDevice;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.filesmgt.Image;
import com.videogo.util.LocalInfo;
import com.videogo.util.ThreadManager;

import org.MediaPlayer.PlayM4.Player;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.CloudServer;

/** Tests of live view, each from the camera list of its own account. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class LiveViewTest {

    /** Live view screens this test opened. */
    private static final java.util.List<ActivityController<MultiRealPlayActivity>> sOpened = new java.util.ArrayList<>();

    /**
     * Stops the test's live view as leaving it does, and waits for the play pool to end its streams,
     * so that no stop, snapshot or recording of this test frees a port or files a picture in the next.
     */
    @After
    public void leaveLiveView() {
        // Pause then stop, the order Android uses when a screen is left, so the screen releases
        // its streams as it would for a user.
        for (ActivityController<MultiRealPlayActivity> controller : sOpened) {
            controller.pause().stop();
        }
        // Cleared because the list is static and would otherwise carry controllers into the next
        // test.
        sOpened.clear();
        waitForStreamsToStop();
    }

    /** Waits for the play pool to end the stops, snapshots and recordings handed to it. */
    static void waitForStreamsToStop() {
        java.util.concurrent.ThreadPoolExecutor pool = ThreadManager.getPlayPool().getThreadPool();
        // Both checks are needed: a task still waiting in the queue is not counted as active, so
        // idle threads alone do not prove the work is done.
        waitFor("the streams to stop", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    @Test
    public void pageForACameraNoLongerAddedCloses() {
        // No account in this test owns C00000189, so live view finds no added camera for it.
        Intent gone = new Intent(RuntimeEnvironment.getApplication(), MultiRealPlayActivity.class)
                .putExtra("deviceSerial", "C00000189");
        // Only create is run: the screen is already finishing by the end of creation.
        assertTrue(Robolectric.buildActivity(MultiRealPlayActivity.class, gone).create().get().isFinishing());
    }

    @Test
    public void cameraPlaysLiveAndAnEmptyWindowIsFilledFromTheCameraList() throws Exception {
        account("watcher", "C00000181", "camera");
        // A second device for the same account; its second row in the picker is channel 2, which
        // the title Shop 2 later shows.
        server().addDevice("watcher", "R00000181", "Shop", "recorder", 2);
        ActivityController<MultiRealPlayActivity> controller = openLive("watcher");
        MultiRealPlayActivity live = controller.get();
        ViewGroup windows = (ViewGroup) live.findViewById(R.id.frame_layout);
        // Four windows are laid out, and only the first is filled at start.
        assertEquals(4, windows.getChildCount());
        waitFor("the live picture", () -> playing(windows.getChildAt(0)));
        assertEquals("Cam C00000181", title(live));

        // an empty window offers only to add a camera
        assertEquals(View.GONE, windows.getChildAt(1).findViewById(R.id.realplay_play_btn).getVisibility());
        assertEquals(View.GONE, windows.getChildAt(1).findViewById(R.id.encrypt_btn).getVisibility());
        windows.getChildAt(1).findViewById(R.id.add_device_btn).performClick();
        // The request is read before leaving, so that its result can be delivered back to live
        // view later.
        Intent request = shadowOf(live).peekNextStartedActivityForResult().intent;
        // Leaving live view for the picker, as Android does, stops its streams; restart and resume
        // below bring them back.
        controller.pause().stop();
        SelectDeviceInfoActivity select = openNext(live, SelectDeviceInfoActivity.class).get();
        ListView cameras = (ListView) select.findViewById(R.id.device_list);
        // Row 1 is the recorder's channel 2, the camera this window will get.
        assertEquals(2, ((CameraInfoEx) cameras.getAdapter().getItem(1)).getChannelNo());
        // Clicking the row sets the picker's result intent, which is handed back to live view
        // next.
        cameras.performItemClick(null, 1, 1);
        shadowOf(live).receiveResult(request, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        // a user comes back after the streams that leaving stopped have ended
        waitForStreamsToStop();
        // Restart and resume bring the screen back, and it plays both windows.
        controller.restart().resume();
        waitFor("both windows", () -> playing(windows.getChildAt(0)) && playing(windows.getChildAt(1)));
        assertEquals("Shop 2", title(live));
    }

    @Test
    public void soundZoomFlipAndPanTiltReachTheCamera() throws Exception {
        account("steerer", "C00000191", "camera");
        MultiRealPlayActivity live = openLive("steerer").get();
        View window = ((ViewGroup) live.findViewById(R.id.frame_layout)).getChildAt(0);
        waitFor("the live picture", () -> playing(window));
        // The simulated camera's settings hold the last command per key, such as ptz 1, which the
        // checks below read.
        LanDevice camera = LanDevice.bySerial("C00000191");

        boolean sound = LocalInfo.getInstance().isSoundOpen();
        live.findViewById(R.id.sound_btn).performClick();
        // The sound button flips the stored preference, whatever its starting value.
        assertEquals(!sound, LocalInfo.getInstance().isSoundOpen());

        live.findViewById(R.id.enlarge_btn).performClick();
        assertEquals(View.VISIBLE, window.findViewById(R.id.scale_enlarge_layout).getVisibility());
        assertEquals("2.0X", ((TextView) window.findViewById(R.id.scale_enlarge_tv)).getText().toString());
        // the player shows the middle quarter of the 1280 x 720 picture
        Player.MPRect shown = org.robolectric.util.ReflectionHelpers.getField(
                ((Object[]) org.robolectric.util.ReflectionHelpers.getField(Player.getInstance(), "mPorts"))[0], "region");
        // At 2.0X the shown region is half the width and half the height, centred: 640 wide from
        // 320 to 960, and 360 high from 180 to 540.
        assertEquals("320 180 960 540", shown.left + " " + shown.top + " " + shown.right + " " + shown.bottom);

        live.findViewById(R.id.mirror_btn).performClick();
        waitFor("the flip", () -> live.getString(R.string.set_ptz_flip_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("CENTER START", camera.settings.get("ptz 1"));

        live.findViewById(R.id.realplay_ptz_btn).performClick();
        View up = live.findViewById(R.id.realplay_ptz_layout).findViewById(R.id.ptz_top_btn);
        // A press is a bare down event at (1, 1) with zero times; the button turns the camera
        // while it is held.
        up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        waitFor("the camera to turn up", () -> "UP START".equals(camera.settings.get("ptz 1")));
        up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // Lifting the finger sends the matching stop.
        waitFor("the camera to stop", () -> "UP STOP".equals(camera.settings.get("ptz 1")));
        // a press the system cancels stops the camera too
        up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        waitFor("the camera to turn up again", () -> "UP START".equals(camera.settings.get("ptz 1")));
        up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        waitFor("the camera to stop again", () -> "UP STOP".equals(camera.settings.get("ptz 1")));
    }

    @Test
    public void aPlayerThatCannotOpenTheStreamIsReported() throws Exception {
        account("blocked", "C00000182", "camera");
        // another app holds every port of the player
        View window = ((ViewGroup) openLive("blocked", () -> {
            // Each call takes a free port until getPort reports -1, so none is left when live view
            // opens its player; this runs after the camera row appears and before its click.
            while (Player.getInstance().getPort() != -1) {
                continue;
            }
        }).get().findViewById(R.id.frame_layout)).getChildAt(0);
        TextView failure = (TextView) window.findViewById(R.id.play_failure_tv);
        waitFor("the failure", () -> failure.getVisibility() == View.VISIBLE && failure.length() > 0);
        assertTrue(failure.getText().toString(), failure.getText().toString().startsWith(window.getContext().getString(R.string.realplay_play_fail)));
        // A failed start also hides the loading spinner.
        assertEquals(View.GONE, window.findViewById(R.id.realplay_loading_pb_ly).getVisibility());
    }

    @Test
    public void trafficOfTheLastSessionIsCountedOnce() throws Exception {
        account("counter", "C00000541", "camera");
        ActivityController<MultiRealPlayActivity> controller = openLive("counter");
        MultiRealPlayActivity live = controller.get();
        waitFor("the live picture", () -> playing(((ViewGroup) live.findViewById(R.id.frame_layout)).getChildAt(0)));
        // Lets the stream run for a while, so the session's traffic is above zero.
        Thread.sleep(500);
        live.findViewById(R.id.preview_device_text).performClick();
        controller.pause().stop();
        // Removed so leaveLiveView does not stop this screen a second time.
        sOpened.remove(controller);
        waitForStreamsToStop();

        // The traffic screen is reached from the local management screen, started here on its own.
        Activity more = Robolectric.buildActivity(com.calteza.annkevision.localmgt.LocalMgtActivity.class).setup().get();
        more.findViewById(R.id.statistics_layout).performClick();
        Activity flow = openNext(more, com.calteza.annkevision.localmgt.flow.FlowActivity.class).get();
        String session = ((TextView) flow.findViewById(R.id.current_flow_value_tv)).getText().toString();
        // The session figure must not read 0.00, which shows that the stream's bytes were counted.
        assertTrue(session, !session.trim().startsWith("0.00"));
        // With one session on a new account, today's figure and the total have to equal the
        // session; a doubled count would differ.
        assertEquals(session.trim(), ((TextView) flow.findViewById(R.id.today_flow_value_tv)).getText().toString().trim());
        assertEquals(session.trim(), ((TextView) flow.findViewById(R.id.total_flow_value_tv)).getText().toString().trim());
    }

    @Test
    public void qualityIsSetOnTheCameraAndFullScreenHidesTheBars() throws Exception {
        account("tuner", "C00000192", "camera");
        ActivityController<MultiRealPlayActivity> controller = openLive("tuner");
        MultiRealPlayActivity live = controller.get();
        View window = ((ViewGroup) live.findViewById(R.id.frame_layout)).getChildAt(0);
        waitFor("the live picture", () -> playing(window));

        live.findViewById(R.id.realplay_quality_btn).performClick();
        // The quality menu is the newest popup of the application.
        PopupWindow quality = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        quality.getContentView().findViewById(R.id.quality_hd_btn).performClick();
        TextView level = (TextView) live.findViewById(R.id.realplay_quality_btn);
        waitFor("high definition", () -> live.getString(R.string.high_definition).equals(level.getText().toString())
                && playing(window));
        // The choice is stored on the added camera; high definition reads as level 2.
        assertEquals(2, CameraManager.getInstance().getAddedCamera("C00000192", 1).getVideoLevel());

        Configuration landscape = new Configuration(live.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Turning to landscape is a configuration change on the same screen, not a new activity.
        controller.configurationChange(landscape);
        assertEquals(View.GONE, live.findViewById(R.id.title_layout).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.realplay_operate_bar).getVisibility());
        // In full screen the controls move into a popup window.
        PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(bar.isShowing());

        Configuration portrait = new Configuration(landscape);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(portrait);
        assertEquals(View.VISIBLE, live.findViewById(R.id.realplay_operate_bar).getVisibility());
        // Back in portrait the bars return and the popup is dismissed.
        assertTrue(!bar.isShowing());
    }

    @Test
    public void snapshotAndRecordingAreFiledAndTheThumbnailOpensTheFiles() throws Exception {
        account("snapper", "C00000201", "camera");
        MultiRealPlayActivity live = openLive("snapper").get();
        View window = ((ViewGroup) live.findViewById(R.id.frame_layout)).getChildAt(0);
        waitFor("the live picture", () -> playing(window));

        // A snapshot shows its thumbnail on the playing window.
        live.findViewById(R.id.realplay_previously_btn).performClick();
        View thumbnail = window.findViewById(R.id.realplay_capture_rl);
        waitFor("the snapshot", () -> thumbnail.getVisibility() == View.VISIBLE);
        live.findViewById(R.id.realplay_video_btn).performClick();
        View recording = window.findViewById(R.id.realplay_record_ly);
        waitFor("the recording", () -> recording.getVisibility() == View.VISIBLE);
        // The same start button ends the recording that is running.
        live.findViewById(R.id.realplay_video_start_btn).performClick();
        // A finished recording shows the thumbnail too.
        waitFor("the recording to end", () -> recording.getVisibility() == View.GONE && thumbnail.getVisibility() == View.VISIBLE);

        thumbnail.performClick();
        openNext(live, ImagesManagerActivity.class);
        // Files are read from the image provider sorted by type, so the order of the rows is
        // fixed.
        Cursor files = live.getContentResolver().query(Image.ImageColumns.CONTENT_URI,
                new String[] {Image.ImageColumns.TYPE}, null, null, Image.ImageColumns.TYPE);
        // The snapshot and the recording give two rows, one of type 0 and one of type 1.
        assertEquals(2, files.getCount());
        files.moveToFirst();
        assertEquals(0, files.getInt(0));
        files.moveToNext();
        assertEquals(1, files.getInt(0));
        files.close();
    }

    @Test
    public void twoWayTalkSendsThePhonesVoiceToTheCamera() throws Exception {
        account("talker", "C00000211", "camera");
        MultiRealPlayActivity live = openLive("talker").get();
        waitFor("the live picture", () -> playing(((ViewGroup) live.findViewById(R.id.frame_layout)).getChildAt(0)));

        live.findViewById(R.id.realplay_talk_btn).performClick();
        // The toast appears as soon as the button is clicked, before the camera answers.
        assertEquals(live.getString(R.string.start_voice_talk), ShadowToast.getTextOfLatestToast());
        ViewGroup panel = (ViewGroup) live.findViewById(R.id.realplay_talk_layout);
        LanDevice camera = LanDevice.bySerial("C00000211");
        // The camera's talk setting is filled once audio from the phone reaches it.
        waitFor("the camera to hear the phone", () -> panel.getVisibility() == View.VISIBLE && camera.settings.get("talk") != null);

        ((ViewGroup) panel.getChildAt(0)).getChildAt(0).performClick();
        // Ending the talk enables the talk button again.
        waitFor("the talk to end", () -> panel.getVisibility() == View.GONE && live.findViewById(R.id.realplay_talk_btn).isEnabled());
    }

    @Test
    public void doorStationOpensTheDoorFromLiveView() throws Exception {
        account("doorman", "V00000221", "intercom");
        MultiRealPlayActivity live = openLive("doorman").get();
        waitFor("the live picture", () -> playing(((ViewGroup) live.findViewById(R.id.frame_layout)).getChildAt(0)));
        View unlock = live.findViewById(R.id.realplay_unlock_btn);
        // The unlock button is shown for this intercom device.
        assertEquals(View.VISIBLE, unlock.getVisibility());

        unlock.performClick();
        waitFor("the door to open", () -> live.getString(R.string.video_intercom_unlocked).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void encryptedVideoPlaysWithTheKeyFetchedBySmsCode() throws Exception {
        account("keeper", "C00000231", "camera");
        // The server marks the camera's video as encrypted before live view opens, so the first
        // play asks for the password.
        server().encrypt("C00000231", true);
        MultiRealPlayActivity live = openLive("keeper").get();
        View window = ((ViewGroup) live.findViewById(R.id.frame_layout)).getChildAt(0);
        waitFor("the password dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The forgotten-password link in the dialog starts the SMS verification screen for a
        // result.
        dialog.findViewById(R.id.forget_pwd).performClick();

        Intent request = shadowOf(live).peekNextStartedActivityForResult().intent;
        DeviceVerifyCodeActivity verify = openNext(live, DeviceVerifyCodeActivity.class).get();
        CloudServer cloud = server();
        // The code is issued under the account name and may arrive after the screen opens, hence
        // the wait.
        waitFor("the SMS code", () -> cloud.lastVerifyCode("keeper") != null);
        ((EditText) verify.findViewById(R.id.verify_code_et)).setText(cloud.lastVerifyCode("keeper"));
        verify.findViewById(R.id.next_btn).performClick();
        waitFor("the key", verify::isFinishing);
        shadowOf(live).receiveResult(request, Activity.RESULT_OK, shadowOf(verify).getResultIntent());
        // The key the verification returned is filled into the dialog that is still open and
        // matches the device's verify code.
        assertEquals(LanDevice.bySerial("C00000231").verifyCode,
                ((EditText) dialog.findViewById(R.id.new_password)).getText().toString());

        // The negative button submits the password here; the picture then plays.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("the live picture", () -> playing(window));
    }

    @Test
    public void wrongEncryptionPasswordIsAskedForAgain() throws Exception {
        account("guesser", "C00000232", "camera");
        server().encrypt("C00000232", true);
        MultiRealPlayActivity live = openLive("guesser").get();
        waitFor("the password dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) first.findViewById(R.id.new_password)).setText("WRONG1");
        // The negative button submits the wrong password typed above.
        first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // A new dialog instance shows that the wrong password was refused and asked for again.
        waitFor("the password dialog again", () -> ShadowAlertDialog.getLatestAlertDialog() != first);
        View window = ((ViewGroup) live.findViewById(R.id.frame_layout)).getChildAt(0);
        // The window meanwhile shows its encrypt button.
        assertEquals(View.VISIBLE, window.findViewById(R.id.encrypt_btn).getVisibility());
    }

    @Test
    public void sharedCameraIsQuitFromLiveView() throws Exception {
        account("lender", "C00000241", "camera");
        server().addAccount("borrower", "borrower1234", "", "borrower@example.com");
        // The borrower sees the camera through an accepted share, not as its owner.
        server().shareAccepted("lender", "borrower", "C00000241");
        MultiRealPlayActivity live = openLive("borrower").get();
        waitFor("the live picture", () -> playing(((ViewGroup) live.findViewById(R.id.frame_layout)).getChildAt(0)));

        live.findViewById(R.id.device_settings).performClick();
        // For a shared camera the settings button asks to quit the share instead of opening
        // settings.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(live.getString(R.string.share_quit_dialog_msg), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the camera to leave the account", () -> live.isFinishing());
        // After quitting, the camera is no longer among the added cameras.
        assertEquals(null, CameraManager.getInstance().getAddedCamera("C00000241", 1));
    }

    /** A new account (password: the name and 1234) that owns the device. */
    public static void account(String user, String serial, String kind) throws Exception {
        // The phone is left empty; the e-mail is the name at example.com.
        server().addAccount(user, user + "1234", "", user + "@example.com");
        // The device is named Cam plus its serial, which is the title live view shows.
        server().addDevice(user, serial, "Cam " + serial, kind, 1);
    }

    /** Logs in and opens live view from the first row of the camera list. */
    public static ActivityController<MultiRealPlayActivity> openLive(String user) throws Exception {
        // No step runs before the click.
        return openLive(user, () -> { });
    }

    /** Logs in and opens live view from the first row of the camera list, after the given step. */
    static ActivityController<MultiRealPlayActivity> openLive(String user, Runnable before) throws Exception {
        // The camera list is the myvstone child of the main tabs.
        Activity list = loginAndOpen(user, user + "1234", MainTabActivity.class).get()
                .getLocalActivityManager().getActivity("myvstone");
        ListView rows = AppTestSupport.firstOf(list.getWindow().getDecorView(), ListView.class);
        // Rows arrive after the device list loads, so the first row is waited for.
        waitFor("the camera row", () -> rows.getChildCount() > 0);
        // The step runs between the list loading and the click that opens live view.
        before.run();
        rows.getChildAt(0).findViewById(R.id.myContent).performClick();
        // Live view's EzvizFrameLayout sets its cells' layout params in every onLayout, which asks
        // for a layout in the next frame; Robolectric would run those frames without end.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // Recorded so that leaveLiveView stops it after the test.
        ActivityController<MultiRealPlayActivity> live = openNext(list, MultiRealPlayActivity.class);
        sOpened.add(live);
        return live;
    }

    /** A window shows the live picture: neither loading nor its play, add or failure controls. */
    public static boolean playing(View window) {
        return window.findViewById(R.id.realplay_loading_pb_ly).getVisibility() == View.GONE
                && window.findViewById(R.id.realplay_control).getVisibility() == View.GONE;
    }

    /**
     * Waits as AppTestSupport.waitFor does, with the clock running: live view's frames are held
     * (see openLive) and come one per frame time.
     */
    public static void waitFor(String what, java.util.function.BooleanSupplier condition) {
        AppTestSupport.waitFor(what, () -> {
            // Each poll moves the main looper's clock on by 20 ms, running the frames and delayed
            // tasks that fall due in it.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    static String title(Activity live) {
        // The title bar text, which shows the camera name of the selected window.
        return ((TextView) live.findViewById(R.id.title_text)).getText().toString();
    }
}
