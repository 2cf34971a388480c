/*
 * Checks the About screen reached from the More tab. It checks that the version label shows the
 * app's version name after a "V". It then opens each linked page in turn and checks it: the
 * introduction closes, the terms and privacy screens show their titles and URLs, and the promotion
 * page loads from the test cloud. Every page is opened from the same About activity, and each
 * check looks at the activity most recently started from it.
 */
package com.calteza.annkevision.localmgt.about;

import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.server;
import static com.calteza.annkevision.AppTestSupport.tap;
import static com.calteza.annkevision.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.calteza.annkevision.AppTestSupport;
import com.calteza.annkevision.R;
import com.calteza.annkevision.localmgt.LocalMgtActivity;
import com.calteza.annkevision.main.MainTabActivity;
import com.videogo.util.LocalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * More -> about shows the app's version and opens the service introduction, the terms
 * of use, the privacy statement (the app's own pages) and the promotion page of the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void aboutShowsTheVersionAndOpensItsPages() throws Exception {
        MainTabActivity main = AppTestSupport.loginAndOpen(MainTabActivity.class).get();
        main.findViewById(R.id.tab_more_layout).performClick();
        LocalMgtActivity more = (LocalMgtActivity) main.getLocalActivityManager().getActivity("more");
        more.findViewById(R.id.about_layout).performClick();
        AboutActivity about = openNext(more, AboutActivity.class).get();
        // The label is expected as "V" followed by the version name that LocalInfo holds.
        assertEquals("V" + LocalInfo.getInstance().getVersionName(),
                ((TextView) about.findViewById(R.id.version_text)).getText().toString());

        about.findViewById(R.id.service_intro_layout).performClick();
        HikServiceIntroActivity intro = openNext(about, HikServiceIntroActivity.class).get();
        tap(intro.findViewById(R.id.close_btn));
        // isFinishing shows that the close button called finish on the introduction screen.
        assertTrue(intro.isFinishing());

        about.findViewById(R.id.service_terms_layout).performClick();
        ServiceTermActivity terms = openNext(about, ServiceTermActivity.class).get();
        assertEquals(about.getString(R.string.servic_item_text), text(terms, R.id.register_tv));
        assertEquals(about.getString(R.string.english_provisiont_url), loaded(terms, R.id.provisiont_wv));

        about.findViewById(R.id.privacy_statement_layout).performClick();
        // Terms and privacy share ServiceTermActivity; only the title and the loaded URL tell them
        // apart.
        ServiceTermActivity privacy = openNext(about, ServiceTermActivity.class).get();
        assertEquals(about.getString(R.string.about_page_privacy_statement), text(privacy, R.id.register_tv));
        assertEquals(about.getString(R.string.english_privacy_url), loaded(privacy, R.id.provisiont_wv));

        about.findViewById(R.id.promotion_layout).performClick();
        PromotionActivity promotion = openNext(about, PromotionActivity.class).get();
        // The promotion page comes from the test cloud rather than from app resources, so its URL
        // is built from the server's base URL.
        assertEquals(server().url() + "/h5/promotion", loaded(promotion, R.id.web_view));
    }

    /**
     * Returns the URL most recently loaded into the web view with this id, as recorded by
     * Robolectric's WebView shadow.
     */
    private static String loaded(Activity activity, int id) {
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
    }
}
