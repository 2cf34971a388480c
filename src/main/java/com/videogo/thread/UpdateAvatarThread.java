/*
 * Uploads a new avatar in the background. The bitmap is compressed to JPEG at quality 85,
 * Base64-encoded and URL-encoded as UTF-8, then sent with a fixed file name. After that the stored
 * user info is reloaded from the server. It posts 86 with the bitmap, or 85 with error code and
 * description, to the caller's handler. Unlike its siblings it opens no wait dialog and does not
 * check isFinish before posting.
 */
package com.videogo.thread;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.restful.exception.VideoGoNetSDKException;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.net.util.Base64;

/**
 * @ClassName: UpdateAvatarThread
 * @Description: 修改头像线程
 * 
 */

public class UpdateAvatarThread extends BaseThread {

	private final String PIC_PATH = "avater.jpg";
	private Bitmap bitmap;
	private Handler handler;
	public static final int MSG_SET_HEAD_SHOT_FAIL = 85;
	public static final int MSG_SET_HEAD_SHOT_SUCCESS = 86;

	public UpdateAvatarThread(Context context, Bitmap bitmap, Handler handler) {
		super(context);
		this.bitmap = bitmap;
		this.handler = handler;
	}

	@Override
	public void run() {
		// A null bitmap fails at once with arg1 0 and a null obj.
		if (bitmap == null) {
			sendMessage(MSG_SET_HEAD_SHOT_FAIL, 0, null);
			return;
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
		byte[] ba = baos.toByteArray();

		String s = Base64.encodeBase64String(ba);
		try {
			// URL encoding escapes the Base64 characters +, / and =, for example + becomes %2B.
			s = URLEncoder.encode(s, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			sendMessage(MSG_SET_HEAD_SHOT_FAIL, 0, null);
			return;
		}

		try {
			AccountMgtCtrl.getInstance().updateUserAvater(s, PIC_PATH);
			// Success is posted only after the user info is reloaded; if that reload throws,
			// failure is reported even though the upload call returned.
			AccountMgtCtrl.getInstance().setUserInfo(
					AccountMgtCtrl.getInstance().getUserInfoFromServer());
			sendMessage(MSG_SET_HEAD_SHOT_SUCCESS, 0, bitmap);
		} catch (VideoGoNetSDKException e) {
			sendMessage(MSG_SET_HEAD_SHOT_FAIL, e.getErrorCode(),
					e.getResultDes());
		}
	}

	/**
	 * Does nothing when no handler was given; Message.obtain leaves the target unset, and
	 * handler.sendMessage fills it in.
	 */
	private void sendMessage(int msg, int arg1, Object obj) {
		if (handler != null) {
			Message message = Message.obtain();
			message.what = msg;
			message.arg1 = arg1;
			message.obj = obj;
			handler.sendMessage(message);
		}
	}
}
