/*
 * Goes from the login screen to the guide pages, then to registration and back to login, checking
 * which screens start and which finish along the way.
 */
package com.calteza.annkevision.login;

import static com.calteza.annkevision.AppTestSupport.openNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.calteza.annkevision.R;
import com.calteza.annkevision.register.RegisterSelectUserType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The guide pages, opened from the login screen, lead to registration and back to login. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Test
    public void guideLeadsToRegistrationAndLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.back_guide_btn).performClick();
        HikGuideActivity guide = openNext(login, HikGuideActivity.class).get();
        assertTrue(login.isFinishing());
        // Moves the main looper's clock forward 300 ms so that work the guide posts with a delay
        // has run before guide_layout is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, guide.findViewById(R.id.guide_layout).getVisibility());

        guide.findViewById(R.id.register_btn).performClick();
        openNext(guide, RegisterSelectUserType.class);
        guide.findViewById(R.id.login_btn).performClick();
        openNext(guide, LoginActivity.class);
        // Finishing is checked only after the login button, so the guide's state after the
        // register button is not asserted.
        assertTrue(guide.isFinishing());
    }
}
