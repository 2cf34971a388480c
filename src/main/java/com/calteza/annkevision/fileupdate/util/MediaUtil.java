/*
 * Scans the device's external media store for images, videos and audio and appends a FileInfo for
 * each entry whose file still exists on disk. One shared instance holds the ContentResolver.
 * getFileList runs the three queries in the order image, video, audio. Each query passes its
 * cursor to addFileInfo with a type code and then closes it. The caller's list is only appended to
 * and never cleared, so calling again adds the same files again.
 */
package com.calteza.annkevision.fileupdate.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.calteza.annkevision.fileupdate.entity.FileInfo;

import java.io.File;
import java.util.Date;
import java.util.List;

public class MediaUtil {
	private static MediaUtil instance = null;
	private ContentResolver contentResolver = null;

	private MediaUtil(Context context) {
		contentResolver = context.getContentResolver();
	}

	/**
	 * Creates the instance on the first call only; later calls ignore their context and reuse the
	 * resolver taken from the first one.
	 */
	public static MediaUtil getInstance(Context context) {
		if (instance == null) {
			instance = new MediaUtil(context);
		}
		return instance;
	}

	public void getFileList(List<FileInfo> fileInfoList) {
		getImageList(fileInfoList);
		getVideoList(fileInfoList);
		getAudioList(fileInfoList);
	}

	public void getImageList(List<FileInfo> fileInfoList) {
		if (contentResolver != null) {
			String[] proj = {
					MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA
			};
			// Projects only the ID and file path columns, with no selection and no sort order.
			Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					proj, null, null, null);

			// 2: image
			addFileInfo(cursor, fileInfoList, 2);
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public void getVideoList(List<FileInfo> fileInfoList) {
		if (contentResolver != null) {
			String[] proj = {
					MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID 
			};
			// Sorted by title, so video entries are appended in title order.
			Cursor mVideoCursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					proj, null, null, MediaStore.Video.Media.TITLE);

			// 3: video
			addFileInfo(mVideoCursor, fileInfoList, 3);
			if (mVideoCursor != null) {
				mVideoCursor.close();
			}
		}
	}
	 
	public void getAudioList(List<FileInfo> fileInfoList) {
		if (contentResolver != null) {
			String[] proj = {
					MediaStore.Audio.AudioColumns.DATA, MediaStore.Audio.AudioColumns._ID
			};
			// Sorted by the title key column.
			Cursor cursor = contentResolver.query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, null,
					null, MediaStore.Audio.Media.TITLE_KEY);

			// 1: audio
			addFileInfo(cursor, fileInfoList, 1);
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void addFileInfo(Cursor cursor, List<FileInfo> fileInfoList,
			int type) {
		// A null or empty cursor adds nothing. For each row the DATA column chosen by the type
		// gives the path, and rows whose file is gone from disk are skipped.
		if (cursor != null && cursor.getCount() != 0) {
			String path = null;
			if (cursor.moveToFirst()) {
				do {
					switch (type) {
					case 1:
						path = cursor.getString(cursor
								.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
						break;
					case 2:
						path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						break;
					case 3:
						path = cursor.getString(cursor
								.getColumnIndex(MediaStore.Video.Media.DATA));
						break;

					default:
						break;
					}

					File file = new File(path);
					if (file.exists()) {
						FileInfo fileInfo = new FileInfo();
						fileInfo.setPath(path);
						fileInfo.setType(type);
						fileInfo.setName(file.getName());
						fileInfo.setDisplaySize(BaseCommonUtils.sizeToStringOneLeft(file.length()));
						// The date is formatted as year/month/day hour:minute. The raw millisecond
						// value is also stored on the next line.
						fileInfo.setDisplayDate(BaseCommonUtils.formatDate(new Date(file.lastModified()),"yyyy/MM/dd HH:mm"));
						fileInfo.setLastModify(file.lastModified());
						fileInfoList.add(fileInfo);
					}
				} while (cursor.moveToNext());
			}
		}
	}

}
