package com.calteza.annkevision.leavemessage;

import static com.calteza.annkevision.AppTestSupport.loginWithOwnDevice;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.MainTabActivity;
import com.videogo.leavemessage.LeaveMessageItem;
import com.videogo.restful.VideoGoNetSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

/** Job 51: hold the talk button, speak, let go: the voice message goes to the device. */
@RunWith(RobolectricTestRunner.class)
public class LeaveMessageTest {

    @Test
    public void voiceMessageIsRecordedAndSent() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainTabActivity main = loginWithOwnDevice("leave51", "C00000051", "camera", 1, "support_message", 1);
        // live view's message button starts the screen for its camera (see RealplayerOpControl.onSpeechBtnClick);
        // the live screen itself is left out: under Robolectric its layout asks for a new layout at every pass
        Intent open = new Intent(main, LeaveMessageActivity.class).putExtra("deviceSerial", "C00000051")
                .putExtra("channelNo", 1);
        // shown in a window the screen keeps the main looper busy under Robolectric: it runs without one
        LeaveMessageActivity leave = Robolectric.buildActivity(LeaveMessageActivity.class, open).create().start()
                .resume().get();
        View talk = leave.findViewById(R.id.leavemessage_button_ly);
        waitFor("the message list", talk::isEnabled);

        long down = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 40, 0));
        Thread.sleep(1300);
        talk.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 40, 0));

        ListView list = ((com.videogo.widget.pulltorefresh.PullToRefreshListView) leave
                .findViewById(R.id.leavemessage_listview)).getRefreshableView();
        LeaveMessageAdapter adapter = (LeaveMessageAdapter) list.getAdapter();
        waitFor("the message to be sent", () -> adapter.getCount() == 1 && adapter.getItem(0).getItemStatus() == 3);
        List<LeaveMessageItem> held = VideoGoNetSDK.getInstance().getLeaveMessageListBySerial("C00000051", "", 10, 0, 0, 0);
        assertEquals(1, held.size());
        assertEquals(adapter.getItem(0).getMessageId(), held.get(0).getMessageId());
        assertEquals(1, held.get(0).getDuration());

        // the first tap on the sent message plays it
        adapter.getView(0, null, list).findViewById(R.id.voice_content_ly).performClick();
        waitFor("the message to play", () -> adapter.getItem(0).getPlayStatus() == 2);
    }
}
