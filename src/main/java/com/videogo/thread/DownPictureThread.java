/*
 * Downloads one image over HTTP into a file under the app's local file path plus a subdirectory,
 * then sends an optional broadcast. The work runs either on this thread through start() or on the
 * caller's thread through downPicture(). The static helpers check and delete the same target path
 * that getFile builds. Data streams into a .tmp sibling, and the final name receives the file only
 * by rename after the whole body is written.
 */
package com.videogo.thread;

import android.content.Context;
import android.content.Intent;

import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片（如用户头像）到本地目录，下载完成后发出广播
 */
public class DownPictureThread extends Thread {

	private static final String TAG = "DownPictureThread";

	private final String mUrl;
	private final String mFileName;
	private final String mDir;
	private final String mAction;

	/**
	 * @param url
	 *            图片地址
	 * @param fileName
	 *            保存的文件名
	 * @param dir
	 *            本地文件根目录下的子目录，如"/avatar/"
	 * @param action
	 *            下载成功后发出的广播
	 */
	public DownPictureThread(String url, String fileName, String dir, String action) {
		mUrl = url;
		mFileName = fileName;
		mDir = dir;
		mAction = action;
	}

	private static File getFile(String fileName, String dir) {
		return new File(LocalInfo.getInstance().getFilePath() + dir, fileName);
	}

	/**
	 * 图片是否已下载
	 */
	public static boolean isExists(String fileName, String dir) {
		File file = getFile(fileName, dir);
		// A zero-length file counts as not downloaded.
		return file.exists() && file.length() > 0;
	}

	/**
	 * 删除下载的图片
	 */
	public static void deleteFileName(String fileName, String dir) {
		File file = getFile(fileName, dir);
		if (file.exists() && !file.delete()) {
			LogUtil.errorLog(TAG, "delete failed: " + file.getAbsolutePath());
		}
	}

	@Override
	public void run() {
		downPicture();
	}

	/**
	 * 在当前线程中下载
	 */
	public void downPicture() {
		File file = getFile(mFileName, mDir);
		File tmp = new File(file.getAbsolutePath() + ".tmp");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			File dir = file.getParentFile();
			if (!dir.exists() && !dir.mkdirs()) {
				throw new IOException("create dir failed: " + dir.getAbsolutePath());
			}
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			// The connection waits at most 10 seconds and each read at most 20 seconds; a timeout
			// surfaces as an IOException and is handled by the catch below.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("http " + conn.getResponseCode());
			}
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Closed before the rename so that all data is flushed to disk; nulling the reference
			// stops the finally block from closing it again.
			out.close();
			out = null;
			if (!tmp.renameTo(file)) {
				throw new IOException("rename failed: " + file.getAbsolutePath());
			}
			Context context = LocalInfo.getInstance().getContext();
			if (mAction != null) {
				context.sendBroadcast(new Intent(mAction));
			}
		} catch (IOException e) {
			LogUtil.errorLog(TAG, "downPicture failed: " + mUrl, e);
			// Any partial .tmp file is removed on failure, and no broadcast is sent.
			tmp.delete();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
