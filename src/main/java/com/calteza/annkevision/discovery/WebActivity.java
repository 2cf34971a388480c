/*
 * Hosts a title bar and a WebView that subclasses drive. onCreate enables JavaScript and DOM
 * storage, exposes the activity to page scripts and installs a default CustomWebViewClient. The
 * shown subclasses then call addTitleBack and addTitleProgress, replace the client with a
 * CustomWebViewClient subclass, and load their URL through getWebView. The client spins the
 * refresh icon from page start to page finish, and back presses walk the page history before
 * leaving the activity.
 */
package com.calteza.annkevision.discovery;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.calteza.annkevision.R;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

/**
 * 网页界面基类：标题栏加一个WebView。子类设置标题、返回/刷新按钮和WebViewClient后加载各自的地址；
 * 网页中的脚本可通过 window.android 调用子类中带 @JavascriptInterface 的方法。
 */
public class WebActivity extends RootActivity {

    private TitleBar mTitleBar;
    private WebView mWebView;
    /** 标题栏右侧的刷新图标，加载中旋转，点击重新加载 */
    private ImageView mProgressView;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity_page);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mWebView = (WebView) findViewById(R.id.web_view);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Page scripts see the running activity instance, whichever subclass it is, as
        // window.android.
        mWebView.addJavascriptInterface(this, "android");
        mWebView.setWebViewClient(new CustomWebViewClient());
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // The update is skipped while mTitleBar is still null, that is, before onCreate has looked
        // it up.
        if (mTitleBar != null) {
            mTitleBar.setTitle(title);
        }
    }

    protected void addTitleBack() {
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected void addTitleProgress() {
        // mProgressView stays null unless this method is called, which is why the client checks it
        // before animating.
        mProgressView = mTitleBar.addRightProgress();
        mProgressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
    }

    protected WebView getWebView() {
        return mWebView;
    }

    /**
     * This replaces the default client. Passing a CustomWebViewClient subclass keeps the link
     * routing and the spinning icon.
     */
    protected void setWebViewClient(WebViewClient client) {
        mWebView.setWebViewClient(client);
    }

    public void reload() {
        mWebView.reload();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's own history, and leaves the activity only when
        // there is no earlier page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.stopLoading();
        mWebView.destroy();
        super.onDestroy();
    }

    /**
     * 网页链接在本界面中打开，其他协议（电话、邮件等）交给系统；加载中标题栏的刷新图标旋转
     */
    public class CustomWebViewClient extends WebViewClient {

        public CustomWebViewClient() {
            super();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Web and file links return false so the WebView loads them itself; any other scheme,
            // such as tel: or mailto:, is offered to other apps through ACTION_VIEW.
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
                return false;
            }
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            onPageStartedCompat(view, url, favicon);
        }

        public void onPageStartedCompat(WebView view, String url, Bitmap favicon) {
            if (mProgressView != null) {
                // Rotates the icon about its own centre, one turn per 1000 ms, repeating forever
                // at constant speed until onPageFinished clears it.
                RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(1000);
                rotate.setRepeatCount(Animation.INFINITE);
                rotate.setInterpolator(new LinearInterpolator());
                mProgressView.startAnimation(rotate);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mProgressView != null) {
                mProgressView.clearAnimation();
            }
        }
    }
}
