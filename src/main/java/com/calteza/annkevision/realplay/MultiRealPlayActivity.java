/*
 * Runs a multi-window live preview that opens from the intent's deviceSerial and channelNo and
 * gives each ScreenFrameLayout child of the EzvizFrameLayout its own RealPlayerControl, filled in
 * order from RealPlayManager's camera list. The frame layout's selected screen index is the shared
 * state: getSelectRealPlayControl matches it against each controller's window index, and
 * dragClickEvent hands that controller to the RealplayerOpControl and refreshes the title,
 * settings and playback buttons. Drag gestures, the mode button and configuration changes relayout
 * the frame and pass the current mode to every controller through windowChange. onResume starts
 * playback, onStop and onBackPressed stop it, and onBackPressed also saves the controller list.
 */
package com.calteza.annkevision.realplay;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.devicemgt.DeviceSettingActivity;
import com.calteza.annkevision.devicemgt.NonVideoDeviceInfoActivity;
import com.calteza.annkevision.remoteplayback.RemotePlayBackUtils;
import com.calteza.annkevision.share.ShareReceiveActivity;
import com.calteza.annkevision.widget.realplay.EzvizFrameLayout;
import com.calteza.annkevision.widget.realplay.RealPlayManager;
import com.calteza.annkevision.widget.realplay.ScreenFrameLayout;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.main.RootActivity;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.share.ShareCtrl;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.LocalInfo;
import com.videogo.widget.WaitDialog;

import java.util.ArrayList;
import java.util.List;

/**
 *	多屏预览
 */
