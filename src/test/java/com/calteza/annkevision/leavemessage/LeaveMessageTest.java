/*
 * Checks that a voice message recorded from a camera's live view reaches the cloud and can be
 * played back. The speech button on the live screen, followed by leaving live view, starts the
 * leave-message screen. On that screen a held touch records a message, and the adapter's item is
 * then matched against the list the cloud returns through the SDK. Each step waits on the result
 * of the one before, using LiveViewTest's account and wait helpers.
 */
package com.calteza.annkevision.leavemessage;

import static com.calteza.annkevision.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.realplay.LiveViewTest;
import com.calteza.annkevision.realplay.MultiRealPlayActivity;
import com.videogo.leavemessage.LeaveMessageItem;
import com.videogo.restful.VideoGoNetSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

/** Hold the talk button, speak, let go: the voice message goes to the device. */
@RunWith(RobolectricTestRunner.class)
public class LeaveMessageTest {

    @Test
    public void voiceMessageIsRecordedAndSent() throws Exception {
        // External storage is marked mounted before any screen records, so recording has somewhere
        // to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LiveViewTest.account("leave51", "C00000051", "camera");
        // The cloud reports the device's support_message value as 1; the test then expects the
        // speech button to lead to the leave-message screen.
        server().support("C00000051", "support_message", 1);
        MultiRealPlayActivity live = LiveViewTest.openLive("leave51").get();
        LiveViewTest.waitFor("the live picture", () -> LiveViewTest.playing(((ViewGroup) live.findViewById(R.id.frame_layout)).getChildAt(0)));
        live.findViewById(R.id.realplay_speech_btn).performClick();
        new LiveViewTest().leaveLiveView();
        // The activity started from live view is read only after leaving it, so the check covers
        // the whole speech-button-then-leave path.
        Intent open = shadowOf(live).getNextStartedActivity();
        assertEquals(LeaveMessageActivity.class.getName(), open.getComponent().getClassName());
        // shown in a window the screen keeps the main looper busy under Robolectric: it runs without one
        LeaveMessageActivity leave = Robolectric.buildActivity(LeaveMessageActivity.class, open).create().start()
                .resume().get();
        View talk = leave.findViewById(R.id.leavemessage_button_ly);
        // The talk button is expected to stay disabled until the message list has loaded, so its
        // enabled state marks that point.
        LiveViewTest.waitFor("the message list", talk::isEnabled);

        // Both events share one down time, as one gesture; only the up event carries the later
        // event time.
        long down = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 40, 0));
        // A real 1300 ms hold, which the cloud is later expected to store as a duration of 1.
        Thread.sleep(1300);
        talk.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 40, 0));

        // The pull-to-refresh widget wraps the actual ListView, which holds the adapter.
        ListView list = ((com.videogo.widget.pulltorefresh.PullToRefreshListView) leave
                .findViewById(R.id.leavemessage_listview)).getRefreshableView();
        LeaveMessageAdapter adapter = (LeaveMessageAdapter) list.getAdapter();
        // Item status 3 is the value this wait treats as sent.
        LiveViewTest.waitFor("the message to be sent", () -> adapter.getCount() == 1 && adapter.getItem(0).getItemStatus() == 3);
        // The cloud's own list for the serial is queried directly, so the check does not rest on
        // the adapter alone.
        List<LeaveMessageItem> held = VideoGoNetSDK.getInstance().getLeaveMessageListBySerial("C00000051", "", 10, 0, 0, 0);
        assertEquals(1, held.size());
        assertEquals(adapter.getItem(0).getMessageId(), held.get(0).getMessageId());
        assertEquals(1, held.get(0).getDuration());

        // the first tap on the sent message plays it
        adapter.getView(0, null, list).findViewById(R.id.voice_content_ly).performClick();
        // Play status 2 is the value this wait treats as playing.
        LiveViewTest.waitFor("the message to play", () -> adapter.getItem(0).getPlayStatus() == 2);
    }
}
