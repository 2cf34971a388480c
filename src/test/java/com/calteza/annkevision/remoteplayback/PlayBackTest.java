/*
 * Opens live view of an account's camera and presses its playback button. The screen that follows
 * depends on the capabilities the server reports for the camera: with the disk capability it is
 * the player, with the cloud capabilities it is a list of cloud recordings. Both tests put a
 * 30-second recording at 01:00:00 today and wait until the shown play clock reaches 01:00:01. They
 * idle the main looper in 100 ms steps so time-driven updates run. Each test tears the player down
 * through its controller so a later test can take the player port.
 */
package com.calteza.annkevision.remoteplayback;

import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.pressDialogButton;
import static com.calteza.annkevision.AppTestSupport.server;
import static com.calteza.annkevision.realplay.LiveViewTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.realplay.LiveViewTest;
import com.calteza.annkevision.realplay.MultiRealPlayActivity;
import com.calteza.annkevision.remoteplayback.list.PlayBackListActivity;
import com.hikvision.netsdk.LanDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

/**
 * The playback button of live view plays the day's recording from the camera's SD card;
 * for a camera that records to the cloud it lists the day's cloud recordings, which play and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayBackTest {

    @Test
    public void sdCardRecordingPlaysFromLiveView() throws Exception {
        LiveViewTest.account("pb25", "P25000001", "camera");
        // With the disk capability, the playback button goes straight to the player instead of the
        // cloud list.
        server().support("P25000001", "support_disk", 1);
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 1);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        // A clone, so moving the stop time leaves start at 01:00:00 and stop becomes 01:00:30.
        Calendar stop = (Calendar) start.clone();
        stop.add(Calendar.SECOND, 30);
        // The recording is added to the LAN device with that serial and spans 01:00:00 to 01:00:30
        // of today.
        LanDevice.bySerial("P25000001").records.add(new LanDevice.Record(1, start.getTime(), stop.getTime(), 1, 1920000, "ch01_01"));
        ActivityController<RemotePlayBackActivity> screen = openNext(playBackFromLiveView("pb25"), RemotePlayBackActivity.class);
        final RemotePlayBackActivity playback = screen.get();
        final TextView status = (TextView) playback.findViewById(R.id.remote_playback_status);
        // The status text is hidden, set to GONE, once the recording is playing.
        waitFor("the recording to play", () -> status.getVisibility() == View.GONE);
        TextView time = (TextView) playback.findViewById(R.id.remote_playback_time);
        waitFor("the play time to pass 01:00:01", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The clock is zero-padded HH:MM:SS, so string order matches time order: "01:00:02"
            // compares at or above "01:00:01", while "01:00:00" does not.
            return time.getText().toString().compareTo("01:00:01") >= 0;
        });
        // leaving the screen stops the recording and frees its player port, before a later test takes that port
        screen.pause().stop().destroy();
    }

    @Test
    public void cloudRecordingIsListedPlayedAndDeleted() throws Exception {
        LiveViewTest.account("pbc25", "P25000002", "camera");
        // These three capabilities together make the playback button open the cloud recording
        // list.
        server().support("P25000002", "support_v17", 1);
        server().support("P25000002", "support_cloud", 1);
        server().support("P25000002", "support_cloud_version", 1);
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 1);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        // A 30-second cloud recording at 01:00:00 today, on channel 1, with 1920000 bytes of data.
        server().addCloudRecording("P25000002", 1, start.getTime(), 30, new byte[1920000]);
        PlayBackListActivity list = openNext(playBackFromLiveView("pbc25"), PlayBackListActivity.class).get();
        ListView rows = (ListView) list.findViewById(R.id.playback_list);
        waitFor("the cloud recording", () -> rows.getAdapter().getCount() == 1);
        // getView with a null convert view builds a fresh row, whose first text holds the
        // recording's start time.
        TextView file = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.playback_item_one);
        assertEquals("01:00:00", file.getText().toString());

        file.performClick();
        // Clicking the row's time starts the player, which is opened from the list screen.
        ActivityController<RemotePlayBackActivity> screen = openNext(list, RemotePlayBackActivity.class);
        RemotePlayBackActivity playback = screen.get();
        TextView time = (TextView) playback.findViewById(R.id.remote_playback_time);
        waitFor("the play time to pass 01:00:01", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return time.getText().toString().compareTo("01:00:01") >= 0;
        });
        playback.finish();
        // Destroying through the controller frees the player before the list is used again.
        screen.pause().stop().destroy();

        file.performLongClick();
        // A long click on the row asks for deletion, and the positive dialog button confirms it.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor("the deletion", () -> list.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
        TextView tip = (TextView) list.findViewById(R.id.playback_list_tip);
        // With the only recording deleted, the list's tip shows the no-file text for the day.
        waitFor("the day without recordings", () -> list.getString(R.string.remote_playback_no_file).equals(tip.getText().toString()));
    }

    /** Opens live view of the account's camera, presses its playback button and leaves: the live screen. */
    private static MultiRealPlayActivity playBackFromLiveView(String user) throws Exception {
        MultiRealPlayActivity live = LiveViewTest.openLive(user).get();
        // The playback button is pressed only after the first child of the frame layout shows a
        // playing picture.
        waitFor("the live picture", () -> LiveViewTest.playing(((ViewGroup) live.findViewById(R.id.frame_layout)).getChildAt(0)));
        live.findViewById(R.id.realplay_playback_ly).performClick();
        new LiveViewTest().leaveLiveView();
        // The live screen is returned because it started the next screen, so callers open that
        // screen with openNext from it.
        return live;
    }
}
