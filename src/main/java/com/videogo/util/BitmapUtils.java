/*
 * Static helpers for Android bitmaps. Scaling, rotating and redrawing go through one matrix-based
 * createBitmap call. The masking helpers draw a shape and then the source with SRC_IN, so only
 * pixels inside the shape survive. File decoding picks a sample size from a target size, and the
 * save helpers write to files or the media store. The capture routine writes raw image bytes as a
 * full picture and decodes a watermarked thumbnail from the same bytes. No state is kept between
 * calls.
 */
package com.videogo.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;

import com.videogo.exception.InnerException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * @ClassName: BitmapUtils
 * @Description 位图工具类
 */
public class BitmapUtils {
	private final static String TAG = BitmapUtils.class.getSimpleName();
    
	/**
	 * 等比例缩放bitmap
	 * @param oldBitmap
	 * @param width
	 * @param height
	 * @return
	 */
    public static final Bitmap scaleBitmap(Bitmap oldBitmap, int width, int height) {
        int oldWidth = oldBitmap.getWidth();
        int oldHeight = oldBitmap.getHeight();
        // Width stays unscaled and only height is stretched, by aspectRatio × height / width; a
        // 400×200 source with a 100×100 target gives scaleH = 2.0 and a 400×400 result.
        float aspectRatio = (float) oldWidth / oldHeight;
        float scaleH = aspectRatio * height / width;
        float scaleW = 1;
        
        return scaleBitmap(oldBitmap, scaleW, scaleH);
    }

    /**
     * 按比例缩放bitmap
     * @param oldBitmap
     * @param scaleWidth
     * @param scaleHeight
     * @return
     */
    public static final Bitmap scaleBitmap(Bitmap oldBitmap, float scaleWidth, float scaleHeight) {
    	int oldWidth = oldBitmap.getWidth();
    	int oldHeight = oldBitmap.getHeight();
    	// Covers the whole source rectangle with no rotation.
    	return redrawBitmap(oldBitmap, 0, 0, oldWidth, oldHeight, 0, scaleWidth, scaleHeight);
    }
    
    /**
     * 按比例缩放bitmap
     * @param oldBitmap
     * @param scale
     * @return
     */
    public static final Bitmap scaleBitmap(Bitmap oldBitmap, float scale) {
    	int oldWidth = oldBitmap.getWidth();
    	int oldHeight = oldBitmap.getHeight();
    	return redrawBitmap(oldBitmap, 0, 0, oldWidth, oldHeight, 0, scale);
    }
    
    /**
     * 旋转bitmap
     * @param oldBitmap
     * @param degree
     * @return
     */
    public static final Bitmap rotateBitmap(Bitmap oldBitmap, int degree) {
    	int oldWidth = oldBitmap.getWidth();
    	int oldHeight = oldBitmap.getHeight();
    	// Rotates about the origin at scale 1; createBitmap moves the mapped bounds back to (0,0),
    	// so 90 degrees on a 200×100 source gives a 100×200 bitmap.
    	return redrawBitmap(oldBitmap, 0, 0, oldWidth, oldHeight, degree, 1);
    }
    
    /**
     * 剪切bitmap
     * @param oldBitmap
     * @param x
     * @param y
     * @param width
     * @param height
     * @return
     */
    public static final Bitmap cropBitmap(Bitmap oldBitmap, int x, int y, int width, int height) {
    	// createBitmap can return the source object itself when the region covers all of it. The
    	// source is recycled only when a new bitmap was made, so after this call oldBitmap is
    	// usable only if it is the returned one.
    	Bitmap newBitmap = Bitmap.createBitmap(oldBitmap, x, y, width, height);
        if (newBitmap != oldBitmap) {
            oldBitmap.recycle();
        }
        return newBitmap;
    }
    
