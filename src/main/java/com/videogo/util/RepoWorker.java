package com.videogo.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dianping.app.MyActivity;
import com.dianping.loader.model.FileSpec;
import com.dianping.loader.model.SiteSpec;
import com.videogo.common.HikAsyncTask;
import com.videogo.widget.WaitDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * RepoWorker class
 *
 */
public class RepoWorker extends HikAsyncTask<Void, Void, SiteSpec> {

	private static String TAG = "RepoWorker";
	private MyActivity activity;
	private Intent intent;
	private WaitDialog mWaitDialog = null;

	public RepoWorker(MyActivity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mWaitDialog = new WaitDialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		mWaitDialog.setCancelable(false);
		mWaitDialog.show();
	}
	
	@Override
	protected SiteSpec doInBackground(Void... params) {
		// A missing extra makes startsWith throw; the catch below turns that into a null result.
		String url = intent.getStringExtra("_siteUrl");
		File local = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream(16 * 1024);
				// 从生产环境下载site.txt
			if (url.startsWith("https://") || url.startsWith("http://")) {
				HttpURLConnection conn = (HttpURLConnection) new URL(url)
						.openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				try {
					InputStream ins = conn.getInputStream();
					try {
						byte[] buf = new byte[4096];
						int l;
						while ((l = ins.read(buf, 0, buf.length)) != -1) {
							bos.write(buf, 0, l);
						}
						bos.close();
					} finally {
						ins.close();
					}
				} finally {
					conn.disconnect();
				}
				
				byte[] b = bos.toByteArray();
				File dir = new File(activity.getFilesDir(), "repo");
				// mkdir also returns false when the directory already exists, so this logs on
				// every download after the first.
				if (!dir.mkdir()) {
					LogUtil.errorLog(TAG, "mkdir fail");
				}
				local = new File(dir, "site.txt");
				// Writes to site_tmp and renames it onto site.txt, so a failed write leaves any
				// previous site.txt untouched. A failed save does not stop the downloaded bytes
				// from being parsed.
				File tmp = new File(dir, "site_tmp");
				try {
					FileOutputStream fos = new FileOutputStream(tmp);
					try {
						fos.write(b);
					} finally {
						fos.close();
					}
					if (!tmp.renameTo(local)) {
						LogUtil.errorLog(TAG, "renameTo fail");
					}
				} catch (Exception ex) {
					if (!tmp.delete()) {
						LogUtil.errorLog(TAG, "delete tmp fail");
					}
				}
			}else {
				// 从本地文件加载site.txt
				File siteFile = new File(url);
				InputStream ins = new FileInputStream(siteFile);
				byte[] buf = new byte[4096];
				int l;
				while ((l = ins.read(buf, 0, buf.length)) != -1) {
					bos.write(buf, 0, l);
				}
				bos.close();
				ins.close();
			}
			
			// Parses the bytes in memory, whichever branch filled them; a JSON or spec error is
			// caught below.
			String str = new String(bos.toByteArray(), "UTF-8");
			JSONObject json = new JSONObject(str);
			SiteSpec fSite = new SiteSpec(json);
			clearOldFileSpec(fSite);
			LogUtil.infoLog(TAG, "site.xml updated to " + fSite.id());
			
			return fSite;
		} catch (Exception ex) {
			LogUtil.warnLog(TAG, "fail to download site from "
					+ url, ex);
			// Only the download branch sets local. On failure, the cached site.txt is removed, so
			// the next startRepoWorker fetches from the server again.
			if (local != null && local.exists()) {
				if (!local.delete()) {
					LogUtil.warnLog(TAG, "local.delete");
				}
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(SiteSpec fSite) {
		super.onPostExecute(fSite);
		mWaitDialog.dismiss();
		// A null result only dismisses the dialog; no activity is started.
		if (fSite != null) {
			String url = "app://" + intent.getStringExtra("_host");
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			i.putExtra("_site", fSite);
			i.putExtra("_spec", intent.getIntExtra("_spec", 0));
			i.putExtra("_param", intent.getBundleExtra("_param"));
			activity.startActivity(i);
		}
	}
	
	/**
	 * Files in repo are named by FileSpec id. Each old id that is absent from the new site is
	 * deleted, checked by a nested scan of both lists. lastUrl.txt is then deleted even if it
	 * could not be parsed, so this cleanup acts on each saved file once.
	 */
	private void clearOldFileSpec(SiteSpec fSite) {
		File dir = new File(activity.getFilesDir(), "repo");
		if (!dir.exists()) {
			return;
		}
		File local = new File(dir, "lastUrl.txt");
		if (!local.exists()) {
			return;
		}
		SiteSpec oldSite = null;
		if (local.length() > 0) {
			try {
				FileInputStream fis = new FileInputStream(local);
				// available() sizes the buffer for the whole local file; l bounds the decoded
				// string to the bytes actually read.
				byte[] bytes = new byte[fis.available()];
				int l = fis.read(bytes);
				fis.close();
				String str = new String(bytes, 0, l, "UTF-8");
				JSONObject json = new JSONObject(str);
				oldSite = new SiteSpec(json);
			} catch (Exception ex) {
				LogUtil.warnLog(TAG, "fail to load site.txt from "
						+ local, ex);
			}
		}
		if (oldSite != null) {
			// 只要旧版本的file id在新文件列表中不存在，就删除
			for (FileSpec oldf : oldSite.files()) {
				boolean isOldVersion = true;
				for (FileSpec f : fSite.files()) {
					if (oldf.id().equals(f.id())) {
						isOldVersion = false;
						break;
					}
				}
				if (isOldVersion) {
					FileUtil.deleteFile(new File(dir, oldf.id()));
				}
			}
		}
		if (!new File(dir, "lastUrl.txt").delete()) {
			LogUtil.errorLog(TAG, "delete lastUrl fail");
		}
	}
	
	public static void startRepoWorker(Context context, Intent intent) {
		File dir = new File(context.getFilesDir(), "repo");
		File local = new File(dir, "site.txt");
		// Uses the cached copy when one exists; otherwise the server address from LocalInfo plus a
		// fixed path.
		if (local.exists()) {
			// 下载过site.txt
			intent.putExtra("_siteUrl", local.getAbsolutePath());
		} else {
			// 没下载过site.txt，从预置远程目录复制
			intent.putExtra("_siteUrl", LocalInfo.getInstance().getServAddr() + "/assets/deps/repo_v3/site.txt");
		}
		// context must be a MyActivity; any other Context throws ClassCastException here.
		RepoWorker worker = new RepoWorker((MyActivity) context, intent);
		worker.execute();
	}
}
