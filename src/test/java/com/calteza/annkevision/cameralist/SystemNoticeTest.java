package com.calteza.annkevision.cameralist;

import static com.calteza.annkevision.AppTestSupport.loginAndOpen;
import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.server;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.calteza.annkevision.AppTestSupport;
import com.calteza.annkevision.R;
import com.calteza.annkevision.discovery.CommonWebActivity;
import com.calteza.annkevision.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The cloud's notice shows above the camera list and opens its page; offline it warns. */
@RunWith(RobolectricTestRunner.class)
public class SystemNoticeTest {

    @Test
    public void noticeShowsOpensItsPageAndCloses() throws Exception {
        server().addNotice("Service upgrade tonight", "example.com/upgrade");
        CameraListActivity list = (CameraListActivity) loginAndOpen(MainTabActivity.class).get()
                .getLocalActivityManager().getActivity("myvstone");
        View banner = list.findViewById(R.id.cameralist_advertise_rl);
        TextView content = (TextView) list.findViewById(R.id.systemMsgContent);
        waitFor("the notice", () -> banner.getVisibility() == View.VISIBLE
                && "Service upgrade tonight".equals(content.getText().toString()));

        banner.performClick();
        CommonWebActivity page = openNext(list, CommonWebActivity.class).get();
        // The WebView is found by walking the page's decor view for the first view of that type.
        WebView web = AppTestSupport.firstOf(page.getWindow().getDecorView(), WebView.class);
        assertEquals("http://example.com/upgrade", shadowOf(web).getLastLoadedUrl());

        list.findViewById(R.id.systemMsgClose).performClick();
        // Closing hides the banner at once, so no wait is needed.
        assertEquals(View.GONE, banner.getVisibility());
        // isShown is false whenever an ancestor is gone, so this also shows that the text and
        // close button are hidden with the banner.
        assertFalse(content.isShown() || list.findViewById(R.id.systemMsgClose).isShown());
    }

    @Test
    public void withoutNetworkTheBannerWarnsAndLeadsToTheNetworkPage() throws Exception {
        ActivityController<MainTabActivity> main = loginAndOpen(MainTabActivity.class);
        CameraListActivity list = (CameraListActivity) main.get().getLocalActivityManager().getActivity("myvstone");
        Context app = RuntimeEnvironment.getApplication();
        // A null active network is how the shadow ConnectivityManager reports no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Pausing and resuming the main tab makes the list show the network state again.
        main.pause().resume();
        View banner = list.findViewById(R.id.cameralist_advertise_rl);
        TextView content = (TextView) list.findViewById(R.id.systemMsgContent);
        waitFor("the network warning", () -> banner.getVisibility() == View.VISIBLE
                && list.getString(R.string.cameralist_network_error_tv2).equals(content.getText().toString()));
        // Unlike the notice, the network warning has no close button.
        assertEquals(View.GONE, list.findViewById(R.id.systemMsgClose).getVisibility());

        banner.performClick();
        // openNext serves as the check here; its controller is not used.
        openNext(list, NetWorkErrorActivity.class);
    }
}
