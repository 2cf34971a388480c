package com.calteza.annkevision.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.discovery.WebActivity;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.widget.WaitingView;

public class FollowActivity extends WebActivity{
	private static final String TAG = "FollowActivity";
	private String mUrl;
	private MyWebViewClient mWebViewClient;
	public static final String FOLLOW_SUCCESS = "follow_success";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initTitleBar();
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Restarts page video each time the activity comes to the foreground, mirroring
		// `pauseVideo` in `onPause`.
		getWebView().loadUrl("javascript:playVideo()");
	}
	
	private void initData() {
		mUrl = getIntent().getStringExtra("com.videogo.EXTRA_URL");
	}
	
	private void initTitleBar() {
		addTitleBack();
	}
	
	private void initViews() {
		mWebViewClient = new MyWebViewClient();
		setWebViewClient(mWebViewClient);
		String session = VideoGoNetSDK.getInstance().getSessionID();
		// The query begins with "&", so `mUrl` is expected to contain a "?" already. For example,
		// `...?id=3` loads `...?id=3&sessionId=<session>&app=1`.
		String sessionQuery = "&sessionId=" + session + "&app=1";
		LogUtil.debugLog(TAG, mUrl);
		getWebView().loadUrl(mUrl + sessionQuery);
	}
	
	@Override
	public void reload() {
		super.reload();
		// The flag makes `onPageStartedCompat` skip the waiting view; `onPageFinished` clears it
		// again.
		mWebViewClient.mReload = true;
	}
	
	@JavascriptInterface
	public void readBody(String bodyHtml) {  
		LogUtil.debugLog(TAG, "readBody body = " + bodyHtml);
	}  
	
	@Override
	protected void onPause() {
		// The page video is paused before the base class pauses the activity.
		getWebView().loadUrl("javascript:pauseVideo()");
		super.onPause();
	}
	
	private class MyWebViewClient extends CustomWebViewClient {
		private WaitingView mWaitingView;
		private boolean mReload;

		public MyWebViewClient() {
			super();
			this.mWaitingView = new WaitingView(FollowActivity.this);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean handle = true;
			if (url.startsWith("shipin7://")) {
				UrlQuerySanitizer parameter = new UrlQuerySanitizer(url);
				// Only a "success" value of "1" counts as success. A missing parameter (null) or
				// any other value takes the failure branch.
				String params = parameter.getValue("success");
				Intent intent = new Intent();
				if (TextUtils.equals(params, "1")) {
					showToast(R.string.follow_success);
					intent.putExtra(FOLLOW_SUCCESS, true);
					// Both branches set `RESULT_CANCELED`, so callers tell the outcome apart only
					// by the boolean `FOLLOW_SUCCESS` extra.
					FollowActivity.this.setResult(Activity.RESULT_CANCELED, intent);
					finish();
				} else {
					showToast(R.string.follow_failed);
					intent.putExtra(FOLLOW_SUCCESS, false);
					FollowActivity.this.setResult(Activity.RESULT_CANCELED, intent);
					finish();
				} 
			} else {
				// URLs with any other scheme are left to the base client's handling.
				handle = super.shouldOverrideUrlLoading(view, url);
			}

			return handle;
		}

		@Override
		public void onPageStartedCompat(WebView view, String url, Bitmap favicon) {
			super.onPageStartedCompat(view, url, favicon);
			// The waiting view is skipped while `mReload` is set.
			if (!mReload)
				mWaitingView.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mWaitingView.dismiss();

			// The activity title follows the loaded page's title.
			setTitle(view.getTitle());
			mReload = false;
			// Matches by prefix: the server address plus `/h5/qrcode/intro?`.
			if (url.startsWith(LocalInfo.getInstance().getServAddr() + "/h5/qrcode/intro?")) {
				view.loadUrl("javascript:window.android.readBody(document.body.innerHTML)");
			}
		}
	}

}
