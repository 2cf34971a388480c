/*
 * Serves the images table of a local SQLite database through three content URIs: all images, one
 * image by numeric id, and distinct folders. The first time the database is created, and on any
 * upgrade, which drops the table, the helper scans the app's picture directory. Each complete
 * thumbnail/full-file pair under an 8-character numeric folder becomes a row, while incomplete
 * files and empty folders are deleted. insert fills default times and derived folder columns.
 * insert, delete and update all notify the content resolver, so cursors returned by query, which
 * register on their URI, can refresh.
 */
package com.videogo.filesmgt;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageProvider extends ContentProvider {

    private static final String TAG = "ImageProvider";

    private static final String DATABASE_NAME = "image.db";

    /**
     * Raising this number makes onUpgrade drop the images table and rebuild it from a disk scan,
     * so rows with no matching files on disk are lost.
     */
    private static final int DATABASE_VERSION = 3;

    private static final String IMAGES_TABLE_NAME = "images";

    private static Context mContext = null;

    /**
     * Projection maps limit the column names callers may request: the images map exposes every
     * table column, while the folder map exposes only folder id and name.
     */
    private static HashMap<String, String> sImagesProjectionMap;
    private static HashMap<String, String> sFolderProjectionMap;

    /**
     * Codes returned by sUriMatcher: IMAGES for /images, IMAGE_ID for /images/<number>, FOLDERS
     * for /folders.
     */
    private static final int IMAGES = 1;

    private static final int IMAGE_ID = 2;

    private static final int FOLDERS = 3;

    private static final UriMatcher sUriMatcher;


    /**
     * Creates and upgrades the database, and fills a new table by scanning the picture directory
     * from LocalInfo.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // FILE_PATH and THUMB_PATH are UNIQUE, so a second row with a path already present is
            // rejected and db.insert returns -1 instead of adding a duplicate.
            db.execSQL("CREATE TABLE " + IMAGES_TABLE_NAME + " ("
                    + Image.ImageColumns._ID + " INTEGER PRIMARY KEY,"
                    + Image.ImageColumns.CAMERA_ID + " TEXT,"
                    + Image.ImageColumns.DEVICE_ID + " TEXT,"
                    + Image.ImageColumns.OSD_TIME + " INTEGER,"
                    + Image.ImageColumns.CREATED_TIME + " INTEGER,"
                    + Image.ImageColumns.TYPE + " INTEGER,"
                    + Image.ImageColumns.FILE_PATH + " TEXT UNIQUE,"
                    + Image.ImageColumns.THUMB_PATH + " TEXT UNIQUE,"
                    + Image.ImageColumns.REC_PIC_PATH + " TEXT,"
                    + Image.ImageColumns.USER + " TEXT,"
                    + Image.ImageColumns.FOLDER_ID + " TEXT,"
                    + Image.ImageColumns.FOLDER_NAME + " TEXT,"
                    + Image.ImageColumns.DOWNLOAD_COMPLETE + " INTEGER,"
                    + Image.ImageColumns.CHANNEL_NO + " INTEGER,"
                    + Image.ImageColumns.CLOUDFILE_ID + " TEXT"
                    + ");");
            // The composite index serves lookups by folder ordered by OSD time.
            db.execSQL("CREATE INDEX IF NOT EXISTS image_folder_index ON "
                    + IMAGES_TABLE_NAME + "("
                    + Image.ImageColumns.FOLDER_ID + ", "
                    + Image.ImageColumns.OSD_TIME + ")");
            // 加载本地图片目录下的images信息
            LocalInfo localInfo = LocalInfo.getInstance();
            String sdcardPicturePath = localInfo.getFilePath();
            LogUtil.infoLog(TAG, "sdcardPicturePath:" + sdcardPicturePath);
            // A null path from LocalInfo skips the scan and leaves the new table empty.
            if (null != sdcardPicturePath) {
                loadImageItemList(db, sdcardPicturePath);
            }
        }

        /**
         * Works in two passes: the first collects qualifying subfolders of picturePath and tries
         * to delete every other subdirectory, the second indexes each kept folder's thumbnails
         * subfolder. File.delete removes only files and empty directories, so deleting a non-empty
         * folder just returns false, which is logged.
         */
        private void loadImageItemList(SQLiteDatabase db, String picturePath) {
            // 加载目录
            ArrayList<String> foldersList = new ArrayList<String>();
            File file = new File(picturePath);
            if (file.exists()) {
                File[] files = file.listFiles();
                if (files != null) {
                    int len = files.length;
                    for (int i = 0; i < len; i++) {
                        if (files[i] != null && files[i].isDirectory()) {
                            String folderName = files[i].getName();
                            // 只添加由应用创建的images目录
                            if (folderName.length() == 8 && Utils.isNumeric(folderName)
                                    && file.listFiles().length > 0) {
                                foldersList.add(folderName);
                            } else {
                                // 删除空目录
                                boolean ret = files[i].delete();
                                LogUtil.infoLog(TAG, "loadImageItemList delete empty Directory:" + folderName + ", ret:" + ret);
                            }
                        }
                    }
                }
            }
            int size = foldersList.size();
            for (int j = 0; j < size; j++) {
                String folderName = foldersList.get(j);
                String path = picturePath + "/" + folderName;
                LogUtil.infoLog(TAG, "loadImageItemList path:" + path);
                File file1 = new File(path);
                if (file1.exists()) {
                    //取出目录下面的thumbnails目录 加载该目录下的文件
                    File[] files = file1.listFiles();
                    if (files != null) {
                        int len = files.length;
                        LogUtil.infoLog(TAG, "loadImageItemList files.length:" + len);
                        if (len > 0) {
                            int imageCount = 0;
                            for (int i = len - 1; i >= 0; i--) {
                                if (files[i].isDirectory()) {
                                    String tempName = files[i].getName();
                                    // Only a subdirectory named thumbnails, in any letter case, is
                                    // indexed; loose files directly in the folder are not read.
                                    if (tempName.equalsIgnoreCase("thumbnails")) {

                                        if (files[i].listFiles().length > 0) {
                                            String filePath = files[i].getAbsolutePath();
                                            if (null != filePath) {
                                                File thumbnailFile = new File(filePath);
                                                imageCount = updateImagesList(db, thumbnailFile);
                                            }
                                        }
                                    }
                                }
                            }
                            // A folder whose scan inserted no rows is offered for deletion and
                            // disappears only if it is empty.
                            if (imageCount == 0) {
                                boolean ret = file1.delete();
                                LogUtil.infoLog(TAG, "delete list empty path:" + path + " " + ret);
                            }
                        } else {
                            // The folder lists no entries, so delete removes it.
                            boolean ret = file1.delete();
                            LogUtil.infoLog(TAG, "delete list empty path:" + path + " " + ret);
                        }
                    }
                }
            }
        }

        /**
         * Inserts one row per thumbnail whose full-size file and thumbnail are both present and
         * large enough, and returns how many inserts produced a row id. Thumbnails with other
         * extensions are skipped untouched. For a .jpg or .jpeg thumbnail whose pair fails the
         * check, whichever of its two files exists is deleted.
         */
        private int updateImagesList(SQLiteDatabase db, File thumbnailFile) {
            int imageCount = 0;
            File[] imagesThumbnailFile = thumbnailFile.listFiles();
            int len = imagesThumbnailFile.length;
            for (int k = 0; k < len; k++) {
                String imagesThumbnailPath = imagesThumbnailFile[k].getAbsolutePath().trim();
                int imagesType = getImagesType(imagesThumbnailPath);
                if (imagesType == 1 || imagesType == 0) {
                    String bigImagesPath = getBigImagesPath(imagesType, imagesThumbnailPath);
                    String imagesName = getImagesName(imagesThumbnailPath);
                    File tempBigImage = new File(bigImagesPath);
                    File tempThumbnailImage = new File(imagesThumbnailPath);
                    // Videos need a full-size file over 1024 bytes and pictures one over 0 bytes;
                    // in both cases the thumbnail must exist and be non-empty.
                    if (tempBigImage.exists()
                            && (imagesType == 1 ? tempBigImage.length() > 1024
                            : tempBigImage.length() > 0)
                            && tempThumbnailImage.exists()
                            && tempThumbnailImage.length() > 0) {
                        try {
                            ContentValues values = new ContentValues();
                            // Device id and OSD time are parsed from the base name, created time
                            // is the thumbnail's modification time, and the folder columns come
                            // from the full-size path.
                            String deviceID = getSerialNo(imagesName);
                            values.put(Image.ImageColumns.DEVICE_ID, deviceID);
                            long osdTime = getOSDTime(imagesName);
                            values.put(Image.ImageColumns.OSD_TIME, osdTime);
                            long createdTime = tempThumbnailImage.lastModified();
                            values.put(Image.ImageColumns.CREATED_TIME, createdTime);
                            values.put(Image.ImageColumns.TYPE, imagesType);
                            values.put(Image.ImageColumns.FILE_PATH, bigImagesPath);
                            values.put(Image.ImageColumns.THUMB_PATH, imagesThumbnailPath);
                            values.put(Image.ImageColumns.USER, "");
                            computeFolderValues(bigImagesPath, values);
                            // A UNIQUE path conflict makes insert return -1, so a file that is
                            // already indexed is not counted.
                            long rowId = db.insert(IMAGES_TABLE_NAME, Image.ImageColumns.FILE_PATH, values);
                            if (rowId > 0) {
                                imageCount++;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // 删除不完整的图片记录
                        if (tempBigImage.exists()) {
                            boolean ret = tempBigImage.delete();
                            LogUtil.infoLog(TAG, "delete tempBigImage:" + imagesName + ", ret:" + ret);
                        }
                        if (tempThumbnailImage.exists()) {
                            boolean ret = tempThumbnailImage.delete();
                            LogUtil.infoLog(TAG, "delete tempThumbnailImage:" + imagesName + ", ret:" + ret);
                        }
                    }
                }
            }
            return imageCount;
        }

        /**
         * Returns 1 only for an extension of exactly lowercase .jpeg, 0 for .jpg in any case or
         * for .jpeg in other casing, and -1 otherwise, including paths without a dot. Example:
         * a.jpeg gives 1, a.JPG gives 0, a.png gives -1.
         */
        private int getImagesType(String imagesPath) {
            int type = -1;
            int typeIndex = imagesPath.lastIndexOf(".");
            if (typeIndex != -1) {
                String tempType = imagesPath.substring(typeIndex, imagesPath.length()).trim();
                if (tempType.equalsIgnoreCase(".jpg") || tempType.equalsIgnoreCase(".jpeg")) {
                    type = tempType.equals(".jpeg") ? 1 : 0;
                }
            }
            return type;
        }

        /**
         * Removes every /thumbnails/ segment and, for videos, replaces .jpeg with .mp4:
         * /p/12345678/thumbnails/a.jpeg becomes /p/12345678/a.mp4, and
         * /p/12345678/thumbnails/a.jpg becomes /p/12345678/a.jpg.
         */
        private String getBigImagesPath(int imagesType, String imagesPath) {
            String tempBigImagesPath = imagesPath.replace("/thumbnails/", "/");
            if (imagesType == 1) {
                tempBigImagesPath = tempBigImagesPath.replace(".jpeg", ".mp4");
            }
            return tempBigImagesPath;
        }

        /**
         * Takes the text after the last slash, up to its last dot: /p/thumbnails/abc_1.jpg gives
         * abc_1. The name must contain a dot or substring throws; the caller only passes paths
         * already typed as .jpg or .jpeg.
         */
        private String getImagesName(String imagesThumbnailPath) {
            int startIndex = imagesThumbnailPath.lastIndexOf("/");
            if (startIndex == -1) {
                startIndex = 0;
            }
            String temp = imagesThumbnailPath.substring(startIndex + 1, imagesThumbnailPath.length());
            String tempImagesName = temp.substring(0, temp.lastIndexOf(".")).trim();
            return tempImagesName;
        }

        /**
         * 获取序列号
         */
        private String getSerialNo(String imagesName) {
            // Takes the 9 characters after the last underscore and keeps them only if
            // Utils.isNumeric accepts them. Example: in abc_123456789 the underscore is at index
            // 3, so endIndex is 13, equal to the length, and substring(4, 13) yields 123456789.
            // abc_12 is too short and gives an empty string.
            String tempSerialNo = "";
            // 通过下划线找到序列号
            int startIndex = imagesName.lastIndexOf("_");
            if (startIndex != -1) {
                int endIndex = startIndex + 10;
                if (endIndex <= imagesName.length()) {
                    tempSerialNo = imagesName.substring(startIndex + 1, endIndex);
                    if (!Utils.isNumeric(tempSerialNo)) {
                        tempSerialNo = "";
                    }
                }
            }
            return tempSerialNo;
        }

        private long getOSDTime(String imagesName) {
            long osdTime = 0;
            // 通过下划线找到osdTime
            int startIndex = imagesName.indexOf("_");
            if (startIndex != -1) {
                String tempTime = imagesName.substring(0, startIndex);
                if (tempTime.length() == 17) {
                    osdTime = Utils.get14TimeInMillis(tempTime);
                }
            }
            return osdTime;
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade discards every row; onCreate then rebuilds the table and index and
            // indexes again the files found on disk.
            LogUtil.warnLog(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
                    + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + IMAGES_TABLE_NAME);
            onCreate(db);
        }

    }

    /**
     * Created in onCreate and used by every query, insert, delete and update call to get its
     * database.
     */
    private DatabaseHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        // SQLiteOpenHelper opens the database lazily, so the disk scan in DatabaseHelper.onCreate
        // runs on the first getReadableDatabase or getWritableDatabase call, not here.
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(IMAGES_TABLE_NAME);
        switch (sUriMatcher.match(uri)) {
            case IMAGES:
                qb.setProjectionMap(sImagesProjectionMap);
                break;
            case IMAGE_ID:
                qb.setProjectionMap(sImagesProjectionMap);
                // The UriMatcher # wildcard matches only digits, so path segment 1 is a numeric id
                // added to the WHERE clause.
                qb.appendWhere(Image.ImageColumns._ID + "="
                        + uri.getPathSegments().get(1));
                break;
            case FOLDERS:
                // 按文件夹去重查询
                qb.setProjectionMap(sFolderProjectionMap);
                // With only the folder columns in the projection, duplicate rows collapse to one
                // per folder id/name pair.
                qb.setDistinct(true);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        // No GROUP BY or HAVING is used; the caller's selection, arguments and sort order pass
        // straight through.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null,
                null, sortOrder);
        // Registering the request URI lets the notifyChange calls in insert, update and delete
        // mark this cursor's data as changed.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {

        switch (sUriMatcher.match(uri)) {
            case IMAGES:
            case FOLDERS:
                return Image.ImageColumns.CONTENT_TYPE;
            case IMAGE_ID:
                return Image.ImageColumns.CONTENT_ITEM_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Only the collection URI accepts inserts; /images/<id> and /folders throw.
        if (sUriMatcher.match(uri) != IMAGES) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        if (initialValues == null) {
            throw new IllegalArgumentException("Failed to insert null " + uri);
        }

        // Working on a copy leaves the caller's ContentValues unchanged when defaults and folder
        // columns are added.
        ContentValues values = new ContentValues(initialValues);

        Long now = Long.valueOf(System.currentTimeMillis());

        // When both times are missing, they get the same current timestamp.
        if (values.containsKey(Image.ImageColumns.OSD_TIME) == false) {
            values.put(Image.ImageColumns.OSD_TIME, now);
        }
        if (values.containsKey(Image.ImageColumns.CREATED_TIME) == false) {
            values.put(Image.ImageColumns.CREATED_TIME, now);
        }

        String filePath = values
                .getAsString(Image.ImageColumns.FILE_PATH);

        // Folder columns are filled only when FILE_PATH is set and that file already exists on
        // disk.
        computeFolderValues(filePath, values);

        long rowId = db.insert(IMAGES_TABLE_NAME, Image.ImageColumns.FILE_PATH,
                values);

        if (rowId > 0) {
            Uri imageUri = ContentUris.withAppendedId(Image.ImageColumns.CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(imageUri, null);
            return imageUri;
        }

        // Reached when db.insert returns -1, for example on a duplicate FILE_PATH or THUMB_PATH.
        throw new SQLException("Failed to insert row into " + uri);
    }

    /**
     * FOLDER_ID is the hash of the lower-cased parent directory path, so paths differing only in
     * letter case share an id, while FOLDER_NAME keeps the parent's own name. Example:
     * /p/12345678/a.jpg gets folder name 12345678 and the hash of the string /p/12345678. Values
     * already under either key are overwritten; a missing file leaves them untouched.
     */
    private static void computeFolderValues(String filePath, ContentValues values) {
        if (filePath != null && values != null) {
            File file = new File(filePath);
            if (file.exists()) {
                File parentFile = file.getParentFile();
                // A path with no parent falls back to the root directory.
                if (parentFile == null) {
                    parentFile = new File(File.separator);
                }
                String folderPath = parentFile.toString().toLowerCase();
                String folderName = parentFile.getName();
                values.put(Image.ImageColumns.FOLDER_ID, Integer.valueOf(folderPath.hashCode()));
                values.put(Image.ImageColumns.FOLDER_NAME, folderName);
            }
        }
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        switch (sUriMatcher.match(uri)) {
            case IMAGES:
                // The caller's where clause is used as is; a null where deletes every row.
                count = db.delete(IMAGES_TABLE_NAME, where, whereArgs);
                break;
            case IMAGE_ID:
                String imageId = uri.getPathSegments().get(1);
                // The id is combined with any caller clause by AND, so the clause can only narrow
                // the single-row delete.
                count = db.delete(
                        IMAGES_TABLE_NAME,
                        Image.ImageColumns._ID
                                + "="
                                + imageId
                                + (!TextUtils.isEmpty(where) ? " AND (" + where
                                + ')' : ""), whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where,
            String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        switch (sUriMatcher.match(uri)) {
            case IMAGES:
                count = db.update(IMAGES_TABLE_NAME, values, where, whereArgs);
                break;
            case IMAGE_ID:
                String imageId = uri.getPathSegments().get(1);
                // As in delete, the id and any caller clause are joined with AND, so at most the
                // row with that id changes.
                count = db.update(
                        IMAGES_TABLE_NAME,
                        values,
                        Image.ImageColumns._ID
                                + "="
                                + imageId
                                + (!TextUtils.isEmpty(where) ? " AND (" + where
                                + ')' : ""), whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers are notified even when no row was updated.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    static {
        // Reading Image.AUTHORITY here initializes Image first, so the matcher uses the same
        // authority that ImageColumns builds its URIs from.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(Image.AUTHORITY, IMAGES_TABLE_NAME, IMAGES);
        sUriMatcher.addURI(Image.AUTHORITY, IMAGES_TABLE_NAME + "/#",
                IMAGE_ID);
        sUriMatcher.addURI(Image.AUTHORITY, "folders", FOLDERS);

        sImagesProjectionMap = new HashMap<String, String>();
        sImagesProjectionMap.put(Image.ImageColumns._ID, Image.ImageColumns._ID);
        sImagesProjectionMap.put(Image.ImageColumns.CAMERA_ID, Image.ImageColumns.CAMERA_ID);
        sImagesProjectionMap.put(Image.ImageColumns.DEVICE_ID, Image.ImageColumns.DEVICE_ID);
        sImagesProjectionMap.put(Image.ImageColumns.OSD_TIME,
                Image.ImageColumns.OSD_TIME);
        sImagesProjectionMap.put(Image.ImageColumns.CREATED_TIME,
                Image.ImageColumns.CREATED_TIME);
        sImagesProjectionMap.put(Image.ImageColumns.TYPE,
                Image.ImageColumns.TYPE);
        sImagesProjectionMap.put(Image.ImageColumns.FILE_PATH,
                Image.ImageColumns.FILE_PATH);
        sImagesProjectionMap.put(Image.ImageColumns.THUMB_PATH,
                Image.ImageColumns.THUMB_PATH);
        sImagesProjectionMap.put(Image.ImageColumns.REC_PIC_PATH,
                Image.ImageColumns.REC_PIC_PATH);
        sImagesProjectionMap.put(Image.ImageColumns.USER,
                Image.ImageColumns.USER);
        sImagesProjectionMap.put(Image.ImageColumns.FOLDER_ID,
                Image.ImageColumns.FOLDER_ID);
        sImagesProjectionMap.put(Image.ImageColumns.FOLDER_NAME,
                Image.ImageColumns.FOLDER_NAME);
        sImagesProjectionMap.put(Image.ImageColumns.DOWNLOAD_COMPLETE,
                Image.ImageColumns.DOWNLOAD_COMPLETE);
        sImagesProjectionMap.put(Image.ImageColumns.CHANNEL_NO, Image.ImageColumns.CHANNEL_NO);
        sImagesProjectionMap.put(Image.ImageColumns.CLOUDFILE_ID, Image.ImageColumns.CLOUDFILE_ID);

        // The folders query can return only these two columns; any other requested column is
        // rejected by the projection map.
        sFolderProjectionMap = new HashMap<String, String>();
        sFolderProjectionMap.put(Image.ImageColumns.FOLDER_ID, Image.ImageColumns.FOLDER_ID);
        sFolderProjectionMap.put(Image.ImageColumns.FOLDER_NAME, Image.ImageColumns.FOLDER_NAME);
    }
}
