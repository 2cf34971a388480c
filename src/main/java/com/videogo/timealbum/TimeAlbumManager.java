/*
 * Plays a list of cloud files as a timed slideshow of their cover images. startTimeAlbumPlay runs
 * on the calling thread and increments mPlayIndex for each pass; only when mPlayIndex is 1 does it
 * batch-fetch missing cover info on the long pool. Cover images are then downloaded on the
 * download pool into the synchronized mImageList, keyed by file id, and loadCloudFileImage sizes
 * each batch from running load-time averages. The play loop removes each image, waits a bounded
 * time if it is absent, hands it to a fresh TimeAlbumThread and holds it for mPlaySpeed ms. The
 * pause, abort and decrypt-wait flags are shared across these threads, and listener callbacks go
 * through a main-looper Handler.
 */
package com.videogo.timealbum;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.videogo.device.DeviceInfoEx;
import com.videogo.remoteplayback.RemoteListUtil;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.CloudDetailInfo;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.videogo.util.BitmapUtils;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;
import com.renririx.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**   
 * @ClassName: TimeAlbumManager
 * @Description: 延时摄影处理
 */
public class TimeAlbumManager {
	private static final String TAG = "TimeAlbumManager";
	/**
	 * Number of files whose details are requested per query task in loadCloudFileInfo and
	 * searchCloudFileInfo.
	 */
	private final int LOAD_INFO_NUM = 10;
	/**
	 * Each measured image load time is clamped to 2000..8000 ms before it enters the running
	 * average.
	 */
	private final int LOAD_IMAGE_MIN_TIME = 2 * 1000;
    private final int LOAD_IMAGE_MAX_TIME = 8 * 1000;
	//surfaceview使用的surface holder,用于生成opengles使用的surface
	private SurfaceHolder mPlaySurface = null;
	
	private TimeAlbumThread mTimeAlbumThread = null;//时间缩放渲染线程
	
	/**
	 * Volatile because pool threads and the play loop read it while another thread sets it.
	 */
	private volatile boolean mIsAbort = false;//停止标志
	
    private boolean mIsPause = false;//暂停标志

    /**
     * Set by loadImage on a pool thread or by the play loop when an encrypted cover has no
     * password; it halts loading and playback, and only startTimeAlbumPlay clears it.
     */
    private boolean mWaitDecrypt = false;
    
    private List<CloudFile> mCloudFileList = null;
    
    private Context mContext = null;
    
    /**
     * Milliseconds each image stays on screen; it is used as a long divisor in loadCloudFileImage
     * and playTimeAlbumImages, so it must be positive.
     */
    private long mPlaySpeed = 1000;
    
    private ImageLoader mImageLoader = null;
    
    private DisplayImageOptions mDisplayImageOptions = null;
    
    private DeviceInfoEx mDeviceInfoEx = null;
    
    private OnTimeAlbumListener mOnTimeAlbumListener = null;

    /**
     * Loader threads put images here and the play loop removes them, so the size is the count of
     * images loaded but not yet shown.
     */
    private Map<String, Bitmap> mImageList = null;

    private int mStartIndex = 0;

    /**
     * Index being shown; loads for indexes below it are discarded as already played past.
     */
    private int mCurrentIndex = 0;

    /**
     * Next list index runLoadImage will consider; it only moves forward within a pass.
     */
    private int mLoadIndex = 0;

    /**
     * Pass counter; a load tagged with an older pass number is dropped.
     */
    private int mPlayIndex = 0;

    private boolean mIsRepeat = false;

    /**
     * Download tasks submitted but not yet finished, guarded by synchronized on this manager.
     */
    private int mLoadingCount = 0;
    
    private Object mPauseLock = new Object();
    
    private Bitmap mLoadFailImage = null;
    
    /**
     * Running average of clamped load times, starting at 5000 ms.
     */
    private long mLoadImageTime;

    /**
     * Target amount of buffered playback in ms, starting at twice the load estimate (10000 ms).
     */
    private long mCacheImageTime;
    
