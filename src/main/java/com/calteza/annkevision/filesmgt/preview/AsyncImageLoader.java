/*
 * Decodes full-screen preview bitmaps for pictures and videos from file paths and puts them into
 * an ImageView, sizing video thumbnails to fit the screen. Bitmaps are kept in a soft-reference
 * cache keyed by each item's big-image path. init must run before loadDrawable because it creates
 * the cache. The screen and status-bar sizes set beforehand drive both the decode sample size and
 * the video layout. cleanAllBitmap recycles every cached bitmap and blocks further loads until
 * init is called again, and all decoding happens on the calling thread.
 */
package com.calteza.annkevision.filesmgt.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calteza.annkevision.R;
import com.videogo.filesmgt.Image;
import com.videogo.util.BitmapUtils;
import com.videogo.util.LogUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 全屏预览图片异步加载类
 */
public class AsyncImageLoader {
    private static final String TAG = "AsyncImageLoader";

    /** 图片缓存Map */
    private Map<String, SoftReference<Bitmap>> imageCache = null;

    /** 上下文对象 */
    private Context mContext = null;
    
    /** 图片退出标识 */
    private boolean mIsExitLoader = false;
    
    /** 屏幕显示高度 */
    private int mScreenHeight = 0;
    
    /** 屏幕显示宽度 */
    private int mScreenWidth = 0;
    
    /** 状态栏高度 */
    private int mStatusBarHeight = 0;

    /**
     * 初始化函数
     * 
     * @param context 上下文对象
     */
    public void init(Context context) {
        // 上下文对象和退出标识初始化
        mContext = context;
        // Cleared here so that a loader stopped by cleanAllBitmap accepts loads again once it is
        // re-initialised.
        mIsExitLoader = false;
        
        // 图片缓存初始化
        imageCache = new HashMap<String, SoftReference<Bitmap>>();
    }
    
    /**
     * 设置屏幕宽度和高度<br>
     * 
     * @param screenWidth 宽度
     * @param screenHeight 高度
     */
    public void setScreenWidthHeight(int screenWidth, int screenHeight) {
        // Both sizes default to 0. While the usable height (screen height minus status bar) is not
        // positive, loadImageFromSDCard falls back to a fixed sample size.
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
    }
    
    /**
     * 设置状态栏高度<br>
     * 
     * @param statusBarHeight 状态栏高度
     */
    public void setStatusBarHeight(int statusBarHeight) {
        // Subtracted from the screen height wherever the usable display area is computed, both for
        // sampling and for video sizing.
        mStatusBarHeight = statusBarHeight;
    }
    
