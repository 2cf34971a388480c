/*
 * Bitmap and file helpers for a gallery: thumbnail extraction, centre-cropping to a square,
 * aspect-preserving resizing, rotation, and reading a file's name and last-modified time from its
 * path. Each bitmap method returns a new Bitmap or the input unchanged and keeps no state;
 * traversalFloderForImage has an empty body.
 */
package com.calteza.annkevision.fileupdate.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;

import java.io.File;
import java.util.Calendar;

public class GalleryUtil
{

    public static final String DATE_FORMAT_YYYYMMDD_HHMMSS = "yyyy-MM-dd HH:mm:ss";

    /**
     * 
     * <遍历文件夹下所有的图片>
     * 
     * @param filePath
     */
    public void traversalFloderForImage(String filePath)
    {

    }

    /**
     * 获取指定Bitmap的重构图片
     * 
     * @param bitmap
     * @param width
     * @param height
     * @return
     */
    public static Bitmap createThumbnail(Bitmap bitmap, int width, int height,
            int options)
    {
        // Delegates to ThumbnailUtils, which scales and centre-crops to exactly width by height.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, options);
        return bitmap;
    }

    public static Bitmap getSquareBitmap(Bitmap bitmap)
    {

        Bitmap retBmp = null;
        // A null input returns null.
        if (null == bitmap)
        {
            return retBmp;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // 按照宽高比例裁剪
        if (w > h)
        {
            // Keeps the centre: a 400x300 bitmap gives a 300x300 square starting at x = (400 -
            // 300) / 2 = 50.
            int retSize = h;
            retBmp = Bitmap.createBitmap(bitmap, (w - retSize) / 2, 0, retSize,
                    retSize);
        }
        else
        {
            int retSize = w;
            retBmp = Bitmap.createBitmap(bitmap, 0, (h - retSize) / 2, retSize,
                    retSize);
        }
        return retBmp;
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height)
    {
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        // Aims for the largest size that fits in width by height with the source aspect ratio; a
        // bitmap already at the exact size is returned as is.
        if (bmpWidth != width || bmpHeight != height)
        {
            // 根据比例重新计算宽高
            if (bmpWidth < width && bmpHeight < height)
            {
                if (((float) bmpWidth / width) < ((float) bmpHeight / height))

                {
                    width = (int) (( ((float) bmpWidth) * height ) /  bmpHeight );

                }
                else
                {
                    height = (int) (( ( (float) bmpHeight) * width) / bmpWidth );
                }

            }
            else if (((float) bmpWidth / width) > ((float) bmpHeight / height))
            {
                // 按长计算高度
                height = (int) (( ( (float) width) * bmpHeight) / bmpWidth );
            }
            else
            {
                // 按宽计算高度
                width = (int) (( ( (float) height) * bmpWidth) / bmpHeight );
            }
            // 缩放
            float scaleWidth = ((float) width) / bmpWidth;
            float scaleHeight = ((float) height) / bmpHeight;
            // create a matrix for the manipulation
            Matrix matrix = new Matrix();
            // resize the Bitmap
            matrix.postScale(scaleWidth, scaleHeight);

            // recreate the new Bitmap
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bmpWidth, bmpHeight, matrix, true);
            return resizedBitmap;
        }
        else
        {
            return bitmap;
        }
    }

    /**
     * 通过截图地址获取截图名
     * 
     * @param filePath
     * @return
     */
    public static String getFileNameFromPath(String filePath)
    {
        if (filePath == null || filePath.length() == 0)
        {
            return null;
        }
        // Everything after the last "/", e.g. "/a/b/c.jpg" gives "c.jpg"; with no "/" lastIndexOf
        // is -1, so the whole string is returned.
        return filePath.substring(filePath.lastIndexOf("/") + 1);
    }

    /**
     * 通过截图地址获取截图时间
     * 
     * @param filePath
     * @return
     */
    public static String getFileTime(String filePath)
    {
        String time = null;
        if (filePath == null || filePath.length() == 0)
        {
            return time;
        }
        File file = new File(filePath);
        // A missing file gives null, the same as a null or empty path.
        if (file.exists())
        {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(file.lastModified());
            time = BaseCommonUtils.formatDate(cal.getTime(),
                    DATE_FORMAT_YYYYMMDD_HHMMSS);
        }
        return time;
    }

    public static Bitmap rotateBmpImmediately(Bitmap srcBmp, float degrees)
    {
        Matrix matrix = new Matrix();
        matrix.setScale(1, 1);
        // setRotate replaces the whole matrix, so the scale set just before has no effect and the
        // result is a pure rotation; with filter true, createBitmap sizes the new bitmap to hold
        // the rotated image.
        matrix.setRotate(degrees);
        Bitmap newBmp = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(),
                srcBmp.getHeight(), matrix, true);
        return newBmp;
    }
}
