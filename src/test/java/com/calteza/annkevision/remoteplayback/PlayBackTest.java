package com.calteza.annkevision.remoteplayback;

import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.server;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.realplay.LiveViewTest;
import com.calteza.annkevision.realplay.MultiRealPlayActivity;
import com.hikvision.netsdk.LanDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Calendar;

/** Job 25: the playback button of live view plays the day's recording from the camera's SD card. */
@RunWith(RobolectricTestRunner.class)
public class PlayBackTest {

    @Test
    public void sdCardRecordingPlaysFromLiveView() throws Exception {
        LiveViewTest.account("pb25", "P25000001", "camera");
        server().support("P25000001", "support_disk", 1);
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 1);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        Calendar stop = (Calendar) start.clone();
        stop.add(Calendar.SECOND, 30);
        LanDevice.bySerial("P25000001").records.add(new LanDevice.Record(1, start.getTime(), stop.getTime(), 1, 1920000, "ch01_01"));
        MultiRealPlayActivity live = LiveViewTest.openLive("pb25").get();
        LiveViewTest.waitFor("the live picture", () -> LiveViewTest.playing(((ViewGroup) live.findViewById(R.id.frame_layout)).getChildAt(0)));
        live.findViewById(R.id.realplay_playback_ly).performClick();
        new LiveViewTest().leaveLiveView();
        final RemotePlayBackActivity playback = openNext(live, RemotePlayBackActivity.class).get();
        final TextView status = (TextView) playback.findViewById(R.id.remote_playback_status);
        LiveViewTest.waitFor("the recording to play", () -> status.getVisibility() == View.GONE);
        TextView time = (TextView) playback.findViewById(R.id.remote_playback_time);
        LiveViewTest.waitFor("the play time to pass 01:00:01", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return time.getText().toString().compareTo("01:00:01") >= 0;
        });
    }
}
