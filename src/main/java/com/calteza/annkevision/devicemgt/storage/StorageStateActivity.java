/*
 * Shows one device's storage state, for the device named by the com.videogo.EXTRA_DEVICE_ID extra,
 * in three sections: cloud storage, the associated device and the local disk. onCreate binds the
 * views, loads the device, then builds one click listener and draws each section from mDevice and
 * mCloudDeviceInfo. The cloud section is first drawn without server data and is drawn again when
 * GetCloudDeviceInfoTask finishes. The disk and cloud sections are redrawn when their child
 * screens return, and the associated-device section is redrawn after DeleteIpcStorage succeeds.
 */
package com.calteza.annkevision.devicemgt.storage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceModel;
import com.videogo.devicemgt.storage.StorageCtrl;
import com.videogo.main.RootActivity;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.AddIpc;
import com.videogo.restful.bean.resp.CloudDeviceInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.widget.TitleBar;

/**
 * 显示存储设备的状态。
 * 
 */
public class StorageStateActivity extends RootActivity {

	/**
	 * 设置相应的请求码
	 * */
	public static final int REQUEST_CODE_CLOUD = 1;
	/**
	 * These codes let onActivityResult tell which section to redraw: cloud after
	 * CloudManageActivity, disk after StorageActivity.
	 */
	public static final int REQUEST_CODE_STORAGE = 2;

	/**
	 * 展示状态的TitleBar
	 * */
	private TitleBar mTitleBar;
	private ViewGroup mCloudLayout;
	private TextView mCloudView;
	private TextView mCloudStateView;
	private TextView mCloudNoteView;
	private ProgressBar mCloudProgressBar;
	private TextView mDiskView;
	private ImageView mDiskImageView;
	private TextView mDiskStateView;
	private ViewGroup mDiskLayout;
	private View mDiskArrowView;
	private ImageView mDiskStateIconView;
	private ViewGroup mBelongLayout;
	private ImageView mBelongImageView;
	private TextView mBelongView;
	private TextView mBelongStateView;
	private View mBelongDeleteStorage;
	/**
	 * 操作监听器
	 * */
	private View.OnClickListener mOnClickListener;

