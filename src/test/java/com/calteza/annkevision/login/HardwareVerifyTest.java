/*
 * Logs in to an account that the test server marks as needing a terminal check. Follows the app
 * from the verify-now dialog to the SMS verification screen, and uses the code the server
 * generated to finish. A wrong code must leave the verify screen open, and the issued code must
 * lead to the main tab.
 */
package com.calteza.annkevision.login;

import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.server;
import static com.calteza.annkevision.AppTestSupport.typeLogin;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.CloudServer;

/** A login from a phone the account has not bound is let through by a code sent by SMS. */
@RunWith(RobolectricTestRunner.class)
public class HardwareVerifyTest {

    @Test
    public void smsCodeBindsThePhoneAndAWrongCodeIsRefused() throws Exception {
        CloudServer cloud = server();
        cloud.addAccount("terminal", "terminal1234", "13800000005", "");
        cloud.requireTerminalCheck("terminal");
        LoginActivity login = typeLogin("terminal", "terminal1234").get();
        // The dialog appears only after the login answer arrives, so the test polls for it.
        waitFor("the verify-now dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.hardware_verfy_tip), shadowOf(dialog).getMessage().toString());
        // In this dialog the negative button leads on to verification, as the started activity
        // waited for below shows.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the verify screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        VerifyHardwareSignatresActivity verify = openNext(login, VerifyHardwareSignatresActivity.class).get();
        // The server records the code once the app has asked for it. Waiting here means the later
        // read returns the issued code, not null.
        waitFor("the SMS code", () -> cloud.lastVerifyCode("terminal") != null);

        EditText code = (EditText) verify.findViewById(R.id.sms_code_et);
        code.setText("x");
        verify.findViewById(R.id.finish_btn).performClick();
        String refused = verify.getString(R.string.register_verify_code_is_incorrect);
        // Only the start of the toast is matched, so extra text after the message does not fail
        // the wait.
        waitFor("the wrong-code message", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith(refused));
        // A refused code must keep the screen open, so the next step can retry on the same field.
        assertTrue(!verify.isFinishing());

        code.setText(cloud.lastVerifyCode("terminal"));
        verify.findViewById(R.id.finish_btn).performClick();
        Intent[] next = new Intent[1];
        // The same one-element array as in the login wait, because getNextStartedActivity removes
        // the intent it returns.
        waitFor("the main tab", () -> (next[0] = shadowOf(verify).getNextStartedActivity()) != null);
        assertEquals(MainTabActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
