/*
 * Shows the cloud service page for one device in a web view and writes the cloud status that the
 * page reports back onto the cached device info. initData builds the page address from the server
 * address plus a language-specific path, and reads the cloud type and device id from the intent.
 * initViews then appends the session id and serial as query parameters and loads the page.
 * MyWebViewClient catches links with the shipin7 scheme, reads their query parameters into
 * DeviceInfoEx objects held by DeviceManager and consumes them. Any other link goes to the base
 * client.
 */
package com.calteza.annkevision.devicemgt.storage;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.discovery.WebActivity;
import com.calteza.annkevision.util.LanguageMode;
import com.videogo.constant.UrlManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

public class CloudManageActivity extends WebActivity {
    private int mCloudType;
    private String mUrl;

    /**
     * Left empty when the intent has no device id, so the page gets "serial=" with no value.
     */
    private String mDeviceId = "";

    private static final String PATH_CLOUD_EN = "/service/cloud/mobile/index_en.html";
    private static final String PATH_CLOUD_IT = "/service/cloud/mobile/index_it.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initTitleBar();
        initViews();
    }

    private void initData() {
        // Defaults to 1. Any value other than 2 takes the sessionId branch in initViews.
        mCloudType = getIntent().getIntExtra("com.videogo.EXTRA_CLOUD_TYPE", 1);

        mUrl = LocalInfo.getInstance().getServAddr();
        LanguageMode languageMode = new LanguageMode(CloudManageActivity.this);
        // Only "it" selects the Italian page; every other language gets the English one.
        if (languageMode.getLanguageMode().equals("it")) {
            mUrl = mUrl + PATH_CLOUD_IT;
        } else {
            mUrl = mUrl + PATH_CLOUD_EN;
        }

        if (getIntent().hasExtra("com.videogo.EXTRA_DEVICE_ID")) {
            mDeviceId = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");
        }
    }

    private void initTitleBar() {
        setTitle(R.string.loading);
        addTitleBack();
        addTitleProgress();
    }

    private void initViews() {
        CustomWebViewClient client = new MyWebViewClient();
        setWebViewClient(client);

        // The parameter names depend on the type. Type 2 loads "?session=<id>&serial=<device>",
        // and any other type loads "?sessionId=<id>&serial=<device>" followed by
        // UrlManager.PARAM_FROM.
        if (mCloudType == 2) {
            String param = "session=" + VideoGoNetSDK.getInstance().getSessionID()
                    + "&serial=" + mDeviceId;
            getWebView().loadUrl(mUrl + "?" + param);
        } else {
            String param = "sessionId=" + VideoGoNetSDK.getInstance().getSessionID()
                    + "&serial=" + mDeviceId + UrlManager.PARAM_FROM;
            LogUtil.debugLog("CloundMange", "clound url : " + mUrl);
            getWebView().loadUrl(mUrl + "?" + param);
        }
    }

    private class MyWebViewClient extends CustomWebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only links with this scheme are handled here; the two recognised hosts are consumed
            // by returning true.
            if (url.startsWith("shipin7://")) {
                Uri uri = Uri.parse(url);
                if ("mobileCloud".equals(uri.getHost())) {
                    // 回调中如果有cloudServiceStatus=1，这证明开通云服务成功，修改deviceinfo的CloudServiceStatus
                    String cloudServiceStatus = uri.getQueryParameter("cloudServiceStatus");
                    // The serial for this host comes from the link itself, not from mDeviceId, so
                    // the page can update any cached device.
                    String serial = uri.getQueryParameter("serial");
                    DeviceInfoEx info = DeviceManager.getInstance().getDeviceInfoExById(serial);
                    // An unknown or missing serial gives no cached info, and nothing changes.
                    if (info != null) {
                        // Only an all-digit status is stored; other text leaves the cached status
                        // as it was.
                        if (TextUtils.isDigitsOnly(cloudServiceStatus)) {
                            info.setCloudServiceStatus(Integer.parseInt(cloudServiceStatus));
                            // A status of 1 also forces the cloud type to 1, so one callback sets
                            // both fields.
                            if (info.getCloudServiceStatus() == 1) {
                                info.setCloudType(1);
                            }
                        }
                    }
                    return true;
                } else if ("baiduCloud".equals(uri.getHost())) {
                    String cloudType = uri.getQueryParameter("cloudtype");
                    String cloudStatus = uri.getQueryParameter("cloud_status");

                    // This host always updates the device this activity was opened for. Both
                    // values must be all digits, or neither is applied.
                    DeviceInfoEx info = DeviceManager.getInstance().getDeviceInfoExById(mDeviceId);
                    if (info != null && TextUtils.isDigitsOnly(cloudType) && TextUtils.isDigitsOnly(cloudStatus)) {
                        info.setCloudType(Integer.parseInt(cloudType));
                        info.setCloudServiceStatus(Integer.parseInt(cloudStatus));
                    }
                    // The link is consumed even when nothing was applied, so the web view never
                    // tries to load it.
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Replaces the "loading" title set in initTitleBar with the title of the finished
            // page.
            setTitle(view.getTitle());
        }
    }

    @Override
    public void finish() {
        // Closing by any path returns RESULT_OK with the intent that started the activity.
        setResult(RESULT_OK, getIntent());
        super.finish();
    }

}
