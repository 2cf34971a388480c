/*
 * Decodes an image file into a Bitmap, either at full size or, for thumbnails, subsampled by a
 * power of two chosen from the image bounds.
 */
package com.calteza.annkevision.fileupdate.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 从图片文件取位图
 */
public class ImageUtil
{
    /** 缩略图的边长上限 */
    private static final int THUMB_SIZE = 180;

    /**
     * @param path 图片文件路径
     * @param thumb 为true时按缩略图大小取样解码
     * @return 解码失败时返回null
     */
    public static Bitmap getBitmapFromFile(String path, boolean thumb)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (thumb)
        {
            // The first pass reads only the dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // Doubles the sample while both halved sides stay at least 180. For a 1000 by 800
            // image the sample goes 1, 2, 4; at 8 the width would be 125, below 180, so 4 is used
            // and the image decodes to about 250 by 200.
            while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE)
            {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
