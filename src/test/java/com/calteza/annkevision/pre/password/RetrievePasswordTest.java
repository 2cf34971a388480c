/*
 * Drives the forgotten-password flow from the login screen through three step screens against the
 * in-process CloudServer, reading the code the server issued instead of receiving any message.
 * Each screen is reached by clicking its button, waiting until the current screen has queued its
 * next activity, and then having openNext build that activity, so the steps must run in this
 * order.
 */
package com.calteza.annkevision.pre.password;

import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.server;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.calteza.annkevision.R;
import com.calteza.annkevision.login.LoginActivity;
import com.calteza.annkevision.main.MainTabActivity;
import com.calteza.annkevision.password.RetrieveSuccessWelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.CloudServer;

/** A forgotten password is reset with a code sent to the account; a wrong code is refused. */
@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordTest {

    @Test
    public void forgottenPasswordIsResetAndTheAccountLogsIn() throws Exception {
        CloudServer cloud = server();
        // The account exists only on the test server; the flow later replaces its password
        // forgot1234 with again1234.
        cloud.addAccount("retrieve12", "forgot1234", "13800000012", "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgetPsw_tv).performClick();
        // The first item of the dialog that the forgotten-password link shows leads to the first
        // step.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        RetrievePwdStepOne one = openNext(login, RetrievePwdStepOne.class).get();
        ((EditText) one.findViewById(R.id.user_name_et)).setText("retrieve12");
        one.findViewById(R.id.complete_btn).performClick();
        waitFor("the code step", () -> shadowOf(one).peekNextStartedActivity() != null);
        RetrievePwdStepTwo two = openNext(one, RetrievePwdStepTwo.class).get();

        EditText code = (EditText) two.findViewById(R.id.phone_no_et);
        // Prefixing x makes the entry differ from the issued code, so the server has to refuse it.
        code.setText("x" + cloud.lastVerifyCode("retrieve12"));
        two.findViewById(R.id.next_btn).performClick();
        String refused = two.getString(R.string.verify_code_error_sms);
        waitFor("the wrong-code message", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        // A refused code keeps the screen open for another try.
        assertFalse(two.isFinishing());
        // The same issued code still passes after a refused attempt.
        code.setText(cloud.lastVerifyCode("retrieve12"));
        two.findViewById(R.id.next_btn).performClick();
        waitFor("the new-password step", () -> shadowOf(two).peekNextStartedActivity() != null);
        RetrievePwdStepThree three = openNext(two, RetrievePwdStepThree.class).get();

        ((EditText) three.findViewById(R.id.password_et)).setText("again1234");
        ((EditText) three.findViewById(R.id.confirmpsw_et)).setText("again1234");
        three.findViewById(R.id.complete_btn).performClick();
        waitFor("the welcome screen", () -> shadowOf(three).peekNextStartedActivity() != null);
        RetrieveSuccessWelcomeActivity welcome = openNext(three, RetrieveSuccessWelcomeActivity.class).get();
        // The welcome screen starts the main tabs by itself; the test only waits for that start.
        waitFor("the auto-login", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        openNext(welcome, MainTabActivity.class);
    }
}
