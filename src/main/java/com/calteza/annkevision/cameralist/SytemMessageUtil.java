/*
 * Builds an Intent that opens the current notice's first URL in CommonWebActivity, or returns null
 * when there is no notice or that URL is empty. Session id and user name are attached as post data
 * only when isYs7Host accepts the URL.
 */
package com.calteza.annkevision.cameralist;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calteza.annkevision.discovery.CommonWebActivity;
import com.videogo.alarm.NoticeInfo;
import com.videogo.common.NoticeInfoManager;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.LocalInfo;

import java.util.Locale;

public class SytemMessageUtil {
	public static Intent getIntent(Context context) {
		Intent intent = null;
		NoticeInfo mNoticeInfo = NoticeInfoManager.getInstance().getNotice();
		if (mNoticeInfo != null && !TextUtils.isEmpty(mNoticeInfo.getUrl1())) {
			String url = mNoticeInfo.getUrl1();
			// A URL containing "http" anywhere, including one starting with "https", is left
			// unchanged.
			if (url.indexOf("http") == -1) {
				url = "http://" + url;
			}
			intent = new Intent(context, CommonWebActivity.class);
			intent.putExtra("com.videogo.EXTRA_URL", url);
			if(isYs7Host(url)) {
				String userName = LocalInfo.getInstance().getRealUserName();
				String session = VideoGoNetSDK.getInstance().getSessionID();
				String postData = "session=" + session + "&username=" + userName + "&notice=1&token=ezviz-app_notify";
				intent.putExtra("com.videogo.EXTRA_POST_DATA", postData);
			}
		}
		return intent;

	}

	private static boolean isYs7Host(String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		if (scheme == null || host == null) {
			return false;
		}
		scheme = scheme.toLowerCase(Locale.US);
		if (!"https".equals(scheme)) {
			return false;
		}
		return host.toLowerCase(Locale.US).endsWith(".ys7.com");
	}
}
