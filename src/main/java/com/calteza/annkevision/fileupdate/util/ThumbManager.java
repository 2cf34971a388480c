/*
 * Loads image and video thumbnails on one background thread and caches them in memory as soft
 * references keyed by path. getThumb checks the cache. On a miss it queues a ThumbEntity in the
 * shared sourcePaths list and notifies the worker, which waits on that same list. The worker takes
 * tasks oldest first, decodes a bitmap and reports through the entity's callbacks. The manager's
 * own onThumbSucess stores results in the cache. The list and the map are each guarded by
 * synchronizing on themselves.
 */
package com.calteza.annkevision.fileupdate.util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.calteza.annkevision.fileupdate.entity.ThumbCallback;
import com.calteza.annkevision.fileupdate.entity.ThumbEntity;
import com.videogo.util.LogUtil;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ThumbManager implements ThumbCallback {

	private boolean isFirstTime = true;// 第一次获取缩略图前需要延时
	/**
	 * 缓存缩略图的地址
	 */
	private ArrayList<ThumbEntity> sourcePaths; 
	/**
	 * 缓存缩略图
	 */
	private HashMap<String, SoftReference<Bitmap>> bitmapMap; 
	/**
	 * 获取缩略图的线程对象
	 */
	private ThumbThread thumbThread;  
	/**
	 * 是否首次唤醒
	 */
	private boolean isFirstThumdWake = true;

	/**
	 * The worker thread starts in the constructor, so each new manager runs its own thread.
	 */
	public ThumbManager() { 

		sourcePaths = new ArrayList<ThumbEntity>();
		bitmapMap = new HashMap<String, SoftReference<Bitmap>>();
		thumbThread = new ThumbThread();
		thumbThread.start();
	}

	/**
	 * Adding and notifying under the worker's lock means the signal cannot fall between the
	 * worker's size check and its wait.
	 */
	public void addThumbTask(ThumbEntity ent) {
		synchronized (sourcePaths) {
			sourcePaths.add(ent); 
			wakeThumbWork();
		}
	}

	/**
	 * 返回缓存的缩略图；未缓存时为图片或视频添加获取任务并返回null
	 */
	public Bitmap getThumb(String path, int type, Object obj,
			ThumbCallback mcallback) {
		Bitmap tmp = null;
		SoftReference<Bitmap> bmpRef;
		synchronized (bitmapMap) {
			bmpRef = bitmapMap.get(path);
		}
		// The garbage collector may have cleared a soft reference; that case counts as a miss and
		// queues the path again.
		if (bmpRef != null && bmpRef.get() != null)
			tmp = bmpRef.get();
		else
		{
			// The first miss blocks the calling thread for two seconds before the task is queued.
			if (isFirstThumdWake ) {
				try { 
					/**
					 * 延时2s后开始加载
					 */
					Thread.sleep(2000); 
				} catch (InterruptedException e) {
				}
				isFirstThumdWake = false;
			}
			// 2: image, 3: video
			if(type == 2 || type == 3)
			addThumbTask(new ThumbEntity(path, type, obj, this, mcallback)); 
		}
		// Returns null on a miss; the bitmap arrives later through the callbacks.
		return tmp;
	}

	/**
	 * Empties the cache only; tasks still queued will run and fill it again.
	 */
	public void clearBitmap() {
		if (bitmapMap != null)
			synchronized (bitmapMap) {
				bitmapMap.clear();
			}
	}

	class ThumbThread extends Thread {

		private static final String TAG = "ThumbThread";
		private ThumbEntity ent;
		private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		private Date data = new Date();
		private boolean isDie = false;
		public void setDie()
		{
			isDie = true;
		}
		@Override
		public void run() {

			// isDie is checked only between tasks, so setDie lets the current task finish.
			while (!isDie) {

				synchronized (sourcePaths) {
					if (sourcePaths.size() == 0) {
						try {
							sourcePaths.wait();// 唤醒后开始读取
						} catch (InterruptedException e) {
							LogUtil.errorLog(TAG, "", e);
						}
					}
					// Covers a wakeup with nothing queued, for example after clearThumbTask or an
					// interrupt.
					if (sourcePaths.size() == 0) { 
						continue;
					}
					// The oldest task is removed while the lock is held, and decoding happens
					// outside the lock so callers can keep queueing.
					ent = sourcePaths.get(0);
					sourcePaths.remove(0);
				}
				try {
					// Only the very first task waits one extra second before decoding.
					if (isFirstTime) {
						// 首次获取前sleep一秒
						Thread.sleep(1000);
						isFirstTime = false;
					}
				} catch (InterruptedException e) {
				}
				if (ent.type == 3) {

					Bitmap vediothumb = ThumbnailUtils.createVideoThumbnail(
							ent.path, MediaStore.Video.Thumbnails.MICRO_KIND);
					if (vediothumb != null) {

						// Scales the micro video thumbnail to 180x100; OPTIONS_RECYCLE_INPUT
						// recycles the source bitmap.
						Bitmap iconBitmap = ThumbnailUtils.extractThumbnail(
								vediothumb, 180, 100,
								ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

						// The second callback is called only when the first is non-null. Failures
						// report error code 1.
						if (ent.mcallback1 != null) {
							ent.mcallback1.onThumbSucess(ent.path, iconBitmap,
									ent.tag);
							if (ent.mcallback2 != null) {
								ent.mcallback2.onThumbSucess(ent.path,
										iconBitmap, ent.tag);
							}
						}

					} else {
						if (ent.mcallback1 != null) {
							ent.mcallback1.onThumbFail(ent.path,
									1, ent.tag);
							if (ent.mcallback2 != null) {
								ent.mcallback2.onThumbFail(ent.path,
										1, ent.tag);
							}
						}
					}
				}

				// Tasks of any type other than 2 or 3 are dequeued and dropped without a callback.
				if (ent.type == 2) {

					Bitmap imgthumb = ImageUtil
							.getBitmapFromFile(ent.path, true);
					if (imgthumb != null) {
						if (ent.mcallback1 != null) {
							ent.mcallback1.onThumbSucess(ent.path, imgthumb,
									ent.tag);
							if (ent.mcallback2 != null) {
								ent.mcallback2.onThumbSucess(ent.path,
										imgthumb, ent.tag);
							}
						}
					} else {
						if (ent.mcallback1 != null) {
							ent.mcallback1.onThumbFail(ent.path,
									1, ent.tag);
							if (ent.mcallback2 != null) {
								ent.mcallback2.onThumbFail(ent.path,
										1, ent.tag);
							}
						}
					}
				}
			}
		}
	}

	public void wakeThumbWork() {
		synchronized (sourcePaths) {
			sourcePaths.notify();
		}
	}

	/**
	 * Drops pending tasks; a task the worker has already taken still completes.
	 */
	public void clearThumbTask() {
		synchronized (sourcePaths) {
			sourcePaths.clear();
		}
	}

	public interface onThumblisenter {
		public void onGetThumbSucess(ThumbEntity entity);

		public void onGetThumbFail(ThumbEntity entity);
	}

	@Override
	public void onThumbSucess(String path, Bitmap bmp, Object obj) {
		if (bitmapMap != null) {
			synchronized (bitmapMap) {
				// Replaces any earlier bitmap cached for the same path.
				bitmapMap.put(path, new SoftReference<Bitmap>(bmp));
			}
		}
	}

	/**
	 * Failures are not cached, so a later getThumb for the same path queues it again.
	 */
	@Override
	public void onThumbFail(String path, int error, Object obj) {

	}
	
}
