/*
 * Stores a third-party sign-in, opens the account confirm screen with the sign-in's type, and
 * binds the sign-in to an existing test-server account through the bind screen. A wrong password
 * must keep the bind screen open with an error toast. The right one must end on the main tab.
 */
package com.calteza.annkevision.login;

import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.server;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.MainTabActivity;
import com.calteza.annkevision.open.common.OpenAccessInfo;
import com.calteza.annkevision.open.common.OpenAccessInfoKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A third-party sign-in that no account knows is bound to an existing account, which then
 * logs in with it. Nothing in the app starts a sign-in, so the test begins where the login screen
 * would send it (AccountConfirmActivity with the sign-in's type), with the sign-in kept as the
 * login screen keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class OAuthBindTest {

    @Test
    public void signInIsBoundToAnAccountAndLogsIn() throws Exception {
        server().addAccount("oauthuser", "oauth1234", "13800000006", "");
        OpenAccessInfo signIn = new OpenAccessInfo("Google");
        signIn.setUserId("g-1006");
        signIn.setAccessToken("token-1006");
        // The sign-in is written before the confirm screen is built, so it is in place when that
        // screen starts.
        OpenAccessInfoKeeper.write(RuntimeEnvironment.getApplication(), signIn);
        // The intent carries only the type, Google; the user id and token are not in it.
        Intent fromLogin = new Intent(RuntimeEnvironment.getApplication(), AccountConfirmActivity.class)
                .putExtra("com.videogo.EXTRA_LOGIN_OAUTH", "Google");
        AccountConfirmActivity confirm = Robolectric.buildActivity(AccountConfirmActivity.class, fromLogin).setup().get();
        // The expected tip is the first-time-login string filled with the Google account label, so
        // it checks that the screen took the type from the extra.
        assertEquals(confirm.getString(R.string.open_account_first_time_login, confirm.getString(R.string.google_account)),
                ((TextView) confirm.findViewById(R.id.first_time_login_tip)).getText().toString());
        confirm.findViewById(R.id.bind_btn).performClick();
        AccountBindActivity bind = openNext(confirm, AccountBindActivity.class).get();

        ((EditText) bind.findViewById(R.id.username_et)).setText("oauthuser");
        ((EditText) bind.findViewById(R.id.password_et)).setText("not-it");
        bind.findViewById(R.id.bind_btn).performClick();
        String refused = bind.getString(R.string.login_password_error);
        // The bind answer arrives asynchronously, so the toast is waited for instead of checked at
        // once.
        waitFor("the wrong-password message", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        // A refused bind must keep the screen, so the password field can be corrected as done
        // next.
        assertFalse(bind.isFinishing());

        ((EditText) bind.findViewById(R.id.password_et)).setText("oauth1234");
        bind.findViewById(R.id.bind_btn).performClick();
        Intent[] next = new Intent[1];
        // The intent is held in an array because getNextStartedActivity removes what it returns.
        waitFor("the main tab", () -> (next[0] = shadowOf(bind).getNextStartedActivity()) != null);
        assertEquals(MainTabActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
