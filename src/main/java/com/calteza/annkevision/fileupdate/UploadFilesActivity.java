/*
 * Lets the user pick local media files from a grid and queue them for FTP upload to one device
 * through a bound UploadService, with an overlay panel listing the device's upload queue. Startup
 * runs three jobs in parallel: MediaScanTask scans files, the service is bound, and a worker
 * thread fetches FTP credentials from the device over the LAN with CASClient. Each job reports
 * back through mUIhandler and sets a flag, and whichever report arrives last finds isStateReady
 * true, so it starts uploading and reveals the grid. Upload callbacks from the service are also
 * posted to mUIhandler, and the `server` object serves as the lock around lists fetched from the
 * service.
 */
package com.calteza.annkevision.fileupdate;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.fileupdate.adapter.GridAdapter;
import com.calteza.annkevision.fileupdate.adapter.ListThumbnailAdapter;
import com.calteza.annkevision.fileupdate.entity.FileInfo;
import com.calteza.annkevision.fileupdate.entity.ThumbCallback;
import com.calteza.annkevision.fileupdate.util.BaseHandler;
import com.calteza.annkevision.fileupdate.util.CommonUtil;
import com.calteza.annkevision.fileupdate.util.Constants;
import com.calteza.annkevision.fileupdate.util.FtpServerInfo;
import com.calteza.annkevision.fileupdate.util.MediaUtil;
import com.calteza.annkevision.fileupdate.util.NetChangeInterface;
import com.calteza.annkevision.fileupdate.util.ThumbManager;
import com.calteza.annkevision.fileupdate.util.UploadFile;
import com.calteza.annkevision.fileupdate.util.UploadTaskManager;
import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_DEV_FTP_INFO;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.main.AppManager;
import com.videogo.main.RootActivity;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.widget.WaitDialog;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements ThumbCallback so the grid and list adapters, both built with `this`, can report
 * finished thumbnails back here for redrawing.
 */
public class UploadFilesActivity extends RootActivity implements View.OnClickListener, ThumbCallback{
	private static final String TAG = "UploadFilesActivity";
	/**
	 * Message codes for mUIhandler, all dispatched in handleUIMessage; background threads and
	 * service listeners post these instead of touching views directly.
	 */
	private static final int UI_UPDATE_SERVICE_BIND = 0;
	private static final int UI_UPDATE_MEDIA_FILE_GET = 1;
	private static final int UI_UPDATE_FTP_INFO_GET = 2;//获取FTP信息完成
	private static final int UI_UPDATE_DEVICE_STATE_CHANGED = 3;//设备状态改变
	private static final int UI_UPDATE_THUME=5;//thume
	private static final int UI_UPDATE_UPLOAD_STATE = 6;//上传状态
	private static final int UI_UPDATE_UPLOAD_WORK_BEGIN=7;//上传服务 激活
	private static final int UI_UPDATE_UPLOAD_DONE = 8;//上传完成
	private static final int UI_UPDATE_UPLOAD_PROGRESS=9;//上传进度
	private static final int UI_UPDATE_UPLOAD_ERROR = 10;//上传错误
	private static final int UI_CONNECT_R1_FAILED = 11;//R1Failed
	/**
	 * Holds the device serial and the FTP address, port, user and password filled in by
	 * getServiceInfo's thread, and is passed to the service for every queued file; it also serves
	 * as the monitor for the synchronized blocks in this class.
	 */
	private FtpServerInfo server = new FtpServerInfo();//FTP Info
	/**
	 * Set in onServiceConnected and reset to null on disconnect; before binding completes it is
	 * null, so most uses check it first.
	 */
	private UploadService mService = null;
	private ImageView uploadListImageView = null;	
	private TextView selectFileNum = null;
	private Button selectAllFile = null;
	private Button uploadSelectedFile = null;
	private GridView grid = null;
	private View loadingView = null;
	private View btnClear;
	private View operateLayout = null;
	private View uploadListLayout = null;
	private View uploadAnim = null;
	private ListView uploadListView = null;
	private TextView uploadListProgressView = null;
	private ThumbManager thumbManage = null;
	/**
	 * Queued uploads for this device, as returned by getUploadFilesInQueue.
	 */
	private List<UploadFile> uploadingFile = new ArrayList<UploadFile>();
	/**
	 * Upload log plus queued files for this device; matched by path against scanned files to mark
	 * which ones already have an upload record.
	 */
	private List<UploadFile> allUploadFiles = new ArrayList<UploadFile>();
	/**
	 * Backing list for the grid, refilled by getMediaFileGridShowList and returned from it, so the
	 * grid adapter shares this same list object.
	 */
	private List<FileInfo> mediaFilesGridShow = new ArrayList<FileInfo>();
	/**
	 * Filled by MediaScanTask on a background thread; refreshControlButtons reads it only after
	 * isGetFileUIDone is set.
	 */
	private List<FileInfo> fileInfoList;
	/**
	 * Files chosen in the grid that have not yet been queued; cleared after the upload button
	 * queues them.
	 */
	private List<FileInfo> selectedFiles = new ArrayList<FileInfo>();
	/**
	 * FileInfo rows shown in the upload panel, rebuilt from uploadingFile by path and skipping
	 * entries marked cleared.
	 */
	private List<FileInfo> uploadingFilListShow = new ArrayList<FileInfo>();
	private View noImagesTipLayout;
	/**
	 * Forwards each message's what and obj to handleUIMessage, so every posted UI change goes
	 * through one switch.
	 */
	private BaseHandler mUIhandler = new BaseHandler(this){
		@Override
		public void handleMessage(Message msg){
			handleUIMessage(msg.what,msg.obj);
		}
	};
	private GridAdapter gridAdapter = null;
	private ListThumbnailAdapter listAdapter = null;
	/**
	 * Readiness flags; together with isGetFtpFinish they form the condition checked by
	 * isStateReady.
	 */
	private boolean isGetFileUIDone = false;
	private boolean isGetBindServiceUIDone = false;
	