    /**
     * 缩放，剪切，旋转bitmap
     * @param oldBitmap
     * @param x
     * @param y
     * @param width
     * @param height
     * @param degress
     * @param scaleWidth
     * @param scaleHeight
     * @return
     */
    public static final Bitmap redrawBitmap(Bitmap oldBitmap, int x, int y, int width, int height, int degress, float scaleWidth, float scaleHeight) {
        // Rotation is applied before scaling because post* calls append to the matrix; with
        // unequal scales the order changes the result. Filtering is off, so pixels are sampled
        // without smoothing, and the source is left intact, unlike in cropBitmap.
        Matrix matrix = new Matrix();
        matrix.postRotate(degress);
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBitmap = Bitmap.createBitmap(oldBitmap, x, y, width, height, matrix, false);
        return newBitmap;
    }

    /**
     * 缩放，剪切，旋转bitmap
     * @param oldBitmap
     * @param x
     * @param y
     * @param width
     * @param height
     * @param degress
     * @param scale
     * @return
     */
    public static final Bitmap redrawBitmap(Bitmap oldBitmap, int x, int y, int width, int height, int degress, float scale) {
    	return redrawBitmap(oldBitmap, x, y, width, height, degress, scale, scale);
    }
    
    /**
     * 圆角化bitmap
     * @param bitmap
     * @param pixels
     * @return
     */
    public static Bitmap roundCorner(Bitmap bitmap, int pixels) {
        // The output is a new ARGB_8888 bitmap of the same size. The round rectangle is drawn
        // first as a mask, then the source with SRC_IN keeps source pixels only where the mask is
        // opaque, leaving the corners transparent. pixels serves as both the x and the y corner
        // radius.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap    
                .getHeight(), Bitmap.Config.ARGB_8888);    
        Canvas canvas = new Canvas(output);    
        final Paint paint = new Paint();    
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap    
                .getHeight());    
        final RectF rectF = new RectF(rect);    
        paint.setAntiAlias(true);    
        
        // Clears to full transparency so that everything outside the mask keeps alpha 0.
        canvas.drawARGB(0, 0, 0, 0);    
        canvas.drawRoundRect(rectF, pixels, pixels, paint);    
        
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));    
        canvas.drawBitmap(bitmap, rect, rect, paint);    
        
        return output;    
    }    
	    
    /**
     * 剪切bitmap为圆形
     * @param bitmap
     * @return
     */
    public static Bitmap circle(Bitmap bitmap) {    
        // The side is the shorter edge: a 300×200 source gives a 200×200 output and a circle of
        // radius 100 at its centre. The source is drawn at (0,0), so the top-left square is kept,
        // not the centre.
        int bmpCircleW = Math.min(bitmap.getWidth(), bitmap.getHeight());    
        Bitmap output = Bitmap.createBitmap(bmpCircleW, bmpCircleW, Bitmap.Config.ARGB_8888);    
        
        Canvas canvas = new Canvas(output);    
        
        final Paint paint = new Paint();    
        paint.setAntiAlias(true);    
        canvas.drawARGB(0, 0, 0, 0);    
        canvas.drawCircle(bmpCircleW / 2.0F, bmpCircleW / 2.0F,    
                bmpCircleW / 2.0F, paint);    
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));    
        canvas.drawBitmap(bitmap, 0, 0, paint);    
        
        return output;    
    }
    
    /**
     * 从文件中获取缩略图并优化内存
     *
     * @param src
     * @param minWidth
     * @param minHeight
     * @return
     */
    public static Bitmap getBitmapFromFile(File src, int minWidth, int minHeight) {
		if (src == null || !src.exists()) {
			return null;
		}
		
    	Bitmap bitmap = null;
        BitmapFactory.Options options = null;
        // With neither target side set, the file is decoded at full size, and options is still
        // null in that branch.
        if (minWidth > 0 || minHeight > 0) {
            options = new BitmapFactory.Options();
            // First pass fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            Bitmap bmp = BitmapFactory.decodeFile(src.getPath(), options);
            // A zero side is derived from the other to keep the aspect ratio: a 4000×3000 file
            // with minWidth 800 and minHeight 0 gives minHeight 600.
            if (minWidth == 0) {
        		minWidth = (options.outWidth * minHeight) / options.outHeight;
            }
            if (minHeight == 0) {
        		minHeight = (options.outHeight * minWidth) / options.outWidth;
            }
            options.inSampleSize = computeSampleSize(options, minWidth, minHeight);
            // Second pass decodes the pixels at the chosen sample size.
            options.inJustDecodeBounds = false;
            options.inInputShareable = true;
            options.inPurgeable = true;
            bmp = BitmapFactory.decodeFile(src.getPath(), options);
            bitmap = bmp;
        }
        else {
            bitmap = BitmapFactory.decodeFile(src.getPath(), options);
        }
        
        return bitmap;
    }
	
	/**
	 * 保存bitmap到文件中
	 *
	 * @param dest
	 * @param bitmap
	 * @return
	 */
	public static boolean saveBitmapToFile(File dest, Bitmap bitmap) {
		// The mkdirs result only decides the log line; the write is attempted either way,
		// including when the directory already existed.
		if (!dest.getParentFile().mkdirs()) {
			LogUtil.errorLog(TAG, "mkdirs fail");
		}
		
		OutputStream outputStream = null;
		try {
			// A missing path, or one that is not a regular file, is created first. A failure here
			// is only logged, and the stream constructor then reports the error as an IOException.
			if ((!dest.exists() || !dest.isFile()) && !dest.createNewFile()) {
				LogUtil.errorLog(TAG, "createNewFile fail");
			}
			outputStream = new FileOutputStream(dest);
			// Returns the compress result. JPEG at quality 100 carries no alpha channel, so
			// transparency is lost.
			boolean ret = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			return ret;
		} catch (IOException e) {
			LogUtil.errorLog(TAG, e.getMessage());
			return false;
		} finally {
			// The stream is closed on every path, including after a failed compress.
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					LogUtil.errorLog(TAG, e.getMessage());
				}
			}
		}
	}
	
	public static String saveBitmapToAlbum(Context context, Bitmap bitmap, String title) {
        // The DCIM/Camera folder is created here, but insertImage writes through the content
        // resolver and returns the new image's content URI string, or null if the insert fails.
        File destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!destDir.exists() && !destDir.mkdirs()) {
        	LogUtil.errorLog(TAG, "mkdirs fail");
        }
        
        String urlstr = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, null);
        return urlstr;
	}

	/**
	 * 获取合适的位图缩放倍数
	 *
	 * @param options
	 * @param width
	 * @param height
	 * @return
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int width, int height) {
		// The target area caps the pixel count and the shorter target side is the smallest allowed
		// side.
		int minSideLength = Math.min(width, height);
		int maxNumOfPixels = width * height;
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

		int roundedSize;
		// The initial factor is rounded up to a power of two up to 8, and to a multiple of 8 above
		// that. Initial 3 becomes 4, 5 becomes 8 and 13 becomes 16, so a 4000×3000 file with an
		// 800×600 target (initial 5) decodes at 500×375.
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	/**
	 * 计算初始的位图缩放倍数，用于 {@link #computeSampleSize}
	 *
	 * @param options
	 * @param minSideLength
	 * @param maxNumOfPixels
	 * @return
	 */
	private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;

		// lowerBound is the smallest factor that keeps w·h/factor² within maxNumOfPixels;
		// 4000×3000 over 480,000 gives ceil(√25) = 5. A value of -1 disables either bound.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int)Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		// upperBound is the largest factor that keeps both sides at least minSideLength: 4000/600
		// and 3000/600 floor to 6 and 5, giving 5.
		int upperBound = (minSideLength == -1) ? 128 : (int)Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

		// When the bounds agree, the side bound wins. When upperBound < lowerBound the pixel bound
		// wins: a 100×100 file against 800×600 gives upper 0 and lower 1, so 1 is returned.
		if (upperBound >= lowerBound) {
			if (maxNumOfPixels == -1 && minSideLength == -1) {
				return 1;
			} else if (minSideLength != -1) {
				return upperBound;
			}
		}

		return lowerBound;
	}
	
	/**
	 * Draws the source through a saturation ColorMatrix into a new ARGB_8888 bitmap of equal size;
	 * 0 gives grayscale, 1 keeps the colours and values above 1 boost them. The source is not
	 * recycled.
	 */
	public static Bitmap setSaturation(Bitmap oldBitmap, float saturation) {
	    Bitmap newbmp = Bitmap.createBitmap(oldBitmap.getWidth(), oldBitmap.getHeight(), Bitmap.Config.ARGB_8888 );
	    Canvas canvas = new Canvas(newbmp);
	    Paint paint = new Paint();
	    ColorMatrix cm = new ColorMatrix();          //创建对颜色的操作对象
	    cm.setSaturation(saturation);                //通过这个方法来设置饱和度
	    ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);     //颜色过滤
	    paint.setColorFilter(f);
	    canvas.drawBitmap(oldBitmap, 0, 0, paint);
	    return newbmp;
	}

	/**
	 * 截屏处理，生成大图/小图
	 * @param picPath
	 * @param thumbPicPath
	 * @param data
	 * @param len
	 * @param dispWidth
	 * @param dispHeight
	 * @param res
	 * @param waterMarkResId
	 * @throws InnerException
	 */
	public static void saveCapturePictrue(String picPath, String thumbPicPath, byte[] data, int len, int dispWidth, int dispHeight,
                                          Resources res, int waterMarkResId) throws InnerException {
		File fpic;
		File fthumb;
		FileOutputStream out = null;
		FileOutputStream outThumb = null;
		boolean bfinish = false;
		boolean bfinishThumb = false;
		//生成大图
		if (picPath != null) {
			try {
				fpic = new File(picPath);
				out = new FileOutputStream(fpic);
				out.write(data, 0, len);
				out.flush();
				out.close();
				// Nulled after a successful close so that the finally block does not close it
				// again.
				out = null;
				bfinish = false;
			} catch (FileNotFoundException e) {
				throw new InnerException(e.getLocalizedMessage());
			} catch (IOException e) {
				throw new InnerException(e.getLocalizedMessage());
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		//生成小图
		if (thumbPicPath != null) {
			try {
				fthumb = new File(thumbPicPath);
				outThumb = new FileOutputStream(fthumb);
				boolean decodeRet = decodeThumbnail(data, dispWidth, dispHeight, outThumb, res, waterMarkResId);
				outThumb.flush();
				outThumb.close();
				outThumb = null;
				bfinishThumb = false;
				// The stream is already closed when the decode result is checked, so a failed
				// decode can leave an empty or partial thumbnail file behind.
				if (!decodeRet) {
					throw new InnerException("decode thumbnail picture fail");
				}
			} catch (FileNotFoundException e) {
				throw new InnerException(e.getLocalizedMessage());
			} catch (IOException e) {
				throw new InnerException(e.getLocalizedMessage());
			} finally {
				if (outThumb != null) {
					try {
						outThumb.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (bfinish && out != null) {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (bfinishThumb && outThumb != null) {
			try {
				outThumb.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 截屏预览图处理，生成小图
	 * @param data
	 * @param dispWidth
	 * @param dispHeight
	 * @param out
	 * @param res
	 * @param waterMarkResId
	 * @return
	 */
    private static boolean decodeThumbnail(byte[] data, int dispWidth, int dispHeight, FileOutputStream out,
            Resources res, int waterMarkResId) {  //res 资源 , waterMarkResId 水印
        // dispWidth and dispHeight only drive the sample-size loop; the decoded size comes from
        // the encoded data itself.
        if (data == null || dispWidth < 0 || dispHeight < 0 || out == null) {
            return false;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Halves until the size fits within 480x360, doubling the sample size per halving. 1920x1080 halves twice
        // to 480x270, giving inSampleSize 4, while a value of 0 decodes at full size.
        int inSampleSize = 0;
        // 判断原始大小，当大于缩略图大小时，做适当的缩小
        int originWidth = dispWidth;
        int originHeight = dispHeight;
        final int THUMBNAIL_WIDTH_THRESHOLD = 480;
        final int THUMBNAIL_HEIGHT_THRESHOLD = 360;
        while (originWidth > THUMBNAIL_WIDTH_THRESHOLD || originHeight > THUMBNAIL_HEIGHT_THRESHOLD) {
            originWidth = originWidth / 2;
            originHeight = originHeight / 2;
            // Math.max lifts the first step from 0 to 2.
            inSampleSize = Math.max(2, inSampleSize * 2);
        }
        opts.inSampleSize = inSampleSize;
        // Returns false when the bytes cannot be decoded.
        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        if (bmp == null) {
            return false;
        }
        // When resources are given, the watermark must decode and be merged by WaterMarkUtil, else
        // false is returned. Without resources the plain decoded frame is saved. Both paths use
        // JPEG at quality 100.
        if (res != null) {
	        Bitmap bmpLogo = BitmapFactory.decodeResource(res, waterMarkResId);
	        if (bmpLogo == null) {
	            return false;
	        }
	        // 加入小图logo
	        Bitmap thumbBmp = WaterMarkUtil.createBitmap(bmp, bmpLogo);
	        if (thumbBmp == null) {
	            return false;
	        }
	
	        // 保存为缩略图文件
	        thumbBmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } else {
	        // 保存为缩略图文件
	        bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return true;
	}
    
    public static void saveBitmapToFile(Bitmap bitmap, String file) {
    	// Delegates with JPEG as the format.
    	saveBitmapToFile(bitmap, file, Bitmap.CompressFormat.JPEG);
    }
    
    public static void saveBitmapToFile(Bitmap bitmap, String file, Bitmap.CompressFormat format) { 
		// A null bitmap or path returns silently. Only the immediate parent folder is created
		// (mkdir, not mkdirs). An existing file is deleted first so the output fully replaces it.
		// Errors are printed, not reported to the caller.
		if(bitmap == null || file == null) return;
		
		File f = new File(file);
		File parent = f.getParentFile();
		if (!parent.exists()) {
		    if (!parent.mkdir()) {
		        LogUtil.errorLog(TAG, "mkdir fail");
		    }
		}
		
		if (f.exists()) {
		    if (!f.delete()) {
		        LogUtil.errorLog(TAG, "delete file fail");
		    }
		}
		
		FileOutputStream fOut = null; 
		try { 
			fOut = new FileOutputStream(file);
			bitmap.compress(format, 100, fOut); 
			fOut.flush();
		} catch (FileNotFoundException e) { 
			e.printStackTrace(); 
		} catch(IOException e) { 
			e.printStackTrace(); 	
		} finally {
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
    } 
    
    /**
     * Draws the drawable at its intrinsic size onto a new bitmap. Opaque drawables use RGB_565 at
     * 2 bytes per pixel; others use ARGB_8888 to keep alpha.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {  
        if (drawable == null) {  
            return null;  
        } 
        
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        
        Bitmap bitmap = Bitmap.createBitmap(  
                    	width, height,  
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888  
                                : Bitmap.Config.RGB_565);  
        
        Canvas canvas = new Canvas(bitmap);  
        drawable.setBounds(0, 0, width, height);
        
        drawable.draw(canvas);  
        
        return bitmap;  
    }  
    
    /**
     * Wraps the bitmap with the context's resources so its density follows the display; a null in
     * either argument gives null.
     */
    public static Drawable bitmapToDrawble(Context context, Bitmap bitmap) {  
        if (bitmap == null || context == null) {  
            return null;  
        } 
        
        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
        
        return bitmapDrawable;  
    }  
}
