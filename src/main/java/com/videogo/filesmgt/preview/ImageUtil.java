/*
 * Reports whether an image file is small next to the screen: it reads only the file's pixel size,
 * without decoding the pixels, and compares both sides with the screen size divided by
 * SAMPLE_SIZE.
 */
package com.videogo.filesmgt.preview;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.WindowManager;

import com.videogo.util.LogUtil;

public class ImageUtil {

    private static String TAG = "ImageUtil";
    /**
     * 根据屏幕的分辨率大小确定最大能是图片大小
     */
    private static int SAMPLE_SIZE = 5;

    /**
     * 判断是否图片是否需要放大
     *
     * @param path
     * @param context
     * @return
     */
    public static boolean imageToSmall(String path, Activity context) {
        WindowManager wm = context.getWindowManager();
        int mScreenWidth = wm.getDefaultDisplay().getWidth();
        int mScreenHeight = wm.getDefaultDisplay().getHeight();

        if (path != null && !"".equals(path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true; // 只读取大小
            BitmapFactory.decodeFile(path, options);
            LogUtil.debugLog(TAG, "mScreenWidth = " + mScreenWidth + ",mScreenHeight = " + mScreenHeight
                    + ",options.outWidth = " + options.outWidth + ",options.outHeight = " + options.outHeight);
            // 图片宽高都小于屏幕的 1/SAMPLE_SIZE 时视为过小
            if (options.outWidth < mScreenWidth / SAMPLE_SIZE && mScreenHeight / SAMPLE_SIZE > options.outHeight) {
                // Reached only when both sides are under the limit, computed with integer
                // division: on a 1080x1920 screen the limit is 216x384, so a 200x300 image gives
                // true and a 200x400 image gives false.
                return true;
            } else {
                return false;
            }
        }

        return false;
    }
}
