/*
 * Asks the system media scanner to index a newly written capture or recording, deriving the MIME
 * type from the file extension; an unknown extension passes a null type.
 */
package com.videogo.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.webkit.MimeTypeMap;

/**
 * 通知系统媒体库扫描新文件（抓图、录像）
 */
public class MediaScanner {

	private Context mContext;

	public MediaScanner(Context context) {
		mContext = context;
	}

	/**
	 * @param fileType
	 *            文件扩展名，如"jpg"、"mp4"
	 */
	public void scanFile(String filePath, String fileType) {
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileType);
		MediaScannerConnection.scanFile(mContext, new String[] {filePath}, new String[] {mimeType}, null);
	}
}
