/*
 * Checks two entries of the More tab that open web pages. Customer service opens a chat screen
 * whose web view loads a URL ending in this phone's client id. Mall opens the generic web screen
 * on the test cloud's mall path. Both are reached from the same embedded More activity that the
 * tab switch creates.
 */
package com.calteza.annkevision.localmgt;

import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.calteza.annkevision.AppTestSupport;
import com.calteza.annkevision.R;
import com.calteza.annkevision.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * More -> customer service opens the chat page with this
 * phone's client id, More -> mall opens the cloud's mall page; both in the app's web screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceActivityTest {

    @Test
    public void customerServiceAndMallOpenTheirPages() throws Exception {
        MainTabActivity main = AppTestSupport.loginAndOpen(MainTabActivity.class).get();
        main.findViewById(R.id.tab_more_layout).performClick();
        // The More tab runs as an embedded activity registered under the id "more" in the main
        // screen's local activity manager.
        LocalMgtActivity more = (LocalMgtActivity) main.getLocalActivityManager().getActivity("more");

        more.findViewById(R.id.customer_service_layout).performClick();
        CustomerServiceActivity chat = openNext(more, CustomerServiceActivity.class).get();
        String chatUrl = shadowOf((WebView) chat.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The URL is passed as the failure message so a mismatch shows what was actually loaded.
        assertTrue(chatUrl, chatUrl.endsWith("&ClientID=" + CustomerServiceActivity.mClientId));

        more.findViewById(R.id.mall_layout).performClick();
        WebViewActivity mall = openNext(more, WebViewActivity.class).get();
        // The expected mall address is derived from the test cloud's base URL, so it follows
        // whatever host and port the server runs on.
        assertEquals(server().url() + "/h5/mall",
                shadowOf((WebView) mall.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
