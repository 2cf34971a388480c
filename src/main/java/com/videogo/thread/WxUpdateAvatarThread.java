/*
 * Downloads an image by HTTP GET, decodes it, re-encodes it as JPEG at quality 85, then Base64-
 * and URL-encodes it and submits it through AccountMgtCtrl as the user's avatar. After the upload
 * it reloads the user info from the server and fills an empty nickname with the supplied one. The
 * outcome reaches the handler as message code 85 (fail) or 86 (success, with the decoded Bitmap in
 * obj).
 */
package com.videogo.thread;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.accountmgt.UserInfo;
import com.videogo.util.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.commons.net.util.Base64;

public class WxUpdateAvatarThread extends Thread
{

	/**
	 * Codes placed in Message.what; a failure carries a null obj.
	 */
	public static final int MSG_SET_HEAD_SHOT_FAIL = 85;
	public static final int MSG_SET_HEAD_SHOT_SUCCESS = 86;
	private String url;
	private String nick;
	private Handler handler;
	
	public WxUpdateAvatarThread(String url,String nick,Handler handler)
	{
		super();
		this.url = url;
		this.nick = nick;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		super.run();
		try
		{
			// getImageStream returns null on a non-200 status, so the finally below closes the
			// stream only when one was opened.
			InputStream in = getImageStream(url);
			Bitmap bitmap;
			try
			{
				bitmap = BitmapFactory.decodeStream(in);
			}
			finally
			{
				if(null != in)
					in.close();
			}
			// A null bitmap means nothing could be decoded, so no upload is attempted.
			if(null == bitmap)
				sendMessage(MSG_SET_HEAD_SHOT_FAIL, 0, null);
			else
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
				
		        byte[] ba = baos.toByteArray();
		        
		        String encodeString = Base64.encodeBase64String(ba);
		        // URLEncoder percent-escapes the Base64 characters '+', '/' and '='.
		        encodeString = URLEncoder.encode(encodeString, "utf-8");
		        
		      //上传头像
		        AccountMgtCtrl mAccountMgtCtrl = AccountMgtCtrl.getInstance();
		        // Read before the upload so the old avatar path can build the cached file name
		        // removed below.
		        UserInfo mUserInfo = mAccountMgtCtrl.getUserInfo();
				mAccountMgtCtrl.updateUserAvater(encodeString,"avater.jpg");
				
				//获取更新前的用户头像地址
				DownPictureThread.deleteFileName(MD5Util.md5Crypto(mUserInfo.getAvaterPath())+mUserInfo.getUserName(), "/avatar/");
				// Reloaded from the server; the nickname is set and pushed back only when it is
				// the empty string.
				mAccountMgtCtrl.setUserInfo(mAccountMgtCtrl.getUserInfoFromServer());
				mUserInfo = mAccountMgtCtrl.getUserInfo();
				if(null != mUserInfo && mUserInfo.getNickName().equals(""))
				{
					mUserInfo.setNickName(nick);
					mAccountMgtCtrl.updateUserInfo(mUserInfo);
				}
				
				sendMessage(MSG_SET_HEAD_SHOT_SUCCESS, 0, bitmap);
			}
		}catch(Exception e){
			// Any exception from the network, encoding or account calls ends in a fail message.
			e.printStackTrace();
			sendMessage(MSG_SET_HEAD_SHOT_FAIL, 0, null);
		}
	}
	
	private InputStream getImageStream(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Five-second connect timeout; no read timeout is set.
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream in = conn.getInputStream();
			return in;
		}
		conn.disconnect();
		return null;
	}
	
	private void sendMessage(int msg, int arg1, Object obj) {

		// With a null handler the result is dropped.
		if (null != handler) {
			Message message = Message.obtain();
			message.what = msg;
			message.arg1 = arg1;
			message.obj = obj;
			handler.sendMessage(message);
		}

	}

}