	public TimeAlbumManager(Context context) {
		mContext = context.getApplicationContext();
        // Synchronized because download threads put into the map while the play thread removes
        // from it.
        mImageList = Collections.synchronizedMap(new HashMap<String, Bitmap>());
        mLoadImageTime = 5 * 1000;
        mCacheImageTime = 2 * mLoadImageTime;
        mImageLoader = ImageLoader.getInstance();
        mDisplayImageOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .build();
	}

    public void setRepeat(boolean isRepeat) {
        this.mIsRepeat = isRepeat;
    }

    public boolean isRepeat() {
        return mIsRepeat;
    }

    public void setStartIndex(int index) {
        this.mStartIndex = index;
    }

    public void setOnTimeAlbumListener(OnTimeAlbumListener l) {
        this.mOnTimeAlbumListener = l;
    }
    
    public OnTimeAlbumListener getOnDecryptImageListener() {
        return mOnTimeAlbumListener;
    }
    
    public void setDeviceInfoEx(DeviceInfoEx deviceInfoEx) {
        this.mDeviceInfoEx = deviceInfoEx;
    }
    
    public DeviceInfoEx getDeviceInfoEx() {
        return mDeviceInfoEx;
    }
    
    /**
     * 返回播放速度
     * @return
     */
    public long getPlaySpeed() {
        return mPlaySpeed;
    }
    /**
     * 设置播放速度
     * @param playSpeed
     */
    public void setPlaySpeed(long playSpeed) {
    	this.mPlaySpeed = playSpeed;
    	// Keeps the buffer target at least one frame long; for example, a speed of 15000 with a
    	// target of 10000 raises the target to 15000.
    	this.mCacheImageTime = Math.max(mCacheImageTime, mPlaySpeed);
    }
    /**
     * 设置数据列表
     * @param cloudFileList
     */
    public void setCloudFileList(List<CloudFile> cloudFileList) {
    	this.mCloudFileList = cloudFileList;
    }
    /**
     * 返回数据列表
     * @return
     */
    public List<CloudFile> getCloudFileList() {
        return mCloudFileList;
    }
    /**
     * 设置停止播放
     */
    public void setAbort() {
    	this.mIsAbort = true;
    	// Releasing the pause also wakes a play loop waiting on mPauseLock, so it can see the
    	// abort flag and return.
    	setPause(false);
    }
    /**
     * 停止播放标志
     * @return
     */
    public boolean isAbort() {
    	return mIsAbort;
    }
    /**
     * 返回是否暂停
     * @return
     */
    public boolean isPause() {
        return mIsPause;
    }
    /**
     * 设置是否暂停
     * @param pause
     */
    public void setPause(boolean pause) {
        synchronized(mPauseLock) {
            mIsPause = pause;
            // Wakes the play thread if it is blocked in the pause wait in playTimeAlbumImages.
            mPauseLock.notify();
        }
    }
    /**
     * 设置播放的surface
     * @param surface
     */
    public void setPlaySurface(SurfaceHolder surface) {
    	this.mPlaySurface = surface;
    }
    /**
     * 返回播放的surface
     * @return
     */
    public SurfaceHolder getPlaySurface() {
        return mPlaySurface;
    }
    /**
     * 获取延时摄影图片
     */
    private void loadTimeAlbumImages() {
    	// Loading restarts from mStartIndex on every pass.
    	mLoadIndex = mStartIndex;
    	// mPlayIndex is never reset, so the batched detail queries run only on the first pass
    	// after construction.
    	if (mPlayIndex == 1) {
        	loadCloudFileInfo();
    	}
    	loadCloudFileImage();
    }
    /**
     * 获取每一个图片的框的信息
     */
    private void loadCloudFileInfo() {
        // One task per LOAD_INFO_NUM files; for example, start 0 with 25 files submits tasks for
        // indexes 0, 10 and 20.
        for (int i = mStartIndex; i < mCloudFileList.size(); i += LOAD_INFO_NUM) {
        	if (mIsAbort) {
        		break;
        	}
        	final int index = i;
        	ThreadManager.getLongPool().execute(new Runnable() {
				public void run() {
					searchCloudFileInfo(index, LOAD_INFO_NUM);
				}
			});
        }
    }
    /**
     * 运行 load 图片线程
     * @param runCount
     */
    private void runLoadImage(int runCount) {
    	LogUtil.debugLog(TAG, "runLoadImage:" + runCount + ", image list size:" + mImageList.size());
    	// Files already in mImageList are skipped without using up runCount, so runCount counts
    	// only submitted downloads while mLoadIndex still advances past them.
    	while(mLoadIndex < mCloudFileList.size() && runCount > 0 && !mIsAbort && !mWaitDecrypt) {
            final CloudFile cloudFile = mCloudFileList.get(mLoadIndex);
    		if (mImageList.get(cloudFile.getFileId()) == null) {
    			final int index = mLoadIndex;
    			// Captures the current pass so a download that finishes after a new pass starts is
    			// discarded in loadImage.
    			final int playIndex = mPlayIndex;
				ThreadManager.getDownloadPool().execute(new Runnable() {
					public void run() {
		    			loadImage(cloudFile, index, playIndex);
		    			synchronized (TimeAlbumManager.this) {
		    				// Decremented whenever loadImage returns, including its early returns,
		    				// so the count stays balanced.
		    				mLoadingCount--;
		    			}
					}
				});
    			runCount--;
    			synchronized (TimeAlbumManager.this) {
    				mLoadingCount++;
    			}
    		}
			mLoadIndex++;
    	}
    }
    /**
     * 获取每一个图片
     * @param cloudFile
     * @param index
     * @param playIndex
     */
    private void loadImage(CloudFile cloudFile, int index, int playIndex) {
    	if (mIsAbort || mWaitDecrypt) {
    		return;
    	}
    	long loadImageTime = System.currentTimeMillis();
    	//如果延时摄影CoverPic为空,再获取CoverPic值
		if (TextUtils.isEmpty(cloudFile.getCoverPic())) {
	    	//查询云服务文件片段内容
	    	CloudDetailInfo detailInfo = new CloudDetailInfo();
	    	detailInfo.setFileIds(cloudFile.getFileId());
	    	List<CloudFile> cloudFileList = null;
			try {
				cloudFileList = VideoGoNetSDK.getInstance().searchCloudPartInfoList(detailInfo);
			} catch (VideoGoNetSDKException e) {
				e.printStackTrace();
			}
	    	if (cloudFileList != null && cloudFileList.size() > 0) {
	    		cloudFile.copy(cloudFileList.get(0));
	    	}
		}
    	// Checked again because the network call may have taken long enough for abort or a decrypt
    	// wait to be raised.
    	if (mIsAbort || mWaitDecrypt) {
    		return;
    	}
    	if (TextUtils.isEmpty(cloudFile.getCoverPic())) {
    		// No cover means nothing is stored; the play loop then times out waiting and skips
    		// this file.
    		return;
    	}
    	
    	String encryptPasswd = RemoteListUtil.getEncryptRemoteListPicPasswd(mDeviceInfoEx, cloudFile.getKeyChecksum());
		//判断图片是否需要解密
		if (!TextUtils.isEmpty(cloudFile.getKeyChecksum())
				&& TextUtils.isEmpty(encryptPasswd)) {
			//没有获取到秘钥,需要更新秘钥
			mWaitDecrypt = true;
			return;
		}
		//组装URL
		String picUrl = RemoteListUtil.getCloudListItemPicUrl(cloudFile.getCoverPic(), cloudFile.getKeyChecksum(), encryptPasswd);
		// Skips the download if playback has moved past this index or a new pass has begun.
		if (index < mCurrentIndex || mPlayIndex != playIndex) {
			LogUtil.debugLog(TAG, "over image index:" + index + ", fileId:" + cloudFile.getFileId());
			return;
		}
		
		LogUtil.debugLog(TAG, "loadImage index:" + index + ", fileId:" + cloudFile.getFileId());
		//获取图片
    	Bitmap decodeImage = null;
        int loadCnt = 0;
        // Up to two load attempts before using the fallback image.
        while(decodeImage == null && loadCnt < 2) {
        	decodeImage = mImageLoader.loadImageSync(picUrl, mDisplayImageOptions);
        	loadCnt++;
        }
		if (decodeImage == null) {
			//获取fail图片
			if (mLoadFailImage == null) {
	            // Created lazily and shared by every failed file until clearImageList drops it.
	            mLoadFailImage = BitmapUtils.drawableToBitmap(mContext.getResources().getDrawable(R.drawable.my_cover));
			}
            decodeImage = mLoadFailImage;
            LogUtil.debugLog(TAG, "load image fail url:" + picUrl);
		}
		
		// Rechecked because mCurrentIndex or the pass may have changed while the image was
		// downloading.
		if (index < mCurrentIndex || mPlayIndex != playIndex) {
			LogUtil.debugLog(TAG, "over image index:" + index + ", fileId:" + cloudFile.getFileId());
		} else {
			mImageList.put(cloudFile.getFileId(), decodeImage);
	        LogUtil.debugLog(TAG, "insert image index:" + index + ", fileId:" + cloudFile.getFileId() + ", imagelist size:" + mImageList.size());
		}
		
		//计算加载图片时长
        loadImageTime = Math.max(LOAD_IMAGE_MIN_TIME, System.currentTimeMillis() - loadImageTime);
        loadImageTime = Math.min(LOAD_IMAGE_MAX_TIME, loadImageTime);
        mLoadImageTime = (mLoadImageTime + loadImageTime) / 2;
        mCacheImageTime = (mCacheImageTime + 2 * mLoadImageTime) / 2;
        LogUtil.debugLog(TAG, "startTimeAlbumPlay mLoadImageTime:" + mLoadImageTime + ", mCacheImageTime:" + mCacheImageTime);
    }
    /**
     * 获取每一个图片的框的信息
     * @param startIndex
     * @param count
     */
    private void searchCloudFileInfo(int startIndex, int count) {
    	StringBuffer artifactIds = new StringBuffer();
    	// Builds a comma-joined list of the ids in this window that still lack a cover.
    	for (int index = startIndex; index < startIndex + count && index < mCloudFileList.size(); index++) {
    		if (mIsAbort) {
    			return;
    		}
    		CloudFile cloudFileInfo = mCloudFileList.get(index);
    		if (!TextUtils.isEmpty(cloudFileInfo.getCoverPic())) {
				continue;
			}
    		if (artifactIds.length() > 0) {
    			artifactIds.append(",");
    		}
    		artifactIds.append(cloudFileInfo.getFileId());
    	}
    	// No query is made when every file in the window already has a cover.
    	if (!TextUtils.isEmpty(artifactIds.toString())) {
    		//查询云服务文件片段内容
        	CloudDetailInfo detailInfo = new CloudDetailInfo();
        	detailInfo.setFileIds(artifactIds.toString());
        	List<CloudFile> cloudFileList = null;
			try {
				cloudFileList = VideoGoNetSDK.getInstance().searchCloudPartInfoList(detailInfo);
			} catch (VideoGoNetSDKException e) {
				e.printStackTrace();
			}
        	if (cloudFileList != null && cloudFileList.size() > 0) {
        		for (int i = 0; i < cloudFileList.size(); i++) {
        			if (mIsAbort) {
						break;
					}
        			CloudFile newCloudFile = cloudFileList.get(i);
        			// Results are matched back by file id within the same window and copied into
        			// the existing list objects, so the play loop sees them.
        			for (int j = startIndex; j < startIndex + count && j < mCloudFileList.size(); j++) {
        	    		if (mIsAbort) {
        	    			return;
        	    		}
        				CloudFile oldCloudFile = mCloudFileList.get(j);
        				if (TextUtils.equals(oldCloudFile.getFileId(), newCloudFile.getFileId())) {
        					oldCloudFile.copy(newCloudFile);
        					break;
        				}
        			}
				}
        	}
    	}
    }
    /**
     * 启动渲染线程
     * @param timeAlbumImage 延时摄影图片
     */
    private void startTimeAlbumThread(Bitmap timeAlbumImage) {
        // A new render thread is created only when none is running and both the image and the
        // surface exist.
        if (mTimeAlbumThread == null && timeAlbumImage != null && mPlaySurface != null) {
        	mTimeAlbumThread = new TimeAlbumThread(mPlaySurface, timeAlbumImage);
        	mTimeAlbumThread.start();
        }
    }
    /**
     * 停止渲染线程
     */
    private void stopTimeAlbumThread() {
    	//停止渲染
        if (mTimeAlbumThread != null) {
        	// Blocks until the render thread has released its EGL resources, and only then does it
        	// clear the reference.
        	mTimeAlbumThread.requestExitAndWait();
        	mTimeAlbumThread = null;
        }
    }
    /**
     * 启动时间缩放
     */
    public void startTimeAlbumPlay() {
    	// With no list there is nothing to play and no listener callback is posted.
    	if (mCloudFileList == null) {
    		return;
    	}
    	// Cleared so a retry after the listener has supplied a password can proceed.
    	mWaitDecrypt = false;
        setPause(false);
        boolean firstPass = true;
        // Runs one pass, or keeps repeating while mIsRepeat is set, until an abort or decrypt wait
        // stops it.
        while((firstPass || mIsRepeat) && !mIsAbort && !mWaitDecrypt) {
        	firstPass = false;
        	mPlayIndex++;
        	loadTimeAlbumImages();
        	playTimeAlbumImages();
        }
    }
    /**
     * 显示延时摄影图片
     */
    private void playTimeAlbumImages() {
        mCurrentIndex = mStartIndex;
        while (mCurrentIndex < mCloudFileList.size()) {
            if (mIsAbort) {
                return;
            }
            // Blocks here while paused; setPause and setAbort notify this lock.
            synchronized(mPauseLock) {
	            while (mIsPause) {
	            	LogUtil.warnLog(TAG, "playTimeAlbumImages pause");
	        		try {
	                    mPauseLock.wait();
	                } catch (InterruptedException e) {
	                	e.printStackTrace();
	                }
	            }
            }
            if (mIsAbort) {
                return;
            }
            //显示图片
            Bitmap timeAlbumImage = null;
            CloudFile cloudFile = mCloudFileList.get(mCurrentIndex);
            LogUtil.debugLog(TAG, "playTimeAlbumImages mCurrentIndex:" + mCurrentIndex + ", fileId:" + cloudFile.getFileId());
            LogUtil.debugLog(TAG, "playTimeAlbumImages mLoadIndex:" + mLoadIndex);
            LogUtil.debugLog(TAG, "playTimeAlbumImages imagelist size :" + mImageList.size());
            // Removing the entry keeps the map limited to images that are still pending.
            timeAlbumImage = mImageList.remove(cloudFile.getFileId());
            if (timeAlbumImage == null) {
            	//没有获取到图片
            	String encryptPasswd = RemoteListUtil.getEncryptRemoteListPicPasswd(mDeviceInfoEx, cloudFile.getKeyChecksum());
        		//没有获取到秘钥,需要更新秘钥
        		if (!TextUtils.isEmpty(cloudFile.getCoverPic()) 
        				&& !TextUtils.isEmpty(cloudFile.getKeyChecksum())
        				&& TextUtils.isEmpty(encryptPasswd)) {
        			mWaitDecrypt = true;
        	    	if (mOnTimeAlbumListener != null) {
				    	postResult(MESSAGE_POST_IMAGE_DECRYPT, cloudFile);
        	    	}
        	    	stopTimeAlbumPlay();
					return;
        		}
        		long startTime = System.currentTimeMillis();
        		//加载图片并计算已等待时长
            	loadCloudFileImage();
            	long remainTime = System.currentTimeMillis() - startTime;
            	//最大等待时间
            	long waitTime = mLoadImageTime + ((int) (mCacheImageTime / mPlaySpeed) + 1 > mCurrentIndex ? mLoadImageTime / 2 : 0);
            	timeAlbumImage = mImageList.remove(cloudFile.getFileId());
            	// Polls in steps of at most 300 ms so an abort is noticed quickly.
            	while(timeAlbumImage == null && waitTime > remainTime) {
            		if (mIsAbort) {
                        return;
                    }
                    LogUtil.debugLog(TAG, "playTimeAlbumImages wait mCurrentIndex:" + mCurrentIndex + ", fileId:" + cloudFile.getFileId());
                    long remainWait = waitTime - remainTime;
		            try {
                        Thread.sleep(Math.min(300, remainWait));
                    } catch (InterruptedException e) {
                    	e.printStackTrace();
                    }
					remainTime += Math.min(300, remainWait);
					timeAlbumImage = mImageList.remove(cloudFile.getFileId());
            	}
            }
            if (mIsAbort) {
                return;
            }
            // An image still missing after the wait is skipped and the loop moves to the next
            // index.
            if (timeAlbumImage != null) {
            	long playTime = System.currentTimeMillis();
            	// Each image gets its own render thread, and the old one is joined before the new
            	// one starts.
            	stopTimeAlbumThread();
                startTimeAlbumThread(timeAlbumImage);
                if (mOnTimeAlbumListener != null) {
                	//发送消息回调
                	postResult(MESSAGE_POST_IMAGE_CHANGED, cloudFile);
                }
                
                //加载云服务文件
                loadCloudFileImage();
                
                // Holds the frame for the rest of mPlaySpeed in slices of at most 300 ms; for
                // example, with speed 1000 and 120 ms elapsed it sleeps 300, 300 and then 280.
                playTime = System.currentTimeMillis() - playTime;
				while(playTime < mPlaySpeed) {
                	if (mIsAbort) {
                		return;
                	}
					try {
						Thread.sleep(Math.min(300, mPlaySpeed - playTime));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					playTime += Math.min(300, mPlaySpeed - playTime);
				}
            } else {
            	LogUtil.debugLog(TAG, "playTimeAlbumImages over mCurrentIndex:" + mCurrentIndex + ", fileId:" + cloudFile.getFileId());
            }
            
            mCurrentIndex++;
        }
        // The end of a pass reports the pass number and then clears buffered images and the render
        // thread.
        if (mOnTimeAlbumListener != null) {
        	//发送消息回调
        	postResult(MESSAGE_POST_PLAY_END, mPlayIndex);
        }
        stopTimeAlbumPlay();
    }
    /**
     * load延时摄影图片
     */
    private void loadCloudFileImage() {
    	if (mIsAbort || mWaitDecrypt) {
    		return;
    	}
    	// Example: target 10000, speed 1000, two buffered images and load 5000 give 8 + 5 + 1 =
    	// 14; with an empty map the middle term is 0, so the same target gives 11.
    	if (mCacheImageTime > mImageList.size() * mPlaySpeed) {
	    	//计算需加载数量
    		int loadCnt =  (int)((mCacheImageTime - mImageList.size() * mPlaySpeed) / mPlaySpeed);
    		loadCnt +=  (int) (mImageList.size() == 0 ? 0 : mLoadImageTime / mPlaySpeed) + 1;
    		//判断剩余数量
    		loadCnt = Math.min(mCloudFileList.size() - mLoadIndex, loadCnt);
    		//判断正在加载数量
    		if (loadCnt > mLoadingCount) {
                runLoadImage(loadCnt - mLoadingCount);
    		}
    	}
    }
    
    /**
     * 清除保存到内存中的图片
     */
    private void clearImageList() {
        mImageList.clear();
        if (mLoadFailImage != null && mLoadFailImage.isRecycled()) {
            mLoadFailImage.recycle();
        }
        // Dropping the reference makes the next failed load create the fallback image again.
        mLoadFailImage = null;
    }
    /**
     * 停止时间缩放
     */
    public void stopTimeAlbumPlay() {
    	LogUtil.debugLog(TAG, "stopTimeAlbumPlay");
    	// Does not set the abort flag, so the loop in startTimeAlbumPlay may still start another
    	// pass when repeat is on.
    	clearImageList();
    	stopTimeAlbumThread();
    }
    /**
     * @ClassName: OnTimeAlbumListener
     * @Description: 查询每一帧信息的回调
     */
    public interface OnTimeAlbumListener {
    	//当前播放的图片
        void onImageChangedListener(CloudFile cloudFile);
    	//请求图片解密
        void onImageDecryptListener(CloudFile cloudFile);
    	//播放结束
        void onPlayEndListener(int playCount);
    }
    //当前播放的图片
    private final static int MESSAGE_POST_IMAGE_CHANGED = 1;
    //请求图片解密
    private final static int MESSAGE_POST_IMAGE_DECRYPT = 2;
    //播放完成
    private final static int MESSAGE_POST_PLAY_END = 3;

    private static InternalHandler sHandler;
    /**
     * Bound to the main looper so listener callbacks run on the UI thread, not on the play or pool
     * threads.
     */
    private static class InternalHandler extends Handler {
    	public InternalHandler() {
            super(Looper.getMainLooper());
        }
        @SuppressWarnings("rawtypes")
        @Override
        public void handleMessage(Message msg) {
        	TimeAlbumResult result = (TimeAlbumResult) msg.obj;
        	switch (msg.what) {
        	case MESSAGE_POST_IMAGE_CHANGED:
        		CloudFile cloudFile = (CloudFile) result.mData[0];
            	LogUtil.debugLog(TAG, "MESSAGE_POST_IMAGE_CHANGED:" + cloudFile.getFileId());
            	result.mListener.onImageChangedListener(cloudFile);
        		break;
        	case MESSAGE_POST_IMAGE_DECRYPT:
        		cloudFile = (CloudFile) result.mData[0];
            	LogUtil.debugLog(TAG, "MESSAGE_POST_IMAGE_DECRYPT:" + cloudFile.getFileId());
            	result.mListener.onImageDecryptListener(cloudFile);
        		break;
        	case MESSAGE_POST_PLAY_END:
        		// The payload is the boxed mPlayIndex passed by playTimeAlbumImages.
        		int playCount = (Integer) result.mData[0];
            	LogUtil.debugLog(TAG, "MESSAGE_POST_PLAY_END:" + playCount);
            	result.mListener.onPlayEndListener(playCount);
        		break;
            default:
                break;
	        }
		}
    }
	/**
	 * Creates the shared handler lazily under the class lock, so all managers share one instance.
	 */
	private static Handler getHandler() {
		synchronized (TimeAlbumManager.class) {
			if (sHandler == null) {
				sHandler = new InternalHandler();
			}
			return sHandler;
		}
	}
    /**
     * Pairs the listener captured at post time with the callback payload.
     */
    private static class TimeAlbumResult<Data> {
    	final OnTimeAlbumListener mListener;
        final Data[] mData;
        @SuppressWarnings("unchecked")
		TimeAlbumResult(OnTimeAlbumListener listener, Data... data) {
            mListener = listener;
            mData = data;
        }
    }
    
    @SuppressWarnings({ "rawtypes", "unchecked" })
	private void postResult(int what, Object obj) {
        final Message message = getHandler().obtainMessage(what,
                new TimeAlbumResult(mOnTimeAlbumListener, obj));
        message.sendToTarget();
    }
}
