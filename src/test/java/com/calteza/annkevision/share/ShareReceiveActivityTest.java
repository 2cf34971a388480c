/*
 * Creates two accounts on the test server, shares two cameras from one to the other, logs in as
 * the invitee and opens the share page from the camera list tab. Invitation rows are found by
 * camera name, not by position, and accepted or rejected through their row buttons. The test waits
 * on the row count and on the page finishing, because both actions complete asynchronously.
 * Afterwards the camera list controller's list must hold the accepted serial and not the rejected
 * one.
 */
package com.calteza.annkevision.share;

import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.server;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calteza.annkevision.AppTestSupport;
import com.calteza.annkevision.R;
import com.calteza.annkevision.cameralist.CameraListActivity;
import com.calteza.annkevision.main.MainTabActivity;
import com.videogo.camera.CameraInfoEx;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.restful.bean.resp.InviteInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera list opens the received shares; one is accepted (the camera
 * is then in the account's list), the other is rejected (it is not), and the empty page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareReceiveActivityTest {

    @Test
    public void anAcceptedShareIsListedAndARejectedOneIsNot() throws Exception {
        server().addAccount("invitee", "invitee1234", "13700000011", "invitee@example.com");
        server().addAccount("inviter", "inviter1234", "13700000012", "inviter@example.com");
        server().addDevice("inviter", "S00000011", "Garden", "camera", 1);
        server().addDevice("inviter", "S00000012", "Garage", "camera", 1);
        server().share("inviter", "invitee", "S00000011");
        server().share("inviter", "invitee", "S00000012");
        MainTabActivity main = AppTestSupport.loginAndOpen("invitee", "invitee1234", MainTabActivity.class).get();
        // The camera list runs inside the main tab screen and is fetched from its local activity
        // manager under the "myvstone" id.
        CameraListActivity list = (CameraListActivity) main.getLocalActivityManager().getActivity("myvstone");
        AppTestSupport.tap(list.findViewById(R.id.btnGoSharePage));
        ShareReceiveActivity shares = openNext(list, ShareReceiveActivity.class).get();
        ListView invites = (ListView) shares.findViewById(R.id.share_receive_list);
        // The adapter can still be null before the invitations load, so it is checked before its
        // count is read.
        waitFor("the two invitations", () -> invites.getAdapter() != null && invites.getAdapter().getCount() == 2);
        // each invitation says who shares the camera
        assertEquals("inviter", ((TextView) invites.getAdapter().getView(0, null, invites).findViewById(R.id.share_from))
                .getText().toString());

        press(invites, "Garden", R.id.accept_button);
        // An accepted invitation leaves the page, so the two rows drop to one.
        waitFor("the accepted row to go", () -> invites.getAdapter().getCount() == 1);
        press(invites, "Garage", R.id.reject_button);
        // Rejecting the last invitation leaves the page empty, and the page then finishes.
        waitFor("the page to close", shares::isFinishing);

        List<String> serials = new ArrayList<>();
        // The invitee owns no devices, so every camera in this list comes from a share, which is
        // why each one is checked for the inviter.
        for (CameraInfoEx camera : CameraListCtrl.getInstance().getAllCameraList()) {
            serials.add(camera.getDeviceID());
            // the shared camera is listed as coming from the account that shares it
            assertEquals("inviter", camera.getInviterName());
        }
        // The serial list is the failure message, so a failing run shows which cameras were
        // listed.
        assertTrue(serials.toString(), serials.contains("S00000011"));
        assertEquals(serials.toString(), false, serials.contains("S00000012"));
    }

    /** Presses a button of the invitation row that shares the named camera. */
    private static void press(ListView invites, String channelName, int buttonId) {
        ListAdapter adapter = invites.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each adapter item is an InviteInfo, matched by its channel name, for example
            // "Garden".
            if (channelName.equals(((InviteInfo) adapter.getItem(i)).getChannelName())) {
                // A fresh row view is built for the match, and its button is clicked on that view.
                adapter.getView(i, null, invites).findViewById(buttonId).performClick();
                return;
            }
        }
        // When no row shares that camera, the test fails with its name.
        throw new AssertionError("no invitation for " + channelName);
    }
}
