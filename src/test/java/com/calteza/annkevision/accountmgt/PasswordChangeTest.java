/*
 * Drives the password change flow end to end under Robolectric. An account is seeded on the test
 * server and the user logs in. The test then goes from the more tab's account entry to the account
 * screen and on to the password screen, where `change` fills and submits the form. The refused
 * attempt runs first on the same screen instance, so the later successful attempt also shows that
 * the screen stays usable after a refusal. Logging in again with the new password is the last
 * check.
 */
package com.calteza.annkevision.accountmgt;

import static com.calteza.annkevision.AppTestSupport.loginAndOpen;
import static com.calteza.annkevision.AppTestSupport.moreTab;
import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.server;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.calteza.annkevision.R;
import com.calteza.annkevision.localmgt.LocalMgtActivity;
import com.calteza.annkevision.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The account password is changed from the account screen; a wrong old one is refused. */
@RunWith(RobolectricTestRunner.class)
public class PasswordChangeTest {

    @Test
    public void passwordIsChangedAndTheNewOneLogsIn() throws Exception {
        server().addAccount("pswchange", "oldpass11", "13800000013", "");
        LocalMgtActivity more = moreTab(loginAndOpen("pswchange", "oldpass11", MainTabActivity.class).get());
        more.findViewById(R.id.account_manage_layout).performClick();
        AccountMgtActivity account = openNext(more, AccountMgtActivity.class).get();
        account.findViewById(R.id.modifyPswBtn).performClick();
        PswSecurityActivity psw = openNext(account, PswSecurityActivity.class).get();

        // The old password here differs from the seeded one, so the change is refused; the screen
        // must not be finishing, because the second attempt below reuses it.
        change(psw, "notmyold1", "newpass22");
        String refused = psw.getString(R.string.old_password_error);
        waitFor("the wrong-old-password message", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(psw.isFinishing());

        change(psw, "oldpass11", "newpass22");
        String done = psw.getString(R.string.modify_password_success);
        // The wait passes only once both hold: the success toast is the latest one and the
        // password screen has closed itself.
        waitFor("the success message", () -> done.equals(ShadowToast.getTextOfLatestToast()) && psw.isFinishing());
        // The returned controller is not kept; logging in with the new password is itself the
        // final check of the change.
        loginAndOpen("pswchange", "newpass22", MainTabActivity.class);
    }

    /**
     * The same new value goes into both the new and confirm fields, so only the old password
     * decides whether a submission is accepted or refused.
     */
    private static void change(PswSecurityActivity psw, String old, String now) {
        ((EditText) psw.findViewById(R.id.old_password_et)).setText(old);
        ((EditText) psw.findViewById(R.id.new_password_et)).setText(now);
        ((EditText) psw.findViewById(R.id.confirmpsw_et)).setText(now);
        psw.findViewById(R.id.modify_password_btn).performClick();
    }
}
