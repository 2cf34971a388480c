/*
 * Picks an area on the area picker, logs in through the login screen against the test server, and
 * checks which account the server matched. Two accounts share one phone number in different areas,
 * so only the area code put before the number decides which one logs in. The picker's result is
 * passed back to the login screen by hand.
 */
package com.calteza.annkevision.login;

import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.server;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.accountmgt.AreaSelectActivity;
import com.calteza.annkevision.main.MainTabActivity;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.util.LocalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The area code picked at login goes in front of the phone number that logs in; the same
 * number in another area is another account.
 */
@RunWith(RobolectricTestRunner.class)
public class AreaCodeLoginTest {

    @Test
    public void pickedAreaCodeLogsInWithThePhoneNumber() throws Exception {
        // The same number is used with two different area ids, so the real user name asserted at
        // the end shows which account matched.
        server().addAccount("us3", "states1234", "13800000003", "");
        server().setArea("us3", 8);
        server().addAccount("cn3", "china1234", "13800000003", "");
        server().setArea("cn3", 2);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tel_code_btn).performClick();
        AreaSelectActivity areas = openNext(login, AreaSelectActivity.class).get();
        ListView list = (ListView) areas.findViewById(R.id.area_list);
        // The area list fills asynchronously, so rows are read only once the adapter has some.
        waitFor("the areas from area.xml", () -> list.getAdapter().getCount() > 0);
        int china = 0;
        // Rows are searched by telephone code instead of a fixed position, stopping at the first
        // row whose code is 86.
        while (!"86".equals(((AreaItem) list.getAdapter().getItem(china)).getTelephoneCode())) {
            china++;
        }
        shadowOf(list).performItemClick(china);
        assertTrue(areas.isFinishing());
        // Robolectric does not deliver results itself. areas.getIntent() is the intent the login
        // screen started the picker with, which lets the login screen match the result to its
        // request.
        shadowOf(login).receiveResult(areas.getIntent(), shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        assertEquals("86", ((EditText) login.findViewById(R.id.regon_edit)).getText().toString());

        ((EditText) login.findViewById(R.id.username_et)).setText("13800000003");
        ((EditText) login.findViewById(R.id.password_et)).setText("china1234");
        login.findViewById(R.id.login_btn).performClick();
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda stores it in a
        // one-element array. A lambda cannot assign a local, and the assertion below needs the
        // intent.
        waitFor("the main tab", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(MainTabActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("cn3", LocalInfo.getInstance().getRealUserName());
    }
}
