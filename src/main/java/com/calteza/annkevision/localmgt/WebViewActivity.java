/*
 * Builds a mall or help URL on the server address from LocalInfo and shows it in the WebActivity
 * frame with a loading title and back and refresh controls. When loading finishes, the title
 * becomes the page title.
 */
package com.calteza.annkevision.localmgt;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.discovery.WebActivity;
import com.videogo.util.LocalInfo;

/**
 * 商城（EXTRA_WEBVIEW_TYPE 为 4，EXTRA_URL 为附加在商城地址后的参数）或帮助网页
 */
public class WebViewActivity extends WebActivity {

    /** 商城 */
    public static final int TYPE_MALL = 4;

    private static final String PATH_MALL = "/h5/mall";
    private static final String PATH_HELP = "/h5/help";

    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initTitleBar();
        initViews();
    }

    private void initData() {
        // Any type other than 4 opens the help page, including the default 0 when no extra is set.
        int type = getIntent().getIntExtra("com.videogo.EXTRA_WEBVIEW_TYPE", 0);
        String servAddr = LocalInfo.getInstance().getServAddr();
        if (type == TYPE_MALL) {
            String param = getIntent().getStringExtra("com.videogo.EXTRA_URL");
            // The extra is appended with no separator, so it carries its own. For example, "?id=5"
            // gives the server address followed by /h5/mall?id=5.
            mUrl = servAddr + PATH_MALL + (TextUtils.isEmpty(param) ? "" : param);
        } else {
            mUrl = servAddr + PATH_HELP;
        }
    }

    private void initTitleBar() {
        setTitle(R.string.loading);
        addTitleBack();
        addTitleProgress();
    }

    private void initViews() {
        // The replacement client extends CustomWebViewClient, so link routing and the spinning
        // refresh icon keep working.
        setWebViewClient(new CustomWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setTitle(view.getTitle());
            }
        });
        getWebView().loadUrl(mUrl);
    }
}
