/*
 * Registers an enterprise account with an e-mail address through the three register step screens,
 * taking the code from the test server, and ends on the welcome screen that logs in. As in the
 * other flow tests, each step is clicked, waited on until its next activity is queued, and then
 * built with openNext, so the order is fixed.
 */
package com.calteza.annkevision.register;

import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.server;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.calteza.annkevision.R;
import com.calteza.annkevision.accountmgt.AreaSelectActivity;
import com.calteza.annkevision.main.MainTabActivity;
import com.calteza.annkevision.password.RetrieveSuccessWelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.CloudServer;

/** A new account is registered with an e-mail address; a wrong code is refused. */
@RunWith(RobolectricTestRunner.class)
public class EmailRegisterTest {

    @Test
    public void emailRegistrationLogsTheNewAccountIn() throws Exception {
        CloudServer cloud = server();
        RegisterSelectUserType type = Robolectric.buildActivity(RegisterSelectUserType.class).setup().get();
        // Ticks the agreement, then picks the enterprise type, which opens area selection first.
        type.findViewById(R.id.agree_deal_cb).performClick();
        type.findViewById(R.id.enterprise_type).performClick();
        // The area is picked as in PhoneRegisterTest, and the first step then opens from the type
        // screen.
        PhoneRegisterTest.pickChina(openNext(type, AreaSelectActivity.class).get());
        RegisterStepOne one = openNext(type, RegisterStepOne.class).get();
        ((EditText) one.findViewById(R.id.phone_no_et)).setText("mail10@example.com");
        one.findViewById(R.id.next_btn).performClick();
        waitFor("the code step", () -> shadowOf(one).peekNextStartedActivity() != null);
        RegisterStepTwo two = openNext(one, RegisterStepTwo.class).get();

        EditText code = (EditText) two.findViewById(R.id.phone_no_et);
        // The x prefix makes the entry differ from the issued code.
        code.setText("x" + cloud.lastVerifyCode("mail10@example.com"));
        two.findViewById(R.id.next_btn).performClick();
        String refused = two.getString(R.string.verify_code_error_sms);
        waitFor("the wrong-code message", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        // The step screen stays open after a refused code.
        assertFalse(two.isFinishing());
        // The issued code still passes after the refusal.
        code.setText(cloud.lastVerifyCode("mail10@example.com"));
        two.findViewById(R.id.next_btn).performClick();
        waitFor("the password step", () -> shadowOf(two).peekNextStartedActivity() != null);
        RegisterStepThree three = openNext(two, RegisterStepThree.class).get();

        ((EditText) three.findViewById(R.id.username_et)).setText("mail10user");
        ((EditText) three.findViewById(R.id.password_et)).setText("mail10pass");
        ((EditText) three.findViewById(R.id.confirmpsw_et)).setText("mail10pass");
        three.findViewById(R.id.complete_btn).performClick();
        waitFor("the welcome screen", () -> shadowOf(three).peekNextStartedActivity() != null);
        RetrieveSuccessWelcomeActivity welcome = openNext(three, RetrieveSuccessWelcomeActivity.class).get();
        // Choosing the enterprise type registers the user with type 1.
        assertEquals(1, cloud.userType("mail10user"));
        waitFor("the auto-login", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        openNext(welcome, MainTabActivity.class);
    }
}
