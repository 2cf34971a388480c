/*
 * WebView that installs a plain WebViewClient in its constructor, so links clicked in a page load
 * in this view rather than being handed to another app.
 */
package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 在自身中打开链接的 WebView
 */
public class WebViewEx extends WebView {

    public WebViewEx(Context context) {
        this(context, null);
    }

    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient());
    }
}
