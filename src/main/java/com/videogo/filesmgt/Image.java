/*
 * Holds one local picture or video entry (type, name, thumbnail path, full-size path, day label,
 * completion flag) and passes it between Android components as a Parcelable. Its nested
 * ImageColumns supplies the column names, content URIs, MIME types and sort orders that
 * ImageProvider uses for its images table. The authority string is set once in the static block
 * and then built into ImageColumns' URIs and the provider's URI matcher. All three agree only as
 * long as AUTHORITY is not reassigned after they are initialized.
 */
package com.videogo.filesmgt;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

public class Image implements Parcelable {

    /**
     * Public and non-final, but ImageColumns' URIs and the provider's matcher read it only once,
     * during class initialization, so later assignments do not reach them.
     */
    public static String AUTHORITY;

    /**
     * Holds PICTURE (0) or VIDEO (1), the same codes the provider stores in the TYPE column for
     * .jpg and .jpeg thumbnails.
     */
    private int mType = PICTURE;

    private String mName = "";

    private String mThumbnailsPath = "";

    private String mBigImagePath = "";

    private String mDay = "";

    /**
     * Starts as true and is not written to the parcel, so an Image rebuilt from a Parcel always
     * reports complete.
     */
    private boolean complete = true;

    // 按应用类型选择 authority
    static {
        // The switch selects on the constant 4, so only the case 4 assignment ever runs; the other
        // cases and the default are unreachable as written.
        switch (4) {
            case 1:
                AUTHORITY = "com.ezviz.filesmgt.provider.Image";
                break;
            case 2:
                AUTHORITY = "com.hikvision.hikconnect.filesmgt.provider.Image";
                break;
            case 3:
                AUTHORITY = "com.mcu.guardingvision.filesmgt.provider.Image";
                break;
            case 4:
                AUTHORITY = "com.calteza.annkevision.filesmgt.provider.Image";
                break;
            default:
                AUTHORITY = "com.videogo.filesmgt.provider.Image";
                break;
        }
    }

    public static final class ImageColumns implements BaseColumns {

        public static final String CREATED_TIME = "createdTime";
        public static final String DEVICE_ID = "deviceID";
        public static final String TYPE = "type";
        public static final String FILE_PATH = "filePath";
        public static final String THUMB_PATH = "thumbPath";
        public static final String REC_PIC_PATH = "recPicPath";
        public static final String USER = "user";
        public static final String OSD_TIME = "osdTime";
        public static final String FOLDER_ID = "folderId";
        public static final String FOLDER_NAME = "folderName";
        public static final String DOWNLOAD_COMPLETE = "downloadComplete";
        public static final String CHANNEL_NO = "channelNo";
        public static final String CAMERA_ID = "cameraID";

        private ImageColumns() {
        }

        /**
         * Reading Image.AUTHORITY here runs Image's static block first, so the URI always carries
         * the chosen authority; the /images path is what the provider matches as IMAGES and
         * IMAGE_ID.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
                + "/images");
        /**
         * getType returns the dir type for the images and folders URIs and the item type for a
         * single image id.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.videogo.image";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.videogo.image";
        /**
         * Newest rows come first, ordered by created time in milliseconds.
         */
        public static final String DEFAULT_SORT_ORDER = Image.ImageColumns.CREATED_TIME + " DESC";

        /**
         * Queries on this URI are answered with distinct folder id/name rows instead of image
         * rows.
         */
        public static final Uri FOLDER_URI = Uri.parse("content://"
                    + AUTHORITY
                    + "/folders");
        // 按文件夹名称排序
        public static final String FOLDER_SORT_ORDER = FOLDER_NAME + " DESC";

        public static final String CLOUDFILE_ID = "cloudfileId";
    }

    public Image() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other shifts every later field.
     */
    private Image(Parcel in) {
        mType = in.readInt();
        mName = in.readString();
        mThumbnailsPath = in.readString();
        mBigImagePath = in.readString();
        mDay = in.readString();

    }

    public String getDay() {
        return mDay;
    }

    public void setDay(String day) {
        this.mDay = day;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public String getThumbnailsPath() {
        return mThumbnailsPath;
    }

    public void setThumbnailsPath(String mThumbnailsPath) {
        this.mThumbnailsPath = mThumbnailsPath;
    }

    public String getBigImagePath() {
        return mBigImagePath;
    }

    public void setBigImagePath(String mImagePath) {
        this.mBigImagePath = mImagePath;
    }

    /**
     * Writes type, name, thumbnail path, full-size path and day, in that order; complete is not
     * included.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mType);
        out.writeString(mName);
        out.writeString(mThumbnailsPath);
        out.writeString(mBigImagePath);
        out.writeString(mDay);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable; createFromParcel goes through the private Parcel constructor.
     */
    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    public static final int PICTURE = 0;

    public static final int VIDEO = 1;

    @Override
    public String toString() {
        return String.format("Image{mType=%d,mName=%s,mThumbnailsPath=%s,mBigImagePath=%s,mDay=%s}",
                mType, mName, mThumbnailsPath, mBigImagePath, mDay);
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }
}
