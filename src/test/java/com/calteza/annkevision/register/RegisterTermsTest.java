/*
 * Checks that a type button on the user-type screen only shows the must-agree toast while the
 * terms are unticked, and that the terms link opens a web view on the terms URL, whose cancel
 * button closes that screen.
 */
package com.calteza.annkevision.register;

import static com.calteza.annkevision.AppTestSupport.openNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.calteza.annkevision.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The registration terms must be agreed to and open in a web view. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTermsTest {

    @Test
    public void termsOpenAndMustBeAgreedTo() {
        RegisterSelectUserType type = Robolectric.buildActivity(RegisterSelectUserType.class).setup().get();
        type.findViewById(R.id.family_type).performClick();
        assertEquals(type.getString(R.string.register_must_agree), ShadowToast.getTextOfLatestToast());
        // A null next-started activity proves that the refused click launched nothing.
        assertEquals(null, shadowOf(type).getNextStartedActivity());

        type.findViewById(R.id.view_deal).performClick();
        RegisterDealActivity deal = openNext(type, RegisterDealActivity.class).get();
        WebView terms = (WebView) deal.findViewById(R.id.provisiont_wv);
        // The expected address is the English terms string resource, matched against the web
        // view's last loaded URL.
        assertEquals(deal.getString(R.string.english_provisiont_url), shadowOf(terms).getLastLoadedUrl());
        deal.findViewById(R.id.cancel_btn).performClick();
        // isFinishing turns true once finish has been called, so the cancel button closes the
        // terms screen.
        assertTrue(deal.isFinishing());
    }
}
