/*
 * Seeds an account with a phone number and an area on the test server, opens the account screen
 * from the more tab and checks the phone and area it shows. The contact name is then changed on
 * the modify screen. The intent that screen starts is handed back to the same account screen
 * through its controller's newIntent. A new avatar is set by answering the choice dialog, the
 * picker result and the crop result by hand. Finally the user info is read through AccountMgtCtrl
 * to confirm the name and avatar path that were stored.
 */
package com.calteza.annkevision.accountmgt;

import static com.calteza.annkevision.AppTestSupport.loginAndOpen;
import static com.calteza.annkevision.AppTestSupport.moreTab;
import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.server;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.localmgt.LocalMgtActivity;
import com.calteza.annkevision.main.MainTabActivity;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.accountmgt.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account screen shows the profile and area, changes the name and uploads a new avatar. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void nameIsChangedAndAvatarUploaded() throws Exception {
        server().addAccount("profile", "profile14", "13800000014", "");
        server().setArea("profile", 3);
        LocalMgtActivity more = moreTab(loginAndOpen("profile", "profile14", MainTabActivity.class).get());
        more.findViewById(R.id.account_manage_layout).performClick();
        // The controller is kept, not only the activity, so that the intent started later by the
        // modify screen can be delivered to this same account screen instance.
        ActivityController<AccountMgtActivity> controller = openNext(more, AccountMgtActivity.class);
        AccountMgtActivity account = controller.get();
        assertEquals("13800000014", ((TextView) account.findViewById(R.id.telphone_tv)).getText().toString());
        // the name of the account's area in the app's area list
        assertEquals("France", ((TextView) account.findViewById(R.id.area_tv)).getText().toString());

        account.findViewById(R.id.familyTrueNameRyt).performClick();
        AccountModifyActivity modify = openNext(account, AccountModifyActivity.class).get();
        ((EditText) modify.findViewById(R.id.inputEt)).setText("AnnLee");
        modify.findViewById(R.id.save_btn).performClick();
        // A one-element array lets the lambda below store the intent it finds, since a lambda can
        // only capture effectively final locals.
        Intent[] back = new Intent[1];
        // getNextStartedActivity removes the intent from the queue as it returns it, so it is
        // saved in back[0] the first time it is non-null.
        waitFor("the saved name", () -> (back[0] = shadowOf(modify).getNextStartedActivity()) != null);
        assertEquals(modify.getString(R.string.account_modify_update_success), ShadowToast.getTextOfLatestToast());
        // Delivers the saved intent to the existing account screen through onNewIntent rather than
        // building a new activity; that is how the changed name reaches the screen checked next.
        controller.newIntent(back[0]);
        TextView name = (TextView) account.findViewById(R.id.familyTrueNameValueTv);
        waitFor("the name on the account screen", () -> "AnnLee".equals(name.getText().toString()));

        // External storage is reported as mounted before the avatar is tapped, so the flow runs
        // with storage available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        account.findViewById(R.id.headshot_iv).performClick();
        // Item 1 of the avatar dialog is the choice that starts another activity, whose intent is
        // read on the next line.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(account).getNextStartedActivity();
        // Answers that request with a content URI; the account screen then starts a crop request,
        // which is read next.
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(account).getNextStartedActivity();
        // The crop result hands the bitmap back as the "data" extra; 180 by 180 is simply the size
        // of the picture returned.
        Bitmap picture = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888);
        shadowOf(account).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        String uploaded = account.getString(R.string.account_head_upload_success);
        waitFor("the avatar upload", () -> uploaded.equals(ShadowToast.getTextOfLatestToast()));

        // Reads the account back through AccountMgtCtrl, so both changes are checked in the stored
        // user info as well as on screen.
        UserInfo stored = AccountMgtCtrl.getInstance().getUserInfoFromServer();
        assertEquals("AnnLee", stored.getContact());
        // The path is passed as the assertion message, so a failure shows what was actually
        // stored.
        assertTrue(stored.getAvaterPath(), stored.getAvaterPath().endsWith(".jpg"));
    }
}
