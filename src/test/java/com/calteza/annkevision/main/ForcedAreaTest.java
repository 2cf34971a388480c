/*
 * Logs in to an account whose area the test server has cleared, and checks that the main screen
 * sends it straight to the area picker. Backing out is refused with a toast. Choosing row 1 and
 * confirming from the title bar saves that area on the server, and the app's stored domain must
 * equal the server's URL.
 */
package com.calteza.annkevision.main;

import static com.calteza.annkevision.AppTestSupport.loginAndOpen;
import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.server;
import static com.calteza.annkevision.AppTestSupport.titleBarRight;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.accountmgt.AreaSelectActivity;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.util.LocalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.CloudServer;

/** An account without an area must choose one before it goes on; the choice is saved. */
@RunWith(RobolectricTestRunner.class)
public class ForcedAreaTest {

    @Test
    public void accountWithoutAreaMustChooseOne() throws Exception {
        CloudServer cloud = server();
        cloud.addAccount("noarea", "noarea1234", "13800000008", "");
        cloud.clearArea("noarea");
        MainTabActivity main = loginAndOpen("noarea", "noarea1234", MainTabActivity.class).get();
        AreaSelectActivity areas = openNext(main, AreaSelectActivity.class).get();
        ListView list = (ListView) areas.findViewById(R.id.area_list);
        // More than one row is needed because row 1 is picked below.
        waitFor("the areas", () -> list.getAdapter().getCount() > 1);

        // Back must not leave the picker while no area is chosen.
        areas.onBackPressed();
        assertEquals(areas.getString(R.string.account_area_choose_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(areas.isFinishing());

        shadowOf(list).performItemClick(1);
        // The first button on the right of the title bar confirms the choice, and the screen
        // finishes once the save is done.
        titleBarRight(areas, 0).performClick();
        waitFor("the area to be saved", areas::isFinishing);
        // The id of the clicked row must be the one the server now holds for the account.
        assertEquals(((AreaItem) list.getAdapter().getItem(1)).getId(), cloud.areaId("noarea"));
        assertEquals(cloud.url(), LocalInfo.getInstance().getDomain());
    }
}
