/*
 * Drives the phone sign-up flow through Robolectric activities against the test cloud server. The
 * login screen opens the user-type screen, the area picker sets China, and the phone, code and
 * password steps follow until the welcome screen starts the main tabs. Each screen is taken with
 * openNext from the activity that started it. After every click that needs the server, waitFor
 * holds until that activity has queued its next start. The verify code is read back from the
 * server by the number with its country prefix, not typed from a fixed value.
 */
package com.calteza.annkevision.register;

import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.server;
import static com.calteza.annkevision.AppTestSupport.titleBarRight;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.accountmgt.AreaSelectActivity;
import com.calteza.annkevision.login.LoginActivity;
import com.calteza.annkevision.main.MainTabActivity;
import com.calteza.annkevision.password.RetrieveSuccessWelcomeActivity;
import com.calteza.annkevision.register.onestep.RegisterPhoneStep;
import com.calteza.annkevision.register.onestep.RegisterSetPasswdStep;
import com.calteza.annkevision.register.onestep.RegisterVerifyStep;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.CloudServer;

/** A new account is registered with a phone number and then logged in. */
@RunWith(RobolectricTestRunner.class)
public class PhoneRegisterTest {

    @Test
    public void phoneRegistrationLogsTheNewAccountIn() throws Exception {
        CloudServer cloud = server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.registernow_tv).performClick();
        RegisterSelectUserType type = openNext(login, RegisterSelectUserType.class).get();
        // The terms box must be ticked first, or the type button only shows a toast and starts
        // nothing, as RegisterTermsTest checks.
        type.findViewById(R.id.agree_deal_cb).performClick();
        type.findViewById(R.id.family_type).performClick();
        // The area picker is started by the user-type screen, so it is opened from type, and the
        // phone step is opened from type again once the area is confirmed.
        pickChina(openNext(type, AreaSelectActivity.class).get());
        RegisterPhoneStep phone = openNext(type, RegisterPhoneStep.class).get();

        ((EditText) phone.findViewById(R.id.tel_no_et)).setText("13900000009");
        phone.findViewById(R.id.agree_deal_cb).performClick();
        phone.findViewById(R.id.register_verify_btn).performClick();
        // The verify button's request completes asynchronously, so the next screen is opened only
        // after the phone step has queued an activity start.
        waitFor("the code step", () -> shadowOf(phone).peekNextStartedActivity() != null);
        RegisterVerifyStep verify = openNext(phone, RegisterVerifyStep.class).get();
        ((EditText) verify.findViewById(R.id.verify_code_et)).setText(cloud.lastVerifyCode("8613900000009"));
        verify.findViewById(R.id.register_verify_next_btn).performClick();
        waitFor("the password step", () -> shadowOf(verify).peekNextStartedActivity() != null);
        RegisterSetPasswdStep password = openNext(verify, RegisterSetPasswdStep.class).get();

        ((EditText) password.findViewById(R.id.username_et)).setText("phone9user");
        ((EditText) password.findViewById(R.id.password_et)).setText("phone9pass");
        ((EditText) password.findViewById(R.id.confirmpsw_et)).setText("phone9pass");
        password.findViewById(R.id.complete_btn).performClick();
        waitFor("the welcome screen", () -> shadowOf(password).peekNextStartedActivity() != null);
        RetrieveSuccessWelcomeActivity welcome = openNext(password, RetrieveSuccessWelcomeActivity.class).get();
        // The welcome screen logs in by itself, and only once it queues its next activity is the
        // main tab screen opened, which ends the flow.
        waitFor("the auto-login", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        openNext(welcome, MainTabActivity.class);
    }

    /** Picks China (+86, the second area of area.xml) and confirms it. */
    static void pickChina(AreaSelectActivity areas) {
        ListView list = (ListView) areas.findViewById(R.id.area_list);
        // Index 1 is clicked next, so the list must hold at least two rows before the click.
        waitFor("the areas", () -> list.getAdapter().getCount() > 1);
        shadowOf(list).performItemClick(1);
        // The first right-hand title bar button confirms the selected area.
        titleBarRight(areas, 0).performClick();
    }
}