    /**
     * 加载图片函数<br>
     * 
     * @param image 加载图片对象
     * @param imageView 图片显示控件
     */
    public void loadDrawable(Image image, final ImageView imageView) {
        // 正在加载预览状态停止标识
        if (mIsExitLoader) { return; }
        
        // Stays null on a cache miss and also when the cached soft reference has been cleared by
        // the garbage collector, so both cases fall through to a fresh decode.
        Bitmap bitmap = null;
        
        // 内存中是否已经有当前图片
        if (imageCache.containsKey(image.getBigImagePath())) {
            
            // 空指针判断
            if (null == imageView) { return; }
            
            // 获取缓存中的图片
            SoftReference<Bitmap> bitmapRef = imageCache.get(image.getBigImagePath());
            bitmap = bitmapRef.get();
        }
        
        // 缓存中无图片，则重新加载
        if (null == bitmap) {
            // 正在加载预览状态停止标识
            if (mIsExitLoader) { return; }
            
            // The cache key is always the big-image path, even for type 1 items, where the
            // thumbnail is what actually gets decoded.
            String path = image.getBigImagePath();
            int mImageType = image.getType();
            LogUtil.infoLog(TAG, "doInBackground getType:" + mImageType);
             
            // 视频则获取缩略图，图片获取大图
            String imagePath = null;
            // Type 1 items decode their thumbnail; every other type decodes the big image at path.
            if (mImageType == 1) {
                imagePath = image.getThumbnailsPath();
            } else {
                imagePath = path;
            }
            
            LogUtil.infoLog(TAG, "doInBackground imagePath:" + imagePath + ", type:" + mImageType);

            bitmap = loadImageFromSDCard(imagePath, mImageType);

            if (imageCache != null) {
                // A null bitmap is cached as well. Its reference yields null, so the next request
                // for this path decodes again.
                imageCache.put(path, new SoftReference<Bitmap>(bitmap));
                LogUtil.infoLog(TAG, "doInBackground imageCache.size:" + (imageCache.size()));
            }

            // With a null imageView the call only warms the cache; PreviewGalleryAdapter uses this
            // to preload neighbouring items.
            if (bitmap != null && imageView != null) {
                if (mImageType == 1) {
                    // 计算视频缩略图缩放比率
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    // Fits the thumbnail inside the area below the status bar and keeps its aspect
                    // ratio. With a 1080x1920 screen, a 60 px status bar and a 640x360 thumbnail,
                    // rWidth is 1.6875 and rHeight is about 5.17, so the view becomes 1080x607.
                    float rWidth = (float) mScreenWidth / w;
                    float rHeight = (float) (mScreenHeight - mStatusBarHeight) / h;
                    float scale = Math.min(rWidth, rHeight);

                    LogUtil.infoLog(TAG, "onPostExecute w:" + (int) (w * scale) +
                            ", h:" + (int) (h * scale));

                    // 计算视频控件区域并居中显示
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)(w * scale), (int)(h * scale));
                    lp.alignWithParent = true;
                    // The sized view is centred in its RelativeLayout parent, so the unused space
                    // is split evenly on the other axis.
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    imageView.setLayoutParams(lp);
                }

                imageView.setImageBitmap(bitmap);
            }
        } else {
            
            //null指针判断
            if (null == imageView) { return; }

            // Cache-hit path. It uses the same fit-to-screen sizing as the miss path, but selects
            // videos by comparing with Image.VIDEO instead of the literal 1.
            if (image.getType() == Image.VIDEO) {
                // 计算视频缩略图缩放比率
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                float rWidth = (float) mScreenWidth / w;
                float rHeight = (float) (mScreenHeight - mStatusBarHeight) / h;
                float scale = Math.min(rWidth, rHeight);

                LogUtil.infoLog(TAG, "loadDrawable w:" + (int) (w * scale) + ", h:" +
                        (int) (h * scale));
                
                // 计算视频控件区域并居中显示
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)(w * scale), (int)(h * scale));
                lp.alignWithParent = true;
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                imageView.setLayoutParams(lp);
            }
            
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * 停止加载并释放所有图片资源<br>
     */
    public void cleanAllBitmap() {
        // 正在加载预览状态停止标识
        mIsExitLoader = true;

        // The exit flag set above makes later loadDrawable calls return before they reach
        // imageCache, which becomes null at the end; init has to run again to resume loading.
        if (imageCache != null) {
            Iterator<Map.Entry<String, SoftReference<Bitmap>>> iter = imageCache.entrySet().iterator();
            if (iter != null) {
                SoftReference<Bitmap> bmpRef = null;
                Bitmap bmp = null;

                while (iter.hasNext()) {
                    Map.Entry<String, SoftReference<Bitmap>> entry = iter.next();
                    bmpRef = entry.getValue();
                    bmp = bmpRef.get();

                    // Entries whose reference was cleared or whose bitmap is already recycled are
                    // skipped.
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
            }
            
            // 清空缓存
            imageCache.clear();
            imageCache = null;
        }
    }
    
    /**
     * 从sdcard中加载图片(指定图片类型)<br>
     * 
     * @param imagePath 加载图片路径
     * @param imageType 加载图片类型
     * @return 加载图片
     */
    private Bitmap loadImageFromSDCard(String imagePath, int imageType) {
        Bitmap bitmap = null;
        BitmapFactory.Options opt = null;

        // A null path returns null directly and skips the 16:9 scaling step.
        if (imagePath == null) {
            // 默认图片会被解码，但不返回
            if (null == bitmap && mContext != null) {
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.my_cover620);
            }
            return null;
        }

        try {
            opt = new BitmapFactory.Options();
            // This first pass reads only the image dimensions into opt.outWidth and opt.outHeight.
            // No pixels are decoded, and the returned bitmap is null.
            opt.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(imagePath, opt);

            // 图片取样路径对象
            BitmapFactory.Options options = new BitmapFactory.Options();
            
            // When the screen size was never set or the file's size could not be read, a fixed
            // sample size is used: 1 (full size) for type 1 and 3 for other types.
            if (mScreenWidth <= 0 || (mScreenHeight - mStatusBarHeight) <= 0
                    || opt.outWidth <= 0 || opt.outHeight <= 0) {
                options.inSampleSize = (imageType == 1) ? 1 : 3;
            } else {
                // 图片取样(宽度和高度解码时候设置最小的取样效果，这样效果会最低)
                int hSample = opt.outWidth / mScreenWidth;
                // Integer ratios of image size to usable screen size; the smaller one is taken,
                // and non-video images get one more step. Example: a 4000x3000 photo on a
                // 1080x1860 area gives hSample 3 and vSample 1, so inSampleSize is 2. A 320x180
                // thumbnail gives 0, which BitmapFactory treats as 1.
                int vSample = opt.outHeight / (mScreenHeight - mStatusBarHeight);
                options.inSampleSize = ((imageType == 1) 
                        ? 0 : 1) + Math.min(hSample, vSample);
            }
            bitmap = BitmapFactory.decodeFile(imagePath, options);
        } catch (Exception e) {
            // Both a failed decode and an OutOfMemoryError are only logged, which leaves bitmap
            // null for the fallback below.
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            // Any null result, from an unreadable file or a caught error, is replaced by the
            // bundled cover drawable, provided init has set a context.
            if (null == bitmap && mContext != null) {
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.my_cover620);
            }
        }

        //按照比例缩放;
        return BitmapUtils.scaleBitmap(bitmap, 16, 9);
    }
}