	//获取萤石CAS的消息改造-Start
	private CASClient mCASClient;
	private String mDeviceSerial;
	private DeviceInfoEx mDeviceInfoEx;
	private String mHardwareCode;
	private WaitDialog mWaitDlg;
	//获取萤石CAS的消息改造-End
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters: findView must follow setContentView, and initData creates thumbManage
		// before initView passes it to both adapters.
		setContentView(R.layout.upload);		
		findView();
		initData();
		initView();
		// Starts the FTP lookup thread; its result arrives later as UI_UPDATE_FTP_INFO_GET or
		// UI_CONNECT_R1_FAILED.
		getServiceInfo();
		
		// The wait dialog is only shown by wifiConnected and dismissed by the FTP result handlers
		// when the loading view is already hidden.
		mWaitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
				
		if(mService == null){
			// mServiceBound records a successful bind so that onDestroy unbinds only in that case.
			if(!UploadService.bindToUploadService(this,mConnection)){
				LogUtil.errorLog(TAG,"bind service fail");
			}else{
				mServiceBound = true;
				LogUtil.debugLog(TAG,"bind service success");
			}
		}
		
		LogUtil.debugLog(TAG,"onCreate...");
	}
	
	private void initData(){
		fileInfoList=new ArrayList<FileInfo>();
		
		// The FTP directory is stored both in the shared static Constants.FTP_DIR and in server's
		// work directory.
		Constants.FTP_DIR = CommonUtil.getFtpDir(this);
		server.setWorkDirName(Constants.FTP_DIR);
		thumbManage = new ThumbManager();
		
		 // Scans media in the background; its onPostExecute posts UI_UPDATE_MEDIA_FILE_GET.
		 MediaScanTask task = new MediaScanTask();
		 task.execute();
	}
	/**
	 * 从CAS获取FTP的信息
	 */
	private void getServiceInfo(){	
		 // The device serial comes from the "device_serial" intent extra; if the intent has none,
		 // the lookup below uses a null serial.
		 Intent intent = getIntent();
        if (intent != null)
        {
            mDeviceSerial = intent.getStringExtra("device_serial");
        }        
    	long startTime = System.currentTimeMillis();
    	// Runs on the calling thread, which is the UI thread both from onCreate and from
    	// wifiConnected's runOnUiThread; the elapsed time is logged.
    	mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(mDeviceSerial);
    	LogUtil.debugLog(TAG, "\u83b7\u53d6deviceInfo \u7684\u65f6\u95f4 \uff1a" + (System.currentTimeMillis() - startTime) + "ms");

		// The network work runs off the UI thread; every failure path posts UI_CONNECT_R1_FAILED,
		// and a run that reaches the FTP query also posts UI_UPDATE_FTP_INFO_GET.
		new Thread(new Runnable(){
			@Override
			public void run() {
				long startTime = System.currentTimeMillis();

		        // Without device info the thread stops here and server.deviceID keeps its previous
		        // value.
		        if(mDeviceInfoEx == null)
		        {           
		        	LogUtil.errorLog(TAG, "\u8bbe\u5907\u4fe1\u606f\u4e3a\u7a7a...");
					
					mUIhandler.sendMessage(Message.obtain(mUIhandler,UI_CONNECT_R1_FAILED, 0,0));
					return;
		        }
				 server.deviceID=mDeviceSerial;//FTP信息
		        
				//获取设备的操作码
					if(mCASClient==null) {
						mCASClient = AppManager.getInstance().getCASClientSDKInstance();	
					}
					mHardwareCode = LocalInfo.getInstance().getHardwareCode();
					 // This server record first points at the device's CAS address and port; it is
					 // retargeted to the LAN address before the FTP query.
					 ST_SERVER_INFO mSerVerInfo = new ST_SERVER_INFO(); //CAS服务器信息
					mSerVerInfo.szServerIP=mDeviceInfoEx.getCasIp();
					mSerVerInfo.nServerPort=mDeviceInfoEx.getCasPort();
					//获取设备信息，如果设备信息未保存在数据库或为空，重新去CAS获取
					List<ST_DEV_INFO> devInfoList;
					// The operation code and key are queried only when either one is missing, and
					// the results are stored on mDeviceInfoEx, so a later run on the same object
					// skips this step.
					if(mDeviceInfoEx.getOperationCode() == null || mDeviceInfoEx.getEncryptKey() == null)
					{
						devInfoList = new ArrayList<ST_DEV_INFO>();
						
						/**重试三次**/
						for (int i=0; i< 3; i++)
						{
							// Up to three attempts; the loop exits early at the first call that
							// succeeds and returns at least one entry.
							boolean result = mCASClient.getDevOperationCodeEx(mSerVerInfo, VideoGoNetSDK.getInstance().getSessionID(), 
									mHardwareCode, new String[]{mDeviceInfoEx.getDeviceID()}, 1, devInfoList);
							
							int errorCode = 380000 + mCASClient.getLastError();
							// On success the log message is an empty string; on failure it carries
							// the device ID and the computed error code.
							LogUtil.errorLog(TAG, 
									result ? "" : "\u53d6\u5f97R1\u8bbe\u5907\u64cd\u4f5c\u7801\u5931\u8d25\u3002\u3002DeviceID = "+ mDeviceInfoEx.getDeviceID() + ",errorCode = " + errorCode);
							
							if(result && devInfoList.size() > 0)
							{
								mDeviceInfoEx.setOperationCode(devInfoList.get(0).szOperationCode);
								mDeviceInfoEx.setEncryptKey(devInfoList.get(0).szKey);
								mDeviceInfoEx.setEncryptType(devInfoList.get(0).enEncryptType);
								break;
							}
						}
						// If both values are still missing after the attempts, only the failure
						// message is posted and the FTP query is skipped.
						if(mDeviceInfoEx.getOperationCode() == null || mDeviceInfoEx.getEncryptKey() == null)
						{
							LogUtil.errorLog(TAG, "mDeviceInfoEx.getOperationCode() \u6216\u8005 mDeviceInfoEx.getEncryptKey() \u4e3a\u7a7a ");
							LogUtil.debugLog(TAG, "\u83b7\u5f97FTP\u4fe1\u606f\u5931\u8d25\uff0c\u4e0d\u5728\u5c40\u57df\u7f51\u4e2d...");
							mUIhandler.sendMessage(Message.obtain(mUIhandler, UI_CONNECT_R1_FAILED, 0,0));
							
							return;
						}
					}
					
					//构造设备信息，用于获取FTP信息
					ST_DEV_INFO devInfo = new ST_DEV_INFO();
					devInfo.enEncryptType = 1;
					devInfo.szDevSerial=mDeviceInfoEx.getDeviceID();//设备序列号
					devInfo.szOperationCode=mDeviceInfoEx.getOperationCode();//设备操作码
					devInfo.szKey=mDeviceInfoEx.getEncryptKey();

					ST_DEV_FTP_INFO ftpInfo = new ST_DEV_FTP_INFO();
					//链接服务器改为局域网服务地址
					mSerVerInfo.szServerIP = mDeviceInfoEx.getLocalDeviceIp();//LocalIp		
					mSerVerInfo.nServerPort = mDeviceInfoEx.getLocalCmdPort();//LocalPort
					boolean ret = mCASClient.getDevFtpInfo(mSerVerInfo, devInfo, ftpInfo);
					if(ret)//在局域网中
	    			{
						// The credentials are copied into server, which the upload button later
						// hands to addFtpUploadPath.
						server.ftpIp=ftpInfo.szFtpIP;
						server.ftpPort=ftpInfo.iFtpPort;
						server.userName=ftpInfo.szUserName;
						server.pwd=ftpInfo.szPassword;
						LogUtil.debugLog(TAG, "ftpInfo.szFtpIP="+ftpInfo.szFtpIP+"ftpInfo.iFtpPort="+ftpInfo.iFtpPort+",ftpInfo.szUserName = " + ftpInfo.szUserName);
						LogUtil.debugLog(TAG, "\u83b7\u5f97FTP\u4fe1\u606f\u6210\u529f\uff0c\u5728\u5c40\u57df\u7f51\u4e2d...");
	    			}
					else//不在局域网中		    	
					{
						LogUtil.debugLog(TAG, "\u83b7\u5f97FTP\u4fe1\u606f\u5931\u8d25\uff0c\u4e0d\u5728\u5c40\u57df\u7f51\u4e2d...");
						mUIhandler.sendMessage(Message.obtain(mUIhandler, UI_CONNECT_R1_FAILED, 0,0));
					}
					// Posted on success and on failure alike, so isGetFtpFinish becomes true
					// either way and startup can finish.
					mUIhandler.sendMessage(Message.obtain(mUIhandler, UI_UPDATE_FTP_INFO_GET, 0,0));
					LogUtil.debugLog(TAG, "getAndSetFtpInfo \u6d88\u8017\u65f6\u95f4\uff1a" + (System.currentTimeMillis() - startTime) + "ms");

		     }
		}).start();
	}
	@Override
	protected void onStart(){
		super.onStart();
		LogUtil.debugLog(TAG,"onStart...");
	}
	/**
	 * Caches every view used later; it must run after setContentView.
	 */
	public void findView()
	{
		uploadListImageView = (ImageView) findViewById(R.id.upload_list);		
		uploadAnim=findViewById(R.id.upload_list_anim);
		selectFileNum=(TextView) findViewById(R.id.select_file_num);
		selectAllFile=(Button) findViewById(R.id.select_all);
		uploadSelectedFile=(Button) findViewById(R.id.upload);
		grid=(GridView) findViewById(R.id.file_grid);
		loadingView=findViewById(R.id.loading_layout);
		operateLayout=findViewById(R.id.operate_layout);
		noImagesTipLayout = findViewById(R.id.no_Images_tip_Layout);
		uploadListLayout=findViewById(R.id.upload_list_layout);
		uploadListView=(ListView) findViewById(R.id.upload_list_view);
		uploadListProgressView=(TextView)findViewById(R.id.upload_progress);
		btnClear = findViewById(R.id.btnClear);
		
	}
	/**
	 * Sets the initial loading state (grid hidden, spinner shown, both buttons disabled) that
	 * showReadyState later reverses.
	 */
	public void initView()
	{
		selectAllFile.setOnClickListener(this);
		uploadSelectedFile.setOnClickListener(this);		
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		btnClear.setOnClickListener(this);		
		gridAdapter = new GridAdapter(this,thumbManage,this);
		listAdapter = new ListThumbnailAdapter(this,thumbManage,this);
		uploadListView.setAdapter(listAdapter);
		listAdapter.setListener(listClickListener);
		uploadListImageView.setOnClickListener(this);
		uploadAnim.setOnClickListener(this);
		// Returning true consumes every touch on the upload panel overlay, so taps do not reach
		// the grid underneath.
		uploadListLayout.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
			
		grid.setAdapter(gridAdapter);
		grid.setOnItemClickListener(gridClickListener);
		showUploadList(false);
		uploadListImageView.setVisibility(View.INVISIBLE);
		uploadAnim.setVisibility(View.INVISIBLE);
		grid.setVisibility(View.INVISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		((TextView)loadingView.findViewById(R.id.status_msg)).setText(R.string.loading_image);		
		selectAllFile.setEnabled(false);
		uploadSelectedFile.setEnabled(false);
		// Shows a count of zero at startup, because selectedFiles is still empty.
		selectFileNum.setText(String.format(getResources().getString(R.string.selected_file_num),selectedFiles.size()));
	}
	/**
	 * Runs the UI side of every event. The first three cases form the startup barrier: with scan,
	 * bind and FTP lookup finishing in any order, only the last one sees isStateReady true, starts
	 * uploading via onActAction(4) and shows the grid.
	 */
	private void handleUIMessage(int what,Object data)
	{
		switch(what){
		//Service获取到
		case UI_UPDATE_SERVICE_BIND:
			isGetBindServiceUIDone = true;
			LogUtil.debugLog(TAG,"get service done ....");
			if(isStateReady()){
				onActAction(4);
				showReadyState();
			}
			break;
		case UI_UPDATE_MEDIA_FILE_GET:
			isGetFileUIDone = true;
			LogUtil.debugLog(TAG,"get file done ....");
			if(isStateReady()){
				onActAction(4);
				showReadyState();
			}
			break;
		// Clears isGetingFtpInfo so wifiConnected may start another lookup.
		case UI_UPDATE_FTP_INFO_GET:
			isGetingFtpInfo = false;
			isGetFtpFinish = true;
			
			// A hidden loading view means startup already finished, so this result comes from a
			// wifiConnected refresh: only the wait dialog is dismissed, and the upload is not
			// started a second time.
			if(loadingView.getVisibility()!=View.VISIBLE)
			{
				if(mWaitDlg!=null)
				{
					mWaitDlg.dismiss();
				}
				break;
			}
			
			LogUtil.debugLog(TAG,"get ftp info  done ...");
			if(isStateReady()){
				onActAction(4);
				showReadyState();
			}
			break;
		// Reached from onActAction(5); redraws the ready state and refreshes the upload panel
		// while keeping its current visibility.
		case UI_UPDATE_DEVICE_STATE_CHANGED:
			LogUtil.debugLog(TAG,"DEVICE_STATE_CHANGED...");
			if(isStateReady()){
				showReadyState();
			}
			showUploadList(uploadListLayout.isShown());			
			break;
		case UI_UPDATE_THUME:
			// data is the FileInfo tag passed to onThumbSucess.
			updataMediaView((FileInfo) data);
			break;
		case UI_UPDATE_UPLOAD_STATE:
			// data is the UploadFile's tag, which is the FileInfo linked to it when the file was
			// queued or matched by path.
			cancelTask((FileInfo)data);
			break;
		case UI_UPDATE_UPLOAD_WORK_BEGIN:
			uploadListImageView.setVisibility(View.INVISIBLE);
			uploadAnim.setVisibility(View.VISIBLE);
			break;
		case UI_UPDATE_UPLOAD_DONE:
			uploadListProgressView.setText(R.string.upload_list_1);
			// After all work finishes, the static queue icon appears only if the panel still has
			// rows.
			if(uploadingFilListShow.size() <= 0){
				uploadListImageView.setVisibility(View.INVISIBLE);
			}else{
				uploadListImageView.setVisibility(View.VISIBLE);
			}
			uploadAnim.setVisibility(View.INVISIBLE);
			break;
		case UI_UPDATE_UPLOAD_PROGRESS:
			if(data!=null){
				// The upload_list string is a format that receives the manager's percentage while
				// work is still running.
				UploadTaskManager manage = (UploadTaskManager) data;
				String progressText = getResources().getString(R.string.upload_list);
				if(mService == null){
					uploadListProgressView.setText(R.string.upload_list_1);
					return;
				}
				synchronized(server){
					if(!manage.isUploadWorkDone()){
						progressText = String.format(progressText,manage.getUploadPercent());
						uploadListProgressView.setText(progressText);
					}else{
						uploadListProgressView.setText(R.string.upload_list_1);
					}
				}
				
			}
			break;
		case UI_CONNECT_R1_FAILED:
			// The lookup has ended, so wifiConnected may start another one after the dialog
			// closes.
			isGetingFtpInfo = false;
			// While the loading view is still visible, startup is waiting on this lookup, so the
			// failure is forwarded as UI_UPDATE_FTP_INFO_GET to set isGetFtpFinish and show the
			// grid anyway.
			if(loadingView.getVisibility() != View.VISIBLE)
			{
				if(mWaitDlg!=null){
					mWaitDlg.dismiss();
				}
				break;
			}			
			handleUIMessage(UI_UPDATE_FTP_INFO_GET, null);
			break;
		}
	}

	/**
	 * Handles upload state callbacks for one file. Only the cancelled state detaches the
	 * UploadFile and drops it from the queue, log and panel lists; in every case where the file
	 * has an upload record, its view and the buttons are redrawn.
	 */
	private void cancelTask(FileInfo data) {
		UploadFile uploadFile = data.uploadFile;
		if(uploadFile!=null){
			if(uploadFile!=null && uploadFile.uploadState==UploadFile.UPLOAD_CANCEL)
			{
				LogUtil.debugLog(TAG, "uploadingFilListShow .remove "+uploadFile.getFileRealName());
				uploadingFile.remove(uploadFile);
				allUploadFiles.remove(uploadFile);
				data.uploadFile=null;
				uploadingFilListShow.remove(data);
				listAdapter.setFileList(uploadingFilListShow);
				listAdapter.notifyDataSetChanged();
			}			
			updataMediaView(data);
			refreshControlButtons();
		}
	}
	private boolean isGetFtpFinish = false;
	/**
	 * True only after the service is bound, the scan has reported, and the FTP lookup has reported
	 * success or failure.
	 */
	private boolean isStateReady(){
		return isGetBindServiceUIDone
				&& isGetFileUIDone && isGetFtpFinish;
	}
	/**
	 * Pulls this device's log and queue from the service under the server lock, merges them into
	 * the scanned files, and reveals the grid. Icon rule: no queued rows hides both icons;
	 * finished work shows the static icon; running work shows the animation.
	 */
	private void showReadyState(){
		if(mService != null){
			mService.setNetChangeLisnter(netChangedListener);
			synchronized (server) {
				allUploadFiles = mService.getUploadLogAndInQueueFiles(server.deviceID);
				uploadingFile = mService.getUploadFilesInQueue(server.deviceID);
			}
		}
		operateLayout.setVisibility(View.VISIBLE);
		grid.setVisibility(View.VISIBLE);
		uploadSelectedFile.setVisibility(View.VISIBLE);
		selectAllFile.setVisibility(View.VISIBLE);
		selectFileNum.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.INVISIBLE);
				
		List<FileInfo> mediadata=getMediaFileGridShowList(fileInfoList, allUploadFiles, selectedFiles);
		// With no media files, the empty tip replaces the controls.
		if(mediadata.size() <= 0){
			noImagesTipLayout.setVisibility(View.VISIBLE);
			operateLayout.setVisibility(View.GONE);
			uploadAnim.setVisibility(View.GONE);
		}else{
			gridAdapter.setFileList(mediadata);
			gridAdapter.notifyDataSetChanged();

			if(mService == null){
				uploadListImageView.setVisibility(View.INVISIBLE);
				uploadAnim.setVisibility(View.INVISIBLE);
			}else{
				synchronized (server) {
					uploadListImageView.setVisibility(View.VISIBLE);	
					if(uploadingFile.size() == 0 || uploadingFilListShow.size()<=0){
						uploadListImageView.setVisibility(View.INVISIBLE);
						uploadAnim.setVisibility(View.INVISIBLE);
					}else{
						if(mService.isUploadWorkDone(server.deviceID)){
							uploadListImageView.setVisibility(View.VISIBLE);
							uploadAnim.setVisibility(View.INVISIBLE);
						}else{
							uploadListImageView.setVisibility(View.INVISIBLE);
							uploadAnim.setVisibility(View.VISIBLE);
						}
						// The task listener is registered only when queued rows exist;
						// onActAction(4) also registers it at startup.
						mService.setUploadManagerLisenter(server.deviceID,uploadLisenter);
					}
					refreshControlButtons();
				}
			}		
		}	
	}	
	/**
	 * True when every grid file already has an upload record, and also for an empty grid;
	 * refreshControlButtons uses it to disable select-all.
	 */
	private boolean isAllFileUpdated()
	{
		for(FileInfo info :mediaFilesGridShow){
			if(info.uploadFile==null){
				return false;
			}
		}
		
		return true;
	}
	/**
	 * Matches by path in three passes: re-links the selection to the fresh FileInfo objects,
	 * attaches upload records, and rebuilds the panel rows from the queue. The result is
	 * mediaFilesGridShow itself, not a copy.
	 */
	private List<FileInfo>getMediaFileGridShowList(List<FileInfo>mediaFiles,List<UploadFile> uploadFiles, List<FileInfo> selectedFiles)
	{
		if(mediaFiles !=null){
			if(selectedFiles.size() != 0){
				for(int i = 0; i < selectedFiles.size(); i++)
				{
					boolean isInMediaFile = false;
					for(FileInfo info :mediaFiles){
						if(selectedFiles.get(i).getPath().equals(info.getPath())){
							info.setSelected(true);
							// Replaces the stale selected object with the freshly scanned one, so
							// later identity checks such as contains and remove work against the
							// grid's objects.
							selectedFiles.set(i, info);
							isInMediaFile = true;
							break;
						}
					}
					if(!isInMediaFile){
						// Drops a selection whose file no longer exists; i-- keeps the next entry
						// from being skipped. Example: with [a,b,c] and b gone, removing at i=1
						// sets i to 0, and the loop then checks c at i=1.
						selectedFiles.remove(i);
						i--;
					}
				}
			}
			if(uploadFiles.size() != 0)
			{
				for(int i = 0; i < uploadFiles.size(); i++)
				{
					for(FileInfo info :mediaFiles){
						if(uploadFiles.get(i).getPath().equals(info.getPath())){
							info.uploadFile=uploadFiles.get(i);
							// Back-links the record to its FileInfo so listener callbacks can post
							// file.tag to the handler.
							info.uploadFile.tag = info;
							break;
						}
					}
				}
			}
			uploadingFilListShow.clear();
			if(uploadingFile.size() != 0)
			{
				// The labeled continue moves to the next queued file after its first path match,
				// so each queued file adds at most one row.
				litst:for(int i = 0; i < uploadingFile.size(); i++)
				{
					if(uploadingFile.get(i).isCleared()){
						continue;
					}
						for(FileInfo info :mediaFiles){
							if(uploadingFile.get(i).getPath().equals(info.getPath())){
								uploadingFilListShow.add(info);
								continue litst;
							}
						}
				}
			}
		}else{
			selectedFiles.clear();
		}
		mediaFilesGridShow.clear();
		mediaFilesGridShow.addAll(mediaFiles);
		return mediaFilesGridShow;
	}
		
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.debugLog(TAG,"onResume...");
	}
	@Override
	protected void onDestroy(){
		// Detaches the network listener and all task listeners before unbinding, so service
		// callbacks stop posting to this activity.
		super.onDestroy();
		if(fileInfoList!=null)
		{
			fileInfoList.clear();
		}
		
		if(mService != null)
		{
			mService.setNetChangeLisnter(null);
		}
		release();
		if(mServiceBound){
			mServiceBound = false;
			unbindService(mConnection);
		}
		LogUtil.debugLog(TAG,"onDestroy...");
	}
	/**
	 * Removes every task listener this activity registered with the service; a null service makes
	 * it a no-op.
	 */
	public void release() {
		if(mService!=null)
		{
			mService.removeAllUploadManagerTaskLisenter();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_btn:
			backOnClick();
			break;
		case R.id.back:		
			finish();
			break;
		case R.id.upload_list:
		case R.id.upload_list_anim://上传队列
			showUploadList(true);
			break;
		// The mode is read from the button's current label: the select_all text means select,
		// anything else means deselect. Only files without an upload record change.
		case R.id.select_all:
		{
			boolean selectAll;
			if(selectAllFile.getText().toString().equals(getResources().getString(R.string.select_all)))
			{
				selectAll = true;
			}
			else
			{
				selectAll = false;
			}
			for(FileInfo info :mediaFilesGridShow)
			{
				if(info!=null&&info.uploadFile==null)
				{
					info.setSelected(selectAll);
					if(selectAll){
						if(!selectedFiles.contains(info)){
							selectedFiles.add(info);
						}
					}else{
						if(selectedFiles.contains(info)){
							selectedFiles.remove(info);
						}
					}
				}
			}
			
			refreshControlButtons();
			gridAdapter.notifyDataSetChanged();
			break;
		}
		// Checks the network and that the device is online before queueing; neither check touches
		// the selection.
		case R.id.upload:
		{
			long time = System.currentTimeMillis();
			
			if(!ConnectionDetector.isNetworkAvailable(this)){  
		   	     showToast(R.string.query_camera_fail_network_exception); 
	             return ;  
	        }
			
			if(mDeviceInfoEx == null || !mDeviceInfoEx.isOnline())//设备不在线
	        {
				 showToast(R.string.realplay_fail_device_not_exist);//设备已离线
				 return;
			}
			
			LogUtil.debugLog(TAG, "step1 cost = " + (System.currentTimeMillis() - time) + "ms");
			if(selectedFiles.size() != 0 && mService != null)
			{
				time = System.currentTimeMillis();
				for(FileInfo fileinfo:selectedFiles){
					try{
						// The service queues the file and returns its UploadFile; a missing file
						// is only logged and still gets deselected.
						fileinfo.uploadFile = mService.addFtpUploadPath(server.deviceID,fileinfo.getPath(), server,fileinfo);
						fileinfo.uploadFile.tag = fileinfo;
					}catch (FileNotFoundException e){
						LogUtil.errorLog(TAG,fileinfo.getPath() +"cant find");
					
	            	}
					fileinfo.setSelected(false);
				}
				gridAdapter.notifyDataSetChanged();
				LogUtil.debugLog(TAG, "step2 cost = " + (System.currentTimeMillis() - time) + "ms");
				time = System.currentTimeMillis();
				// After queueing, the selection is emptied and the service's lists are re-read, so
				// the grid marks the new records and the panel shows the new rows.
				selectedFiles.clear();
				synchronized(server){
					allUploadFiles = mService.getUploadLogAndInQueueFiles(server.deviceID);
					uploadingFile = mService.getUploadFilesInQueue(server.deviceID);
				}				
				getMediaFileGridShowList(fileInfoList,allUploadFiles,selectedFiles);				
				uploadListImageView.setVisibility(View.INVISIBLE);
				uploadAnim.setVisibility(View.VISIBLE);
				refreshControlButtons();
				LogUtil.debugLog(TAG, "step3 cost = " + (System.currentTimeMillis() - time) + "ms");
			}
			break;
		}
		// Removes only successful uploads from the panel and from the service, marking each one
		// cleared so getMediaFileGridShowList skips it later.
		case R.id.btnClear: 
		{
			
			int size = uploadingFilListShow.size();
			for(int i=0 ;i<size ;i++)
			{
				FileInfo fileInfo = uploadingFilListShow.get(i);
				if(fileInfo.uploadFile!=null)
				{
					if(fileInfo.uploadFile.uploadState==UploadFile.UPLOAD_SUCCESS)
					{
						fileInfo.uploadFile.setCleared(true);
						mService.removeTask(server.deviceID,fileInfo.uploadFile);
						this.uploadingFilListShow.remove(fileInfo);
						// i-- and size-- keep the scan aligned after removal. Example: for [ok,
						// fail, ok], i=0 removes the first entry, the loop rechecks index 0
						// (fail), then i=1 removes the last entry and the loop ends.
						i--;
						size--;
						continue;
					}
				}
			}
			if(uploadingFilListShow.size() <= 0){
				uploadListImageView.setVisibility(View.INVISIBLE);
			}
			listAdapter.setFileList(uploadingFilListShow);
			listAdapter.notifyDataSetChanged();
		
			break;
		}
		}
		
	}
	
	/**
	 * Closes the panel and redraws the grid, since rows may have been cancelled or re-queued while
	 * the panel was open.
	 */
	private void backOnClick() {	
		showUploadList(false);
		gridAdapter.notifyDataSetChanged();	
	}
	/**
	 * Opening shows the queue percentage while work runs (or the idle text) and rebinds the
	 * adapter to the current rows; closing hides the panel and refreshes the buttons and the grid.
	 */
	private void showUploadList(boolean isShow)
	{
		if(isShow)
		{
			String progressText = getResources().getString(R.string.upload_list);
			if(mService == null){
				uploadListProgressView.setText(R.string.upload_list_1);
			}else{
				synchronized(server){
					if(!mService.isUploadWorkDone(server.deviceID)){
						progressText = String.format(progressText,mService.getUploadPercent(server.deviceID));
						uploadListProgressView.setText(progressText);
					}else{
						uploadListProgressView.setText(R.string.upload_list_1);
					}
				}
			}
			
			uploadListView.setAdapter(listAdapter);
			listAdapter.setFileList(uploadingFilListShow);
			listAdapter.setListener(listClickListener);
			listAdapter.notifyDataSetChanged();
			uploadListLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			uploadListLayout.setVisibility(View.GONE);
			refreshControlButtons();
			gridAdapter.notifyDataSetChanged();
		}
	}
	//选择的文件列表
	private GridView.OnItemClickListener gridClickListener = new GridView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index,
				long id) {
			FileInfo fileinfo = (FileInfo) gridAdapter.getItem(index);
			if(fileinfo!=null)
			{
				if(fileinfo.uploadFile==null)
				{
					if(!fileinfo.isSelected())
					{
						
						boolean isNewName = true;
						for(FileInfo info :selectedFiles)
						{
							if( info.getPath().equals(fileinfo.getPath()))
							{
								isNewName = false;
								break;
							}
						}
						if(isNewName){
							fileinfo.setSelected(true);
							if(!selectedFiles.contains(fileinfo)){
								selectedFiles.add(fileinfo);
							}
						}

					}
					else
					{
						fileinfo.setSelected(false);
						selectedFiles.remove(fileinfo);
					}
					gridAdapter.updateView(fileinfo, grid.findViewWithTag(fileinfo));
				}
				refreshControlButtons();
			}
		}
		
	};
	/**
	 * Registered with the service in showReadyState. When Wi-Fi returns and no lookup is running,
	 * it shows the wait dialog and reruns getServiceInfo; the FTP result handlers clear the flag
	 * again. Mobile and lost-connection events are ignored.
	 */
	private NetChangeInterface netChangedListener = new NetChangeInterface(){

		@Override
		public void wifiConnected() {
			runOnUiThread(new Runnable(){

				@Override
				public void run() {
					LogUtil.debugLog(TAG,"wifi connected....");
					if(!isGetingFtpInfo)
					{
						isGetingFtpInfo = true;
						if(mWaitDlg!=null){
							mWaitDlg.show();
							getServiceInfo();
						}
					}
				}
			});
		}

		@Override
		public void mobileNetConnected() {}

		@Override
		public void connectLost() {}
	};
	
	/**
	 * Thumbnail callbacks are posted to mUIhandler; only the tag is forwarded, and the view tagged
	 * with it is redrawn.
	 */
	@Override
	public void onThumbSucess(String path, Bitmap thumb, Object tag) {
		mUIhandler.sendMessage(Message.obtain(mUIhandler, UI_UPDATE_THUME,tag));
	}
	@Override
	public void onThumbFail(String path, int error, Object tag) {}
	
	/**
	 * Redraws the entity's view in whichever container is showing; when neither the panel nor the
	 * grid is shown, as during loading, both are updated.
	 */
	public void updataMediaView(FileInfo entity){
		if(entity != null){
			if(uploadListLayout.isShown()){
				listAdapter.updateView(entity, uploadListView.findViewWithTag(entity));
			}else{
				if(grid.isShown()) {
					gridAdapter.updateView(entity, grid.findViewWithTag(entity));
				}
				else
				{
					listAdapter.updateView(entity, uploadListView.findViewWithTag(entity));
					gridAdapter.updateView(entity, grid.findViewWithTag(entity));
				}
			}
		}
	}
	private boolean isGetingFtpInfo = false;
	private boolean mServiceBound = false;
	/**
	 * The cast to UploadService.LocalBinder assumes the service runs in this process; a successful
	 * connection counts as the service-bound step of startup.
	 */
	private ServiceConnection mConnection = new ServiceConnection(){
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			UploadService.LocalBinder binder = (UploadService.LocalBinder) service;
			mService = binder.getService();
			if(mService == null){
				LogUtil.debugLog(TAG, "get service " + mService);
			}
			onActAction(7);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {			
			mService = null;
			LogUtil.debugLog(TAG,"bind service unbinded");
		}
	};
	/**
	 * Tapping a failed row re-queues it, which gives it a new UploadFile. Tapping any other row
	 * that has an upload record cancels it and drops it from the queue, the log and the panel.
	 */
	private View.OnClickListener listClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			FileInfo info = (FileInfo)v.getTag();
			if(info.uploadFile != null && info.uploadFile.uploadState == UploadFile.UPLOAD_FAILURE)
			{
				info.uploadFile.uploadState = UploadFile.UPLOAD_WAITTING_UPLOAD;
				try{
					info.uploadFile = mService.addFtpUploadPath(server.deviceID,info.getPath(), server,info);
					info.uploadFile.tag = info;
					info.setSelected(false);
				}catch (FileNotFoundException e){
					LogUtil.errorLog(TAG,info.getPath() +"cant find");
				}
				
				listAdapter.updateView(info, uploadListView.findViewWithTag(info));
			}
			else if(info.uploadFile != null)
			{
				info.uploadFile.cancelUpload(0);
				uploadingFile.remove(info.uploadFile);
				allUploadFiles.remove(info.uploadFile);
				info.uploadFile = null;
				UploadFilesActivity.this.uploadingFilListShow.remove(info);
				listAdapter.notifyDataSetChanged();
			}
			else {
				LogUtil.errorLog(TAG,"info.uploadFile \u4e0d\u53ef\u4ee5\u4e3a\u7a7a...");
			}
		}
		
	};
	/**
	 * Receives task events from the service's upload manager and posts them to mUIhandler.
	 * Progress, update and error events are posted only when no message of the same type is
	 * pending, which limits repeated redraws.
	 */
	private UploadTaskManager.UploadManagerTaskLisenter uploadLisenter = new UploadTaskManager.UploadManagerTaskLisenter(){
		@Override
		public void uploadWorkBegin(UploadTaskManager manager) {
			LogUtil.errorLog(TAG,"UploadManagerTaskLisenter  uploadWorkBegin...");
			mUIhandler.sendMessage(Message.obtain(mUIhandler,UI_UPDATE_UPLOAD_WORK_BEGIN,manager));
		}

		@Override
		public void uploadAllWorkDone(UploadTaskManager manager) {	
			LogUtil.debugLog(TAG,"UploadManagerTaskLisenter  allUploadWorkDone...");	
			mUIhandler.sendMessage(Message.obtain(mUIhandler,UI_UPDATE_UPLOAD_DONE,manager));
		}

		@Override
		public void uploadProgress(UploadTaskManager mananger) {
			if(!(mUIhandler.hasMessages(UI_UPDATE_UPLOAD_PROGRESS))){
				mUIhandler.sendMessage(Message.obtain(mUIhandler,UI_UPDATE_UPLOAD_PROGRESS,mananger));
			}
		}

		@Override
		public void uploadBegin(UploadTaskManager manager,UploadFile file) {
			LogUtil.debugLog(TAG,"UploadManagerTaskLisenter  uploadBegin..."+file.getPath());
			mUIhandler.sendMessage(Message.obtain(mUIhandler,UI_UPDATE_UPLOAD_STATE,file.tag));
		}

		@Override
		public void uploadUpdate(UploadTaskManager manager,UploadFile file) {
			if(!(mUIhandler.hasMessages(UI_UPDATE_UPLOAD_STATE))){
				mUIhandler.sendMessage(Message.obtain(mUIhandler,UI_UPDATE_UPLOAD_STATE,file.tag));
			}
		}

		@Override
		public void uploadError(UploadTaskManager manager,UploadFile file) {
			LogUtil.errorLog(TAG,"UploadManagerTaskLisenter  uploadError "+file.getPath()+ " : "+file.getErrorString());
			if(!(mUIhandler.hasMessages(UI_UPDATE_UPLOAD_ERROR))){
				mUIhandler.sendMessage(Message.obtain(mUIhandler,UI_UPDATE_UPLOAD_ERROR,file.tag));
			}
		}

		@Override
		public void uploadEnd(UploadTaskManager manager,UploadFile file) {		
			LogUtil.errorLog(TAG,"UploadManagerTaskLisenter uploadEnd "+file.getPath()+ " : "+file.getStateString(file.uploadState)+" "+file.getErrorString());
			mUIhandler.sendMessage(Message.obtain(mUIhandler,UI_UPDATE_UPLOAD_STATE,file.tag));
		}
	};
	/**
	 * Codes used here: 4 registers the listener and starts uploading once the device serial is
	 * known, 5 stops uploading and removes the listener, and 7 reports the service binding.
	 */
	public void onActAction(int requestType)
	{
		switch(requestType)
		{
			case 4://设备已连接
				if( !server.deviceID.equals("") )
				{
					LogUtil.debugLog(TAG, "connected : new "+server.deviceID);
					synchronized (server) {
						if(mService != null){
							mService.setUploadManagerTaskLisenter(server.deviceID,uploadLisenter);
							mService.startUpload(server.deviceID);
							LogUtil.debugLog(TAG, "startUpload ...... : "+server.deviceID);
						}
					}
				}
				break;
			case 5://设备已断开
				LogUtil.debugLog(TAG, "ftp \u65ad\u5f00 Constants.BOX_DISCONNECTED");
				synchronized (server) {
					if(mService != null && !server.deviceID.equals("") ){
						LogUtil.debugLog(TAG, "disconnected "+server.deviceID);
						LogUtil.debugLog(TAG, "stopUpload : "+server.deviceID);
						mService.stopUpload(server.deviceID);
						mService.removeUploadManagerTaskLisenter(server.deviceID);
					}
					handleUIMessage(UI_UPDATE_DEVICE_STATE_CHANGED, null);
				}
				break;
			case 7://获取到上传服务
				handleUIMessage(UI_UPDATE_SERVICE_BIND,null);
				break;
		}
	}
	/**
	 * Fills fileInfoList on a background thread through MediaUtil, then reports completion to the
	 * handler from onPostExecute.
	 */
	class MediaScanTask extends HikAsyncTask<String , Integer, String>{

		@Override
		protected void onPreExecute() {
		}
		@Override
		protected String doInBackground(String... params) {
			if(fileInfoList!=null)
			{
				// The list is reused rather than replaced, so the field keeps pointing at the same
				// object that getMediaFileGridShowList later reads.
				fileInfoList.clear();
			}
			MediaUtil.getInstance(UploadFilesActivity.this).getFileList(fileInfoList);
			LogUtil.debugLog(TAG,"get files size : "+fileInfoList.size());
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			mUIhandler.sendMessage(Message.obtain(mUIhandler, UI_UPDATE_MEDIA_FILE_GET, 0,0));
		}

		@Override
		protected void onCancelled()
		{

		}
	}

	/**
	 * The label reads cancel_all only when every file without an upload record is selected. Before
	 * the scan is done, an empty list is used, so the label would be cancel_all, but an empty grid
	 * then disables the button and resets its label to select_all.
	 */
	private void refreshControlButtons()
	{
		boolean isAllSelected = true;
		for(FileInfo file:(isGetFileUIDone ? fileInfoList : new ArrayList<FileInfo>()))
		{
			if(file!=null&&file.uploadFile==null&&!file.isSelected())
			{
				isAllSelected = false;
				break;
			}
		}
		if(!isAllSelected)
		{
			selectAllFile.setText(R.string.select_all);
		}
		else
		{
			selectAllFile.setText(R.string.cancel_all);
		}
		if(mediaFilesGridShow.size() > 0 &&!isAllFileUpdated()){
			selectAllFile.setEnabled(true);
		}else{
			selectAllFile.setEnabled(false);
			selectAllFile.setText(R.string.select_all);
		}
		synchronized(server){
			// The upload button is enabled only while at least one file is selected.
			if(selectedFiles.size() > 0){
				uploadSelectedFile.setEnabled(true);
			}else{
				uploadSelectedFile.setEnabled(false);
			}
		}
		selectFileNum.setText(String.format(getResources().getString(R.string.selected_file_num),selectedFiles.size()));
	}
	
	/**
	 * Back first closes the upload panel if it is open, and finishes the activity only on the next
	 * press.
	 */
	@Override
	public void onBackPressed(){
		if(uploadListLayout.getVisibility() == View.VISIBLE)
		{
			backOnClick();
		}else{
			finish();
		}
	}
}
