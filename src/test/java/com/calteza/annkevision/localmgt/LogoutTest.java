/*
 * Checks logout from the More tab end to end. After confirming the dialog, the test waits for the
 * login screen and checks that the local login flag and the stored password are cleared. It then
 * puts the session id captured before logout back into the SDK and expects the cloud to reject it.
 * The order matters: the session is captured before logout, and it is restored only after the
 * login screen has appeared.
 */
package com.calteza.annkevision.localmgt;

import static com.calteza.annkevision.AppTestSupport.loginAndOpen;
import static com.calteza.annkevision.AppTestSupport.moreTab;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.calteza.annkevision.R;
import com.calteza.annkevision.login.LoginActivity;
import com.calteza.annkevision.main.MainTabActivity;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LocalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Logging out from the More tab ends the session and opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutEndsTheSessionAndOpensLogin() throws Exception {
        MainTabActivity main = loginAndOpen(MainTabActivity.class).get();
        // Captured before logout so it can be tried against the cloud afterwards.
        String session = VideoGoNetSDK.getInstance().getSessionID();
        LocalMgtActivity more = moreTab(main);
        more.findViewById(R.id.logout_button).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(more.getString(R.string.localmgt_logout_user_txt), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // A one-element array lets the lambda store the intent it reads, since lambdas can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each poll looks at the next
        // started activity until one is the login screen.
        waitFor("the login screen", () -> (next[0] = shadowOf(more).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(LoginActivity.class.getName()));
        assertFalse(LocalInfo.getInstance().getIsLogin());
        assertEquals("", LocalInfo.getInstance().getPassword());
        // the cloud no longer takes the old session
        VideoGoNetSDK.getInstance().setSessionID(session);
        try {
            VideoGoNetSDK.getInstance().getUserInfo();
            fail("the old session still works");
        } catch (VideoGoNetSDKException e) {
            assertEquals(VideoGoNetSDKException.VIDEOGONETSDK_SESSION_ERROR, e.getErrorCode());
        } finally {
            // The SDK is a shared singleton, so the session id is cleared whatever the outcome,
            // leaving no stale session for later tests.
            VideoGoNetSDK.getInstance().setSessionID("");
        }
    }
}
