/*
 * Static helpers over the app's image table, reached through the ContentResolver at
 * Image.ImageColumns.CONTENT_URI, plus one lookup in the system MediaStore. insertImageDatabase
 * adds rows. updateImageDatabase and deleteImage act on rows matched by filePath.
 * qeuryUnFinishedVideoTask reads rows whose downloadComplete is '1' back as TaskBean objects and
 * purges rows whose file no longer exists. getImageContentUri maps a file to its MediaStore images
 * URI, inserting a row if none exists.
 */
package com.videogo.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.filesmgt.Image;
import com.videogo.localmgt.download.Conf;
import com.videogo.localmgt.download.TaskBean;
import com.videogo.restful.bean.resp.CloudFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 数据库操作静态方法集合
 * 
 */
public class DatabaseUtil {
    private static String TAG = "DatabaseUtil";
    /**
     * Columns read by qeuryUnFinishedVideoTask; the INDEX_ constants below are positions in this
     * array and must change with it.
     */
    private static final String[] PROJECTION = new String[] { "_id",
            "deviceID", "cloudfileId", "channelNo", "filePath",
			"thumbPath" };

    private static final int INDEX_ID = 0;
	private static final int INDEX_DEVICE_ID = 1;
    private static final int INDEX_CLOUDFILE_ID = 2;
    private static final int INDEX_CHANNEL_NO = 3;
    private static final int INDEX_FILE_PATH = 4;
    private static final int INDEX_THUMB_PATH = 5;

    /**
     * Returns null, not an empty list, when no row qualifies or the query fails. Each row whose
     * file exists and whose device DeviceManager knows becomes a TaskBean marked State_FILEERROR.
     * Rows whose file exists but whose device is unknown are skipped and kept in the table.
     */
    public static List<TaskBean> qeuryUnFinishedVideoTask(Context context) {
        String selection = "downloadComplete = '1'";
        List<TaskBean> lstTaskBean = null;
        Cursor cursor = null;
        try {
            // A SecurityException from the provider is printed and leaves cursor null, so the
            // method returns null.
            cursor = context.getContentResolver()
                    .query(Image.ImageColumns.CONTENT_URI, PROJECTION, selection, null, "createdTime DESC");
        } catch (SecurityException e) {
            e.printStackTrace();
        }

		if (null != cursor) {
            try {
                if (cursor.moveToFirst()) {
                    StringBuffer deleteBuf = new StringBuffer();

                    while (!cursor.isAfterLast()) {
						String filePath = cursor.getString(INDEX_FILE_PATH);
                        // Rows without a file path are neither returned nor deleted.
                        if (TextUtils.isEmpty(filePath)) {
                            cursor.moveToNext();
                            continue;
                        }
						if (new File(filePath).exists()) {
                            if (lstTaskBean == null) {
                                lstTaskBean = new ArrayList<TaskBean>();
                            }

						    String deviceID = cursor.getString(INDEX_DEVICE_ID);
							int channelNo = cursor.getInt(INDEX_CHANNEL_NO);
							String cloudFileId = cursor.getString(INDEX_CLOUDFILE_ID);
	                        DeviceInfoEx deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(
	                                deviceID);
	                        if (deviceInfoEx != null) {
	                            CloudFile cloudFile = new CloudFile();
	                            cloudFile.setFileId(cloudFileId);
                                TaskBean taskBean = new TaskBean(deviceInfoEx, channelNo, cloudFile);
                                taskBean.setFilePath(cursor.getString(INDEX_FILE_PATH));
                                taskBean.setThumbnailPath(cursor.getString(INDEX_THUMB_PATH));
                                taskBean.setState(Conf.State_FILEERROR);
                                lstTaskBean.add(taskBean);
	                        }
						} else {
							// 文件已经被删除，删除数据库中记录
                            if (deleteBuf.length() == 0) {
                                deleteBuf.append("_id in(");
                                deleteBuf.append(cursor.getInt(INDEX_ID));
                            } else {
                                deleteBuf.append(",");
                                deleteBuf.append(cursor.getInt(INDEX_ID));
                            }
                        }

                        cursor.moveToNext();
                    }

                    if (deleteBuf.length() > 0) {
                        deleteBuf.append(")");
						int ret = context.getContentResolver().delete(
								Image.ImageColumns.CONTENT_URI, deleteBuf.toString(),
								null);
						LogUtil.infoLog(TAG, "loadImageItemList delete image:" + ret);
                    }
                }
            } finally {
                // Closing in finally releases the cursor even if a getter or the delete throws.
                cursor.close();
            }
        }

        return lstTaskBean;
	}

