/*
 * Simulates an incoming door-station call by sending the push broadcast the app listens for, with
 * a payload the test server builds, and then drives the call screen that the main tabs open. Both
 * tests log in with their own device, call ring to reach the call screen, and end by waiting until
 * that screen is finishing.
 */
package com.calteza.annkevision.pre.videointercom;

import static com.calteza.annkevision.AppTestSupport.firstOf;
import static com.calteza.annkevision.AppTestSupport.loginWithOwnDevice;
import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.server;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.MainTabActivity;
import com.videogo.widget.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * A door station rings, its push opens the call screen; the user answers, mutes, opens
 * the door and hangs up; a second call is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoIntercomTest {

    /**
     * Returns the call screen that main starts in answer to the broadcast, built by openNext once
     * waitFor sees it queued.
     */
    private static VideoIntercomActivity ring(MainTabActivity main, String serial) throws Exception {
        // the host plays the ring tone as a sound of one second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The payload comes from the server's ring for this serial; the title check later expects
        // its first, second and fourth numbers, 3, 5 and 4.
        main.sendBroadcast(new Intent("com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION")
                .putExtra("NOTIFICATION_EXT", server().ring(serial, 3, 5, 2, 4)).putExtra("NOTIFICATION_MESSAGE", "Call"));
        waitFor("the call screen", () -> shadowOf((Activity) main).peekNextStartedActivity() != null);
        return openNext(main, VideoIntercomActivity.class).get();
    }

    @Test
    public void answerMuteUnlockAndHangUp() throws Exception {
        MainTabActivity main = loginWithOwnDevice("vi52", "V52000001", "intercom", 1);
        final VideoIntercomActivity call = ring(main, "V52000001");
        // Composed from the app's own strings, so the check holds in any language.
        final String talking = call.getString(R.string.video_intercom_talking_with,
                call.getString(R.string.video_intercom_caler_name_compose, 3, 5, 4));
        call.findViewById(R.id.answer_button).performClick();
        // The mute button appearing marks the answered call.
        waitFor("the talk", () -> call.findViewById(R.id.mute_button).getVisibility() == View.VISIBLE);
        // the caller's zone, building and unit, as the door station gave them
        TitleBar title = firstOf(call.getWindow().getDecorView(), TitleBar.class);
        waitFor("the caller in the title", () -> talking.equals(firstOf(title, TextView.class).getText().toString()));
        // Once the call is answered, the answer button is gone from the layout.
        assertEquals(View.GONE, call.findViewById(R.id.answer_button).getVisibility());

        call.findViewById(R.id.mute_button).performClick();
        // The mute toggle changes at once, without waiting.
        assertTrue(((CompoundButton) call.findViewById(R.id.mute_button)).isChecked());
        // the buttons take one tap per frame
        shadowOf(Looper.getMainLooper()).idle();
        call.findViewById(R.id.unlock_button).performClick();
        waitFor("the door to open", () -> call.getString(R.string.video_intercom_unlocked).equals(ShadowToast.getTextOfLatestToast()));
        call.findViewById(R.id.close_button).performClick();
        // Hanging up finishes the call screen itself.
        waitFor("the call to end", call::isFinishing);
    }

    @Test
    public void refusedCallCloses() throws Exception {
        MainTabActivity main = loginWithOwnDevice("vi52b", "V52000002", "intercom", 1);
        final VideoIntercomActivity call = ring(main, "V52000002");
        // Closing before answering refuses the call and also finishes the screen.
        call.findViewById(R.id.close_button).performClick();
        waitFor("the refused call to close", call::isFinishing);
    }
}
