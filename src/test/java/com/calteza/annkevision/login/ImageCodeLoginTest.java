/*
 * Fails the password three times against the test server, then logs in with the right one and must
 * be sent to the image code screen. There a wrong code is refused, and the code the server issued
 * lets the login reach the main tab.
 */
package com.calteza.annkevision.login;

import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.server;
import static com.calteza.annkevision.AppTestSupport.typeLogin;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** After three wrong passwords the login asks for the code of an image. */
@RunWith(RobolectricTestRunner.class)
public class ImageCodeLoginTest {

    @Test
    public void imageCodeLetsTheLoginThroughAndAWrongOneIsRefused() throws Exception {
        server().addAccount("imagecode", "image1234", "13800000004", "");
        for (int i = 1; i <= 3; i++) {
            // The count is read before each attempt, so the wait below sees a toast from this
            // attempt. This keeps the three attempts strictly one after another.
            int toasts = ShadowToast.shownToastCount();
            typeLogin("imagecode", "wrong" + i);
            waitFor("wrong password " + i, () -> ShadowToast.shownToastCount() > toasts);
        }
        LoginActivity login = typeLogin("imagecode", "image1234").get();
        // peek leaves the started intent in the queue for openNext to take.
        waitFor("the image code screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        VerifyCodeActivity verify = openNext(login, VerifyCodeActivity.class).get();
        View image = verify.findViewById(R.id.verify_image_iv);
        // Waiting for the image means the image request has completed before any code is typed.
        waitFor("the code image", () -> image.getVisibility() == View.VISIBLE);

        EditText code = (EditText) verify.findViewById(R.id.verify_code_et);
        code.setText("0000000");
        verify.findViewById(R.id.certain_btn).performClick();
        String refused = verify.getString(R.string.login_verify_code_error);
        waitFor("the wrong-code message", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(verify.isFinishing());

        // The server keys image codes as image: plus the user name, so this reads the last code it
        // issued for this login.
        code.setText(server().lastVerifyCode("image:imagecode"));
        verify.findViewById(R.id.certain_btn).performClick();
        Intent[] next = new Intent[1];
        waitFor("the main tab", () -> (next[0] = shadowOf(verify).getNextStartedActivity()) != null);
        assertEquals(MainTabActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
