/*
 * Opens the promotion page, the server address from LocalInfo plus /h5/promotion, in the
 * WebActivity frame.
 */
package com.calteza.annkevision.localmgt.about;

import android.os.Bundle;
import android.webkit.WebView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.discovery.WebActivity;
import com.videogo.util.LocalInfo;

/**
 * 「关于」中的推广活动网页
 */
public class PromotionActivity extends WebActivity {

    private static final String PATH_PROMOTION = "/h5/promotion";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.loading);
        addTitleBack();
        addTitleProgress();
        // Still a CustomWebViewClient, so the refresh spinner and link routing stay; the client
        // also swaps the loading title for the page title.
        setWebViewClient(new CustomWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setTitle(view.getTitle());
            }
        });
        getWebView().loadUrl(LocalInfo.getInstance().getServAddr() + PATH_PROMOTION);
    }
}