	/**
	 * Shortcut for a local capture: channel 0, no cloud file id, and isDownload true, which stores
	 * downloadComplete 0.
	 */
	public static Uri insertImageDatabase(Context context, String cameraID, String deviceID, Calendar osdTime, String filePath,
			String thumbPath, int type) {
		return insertImageDatabase(context, cameraID, deviceID, osdTime, filePath, thumbPath, type, 0, null, true);
	}

    /**
     * isDownload true writes downloadComplete 0 and false writes 1, the value
     * qeuryUnFinishedVideoTask selects on. A null osdTime is stored as 0, and user is an empty
     * string when LocalInfo has no instance. Any insert exception is printed and yields a null
     * Uri.
     */
    public static Uri insertImageDatabase(Context context, String cameraID, String deviceID, Calendar osdTime, String filePath,
                                          String thumbPath, int type, int channelNo, String cloudFileId, boolean isDownload) {
        ContentValues values = new ContentValues(8);
        values.put("cameraID", cameraID);
        values.put("deviceID", deviceID);
		values.put("osdTime",
				Long.valueOf(osdTime != null ? osdTime.getTimeInMillis() : 0L));
        values.put("type", type);
        values.put("filePath", filePath);
        values.put("thumbPath", thumbPath);
        LocalInfo localInfo = LocalInfo.getInstance();
		String user = "";
        if (localInfo != null) {
			user = localInfo.getRealUserName();
        }
        values.put("user", user);
        values.put("downloadComplete", isDownload ? 0 : 1);
        values.put("channelNo", channelNo);
        values.put("cloudfileId", cloudFileId);
        Uri uri = null;
		try {
			uri = context.getContentResolver().insert(Image.ImageColumns.CONTENT_URI,
					values);
		} catch (Exception e) {
			e.printStackTrace();
		}

        return uri;
	}

	/**
	 * Applies the same inverted downloadComplete rule as insertImageDatabase to every row with
	 * this filePath and returns the number of rows changed. String.valueOf turns a null path into
	 * the text "null".
	 */
	public static int updateImageDatabase(Context context, String filePath, boolean isDownload) {
        ContentValues values = new ContentValues(8);
        values.put("filePath", filePath);
        values.put("downloadComplete", isDownload ? 0 : 1);
		int count = context.getContentResolver().update(Image.ImageColumns.CONTENT_URI,
				values, "filePath = ?", new String[] { String.valueOf(filePath) });

        return count;
    }

	/**
	 * Removes only the table rows that match the path, not the file on disk, and returns how many
	 * rows were deleted.
	 */
	public static int deleteImage(Context context, String filePath) {
		int count = context.getContentResolver().delete(
				Image.ImageColumns.CONTENT_URI, "filePath = ?",
				new String[] { String.valueOf(filePath) });
		LogUtil.infoLog(TAG, "delete image:" + count);

		return count;
	}

	/**
	 * Looks the absolute path up in MediaStore's DATA column. On a hit it returns
	 * EXTERNAL_CONTENT_URI with the row id appended, for example id 42 gives .../42. On a miss it
	 * registers the file only if it exists on disk; otherwise it returns null.
	 */
	public static Uri getImageContentUri(Context context, File imageFile) {
		String filePath = imageFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ",
				new String[] { filePath }, null);
		Uri uri = null;
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor
					.getColumnIndex(MediaStore.MediaColumns._ID));
			// The cursor is closed on both branches before any further provider call.
			cursor.close();
			uri = Uri.withAppendedPath(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
		} else {
			if (cursor != null) {
				cursor.close();
            }
			if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				uri = context.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
		}

		return uri;
	}
}
