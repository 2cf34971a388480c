/*
 * Lists the image folders recorded in a content provider, checks them against the files on
 * external storage, and shows them grouped by folder in a list. A background task, LoadImagesTask,
 * reads the folder names and then each folder's rows, dropping rows and folders whose files are
 * gone, and hands the result to ListViewAdapter. Download callbacks from DownloadHelper become
 * handler messages that update the progress views of visible rows. A media broadcast receiver
 * reloads or clears the list when storage is mounted or removed. A tap on a thumbnail writes the
 * full image list and the tapped image's index to a private file through SaveData, then opens the
 * detail screen, whose returned deletions are applied to the adapter.
 */
package com.calteza.annkevision.filesmgt;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.filesmgt.preview.ImageDetailActivity;
import com.calteza.annkevision.localmgt.download.DownloadHelper;
import com.videogo.common.HikAsyncTask;
import com.videogo.filesmgt.Image;
import com.videogo.localmgt.download.Downloader;
import com.videogo.localmgt.download.TaskBean;
import com.videogo.main.RootActivity;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.DatabaseUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MemoryUtil;
import com.videogo.widget.RoundProgressBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImagesManagerActivity extends RootActivity implements View.OnClickListener
{
    private static final String TAG = "DownloadHelper";
    
    /**
     * Column positions inside PROJECTION; each index must match the order of the names listed
     * there.
     */
    private static final int ID_INDEX = 0;
    private static final int TYPE_INDEX = 1;
    private static final int FILE_PATH_INDEX = 2;
    private static final int THUMB_PATH_INDEX = 3;
    private static final int DOWNLOAD_COMPLETE_INDEX = 4;
    
    private static final String[] PROJECTION =  new String[]{
														"_id",
														"type",
														"filePath",
														"thumbPath",
														"downloadComplete"
													};

	/**
	 * Request code for the detail screen; onActivityResult handles only results carrying this
	 * code.
	 */
	private static final int REQUEST_CODE = 1000;
    /**
     * Message codes sent to handler by the download listener set up in initOther, one per
     * forwarded callback.
     */
    private static final int STATE_START = 1001;
    private static final int STATE_PROGRESS_CHANGED = 1002;
    private static final int STATE_FINISH = 1003;
    private static final int STATE_ERROR = 1004;
    private String mSDcardPicturePath = "";
    /**
     * True when external storage is not mounted; rebake compares new broadcasts against it so that
     * only real changes cause a reload.
     */
    private boolean mUnmounted;
    private RelativeLayout mNoImagesTipLayout = null;
    private ListView mListView = null;
    private ListViewAdapter mAdapter = null;
    // top
    private ImageButton mBackBtn = null;
    /**
     * Joined and cleared by abortWorker when set; loading itself runs through LoadImagesTask.
     */
    private Thread mLoadingDataThread = null;
    /**
     * The load task whose result is still wanted; onPostExecute drops any result from a task that
     * is no longer this one.
     */
    private LoadImagesTask mLoadingTask = null;
    /**
     * Set in onStop when a load was cut short, so that onRestart starts a new one.
     */
    private boolean mReloadOnRestart = false;

	private TextView tvMemory;
	
	/**
	 * The three init steps run in this order because initOther creates the adapter and sets
	 * mUnmounted, and initData reads mUnmounted to choose between loading and showing the empty
	 * view.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.images_manager_page);
		
		initView();
		initOther();
		initData();
			
	}
	
	/**
	 * Applies deletions made on the detail screen: the "deletData" extra is a list of big-image
	 * paths. For each path, folders are scanned until an image with a matching path (case ignored)
	 * is removed, and a folder whose list is left empty is removed from the adapter, with i
	 * stepped back so the next folder is not skipped.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.debugLog(TAG,"onActivityResult...."+requestCode);
		if(requestCode == REQUEST_CODE && data != null){
			List<String> deletData=(List<String>) data.getSerializableExtra("deletData");
			if(deletData != null && !deletData.isEmpty()){				
				for (String name : deletData) {
					if(!TextUtils.isEmpty(name)){
						boolean bBreak=false;
						for (int i = 0; i <mAdapter.getList().size(); i++) {
							List<Image>  mList=mAdapter.getList().get(i).mImageList;
							for (int j = 0; j < mList.size(); j++) {
								Image mImage=mList.get(j);
								if(name.equalsIgnoreCase(mImage.getBigImagePath())){
									mList.remove(mImage);
									bBreak=true;//标志删除对象
									break;
								}
							}
							if(mList.size()==0){//文件夹为空直接移除数据
								mAdapter.getList().remove(i);
								i--;
							}
							if(bBreak){
								break;
							}
						}
					}
					
				}
				mAdapter.notifyDataSetChanged();
				if (mAdapter == null) {
                } else if (mAdapter.getCount() == 0) {
                    LogUtil.infoLog(TAG, "showNoImagesView");
                    showNoImagesView();
                } else {
                    hideNoImagesView();
                    mAdapter.notifyDataSetChanged();
                }
				
			}
		}
	}
	
	
    /**
     * Reacts to storage broadcasts: a mount reloads the images, and any of the four removal
     * actions empties the view; rebake ignores a broadcast that does not change the mounted state.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                rebake(false);
            } else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)
                    || action.equals(Intent.ACTION_MEDIA_REMOVED)
                    || action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)
                    || action.equals(Intent.ACTION_MEDIA_EJECT)) {
                LogUtil.infoLog(TAG, "onReceiveMediaBroadcast action:" +  action);
                rebake(true);
            }
        }
    };
    
	private LocalInfo mLocalInfo = null;
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Starts a new load only if onStop cut one short, storage is still mounted and no task is
     * running; the flag is cleared first so one interrupted load causes one reload.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (mReloadOnRestart && !mUnmounted && mLoadingTask == null) {
            mReloadOnRestart = false;
            new LoadImagesTask().execute();
        }
    }
    
    /* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
		LogUtil.infoLog(TAG, "onStop");
		mReloadOnRestart = mLoadingTask != null;
		abortWorker();
	}

	/**
	 * Undoes initOther's registrations: the receiver, the download listener and any queued handler
	 * messages, so no broadcast, callback or message touches views of a destroyed screen.
	 */
	@Override
    protected void onDestroy()
    {
		unregisterReceiver(mReceiver);
		DownloadHelper.getInstance().setListener(null);
		handler.removeMessages(STATE_START);
		handler.removeMessages(STATE_PROGRESS_CHANGED);
		handler.removeMessages(STATE_FINISH);
		handler.removeMessages(STATE_ERROR);
		mAdapter=null;
		mListView.setAdapter(null);
        super.onDestroy();
    }
    
    /**
     * 初始化view
     * 
     */
    private void initView() {
        // top
        mBackBtn = (ImageButton) findViewById(R.id.imagesmgr_back_btn);
        mBackBtn.setOnClickListener(this);
        mBackBtn.setVisibility(View.VISIBLE);
        // middle
        mListView = (ListView) findViewById(R.id.listView);
        mNoImagesTipLayout = (RelativeLayout) findViewById(R.id.no_Images_tip_Layout);
        tvMemory=(TextView)findViewById(R.id.tvMemory);
       
    }
    
    /**
     * 刷新sd卡信息
     */
    public void refreshMemorySize(){
         String unUsed = getString(R.string.image_manage_botton, MemoryUtil.getUnusedMemory()); // xxGB 剩余空间
         tvMemory.setText(unUsed);
    }
    
    
    /**
     * 初始化其他控件和数据
     */
    private void initOther()
    {
        mLocalInfo = LocalInfo.getInstance();
    	// get the images capture saved path
        mSDcardPicturePath = mLocalInfo.getFilePath();
        // set the dialog shown tag first
        mLocalInfo.setCloudDownFinishTip(false);		
        // init the image display adapter
        mAdapter = new ListViewAdapter(this); 
        mAdapter.setOnImageClickListener(mImageViewOnClickListener);
        mListView.setAdapter(mAdapter);
        
        registerMediaChanggeReceiver();
        mUnmounted = !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        LogUtil.infoLog(TAG, "onStart mUnmounted:" + mUnmounted);


		// Each callback that matters here is wrapped in a Message for handler; handler is created
		// with the activity, so its handleMessage runs on the main thread and can touch views.
		// Callbacks with empty bodies do nothing on this screen.
		DownloadHelper.getInstance().setListener(new Downloader.MyDownloadListener() {
			
			@Override
			public void started(TaskBean taskBean) {
				Message message = new Message();
				message.what = STATE_START;
				message.obj = taskBean;
				handler.sendMessage(message);
			}
			
			@Override
			public void resumed(TaskBean taskBean) {
				
			}
			
			@Override
			public void ready(TaskBean taskBean) {
				
			}
			
			@Override
			public void paused(TaskBean taskBean) {
				
			}
			
			@Override
			public void onProgressChanged(TaskBean task, long currentSize, long totalSize) {
				Message message = new Message();
				message.what = STATE_PROGRESS_CHANGED;
				message.obj = task;
				handler.sendMessage(message);
			}
			
			@Override
			public void finished(TaskBean taskBean) {
				Message message = new Message();
				message.what = STATE_FINISH;
				message.obj = taskBean;
				handler.sendMessage(message);
				
			}
			
			@Override
			public void error(TaskBean taskBean, int errorCode) {
				Message message = new Message();
				message.what = STATE_ERROR;
				message.arg1 = errorCode;
				message.obj = taskBean;
				handler.sendMessage(message);
			}

			@Override
			public void canceled(TaskBean taskBean) {
				
			}

            @Override
            public void onCoverDownloadFinished(TaskBean task) {

            }
		});
		
		mAdapter.setOnDownloadItemClickListener(new ListViewAdapter.OnDownloadItemClickListener() {
			
			// Retry on a failed row: the visible row tagged with the task's file path is put back
			// into a waiting look, with the retry icon hidden and the progress ring reset to 0 in
			// gray, before the task is queued again. Rows scrolled out of view are left alone and
			// get their state from the adapter later.
			@Override
			public void onRetry(final TaskBean task) {

				// A row is looked up by an id equal to its list position, then by the tag holding
				// the file path; this pattern is shared with handler.
				int first = mListView.getFirstVisiblePosition();
	            int last = mListView.getLastVisiblePosition();
	            
	            for (int i = first; i <= last; ++i) {
	            	View view = mListView.findViewById(i);
	            	if (view != null && (view = view.findViewWithTag(task.getFilePath())) != null) {
		                View imgRetry = view.findViewById(R.id.imgRetry1);
		                imgRetry.setVisibility(View.GONE);
		                RoundProgressBar pbRound = (RoundProgressBar) view
		                        .findViewById(R.id.pbRound1);
		                TextView tvDownloadInfo = (TextView) view
		                        .findViewById(R.id.tvDownloadInfo1);
		                pbRound.setVisibility(View.VISIBLE);
		                pbRound.setProgress(0);
		                pbRound.setCricleColor(getResources().getColor(R.color.upgrade_gray));
		                pbRound.invalidate();
		                tvDownloadInfo.setText(R.string.wait_to_download);
		                tvDownloadInfo.setTextColor(getResources().getColor(R.color.upgrade_gray));
	            	}
	            }
	            
	            DownloadHelper.getInstance().reDownLoad(task);
			}
			

			
			// Tapping an unfinished download asks for confirmation; on confirm the task is removed
			// from the downloader, its database row is deleted, the image is taken out of its
			// folder's list and the image and thumbnail files are deleted before the list is
			// redrawn.
			@Override
			public void onClick(final TaskBean bean, final Image image, final Item item) {
				new AlertDialog.Builder(
		                	ImagesManagerActivity.this)
		                .setTitle(
		                		R.string.delete)
		                .setMessage(
		                        R.string.clound_file_download_tip)
		                .setPositiveButton(
		                		R.string.confirm,
		                        new DialogInterface.OnClickListener() {
		                            @Override
		                            public void onClick(
		                                    DialogInterface dialog,
		                                    int which) {
		                            	bean.setState(4);
		                            	DownloadHelper.getInstance().removeTask(bean);
		                            	
		                            	DatabaseUtil
		                                .deleteImage(
		                                		ImagesManagerActivity.this,bean.getFilePath());
		            					
		                            	item.mImageList.remove(image);
		                            	
		            					File file=new File(bean.getFilePath());
		            					if(file.exists()){
		            						file.delete();
		            					}
		            					File thumbFile=new File(bean.getThumbnailPath());
		            					if(thumbFile.exists()){
		            						thumbFile.delete();
		            					}
		            					
		            					
		            					mAdapter.notifyDataSetChanged();
		                            }
		                        })
		                .setNegativeButton(
		                		R.string.cancel, new DialogInterface.OnClickListener() {
		               
		                            @Override
		                            public void onClick(
		                                    DialogInterface dialog,
		                                    int which) {
		                                dialog.dismiss();
		                            }
		                        }).create()
		                .show();
			}
		});
		refreshMemorySize();
    }
    
    /**
     * rebake all images
     * 
     * @param unmounted
     *            true if unmount else false if mount
     */
    private void rebake(boolean unmounted) {
        if (unmounted != mUnmounted) {
            abortWorker();
            mUnmounted = unmounted;
            LogUtil.infoLog(TAG, "rebake mUnmounted:" +  mUnmounted);
            if (mUnmounted) {
                showToast(R.string.images_manager_no_SDCard);
                showNoImagesView();
            } else {
                hideNoImagesView();
                new LoadImagesTask().execute();
            }
        }
    }
    
    private void initData()
    {
    	if (mUnmounted) {
            showToast(R.string.images_manager_no_SDCard);
            showNoImagesView();
        } else {
    	    new LoadImagesTask().execute();
        }
    }

	/**
	 * Shows the empty tip and hides the list; like hideNoImagesView it also closes the wait
	 * dialog, since both end a load.
	 */
	private void showNoImagesView() {
        if (mNoImagesTipLayout != null) {
        	mNoImagesTipLayout.setVisibility(View.VISIBLE);
        }
        
        if (mListView != null) {
        	mListView.setVisibility(View.INVISIBLE);
        }
        
        dismissWaitDialog();
    }

	private void hideNoImagesView() {
        if (mNoImagesTipLayout != null) {
        	mNoImagesTipLayout.setVisibility(View.INVISIBLE);
        }
        
        if (mListView != null) {
        	mListView.setVisibility(View.VISIBLE);
        }
        
        dismissWaitDialog();
    }
    
    /**
     * Loads folders and images off the main thread. onPreExecute clears mAbort and registers this
     * task in mLoadingTask, and onPostExecute hands the list to the adapter only if it is still
     * the registered task; a call to abortWorker in between makes the result be dropped.
     */
    class LoadImagesTask extends HikAsyncTask<Void, Void, List<Item>>
    {
        List<Item> allItems;
    
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mAbort = false;
            mLoadingTask = this;
            showWaitDialog();
        }
        
        @Override
        protected List<Item> doInBackground(Void... params) {
        	return workerRun();
        }
        
        @Override
        protected void onPostExecute(List<Item> result)
        {
            super.onPostExecute(result);
            if (mLoadingTask != this) {
                return;
            }
            mLoadingTask = null;
            // An empty result switches to the empty-folder view; a non-empty result shows the
            // list.
            allItems = result;
            dismissWaitDialog();
            
            if (mAdapter == null) {
            } else if(null != mAdapter){
            	mAdapter.clear();
            	mAdapter.setList(allItems);
                if (mAdapter.getCount() == 0) {
                    LogUtil.infoLog(TAG, "showNoImagesView");
                    showNoImagesView();
                } else {
                    hideNoImagesView();
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
        
        /**
         * Runs the two load steps in order, checking mAbort between them; on abort it returns the
         * items built so far, which onPostExecute then discards because mLoadingTask was cleared.
         */
        private List<Item> workerRun()
        {
        	List<Item> allItems = new ArrayList<Item>();
            // step1: load all folder name and put into a list
            loadFolderList(allItems);
            
            // step2: for each item do loading all items
            if (mAbort) {
                return allItems;
            }
            
            loadImageItemList(allItems);            
            
            if (mAbort) {
                return allItems;
            }
            
            LogUtil.infoLog(TAG, "workerRun done");
            
            return allItems;
        }
    }
    
    /**
     * Volatile because it is written on the main thread and polled by the background loaders
     * inside their loops.
     */
    volatile boolean mAbort = false;
    /**
     * Stops a load: mAbort makes the loaders leave their loops, and clearing mLoadingTask makes
     * the running task's onPostExecute do nothing. The thread branch also waits for
     * mLoadingDataThread to finish and empties the adapter.
     */
    private void abortWorker()
    {
        mAbort = true;
        mLoadingTask = null;
        dismissWaitDialog();
        if (mLoadingDataThread != null) {
            LogUtil.infoLog(TAG, "abortWorker start");
            mAbort = true;
            dismissWaitDialog();
            // wait for stop thread
            try {
                mLoadingDataThread.join();
            } catch (InterruptedException e) {
                LogUtil.errorLog(TAG, "join interrupted");
            }
            mLoadingDataThread = null;
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
            LogUtil.infoLog(TAG, "abortWorker done");
        }
    }
    
    /**
     * Turns an eight-character folder name into a dotted form, for example "12345678" becomes
     * "1234.56.78"; any other length gives null, which is then stored as the image's day.
     */
    private String transToShowString(String data)
    {
        if (data.length() != 8) {
            return null;
        }
        return data.subSequence(0, 4) + "." + data.substring(4, 6)
                + "." + data.substring(6, 8);
    }
    
    /**
     * Takes the file name after the last slash and drops its extension, for example "/a/b/pic.jpg"
     * gives "pic".
     */
    private String getImagesName(String imagesThumbnailPath)
    {
        int index = imagesThumbnailPath.lastIndexOf("/");
        if (index == -1) {
            index = 0;
        }
        String temp = TextUtils.substring(
                imagesThumbnailPath, index + 1, imagesThumbnailPath.length());
        String tempImagesName = TextUtils.substring(temp, 0,
                temp.lastIndexOf(".")).trim();
        return tempImagesName;
    }

    /**
     * Fills allItems with one Item per non-empty folder name from the provider, sorted by name in
     * descending order, each with an empty image list for loadImageItemList to fill. A null cursor
     * leaves the list empty, any exception is only printed, and the cursor is always closed in
     * finally.
     */
    private void loadFolderList(List<Item> allItems)
    {
        // Query all folders from database
        Cursor folderCursor = null;
        try {
            folderCursor = getContentResolver().query(Image.ImageColumns.FOLDER_URI,
                    new String[] { "folderName" }, null, null,
                    "folderName DESC");
            if (folderCursor == null) {
            	LogUtil.debugLog(TAG, "loadImageItemList folderCursor is null");
            	return;
            }
            if (folderCursor.moveToFirst()) {
                while (!folderCursor.isAfterLast()) {
                    if (mAbort) {
                        return;
                    }
                    List<Image> imagesList = new ArrayList<Image>();
                    String folderName = folderCursor.getString(0);
                    LogUtil.infoLog(TAG, "loadImageItemList folderName:" + folderName);
                    if (TextUtils.isEmpty(folderName)) {                   
                    	folderCursor.moveToNext();
                        continue;
                    }
                    Item item = new Item(folderName, imagesList);
                    allItems.add(item);
                    folderCursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (folderCursor != null) {
                folderCursor.close();
            }
        }
    }
    
    /**
     * For each folder, checks its directory under mSDcardPicturePath and its rows newest first. A
     * row whose big image exists becomes an Image; the ids of other rows are joined into one
     * delete clause, so ids 3 and 7 give "_id in(3,7)", run after the cursor is closed. A folder
     * left with no images has its directory deleted and is removed from allItems.
     */
    private void loadImageItemList(List<Item> allItems)
    {
        int size = allItems.size();
        LogUtil.infoLog(TAG, "loadImageItemList dateList.size:" + size);
        Cursor imageCursor = null;
        ContentResolver cr = getContentResolver();
        for (int i = 0; i < size; ++i) {
            if (mAbort) {
                break;
            }
            StringBuffer deleteBuf = new StringBuffer();
            Item item = allItems.get(i);
            String path = mSDcardPicturePath + "/" + item.mName;
            File file = new File(path);
            if (file.exists()) {
                int imageCount = 0;
                // Every image of the folder gets the same day, derived from the folder name.
                String date = transToShowString(item.mName);
                try {
                	 String selection = "folderName=?";
                     
                    imageCursor = cr.query(Image.ImageColumns.CONTENT_URI, PROJECTION,
                            selection, new String[] { item.mName },
                            "createdTime DESC");
                    if (imageCursor != null && imageCursor.moveToFirst()) {
                        while (!imageCursor.isAfterLast()) {
                            if (mAbort) {
                                // Returning here closes the cursor in finally but skips the
                                // pending row deletes and the empty-folder check.
                                return;
                            }
                            // 大图，缩略图，日程
                            String bigImagesPath = imageCursor.getString(FILE_PATH_INDEX);
                            String imagesThumbnailPath = imageCursor.getString(THUMB_PATH_INDEX);

                            File tempBigImage = new File(bigImagesPath);
                            File tempThumbnailImage = new File(imagesThumbnailPath);
                            
                            if (tempBigImage.exists()) {
	                                int imagesType = imageCursor.getInt(TYPE_INDEX);
	                                int isComplete = imageCursor.getInt(DOWNLOAD_COMPLETE_INDEX);
	                                
	                                String imagesName = getImagesName(imagesThumbnailPath);
	                                Image image = new Image();
	                                image.setBigImagePath(bigImagesPath);
	                                image.setName(imagesName);
	                                image.setThumbnailsPath(imagesThumbnailPath);
	                                image.setType(imagesType);
	                                image.setDay(date);
	                                // The complete flag is true when the downloadComplete column
	                                // holds 0.
	                                image.setComplete(isComplete==0);
	                                ++imageCount;
	                                item.mImageList.add(image);	                                	                                
                            } else {
                            	
                            	if(tempBigImage.exists()) {
                            		boolean ret = tempBigImage.delete();
                            		LogUtil.infoLog(TAG, "tempBigImage delete ret:" +  ret);
                                }
                            	
                            	if(tempThumbnailImage.exists()) {
                            		boolean ret = tempThumbnailImage.delete();
                            		LogUtil.infoLog(TAG, "tempThumbnailImage delete ret:" +  ret);
                                }
                            	if(deleteBuf.length() == 0){
                                    deleteBuf.append("_id in(");
                                    deleteBuf.append(imageCursor.getInt(ID_INDEX));
                                }else{
                                    deleteBuf.append(",");
                                    deleteBuf.append(imageCursor.getInt(ID_INDEX));
                                }
                            }
                            imageCursor.moveToNext();
                        }
                    }
                } finally {
                    if (imageCursor != null) {
                        imageCursor.close();
                        imageCursor = null;
                    }
                }
                if (deleteBuf.length() > 0) {
                    deleteBuf.append(")");
                    int ret = cr.delete(Image.ImageColumns.CONTENT_URI, deleteBuf.toString(), null);
                    LogUtil.infoLog(TAG, "loadImageItemList delete image:" +  ret);
                }
                
                // Removing the current item shifts later ones down, so size and i are both
                // decremented to visit the next folder at the same index; for example, with three
                // folders and the first one empty, the loop goes on with the former second folder
                // at index 0.
                if (imageCount == 0) {
                    boolean ret = file.delete();
                    allItems.remove(item);
                    --size;
                    --i;
                    LogUtil.infoLog(TAG, "loadImageItemList delete empty path:" + item.mName + " " + ret);
                }
            } else {
                // When the folder directory is missing from storage, every row with that folder
                // name is deleted. The entry is dropped from allItems in the same way.
                int ret = cr.delete(Image.ImageColumns.CONTENT_URI, "folderName=?", new String[] { item.mName });
                allItems.remove(item);
                --size;
                --i;
                LogUtil.infoLog(TAG, "loadImageItemList empty folder:" + ret);
            }
        }
    } 

    /**
     * Builds the viewer's data for a tapped thumbnail: every image of every folder in adapter
     * order, plus the position of the tapped one, parcelled into the file "bundle" in the app's
     * private files directory, which is deleted first if present. The detail screen is started
     * from onPostExecute, after the write.
     */
    class SaveData extends HikAsyncTask<String, Void,Void>
    {
		@Override
    	protected void onPostExecute(Void result) {
    		super.onPostExecute(result);
    		
			Intent intent = new Intent(ImagesManagerActivity.this, ImageDetailActivity.class);
    		startActivityForResult(intent, REQUEST_CODE);
    		
    	}
		
		@Override
		protected Void doInBackground(String... params) {
			String imageThumbnailsPath = params[0];
			
			
			ArrayList<Image> allImages = new ArrayList<Image>();
			
	        int selectIndex = -1;
	        LogUtil.infoLog(TAG, "selectImage:" + imageThumbnailsPath);
	        if (null != imageThumbnailsPath) {
	        	
                // selectIndex is the tapped image's position in the flattened list; with folders
                // of 3 and 2 images, tapping the second image of the second folder gives 3 + 1 =
                // 4. If two thumbnails share a path, the later one wins.
                for (int i = 0; i < mAdapter.getList().size(); i++) {
                    List<Image> list = mAdapter.getList().get(i).mImageList;
                    for (int j = 0; j < list.size(); j++) {
                    	Image image = list.get(j);
                        if (imageThumbnailsPath.equalsIgnoreCase(image
                                .getThumbnailsPath())) {
                            selectIndex = allImages.size();
                            LogUtil.infoLog(TAG, "selectIndex:" + selectIndex);
                        }
                        allImages.add(image);
                    }
                }
	        }
	        
	        // No match, or a null tag, means nothing is written.
	        if (selectIndex < 0) {
	        	return null;
	        }
	            
	        // The int is written before the list, so whoever reads the file must read it back in
	        // the same order.
	        Parcel parcel = Parcel.obtain();
	        parcel.writeInt(selectIndex);
	        parcel.writeList(allImages);
	        
	        String bundleFile = getFilesDir() + "/bundle";
	        
	        LogUtil.infoLog(TAG, "bundleFile:" + bundleFile);
	        
	        byte[] data = parcel.marshall();
	        parcel.recycle();
	        LogUtil.infoLog(TAG, "bundle data.length:" + data.length);
	        
	        FileOutputStream out = null;
	        
	        try {
	        	File file = new File(bundleFile);
	        	if(file.exists()) {
	        		try {
	        			boolean ret = file.delete();
		                if(!ret) {
		                	LogUtil.errorLog(TAG, "file delete failed. path=" + bundleFile);
		                }
		            } catch(Exception e) {
		                e.printStackTrace();
		            }
	        	}
	        	
	        	out = new FileOutputStream(file);
	        	out.write(data);
	        	// out is set to null after a successful close so the finally block does not close
	        	// it a second time.
	        	out.close();
	        	out = null;
	        	HikStat.onEvent(ImagesManagerActivity.this, HikAction.IMG_picClick );
				LogUtil.infoLog(TAG, "goto ImageDetailActivity");
	        	
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally{
				if(out!=null){					
					try {
						out.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
	        return null;
		}
		
    }

    // 选中的图片imageview，准备进入后ggImagePager的索引
    private View.OnClickListener mImageViewOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {

            ImageView imageview = (ImageView) view;
            String imageThumbnailsPath = (String) imageview.getTag();

            // 保存全局数据
            new SaveData().execute(imageThumbnailsPath);
            
        }
    };

    /**
     * A dated folder and its images
     * 
     */
    public static class Item {
        public String mName;// 文件夹名字
        public List<Image> mImageList;// 图片集合

        public Item(String name, List<Image> list) {
            mName = name;
            mImageList = list;
        }

        public void clear() {
            if (mImageList != null) {
                mImageList.clear();
                mImageList = null;
            }
            mName = null;
        }
    }
    
    /**
     * The file data scheme is required because storage broadcasts carry the storage path as a file
     * URI in their data; a filter without a scheme would not match them.
     */
    private void registerMediaChanggeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        intentFilter.addDataScheme("file");
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
        // top
        case R.id.imagesmgr_back_btn: {
            onBackPressed();
        }
        break;
        default:
            break;
        }
    }
    
    /**
     * Runs on the main thread and updates only the visible row whose child view is tagged with the
     * task's file path; rows out of view pick up their state from the adapter when they are next
     * drawn.
     */
    Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int first,last;
			switch (msg.what) {
            // Download started: shows the progress ring and the downloading text in white.
            case STATE_START:{
            	TaskBean taskBean = (TaskBean) msg.obj;
                first = mListView.getFirstVisiblePosition();
                last = mListView.getLastVisiblePosition();
                
                for (int i = first; i <= last; ++i) {
                	View view = mListView.findViewById(i);
                	if (null == view) {
                		continue;
                	}
                	
                	view = view.findViewWithTag(taskBean.getFilePath());
                	if (view != null) {
                    	RoundProgressBar pbRound =  (RoundProgressBar)view.findViewById(R.id.pbRound1);
                    	TextView tvDownloadInfo = (TextView) view.findViewById(R.id.tvDownloadInfo1);
                    	pbRound.setVisibility(View.VISIBLE);                             
                        tvDownloadInfo.setText(R.string.dowloading);                        
                        pbRound.setCricleColor(getResources().getColor(R.color.white));
                        pbRound.invalidate();
                        tvDownloadInfo.setTextColor(getResources().getColor(R.color.white));
                	}
                }
        	}
            	break;
				
			// Progress is completed size over file size as a whole percent, so 512 of 2048 bytes
			// gives 25; a file size of 0 gives 0, which avoids a division by zero. The loop stops
			// at the first matching row.
			case STATE_PROGRESS_CHANGED:
			{
				TaskBean taskBean = (TaskBean) msg.obj;
				
                first = mListView.getFirstVisiblePosition();
                last = mListView.getLastVisiblePosition();
                
                for (int i = first; i <= last; ++i) {
                	View view = mListView.findViewById(i);
                	if (null == view) {
                		continue;
                	}
                	
                	view = view.findViewWithTag(taskBean.getFilePath());
                	if (view != null) {
                    	RoundProgressBar pbRound =  (RoundProgressBar)view.findViewById(R.id.pbRound1);
                    	
                    	int percent = taskBean.getCloudFile().getFileSize() == 0? 0 : ((int)(((float)taskBean.getCompleteSize()) / taskBean.getCloudFile().getFileSize() * 100f));
                    	
                        pbRound.setProgress(percent);
                        break;
                	}
                }
                refreshMemorySize();
			} break;
				
			// A finished download redraws the whole list through the adapter and refreshes the
			// free-space text.
			case STATE_FINISH: {
				refreshMemorySize();
				mAdapter.notifyDataSetChanged();
			} break;
				
			// A failed download swaps the progress ring for the retry icon and the failed text,
			// then picks the toast by error code: one code for the space message, a group of six
			// for the network message, one for the file-not-found message, and any other code for
			// the general failure message.
			case STATE_ERROR: {
				TaskBean taskBean = (TaskBean) msg.obj;
				int error = msg.arg1;
				first = mListView.getFirstVisiblePosition();
                last = mListView.getLastVisiblePosition();
                
                for (int i = first; i <= last; ++i) {
                	View view = mListView.findViewById(i);
                	if (null == view) {
                		continue;
                	}
                	
                	view = view.findViewWithTag(taskBean.getFilePath());
                	if (view != null) {
	                    View imgRetry =  view.findViewById(R.id.imgRetry1);
	                    imgRetry.setVisibility(View.VISIBLE);
	                    
                    	TextView tvDownloadInfo = (TextView) view.findViewById(R.id.tvDownloadInfo1);                    	
                    	RoundProgressBar pbRound =  (RoundProgressBar)view.findViewById(R.id.pbRound1);
                    	pbRound.setVisibility(View.GONE);
                        pbRound.setCricleColor(getResources().getColor(R.color.white));
                        pbRound.invalidate();
                        tvDownloadInfo.setText(R.string.dowload_failed);
                        tvDownloadInfo.setTextColor(getResources().getColor(R.color.white));
                	}
                }
                
                if (error == 10002) {
                    showToast(R.string.download_failed_space);
                } else if (error == 10004 
                        || error == 381101
                        || error == 381102
                        || error == 381103
                        || error == 380203
                        || error == 380204) {
                    showToast(R.string.download_failed_net);
                } else if (error == 10003) {
                    // 文件不存在
                    showToast(R.string.download_failed_file_not_exist); 
                } else {
                    // 其他错误(如:文件被删除等异常)均提示下载失败，文件已损坏
                    // TODO 是否删除已下载的错误文件
                    showToast(R.string.download_failed_file_other); 
                }                        
			}break;

			default:
				break;
			}
		};
	};

}