	/**
	 * 用于获取并传递数据
	 * */
	private DeviceManager mDeviceManager;
	private StorageCtrl mStorageCtrl;
	private DeviceInfoEx mDevice;
	/** 设备的扩展信息 */
	private CloudDeviceInfo mCloudDeviceInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: views must be bound before any setup writes to them, and initData must
		// set mDevice before initViews reads it. finish() in initData does not stop this method,
		// which is why initViews and the setup methods check mDevice for null.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.storage_state_page);
		findViews();
		initData();
		initTitleBar();
		initViews();
	}

	private void findViews() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mCloudLayout = (ViewGroup) findViewById(R.id.cloud_layout);
		mCloudView = (TextView) findViewById(R.id.cloud);
		mCloudStateView = (TextView) findViewById(R.id.cloud_state);
		mCloudNoteView = (TextView) findViewById(R.id.cloud_note);
		mCloudProgressBar = (ProgressBar) findViewById(R.id.cloud_progress);
		mDiskView = (TextView) findViewById(R.id.disk);
		mDiskStateView = (TextView) findViewById(R.id.disk_state);
		mDiskLayout = (ViewGroup) findViewById(R.id.disk_layout);
		mDiskArrowView = findViewById(R.id.disk_arrow);
		mDiskStateIconView = (ImageView) findViewById(R.id.disk_state_icon);
		mDiskImageView = (ImageView) findViewById(R.id.disk_image);
		mBelongLayout = (ViewGroup) findViewById(R.id.belong_layout);
		mBelongImageView = (ImageView) findViewById(R.id.belong_image);
		mBelongView = (TextView) findViewById(R.id.belong);
		mBelongStateView = (TextView) findViewById(R.id.belong_state);
		mBelongDeleteStorage = findViewById(R.id.deleteBlongStorage);
	}

	/**
	 * 初始化获取参数的接口
	 * */
	private void initData() {
		mDeviceManager = DeviceManager.getInstance();

		mStorageCtrl = StorageCtrl.getInstance();

		// The id comes from the launching Intent; an id that DeviceManager does not know ends the
		// activity.
		String deviceId = getIntent().getStringExtra(
				"com.videogo.EXTRA_DEVICE_ID");

		mDevice = mDeviceManager.getDeviceInfoExById(deviceId);
		if (mDevice == null) {
			finish();
		} else {
			// The first-cloud-entry flag is recorded only for devices that report cloud support 1
			// and cloud service status 0.
			if (mDevice.getSupportCloud() == 1
					&& mDevice.getCloudServiceStatus() == 0) {
				/**
				 * 标记首次进入云存储
				 * */
				LocalInfo.getInstance().setFirstEnterCloud(
						mDevice.getDeviceID());
			}
		}
	}

	/**
	 * 创建TitleBar
	 * */
	private void initTitleBar() {
		mTitleBar.setTitle(R.string.storage_status);
		mTitleBar.addBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * 设置各布局信息的显示
	 * */
	private void initViews() {
		if (mDevice != null) {
			// The listener must exist before the setup methods run, because they attach it to the
			// cloud and disk sections.
			mOnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.cloud_layout:
						// Devices with cloud version 0 only get a toast; others open
						// CloudManageActivity with the device id and come back through
						// onActivityResult.
						if (mDevice.getSupportCloudVersion() == 0) {
							showToast(R.string.need_update_to_open_cloud);
						} else {
							HikStat.onEvent(StorageStateActivity.this,
									HikAction.ACTION_SETTING_webcloud);
							Intent intent = new Intent(
									StorageStateActivity.this,
									CloudManageActivity.class);
							intent.putExtra("com.videogo.EXTRA_DEVICE_ID",
									mDevice.getDeviceID());
							startActivityForResult(intent, REQUEST_CODE_CLOUD);
						}
						break;
					case R.id.disk_layout:
						HikStat.onEvent(StorageStateActivity.this,
								HikAction.DD_storageInit);
						Intent intent = new Intent(StorageStateActivity.this,
								StorageActivity.class);
						// StorageActivity receives the device id under the "serialno" key, not the
						// extra name the cloud screen uses.
						intent.putExtra("serialno", mDevice.getDeviceID());
						startActivityForResult(intent, REQUEST_CODE_STORAGE);
						break;

					default:
						break;
					}
				}
			};

			// mCloudDeviceInfo is still null here, so a version-1 device first shows not_opened
			// until the task below replaces it.
			setupCloudLayoutDisplay();
			setupBelongLayoutDisplay();
			setupDiskLayoutDisplay();
			if (mDevice.getSupportCloudVersion() == 1) {
				new GetCloudDeviceInfoTask().execute();
			}
		}
	}

	/**
	 * 设置webcloud状态布局的显示
	 * */
	private void setupCloudLayoutDisplay() {
		if (mDevice != null) {
			// The section is hidden when the device reports no cloud support or LocalInfo's shield
			// flag is set, and its texts are then left untouched.
			if (mDevice.getSupportCloud() == 0
					|| LocalInfo.getInstance().isCloudserviceShield()) {
				mCloudLayout.setVisibility(View.GONE);
			} else {
				mCloudLayout.setOnClickListener(mOnClickListener);
				mCloudLayout.setVisibility(View.VISIBLE);
				if (mDevice.getSupportCloudVersion() == 1) {
					// A missing server record maps to -1 so it can share the switch with the
					// server statuses; a status outside -1 to 2 leaves the previous texts in
					// place.
					switch (mCloudDeviceInfo == null ? -1 : mCloudDeviceInfo
							.getStatus()) {
					case -1:
						mCloudStateView.setText(R.string.not_opened);
						mCloudStateView
								.setTextColor(getResources()
										.getColor(
												R.color.state_abnormal_text));
						mCloudNoteView.setText("");
						break;
					case 0:
						mCloudStateView.setText(R.string.inactive);
						mCloudStateView
								.setTextColor(getResources()
										.getColor(
												R.color.state_abnormal_text));
						mCloudNoteView.setText(getString(R.string.need_activation));
						break;
					case 1:
						// 判断当前云的状态
						if (mDevice.getCloudType() == 1
								&& mDevice.getCloudServiceStatus() == 1) {
							mCloudStateView.setText(R.string.normal_use);
							mCloudStateView
									.setTextColor(getResources()
											.getColor(R.color.state_normal_text));
							mCloudNoteView.setText("");
						} else {
							mCloudStateView.setText(R.string.inactive);
							mCloudStateView
									.setTextColor(getResources()
											.getColor(
													R.color.state_abnormal_text));
							mCloudNoteView
									.setText(getString(R.string.need_activation));
						}
						break;
					case 2:
						mCloudStateView.setText(R.string.cloud_expire);
						mCloudStateView
								.setTextColor(getResources()
										.getColor(
												R.color.state_abnormal_text));
						mCloudNoteView.setText(getString(R.string.cloud_expire_need_activation));
						break;
					}
				} else {
					// Devices on other cloud versions get no state text, only the introductory
					// note.
					mCloudStateView.setText(null);
					mCloudNoteView.setText(getString(R.string.cloud_intro_1));
				}
			}
		}
	}

	/**
	 * 设置关联设备布局显示
	 * */
	private void setupBelongLayoutDisplay() {
		if (mDevice != null) {
			// getN1orR1 decides whether the section appears at all; getDeviceInfoExById only
			// supplies the icon and name.
			if (DeviceManager.getInstance().getN1orR1(
					mDevice.getBelongSerial()) == null) {
				mBelongLayout.setVisibility(View.GONE);
				mBelongDeleteStorage.setVisibility(View.GONE);
			} else {
				DeviceInfoEx belongDevice = DeviceManager.getInstance()
						.getDeviceInfoExById(mDevice.getBelongSerial());
				mBelongLayout.setVisibility(View.VISIBLE);
				if (belongDevice != null) {
					DeviceModel model = belongDevice.getEnumModel();
					mBelongImageView.setImageResource(model.getDrawable1ResId());
					mBelongStateView.setText(belongDevice.getDeviceName());
				} else {
					// When the associated device is not in the local list, its raw serial is shown
					// and the delete control is hidden.
					mBelongStateView.setText(mDevice.getBelongSerial());
					mBelongDeleteStorage.setVisibility(View.GONE);
				}

				// The confirm dialog's positive button starts DeleteIpcStorage; the negative
				// button has no handler and only closes the dialog.
				mBelongDeleteStorage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(StorageStateActivity.this)
								.setMessage(
										StorageStateActivity.this
												.getString(R.string.device_unassociate_confirm))
								.setNegativeButton(R.string.cancel_next_time,
										null)
								.setPositiveButton(R.string.cancel_bind,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												new DeleteIpcStorage()
														.execute();
											}
										}).show();
					}
				});
			}
		}
	}

	/**
	 * 设置storage状态布局显示
	 * */
	private void setupDiskLayoutDisplay() {
		if (mDevice != null) {
			DeviceModel model = mDevice.getEnumModel();
			// These models show the hard-disk icon and text and all others the SD card ones; the
			// flag also picks the message shown for an absent disk.
			boolean isHardDisk = model == DeviceModel.D1
					|| model == DeviceModel.X1
					|| model == DeviceModel.N1
					|| model == DeviceModel.R1
					|| model == DeviceModel.DVR
					|| model == DeviceModel.X4_108P
					|| model == DeviceModel.X4_116P
					|| model == DeviceModel.X5_104T
					|| model == DeviceModel.X5_108T
					|| model == DeviceModel.X5_116T;

			// 存储类型显示
			if (isHardDisk) {
				mDiskImageView.setImageResource(R.drawable.device_hard_discs);
				mDiskView.setText(R.string.harddisk);
			} else {
				mDiskImageView.setImageResource(R.drawable.device_sd);
				mDiskView.setText(R.string.sdcard);
			}

			// 存储状态显示
			if (mDevice.getSupportDisk() == 0) {
				mDiskLayout.setVisibility(View.GONE);
			} else {

				// Statuses are matched as exact strings, and only "1", "2" and "3" make the
				// section open StorageActivity. An empty string and "9" share one message, and any
				// unlisted value keeps the previous text and click state.
				if (mDevice.getDiskStatus().length() == 0) {
					mDiskStateView
							.setText(isHardDisk ? R.string.storage_no_sdcard
									: R.string.storage_sdcard_unmounted);
					setupDiskLayoutClick(false);
				} else if ("1".equals(mDevice.getDiskStatus())) {
					mDiskStateView.setText(R.string.storage_error);
					setupDiskLayoutClick(true);
				} else if ("2".equals(mDevice.getDiskStatus())) {
					mDiskStateView.setText(R.string.storage_unformatted);
					setupDiskLayoutClick(true);
				} else if ("3".equals(mDevice.getDiskStatus())) {
					mDiskStateView.setText(R.string.storage_fomatting);
					setupDiskLayoutClick(true);
				} else if ("9".equals(mDevice.getDiskStatus())) {
					mDiskStateView
							.setText(isHardDisk ? R.string.storage_no_sdcard
									: R.string.storage_sdcard_unmounted);
					setupDiskLayoutClick(false);
				} else if ("0".equals(mDevice.getDiskStatus())) {
					mDiskStateView.setText(R.string.status_normal);
					setupDiskLayoutClick(false);
				}

				mDiskLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 根据存储状态设置操作布局的显示
	 * */
	private void setupDiskLayoutClick(boolean isClickable) {
		// 根据存储状态的可操作性设置显示
		mDiskLayout.setOnClickListener(isClickable ? mOnClickListener : null);
		// The arrow and status icon follow the same flag as the listener, so the section looks
		// tappable only when it opens StorageActivity.
		mDiskArrowView.setVisibility(isClickable ? View.VISIBLE : View.GONE);
		mDiskStateIconView.setVisibility(isClickable ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both cases run whatever the result code, so leaving a child screen with back also
		// redraws its section.
		switch (requestCode) {
		case REQUEST_CODE_CLOUD:
			data.getIntExtra("com.videogo.EXTRA_CLOUD_TYPE", 1);
			// The section is redrawn from the current mCloudDeviceInfo, then refetched for
			// version-1 devices so it updates again when the task ends.
			setupCloudLayoutDisplay();
			if (mDevice.getSupportCloudVersion() == 1) {
				new GetCloudDeviceInfoTask().execute();
			}
			break;

		case REQUEST_CODE_STORAGE:
			// The disk section is redrawn from mDevice's disk status as it is now; no fresh status
			// is fetched here.
			setupDiskLayoutDisplay();
			break;
		}
	}

	/**
	 * 异步获取cloud云平台数据
	 * */
	private class GetCloudDeviceInfoTask extends HikAsyncTask<Void, Void, CloudDeviceInfo> {
		/**
		 * Holds the SDK error code from a failed request; otherwise a failure shows only as a null
		 * result.
		 */
		private int mErrorCode;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress bar takes the note's place until onPostExecute restores the note.
			mCloudProgressBar.setVisibility(View.VISIBLE);
			mCloudNoteView.setVisibility(View.GONE);
		}

		@Override
		protected CloudDeviceInfo doInBackground(Void... params) {
			String serialNo = mDevice.getDeviceID();
			CameraInfoEx cameraInfo = CameraManager.getInstance()
					.getAddedCamera(serialNo);
			CloudDeviceInfo deviceInfo = null;
			// With no added camera for this serial, no request is made and the result is null.
			if (cameraInfo != null) {
				try {
					deviceInfo = VideoGoNetSDK.getInstance()
							.getCloudDeviceInfo(cameraInfo.getDeviceID(),
									cameraInfo.getChannelNo());
				} catch (VideoGoNetSDKException e) {
					mErrorCode = e.getErrorCode();
				}
			}
			return deviceInfo;
		}

		@Override
		protected void onPostExecute(CloudDeviceInfo result) {
			super.onPostExecute(result);
			mCloudProgressBar.setVisibility(View.GONE);
			mCloudNoteView.setVisibility(View.VISIBLE);
			// A null result is stored too, and the cloud section then shows not_opened.
			mCloudDeviceInfo = result;
			setupCloudLayoutDisplay();
		}
	}

	/**
	 * Removes this device's association with its belong device on the server, then clears the
	 * association locally.
	 */
	class DeleteIpcStorage extends HikAsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 显示等待对话框
			showWaitDialog();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result = false;
			String serialNo = mDevice.getDeviceID();
			CameraInfoEx cameraInfo = CameraManager.getInstance()
					.getAddedCamera(serialNo);
			if (cameraInfo == null) {
				result = false;
				LogUtil.errorLog("DeleteIpcStorage", "DeviceAddIpc camera 为空");
				return result;
			}
			// The request pairs the belong serial with this device's id and the camera's channel
			// number.
			AddIpc addIpc = new AddIpc(mDevice.getBelongSerial(),
					mDevice.getDeviceID(), cameraInfo.getChannelNo());

			try {
				VideoGoNetSDK.getInstance().deviceDeleteIpc(addIpc);
				result = true;
			} catch (VideoGoNetSDKException e) {
				e.printStackTrace();
				LogUtil.errorLog("deleteIpcStorage", "e = " + e.toString() + ","
						+ e.getErrorCode());
				result = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissWaitDialog();
			// On success the LocalInfo flag marks the association as changed, and the belong
			// serial is cleared before the redraw so the section reflects it. On failure only a
			// toast is shown.
			if (result) {
				showToast(R.string.unbind_camera_success);
				LocalInfo.getInstance().setIpcAssociatationChanged(true);
				mDevice.setBelongSerial(null);
				setupBelongLayoutDisplay();
			} else {
				showToast(R.string.unbind_camera_fail);
			}
		}
	}
}
