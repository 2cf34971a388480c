/*
 * Opens one web page in the shared WebActivity frame. It reads the target URL and optional form
 * data from the intent, shows a loading title with back and refresh controls, then loads the page
 * by GET, or by POST when form data is present. Each time a page finishes, the title bar takes
 * that page's own title.
 */
package com.calteza.annkevision.discovery;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.calteza.annkevision.R;

/**
 * 通用网页：打开 EXTRA_URL 指定的地址；带 EXTRA_POST_DATA 时以POST方式提交这些表单参数
 */
public class CommonWebActivity extends WebActivity {

    private String mUrl;
    private String mPostData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initTitleBar();
        initViews();
    }

    private void initData() {
        mUrl = getIntent().getStringExtra("com.videogo.EXTRA_URL");
        mPostData = getIntent().getStringExtra("com.videogo.EXTRA_POST_DATA");
    }

    private void initTitleBar() {
        setTitle(R.string.loading);
        addTitleBack();
        addTitleProgress();
    }

    private void initViews() {
        setWebViewClient(new CustomWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setTitle(view.getTitle());
            }
        });
        // With no URL nothing is loaded, and the title stays on the loading text.
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        if (TextUtils.isEmpty(mPostData)) {
            getWebView().loadUrl(mUrl);
        } else {
            // getBytes() encodes the form string with the platform default charset, and postUrl
            // sends those bytes as the POST body.
            getWebView().postUrl(mUrl, mPostData.getBytes());
        }
    }
}
