/*
 * Opens a customer-chat web page in the web view inherited from WebActivity, and adds a back
 * button to the title bar. The page URL carries a client id that is generated once and kept in a
 * static field, so later instances in the same process send the same id. onCreate runs initData
 * before initViews because initViews loads the URL that initData builds. When a page finishes
 * loading, the screen title is replaced with the page's own title.
 */
package com.calteza.annkevision.localmgt;

import android.os.Bundle;
import android.webkit.WebView;

import com.calteza.annkevision.discovery.WebActivity;

import java.util.UUID;

/**
 * 客服
 * 
 */
public class CustomerServiceActivity extends WebActivity{

    // ——————————————————————————————————————————————————————————————————————————

    // 接入参数
    public static String mClientId;

    // URL
    private String mUrl;

    // ——————————————————————————————————————————————————————————————————————————

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        initData();
        initTitleBar();
        initViews();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The id is static, so only the first instance creates it and every later instance in this
        // process reuses it.
        if (mClientId == null) {
            mClientId = UUID.randomUUID().toString();
        }
        mUrl = "http://chat.example/chat/mobileChatWin.aspx?settings=CHAT_SETTINGS_PLACEHOLDER&ClientID=" + mClientId;
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        addTitleBack();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // The client is set before loadUrl so that the first page load already reaches
        // MyWebViewClient.
        setWebViewClient( new MyWebViewClient() );
        getWebView().loadUrl( mUrl );
    }

    // ——————————————————————————————————————————————————————————————————————————

    // 网页视图客户机(内置类)
    private class MyWebViewClient extends CustomWebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished( view, url );
            // The HTML document title of the loaded page becomes the activity title.
            setTitle( view.getTitle() );
        }
    }
}