public class MultiRealPlayActivity extends RootActivity implements View.OnClickListener{
	/**
	 * Container whose children are the video windows; its getScreenIndex() is the selected window
	 * that every lookup in this class compares against.
	 */
	private EzvizFrameLayout frameLayout;
	private TextView titleText;
	private RealplayerOpControl mOpControl;
	/**
	 * One controller per child window, added in child order by initUi; it stays empty when initUi
	 * finishes the activity early.
	 */
	private List<RealPlayerControl> mRealPlayControlList = new ArrayList<RealPlayerControl>();
	private TextView deviceText;//设备列表名
	private Button deviceSettings;//设备设置按钮
	private Button multiFrameBtn;//切换窗口按钮
	/**
	 * Last orientation passed to screenChange; a tap on a window shows the full-screen popup when
	 * this is not portrait.
	 */
	private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
	private LinearLayout deleteLayout;
	private LinearLayout mPlayBackHistoryLv;//回放历史按钮
	private RealPlayManager mRealPlayManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the display awake while video is being watched.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.multi_realplay_page);

		initUi();
		// initUi may call finish() before any view is looked up, so listeners are attached only
		// when the views exist; otherwise deviceText would still be null here.
		if (!isFinishing()) {
			initListener();
		}
	}

	private void initListener() {
		deviceText.setOnClickListener(this);
		deviceSettings.setOnClickListener(this);
		multiFrameBtn.setOnClickListener(this);
	}

	private void initUi(){
		// Needs an added camera for the intent's deviceSerial and channelNo (1 when absent) plus
		// its device; otherwise the page closes before any view, listener or controller is set up.
		CameraInfoEx mCameraInfoEx = CameraManager.getInstance().getAddedCamera(getIntent().getStringExtra("deviceSerial"),getIntent().getIntExtra("channelNo", 1));
		DeviceInfoEx mDeviceInfoEx = null;
		if(null != mCameraInfoEx){
			mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(mCameraInfoEx.getDeviceID());
		}
		if(null == mCameraInfoEx || null == mDeviceInfoEx ){
			finish();
			return;
		}
		frameLayout = (EzvizFrameLayout)findViewById(R.id.frame_layout);
		// 默认多窗口模式
		frameLayout.setDefaultMode(EzvizFrameLayout.MULTI_MODE);
		// Each child gets its position as its screen index, so index i always names child i; the
		// controller loop below and every index lookup rely on this.
		int lengths = frameLayout.getChildCount();
		for (int i = 0; i < lengths; i++) {
			ScreenFrameLayout mScreenFrameLayout = (ScreenFrameLayout) frameLayout.getChildAt(i);
			mScreenFrameLayout.setScreenIndex(i);
		}
		frameLayout.onEzvizLayout();
        // First selection uses the layout's own index, before the manager's saved index is known.
        frameLayout.setSelectView(frameLayout.getScreenIndex()); 
        frameLayout.setDragListener(new EzvizFrameLayout.OnEzvizDragListener() {
			
			// Drag end undoes the orientation lock taken at drag start and hides the delete
			// target.
			@Override
			public void OnStopDragListener() {
				//设置屏幕允许转向
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				deleteLayout.setVisibility(View.GONE);
			}
			
			// Drag start pins the screen to its current rotation through getScreenOrientation (its
			// return value is unused) and shows the delete target with its normal icon.
			@Override
			public void OnStartDragListener() {
				// 锁定当前窗口方向
				getScreenOrientation();
				deleteLayout.setVisibility(View.VISIBLE);
				((ImageView)deleteLayout.getChildAt(0)).setImageResource(R.drawable.dele_ico);
			}
			// A single tap has changed the selected window, so the operation bar, title and
			// buttons are re-synced to it and sound is reopened if enabled; in landscape the
			// full-screen popup is shown again for the new window.
			@Override
			public void OnItemDragClickListener(int index) {
		        dragClickEvent();
		        updateSound();
				if(mOrientation != Configuration.ORIENTATION_PORTRAIT){
					mOpControl.showScreenFullPopup();
				}
			}
			
			@Override
			public void OnDoubleDragListener(int index) {
				// A double tap toggles between single-window and multi-window mode before the
				// display is refreshed.
				changWindow();
				//处理相关的ui显示
				dragClickEvent();
			}
			
			// The icon switches while the dragged window is over the delete target and switches
			// back when it leaves.
			@Override
			public void OnDeleteVisibleDragListener() {
				((ImageView)deleteLayout.getChildAt(0)).setImageResource(R.drawable.dele_in_ico);
			}
			
			@Override
			public void OnDeleteCancelDragListener() {
				((ImageView)deleteLayout.getChildAt(0)).setImageResource(R.drawable.dele_ico);
			}
			
			@Override
			public void OnDeleteDragListener(int index) {
				// Finds the controller for the dropped window; the loop does not break, so the
				// last match would win, but with unique indices there is at most one.
				RealPlayerControl mControl = null;
				int lengths= mRealPlayControlList.size();
				for (int i = 0; i < lengths; i++) {
					RealPlayerControl mRealPlayerControl = mRealPlayControlList.get(i);
					if(index == mRealPlayerControl.getmScreenFrameLayout().getScreenIndex()){
						mControl =  mRealPlayerControl;
					}
				}
				
				if (null != mControl){
					//删除窗口
					mControl.removeWindow();
				}
				
				// Only when the removed window is the selected one do the operation bar status and
				// the title get cleared.
				if(null != mOpControl && frameLayout.getScreenIndex() == index){
					//清除操作bar 如果存在，需要清除；
					mOpControl.updateCameraStatus(View.GONE);
				}
				//更新title
				if(frameLayout.getScreenIndex() == index){
					titleText.setText("");
				}
				//隐藏删除图标
				deleteLayout.setVisibility(View.GONE);
				
			}
			@Override
			public void OnDragTouchListener() {
			}
		});
		titleText = (TextView)findViewById(R.id.title_text);
		// Title starts with the camera that opened the page.
		titleText.setText(mCameraInfoEx.getCameraName());
		deviceText = (TextView)findViewById(R.id.preview_device_text);
		deviceSettings = (Button)findViewById(R.id.device_settings);
		mPlayBackHistoryLv = (LinearLayout)findViewById(R.id.realplay_playback_ly);
		mPlayBackHistoryLv.setOnClickListener(this);
		// 共享进入查看是否 是共享设备，需要删除按钮
		if(mCameraInfoEx.isSharedCamera()){
			deviceSettings.setBackgroundResource(R.drawable.deletebtn_selector);
		} else{
			deviceSettings.setBackgroundResource(R.drawable.common_title_setup_selector);
		}
		multiFrameBtn = (Button)findViewById(R.id.multi_btn);
		deleteLayout = (LinearLayout)findViewById(R.id.delete_layout);
		//操作bar控制器
		mOpControl = new RealplayerOpControl(this, frameLayout);
		
		mRealPlayManager = new RealPlayManager(this);
		ArrayList<RealPlayManager.RealCameraInfo> mCameraInfoList = mRealPlayManager.getCameraInfos(mDeviceInfoEx, mCameraInfoEx);
		//设置初始显示的窗口选择位移下已经播放的视频需要进行计算,如果没有就以原始设置为准
		frameLayout.setSelectView(mRealPlayManager.getCurrentIndex() > - 1 ? 
				mRealPlayManager.getCurrentIndex() : frameLayout.getScreenIndex()); 
		// Child i gets entry i of the manager's list; children past the list's end get a
		// controller with null camera and device, i.e. an empty window. Example: 4 children and 2
		// entries leave windows 2 and 3 empty. Both branches build the controller the same way;
		// the selected window's controller is also handed to the operation bar.
		for (int i = 0; i < lengths; i++) {
			ScreenFrameLayout mFrameLayout = (ScreenFrameLayout) frameLayout.getChildAt(i);
			CameraInfoEx mItemCamera = null;
			DeviceInfoEx mItemDevice = null;
			if(i < mCameraInfoList.size()){
				mItemCamera = mCameraInfoList.get(i).getmCameraInfoEx();
				mItemDevice = mCameraInfoList.get(i).getmDeviceInfoEx();
			}
			//设置播放器处理类
			RealPlayerControl mRealPlayerControl = null;
			if(mFrameLayout.getScreenIndex() == frameLayout.getScreenIndex()){
				 mRealPlayerControl = new RealPlayerControl(this, mItemCamera ,
						mItemDevice, mFrameLayout,frameLayout);
				 mOpControl.setmRealPlayerControl(mRealPlayerControl);
			}else{
				 mRealPlayerControl = new RealPlayerControl(this, mItemCamera ,
						mItemDevice, mFrameLayout,frameLayout);
			}
			mRealPlayControlList.add(mRealPlayerControl);
		}
		// Frame height is the first child's height multiplied by the numeric value of the current
		// mode.
		frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				frameLayout.getChildAt(0).getHeight() * frameLayout.getDefaultMode()));
	}
	
	/**
	 * Converts the current display rotation into a fixed ActivityInfo orientation and requests it,
	 * which locks rotation until SCREEN_ORIENTATION_SENSOR is requested again. The natural
	 * orientation is inferred from the pixel size: for example, rotation 90 with 1920x1080 pixels
	 * counts as a portrait-natural device and gives LANDSCAPE, while rotation 0 with width greater
	 * than height falls to the landscape-natural branch and also gives LANDSCAPE. Square screens
	 * take the landscape branch.
	 */
	private int getScreenOrientation(){
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int orientation;
		// if the device's natural orientation is portrait:
		if ((rotation == Surface.ROTATION_0
				|| rotation == Surface.ROTATION_180) && height > width ||
				(rotation == Surface.ROTATION_90
				|| rotation == Surface.ROTATION_270) && width > height) {
			switch(rotation) {
			case Surface.ROTATION_0:
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case Surface.ROTATION_90:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			case Surface.ROTATION_180:
				orientation =
						ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
						break;
			case Surface.ROTATION_270:
				orientation =
						ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
						break;
			default:
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			}
		}
		// if the device's natural orientation is landscape or if the device
		// is square:
		else {
			switch(rotation) {
			case Surface.ROTATION_0:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			case Surface.ROTATION_90:
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case Surface.ROTATION_180:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				break;
			case Surface.ROTATION_270:
				orientation =
						ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
						break;
			default:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			}
		}

		// The chosen constant matches what was just requested.
		return orientation;
	} 
	/**
	 * Re-syncs the page to the selected window's controller; the operation bar receives it even
	 * when it is null.
	 */
	public void dragClickEvent() {
		// 获取当前的播放控制层
		RealPlayerControl mControl = getSelectRealPlayControl();
		if(null != mOpControl){
			mOpControl.setmRealPlayerControl(mControl);
		}
        // 设备设置显示处理
		if (null != mControl && null != mControl.getmDeviceInfoEx()) {
			// 如果是VIS 表示无视频设备 ，则设备设置按钮不出现
			deviceSettings
					.setVisibility("VIS".equals(mControl
							.getmDeviceInfoEx().getType()) ? View.GONE
							: View.VISIBLE);
		  //如果是VIS 表示无视频设备 ，回放不需要显示
			mPlayBackHistoryLv.setVisibility("VIS".equals(mControl.getmDeviceInfoEx().getType()) ? View.GONE: View.VISIBLE);
		}
		// With a camera, the buttons are enabled and the settings icon becomes a delete icon for
		// shared cameras; an empty window disables both buttons and clears the title.
		if (null != mControl && null != mControl.getmCameraInfoEx()) {
			titleText.setText(mControl.getmCameraInfoEx().getCameraName());
			deviceSettings.setEnabled(true);
			mPlayBackHistoryLv.setEnabled(true);
			if(mControl.getmCameraInfoEx().isSharedCamera()){
				deviceSettings.setBackgroundResource(R.drawable.deletebtn_selector);
			} else{
				deviceSettings.setBackgroundResource(R.drawable.common_title_setup_selector);
			}
		}else{
			//设备不可用，不能回放预览
			deviceSettings.setEnabled(false);
			mPlayBackHistoryLv.setEnabled(false);
			deviceSettings.setBackgroundResource(R.drawable.common_title_setup_selector);
			titleText.setText("");
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Layout is redone for the new orientation before the framework handler runs.
		screenChange(newConfig.orientation);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Portrait shows the control, operation, history and title bars and dismisses the full-screen
	 * popup; any other orientation hides those bars and shows the popup instead.
	 */
	private void screenChange(int orientation) {
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			mOpControl.screenFullDismiss();
			this.findViewById(R.id.multi_play_control_layout).setVisibility(
					View.VISIBLE);
			this.findViewById(R.id.realplay_operate_bar).setVisibility(
					View.VISIBLE);
			this.findViewById(R.id.history_layout).setVisibility(
					View.VISIBLE);
			this.findViewById(R.id.title_layout).setVisibility(
					View.VISIBLE);
		} else {
			if(null != mOpControl){
				mOpControl.showScreenFullPopup();
			}
			this.findViewById(R.id.multi_play_control_layout).setVisibility(
					View.GONE);
			this.findViewById(R.id.realplay_operate_bar).setVisibility(
					View.GONE);
			this.findViewById(R.id.history_layout).setVisibility(
					View.GONE);
			this.findViewById(R.id.title_layout).setVisibility(
					View.GONE);
		}

		// Stored for the tap handler and passed to the frame so its relayout uses the new
		// orientation.
		mOrientation = orientation;
		frameLayout.setmOrientation(orientation);
		frameLayout.onEzvizLayout();
		frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				frameLayout.getChildAt(0).getHeight() * frameLayout.getDefaultMode()));
		// Every controller closes its popup and resizes to the new layout with the current mode.
		int lengths = mRealPlayControlList.size();
		for (int i = 0; i < lengths; i++) {
			mRealPlayControlList.get(i).dismissPopup();
			mRealPlayControlList.get(i).windowChange(frameLayout.getDefaultMode());
		}
	}
    // 通过窗口控件获取播放显示类
	private RealPlayerControl getSelectRealPlayControl(){
		// Returns the first controller whose window index equals the selected index, or null when
		// none matches, e.g. when the list is empty.
		int lengths= mRealPlayControlList.size();
		for (int i = 0; i < lengths; i++) {
			RealPlayerControl mRealPlayerControl = mRealPlayControlList.get(i);
			if(frameLayout.getScreenIndex() == mRealPlayerControl.getmScreenFrameLayout().getScreenIndex()){
				return mRealPlayerControl;
			}
		}
		return null;
	}
	
	public void updateSound() {
		// 操作条的声音点击
		RealPlayerControl mRealPlayerControl = getSelectRealPlayControl();
		// Sound is only reopened when the local sound setting is on; nothing here closes it.
		if (LocalInfo.getInstance().isSoundOpen()
				&& null != mRealPlayerControl
				&& null != mRealPlayerControl.getRealPlayMgr()) {
			mRealPlayerControl.getRealPlayMgr().openSound();
		}
	}
	
	
	/**
	 * Same lookup for an explicit index; an index of -1 from a missing result extra matches no
	 * window and yields null.
	 */
	private RealPlayerControl getSelectRealPlayControl(int index){
		int lengths= mRealPlayControlList.size();
		for (int i = 0; i < lengths; i++) {
			RealPlayerControl mRealPlayerControl = mRealPlayControlList.get(i);
			if(index == mRealPlayerControl.getmScreenFrameLayout().getScreenIndex()){
				return mRealPlayerControl;
			}
		}
		return null;
	}


	@Override
	protected void onResume() {
		// Layout is recomputed for the current orientation before playback restarts.
		screenChange(getResources().getConfiguration().orientation);
		int lengths = mRealPlayControlList.size();
		// 传送实时数据流
		for (int i = 0; i < lengths; i++) {
			// In single-window mode only the selected window restarts; in multi-window mode every
			// window does. Controllers reporting isStoped() are skipped in both cases.
			if (frameLayout.getDefaultMode() == EzvizFrameLayout.SINGLE_MODE) {
				//单窗口播放
				if (mRealPlayControlList.get(i).getmScreenFrameLayout()
						.getScreenIndex() != frameLayout.getScreenIndex()) {
					continue;
				}
				if(!mRealPlayControlList.get(i).isStoped()){
					mRealPlayControlList.get(i).startRealPlay(null);
				}
			} else {
				if(!mRealPlayControlList.get(i).isStoped()){
					mRealPlayControlList.get(i).startRealPlay(null);
				}
			}
		}
        dragClickEvent();// 修改选中的相关显示
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Each window's stream, recording, timers and capture view are stopped with
		// stopRealPlay(false), while the windows stay assigned so onResume can start them again.
		int lengths = mRealPlayControlList.size();
		for (int i = 0; i < lengths; i++) {
			mRealPlayControlList.get(i).stopRealPlay(false);
			mRealPlayControlList.get(i).stopRecordTimer();
			mRealPlayControlList.get(i).stopRealPlayRecord();
			mRealPlayControlList.get(i).stopTimer();
			mRealPlayControlList.get(i).closeCaptureUi();
		}
		super.onStop();
	}

	/**
	 * Also reached from the device list text and from QuitShareTask. The framework back handling
	 * runs first, then the operation bar and all players are stopped and the controller list is
	 * passed to saveCameraInfos, the same manager initUi reads through getCameraInfos and
	 * getCurrentIndex.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		//操作bar清理
		mOpControl.stopTimer();
		// 控制器清理
		int lengths = mRealPlayControlList.size();
		for (int i = 0; i < lengths; i++) {
			// 释放播放资源
			mRealPlayControlList.get(i).stopRealPlay();
			mRealPlayControlList.get(i).stopRecordTimer();
			mRealPlayControlList.get(i).stopRealPlayRecord();
			mRealPlayControlList.get(i).stopTimer();
			mRealPlayControlList.get(i).closeCaptureUi();
		}
		// 系统资源的清理
		if (null != mOpControl) {
			mOpControl.dismissPopupWindow();
			mOpControl.screenFullDismiss();
		}
		//数据信息保持
		mRealPlayManager.saveCameraInfos(mRealPlayControlList);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 处理选中窗口替换后的窗口视频播放
		if (requestCode == RealPlayerControl.SELECT_DEVICE_INFO
				&& resultCode == RESULT_OK) {
			// 获取数据结束后，更新对应选择窗口的相关数据；
			CameraInfoEx mCameraInfoEx = CameraManager
					.getInstance()
					.getAddedCamera(
							data.getStringExtra("deviceSerial"),
							data.getIntExtra("channelNo", 1));
			DeviceInfoEx mDeviceInfoEx = null;
			if (null != mCameraInfoEx) {
				mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(
						mCameraInfoEx.getDeviceID());
			}
			if (null == mCameraInfoEx || null == mDeviceInfoEx) {
				return;
			}
			// A missing screen_index defaults to window 0; only the first matching window is given
			// the new camera, and the return keeps the code 35 branch from running.
			int selectIndex = data.getIntExtra("screen_index", 0);
			int lengths =mRealPlayControlList.size();
			for (int i = 0; i < lengths; i++) {
				RealPlayerControl mRealPlayerControl = mRealPlayControlList.get(i);
				if (mRealPlayerControl.getmScreenFrameLayout().getScreenIndex() == selectIndex) {
					// 重新设置相关数据并播放
					mRealPlayerControl.setCameraInfo(mCameraInfoEx,mDeviceInfoEx);
					break;
				}
			}
			return;
		}
		
		// Request code 35 returns an encryptKey for the window in screen_index; a missing index
		// gives -1, matches no controller and is ignored.
		if(resultCode == RESULT_OK && requestCode == 35){
			String str = data.getStringExtra("encryptKey");
			int index = data.getIntExtra("screen_index", -1);
			RealPlayerControl mRealPlayerControl = getSelectRealPlayControl(index);
			if(null != mRealPlayerControl){
				//设置设备密码信息
				mRealPlayerControl.setPassWordInfo(str);
			}
		}


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The device list text acts as the back action.
		case R.id.preview_device_text:
			//退出预览界面,释放资源
			onBackPressed();
			break;
		case R.id.device_settings:
			//设备设置按钮
			final RealPlayerControl mRealPlayerControl = getSelectRealPlayControl(); 
			// For a shared camera a confirmation dialog is shown; confirming runs QuitShareTask
			// for this controller, and the return skips the settings navigation.
			if(null != mRealPlayerControl && null != mRealPlayerControl.getmDeviceInfoEx()){
				// 看是否是共享设备，如果是显示删除对话框
				if(mRealPlayerControl.getmCameraInfoEx().isSharedCamera()){
					//删除共享设备
					AlertDialog.Builder builder = new AlertDialog.Builder(MultiRealPlayActivity.this);
					builder.setTitle(R.string.share_quit_dialog_title);
					builder.setMessage(R.string.share_quit_dialog_msg);
					builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.setPositiveButton(R.string.certain, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							new QuitShareTask().execute(mRealPlayerControl);
						}
					});
					builder.create().show();
					return;
				}
				// 选中的窗口的设置。如果时共享设备，退出共享
				DeviceInfoEx deviceInfo = mRealPlayerControl.getmDeviceInfoEx();
				// Otherwise the destination depends on the device: model "invite_infos" opens the
				// share receive page, IPC devices open device settings, and others open the
				// non-video info page, both keyed by device ID.
				HikStat.onEvent(this, HikAction.ACTION_MYCAMERALIST_setting);
				//共享接受跳到设备分享界面
				if (deviceInfo.getModel().equals("invite_infos")) {
					Intent intent = new Intent(this,
						ShareReceiveActivity.class);
					startActivity(intent);
				}
				else if (deviceInfo.isIpcDevice()) {
					Intent intent = new Intent(this,
							DeviceSettingActivity.class);
						intent.putExtra("com.videogo.EXTRA_DEVICE_ID",
								deviceInfo.getDeviceID());
					startActivity(intent);
				} else{
					HikStat.onEvent(this, HikAction.ACTION_MYCAMERALIST_moreinfo);
					Intent intent = new Intent(this,
							NonVideoDeviceInfoActivity.class);
					intent.putExtra("com.videogo.EXTRA_DEVICE_ID",
							deviceInfo.getDeviceID());
					startActivity(intent);
				}
			}
			break;
		case R.id.multi_btn:
			//单窗口orc多窗口切换
			changWindow();
			break;
		case R.id.realplay_playback_ly:
			//设备回放历史按钮
			RealPlayerControl mRealPlayerControl1 = getSelectRealPlayControl();
			// Playback history opens for the selected window's device and its camera's channel
			// number.
			if(null != mRealPlayerControl1 && null != mRealPlayerControl1.getmDeviceInfoEx()){
				RemotePlayBackUtils.goToRemoteBackActivity(this, 
						mRealPlayerControl1.getmDeviceInfoEx(), mRealPlayerControl1.getmCameraInfoEx().getChannelNo());
			}
			break;
		default:
			break;
		}
		
	}
	//退出屏幕处理，单窗口多窗口切换回去需要开启预览数据操作
	@SuppressLint("ResourceAsColor")  
	public void changWindow(){
		// From single to multi mode every window except the selected one starts playing, since
		// that one is already running. From multi to single mode the other windows stop their
		// stream, recording, timers and capture view. Example: with 4 windows and window 2
		// selected, going single stops windows 0, 1 and 3.
		if(frameLayout.getDefaultMode() == EzvizFrameLayout.SINGLE_MODE){
			frameLayout.setDefaultMode(EzvizFrameLayout.MULTI_MODE);
			//默认边框全部需要改变
			frameLayout.setSelectFrameColor(R.color.preview_select_surface_color);
			multiFrameBtn.setBackgroundResource(R.drawable.vertical_preview_singleframe_selector);
			int lengths = mRealPlayControlList.size();
			//需要开启其他数据流
			for (int i = 0; i < lengths; i++) {
				if(mRealPlayControlList.get(i).getmScreenFrameLayout().getScreenIndex() == frameLayout.getScreenIndex()){
					continue;
				}
				mRealPlayControlList.get(i).startRealPlay(null);
			}
			
		}else{
			frameLayout.setDefaultMode(EzvizFrameLayout.SINGLE_MODE);
			//默认边框全部需要改变
			frameLayout.setSelectFrameColor(R.color.preview_surface_color);
			multiFrameBtn.setBackgroundResource(R.drawable.vertical_preview_multiframe_selector);
			int lengths = mRealPlayControlList.size();
			for (int i = 0; i < lengths; i++) {
				if(mRealPlayControlList.get(i).getmScreenFrameLayout().getScreenIndex() == frameLayout.getScreenIndex()){
					continue;
				}
				mRealPlayControlList.get(i).stopRealPlay();
				mRealPlayControlList.get(i).stopRecordTimer();
				mRealPlayControlList.get(i).stopRealPlayRecord();
				mRealPlayControlList.get(i).stopTimer();
				mRealPlayControlList.get(i).closeCaptureUi();
			}
			
		}
		
		//管理播放,主要是取到边框尺寸大小主要是FLAG位置会变化
		int lengths = mRealPlayControlList.size();
		for (int i = 0; i < lengths; i++) {
			mRealPlayControlList.get(i).windowChange(frameLayout.getDefaultMode());
		}
		frameLayout.onEzvizLayout();
	}
	
	/**
	 * Collects the cameras of windows that have one, in window order; empty windows are skipped,
	 * so the result may be empty.
	 */
	public ArrayList<CameraInfoEx> getPreviewDeviceInfo(){
		int lengths = mRealPlayControlList.size();
		ArrayList<CameraInfoEx> mCameraInfoExs = new ArrayList<CameraInfoEx>();
		for (int i = 0; i < lengths; i++) {
			RealPlayerControl mControl = mRealPlayControlList.get(i);
			if(null == mControl||null == mControl.getmCameraInfoEx()){
				continue;
			}
			mCameraInfoExs.add(mControl.getmCameraInfoEx());
		}
		return mCameraInfoExs;
	}
	
	/**
	 * Leaves a camera share: a non-cancelable wait dialog covers the UI while doInBackground asks
	 * ShareCtrl to quit by camera ID, then onPostExecute deletes the camera and removes its
	 * window. The controller and both IDs are saved in doInBackground so onPostExecute can use
	 * them.
	 */
	private class QuitShareTask extends HikAsyncTask<RealPlayerControl, Void, Boolean> {
		private String cameraId;
		private String deviceId;
		private WaitDialog mWaitDialog = null;
		private RealPlayerControl mPlayerControl;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mWaitDialog = new WaitDialog(MultiRealPlayActivity.this,
					android.R.style.Theme_Translucent_NoTitleBar);
			mWaitDialog.setCancelable(false);
			mWaitDialog.show();
		}

		@Override
		protected Boolean doInBackground(RealPlayerControl... params) {
			// Null params, an empty camera ID or an empty device ID give false without a network
			// call; a VideoGoNetSDKException also leaves the result false.
			if (params == null) {
				return false;
			}
			mPlayerControl = params[0];
			cameraId = mPlayerControl.getmCameraInfoEx().getCameraID();
			deviceId = mPlayerControl.getmCameraInfoEx().getDeviceID();
			if(TextUtils.isEmpty(cameraId)||TextUtils.isEmpty(deviceId)){
				return false;
			}
			boolean result = false;
			try {
				result = ShareCtrl.getInstance().quitInvite(cameraId);
			} catch (VideoGoNetSDKException e) {
				e.printStackTrace();
			}

			return result;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			mWaitDialog.dismiss();
			// A null or false result shows the failure toast.
			if (result != null && result) {
				try {
					// 删掉camera
					CameraManager.getInstance().deleteAddedCamera(deviceId,
							cameraId);
					// 如果这个摄像机属于的设备下面不存在摄像机了
					if (CameraManager.getInstance().getAddedCameraList(deviceId) == null
							|| CameraManager.getInstance()
									.getAddedCameraList(deviceId).size() <= 0) {
						// 删掉设备
						DeviceInfoCtrl.getInstance().deleteDevice(deviceId);
					}
					//调整摄像机列表
					mPlayerControl.removeWindow();
					// When no devices remain (a non-null, empty list) the page exits through
					// onBackPressed, which also saves the windows.
					List<DeviceInfoEx> mDeviceInfoExs = DeviceManager.getInstance().getDeviceList();
					if(null != mDeviceInfoExs && mDeviceInfoExs.size() == 0){
						//需要退回上一个界面
						onBackPressed();
					}
				} catch (VideoGoNetSDKException e) {
					// A failure while deleting locally shows the same toast as a failed network
					// call.
					e.printStackTrace();
					showToast(R.string.share_quit_failed);
				}
			} else {
				showToast(R.string.share_quit_failed);
			}
		}
	}
	
}
