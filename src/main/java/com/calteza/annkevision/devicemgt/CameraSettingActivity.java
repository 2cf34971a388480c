/*
 * Settings screen for one camera channel of a device. onCreate finds the views, resolves the
 * device and camera from the intent extras, and builds one shared click listener, while onResume
 * fills the name, serial, offline prompt, defence row and infrared row from the camera's device
 * channel. The defence and rename rows open other screens, and the infrared switch runs
 * SwitchStatus in the background. That task calls the SDK and, on success, updates the cached
 * channel status and the switch's look, or maps the error code to a message or handler.
 */
package com.calteza.annkevision.devicemgt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.util.ActivityUtils;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.main.RootActivity;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.widget.TitleBar;

public class CameraSettingActivity extends RootActivity {

    private DeviceInfoEx mDevice;
    private CameraInfoEx mCamera;
    
    private TitleBar mTitleBar;
	
    private ViewGroup mDefenceLayout;
    private TextView mDefenceState;
    
    private TextView mOfflinePromptView;
    
    private ViewGroup mCameraInfoLayout;
    private ImageView mCameraImageView;
    private TextView mCameraNameView;
    private TextView mCameraSnView;
    
    private ViewGroup mInfraredLayout;
    private TextView mInfraredButton;
    private TextView mInfraredTip;
    
    private View.OnClickListener mOnClickListener;
    
    private DeviceManager mDeviceManager;
    private CameraManager mCameraManager;
    
    /**
     * The setup order matters: views must be found before initData can finish the screen, and the
     * listener built in initViews is what setupCameraInfo attaches.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.camera_setting_page);
        
        findViews();
        initData();
        initTitleBar();
        initViews();
    }

    private void findViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        
        mCameraInfoLayout = (ViewGroup) findViewById(R.id.camera_info_layout);
        mCameraImageView = (ImageView) findViewById(R.id.camera_image);
        mCameraNameView = (TextView) findViewById(R.id.camera_name);
        mCameraSnView = (TextView) findViewById(R.id.camera_sn);
        
        mDefenceLayout = (ViewGroup) findViewById(R.id.defence_layout);
        mDefenceState = (TextView) findViewById(R.id.defence_state);
        
        mInfraredLayout = (ViewGroup) findViewById(R.id.infrared_layout);
        mInfraredButton = (TextView) findViewById(R.id.infrared_button);
        mInfraredTip = (TextView) findViewById(R.id.infrared_tip);
        
        mOfflinePromptView = (TextView) findViewById(R.id.offline_prompt);
    }

    private void initData() {
        mDeviceManager = DeviceManager.getInstance();
        mCameraManager = CameraManager.getInstance();
        
        // The device id and channel number come from the caller's intent, with -1 as the channel
        // when the extra is missing.
        String deviceId = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");
		int cameraNo = getIntent().getIntExtra("com.videogo.EXTRA_CHANNEL_NO", -1);
        mCamera = mCameraManager.getAddedCamera(deviceId, cameraNo);
        mDevice = mDeviceManager.getDeviceInfoExById(deviceId);

        // An unknown camera makes the screen close, so the later steps check mCamera before using
        // it.
        if (mCamera == null) {
            showToast(R.string.device_have_not_added);
            finish();
        }
    }

    private void initTitleBar() {
        mTitleBar.setTitle(R.string.setting);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
        // The listener exists only when the camera was found; one instance serves all three
        // clickable views, told apart by view id.
        if (mCamera != null) {
        	mOnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.camera_info_layout: {
						HikStat.onEvent(CameraSettingActivity.this, HikAction.DD_modifyName);
						Intent intent = new Intent(CameraSettingActivity.this, ModifyDeviceNameActivity.class);
						intent.putExtra("com.videogo.EXTRA_CAMERA_ID", mCamera.getCameraID());
						// The rename screen is started for a result so that onResume, which runs
						// on return, shows the new name.
						startActivityForResult(intent, 0);
					}
						break;
					case R.id.defence_layout: {
						Intent intent = new Intent(CameraSettingActivity.this, DetectionAlertActivity.class);
						intent.putExtra("com.videogo.EXTRA_DEVICE_ID", mDevice.getDeviceID());
						intent.putExtra("com.videogo.EXTRA_CHANNEL_NO", mCamera.getChannelNo());
						startActivity(intent);
					}
						break;
					case R.id.infrared_button: {
					    // Sends the opposite of the current infrared status: 1 becomes 0, and any
					    // other value becomes 1.
					    new SwitchStatus().execute(mCamera.getDeviceChannel().getInfraredLightStatus() == 1 ? 0 : 1);
					}
					    break;
					}
				}
			};
        }
    }

    /**
     * Refreshing in onResume rather than onCreate picks up changes made on the screens this one
     * opens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        setupCameraInfo();
    }

    private void setupCameraInfo() {
        if (mCamera != null) {
            mCameraNameView.setText(mCamera.getCameraName());
            mCameraSnView.setText(mCamera.getCameraID());
            mCameraInfoLayout.setOnClickListener(mOnClickListener);
        }
        
        // The offline prompt also shows when there is no camera at all.
        mOfflinePromptView.setVisibility(
                mCamera != null && mCamera.isOnline() ? View.GONE : View.VISIBLE);
        
        // The defence row is hidden when the device lacks defence support, the camera is
        // offline or the device channel is missing.
        if (mDevice.getSupportDefence() == 0 || !mCamera.isOnline()
                || mCamera.getDeviceChannel() == null) {
            mDefenceLayout.setVisibility(View.GONE);
        } else {
            // A global status of 1 shows the defence row as on; any other value shows off.
            mDefenceState.setText(mCamera.getDeviceChannel().getGlobalStatus() == 1 ? R.string.on : R.string.off);
            mDefenceLayout.setVisibility(View.VISIBLE);
            mDefenceLayout.setOnClickListener(mOnClickListener);
        }
        
        // The infrared row needs the support flag to equal exactly 1, plus an online camera and a
        // device channel.
        if (mDevice.getSupportCloseInfraredLight() != 1 || !mCamera.isOnline()
                || mCamera.getDeviceChannel() == null) {
            mInfraredLayout.setVisibility(View.GONE);
        } else {
            mInfraredLayout.setVisibility(View.VISIBLE);
            mInfraredButton.setOnClickListener(mOnClickListener);
            mInfraredButton.setBackgroundResource(mCamera.getDeviceChannel().getInfraredLightStatus() == 1 ? R.drawable.autologin_on
                    : R.drawable.autologin_off);
            mInfraredTip.setText(mCamera.getDeviceChannel().getInfraredLightStatus() == 1 ? R.string.infrared_light_tip1 : R.string.infrared_light_tip2);
        }
    }

	/**
	 * Runs the infrared switch off the main thread, with a wait dialog shown from start to end.
	 */
	class SwitchStatus extends HikAsyncTask<Integer, Void, Boolean> {
		/**
		 * Holds the requested status so onPostExecute can store it and choose the message.
		 */
		private Integer enable;
		/**
		 * Filled only when the SDK call throws; it is 0 otherwise.
		 */
		private int errorCode;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showWaitDialog();
		}

		@Override
		protected Boolean doInBackground(Integer... prama) {
			boolean result = false;
			try {
				enable = prama[0];
				DeviceInfoCtrl deviceInfoCtrl = DeviceInfoCtrl.getInstance();
                    // Only a VideoGoNetSDKException is caught, so result stays false with its
                    // error code, while other exceptions are not handled here.
                    deviceInfoCtrl.switchStatus(mDevice.getDeviceID(), enable, 10, mCamera.getChannelNo());
				result = true;
			} catch (VideoGoNetSDKException e) {
				errorCode = e.getErrorCode();
			} 
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismissWaitDialog();
			if(result) {
			    // The cached channel status is changed only after the server call succeeds, so a
			    // failure leaves the switch showing its previous state.
			    mCamera.getDeviceChannel().setInfraredLightStatus(enable);
			    mInfraredButton.setBackgroundResource(mCamera.getDeviceChannel().getInfraredLightStatus() == 1 ? R.drawable.autologin_on
	                    : R.drawable.autologin_off);
	            mInfraredTip.setText(mCamera.getDeviceChannel().getInfraredLightStatus() == 1 ? R.string.infrared_light_tip1 : R.string.infrared_light_tip2);
	            if(enable == 1) {
	            	showToast(R.string.alarm_setted_success);
	            } else {
	            	showToast(R.string.alarm_setted_close_success);
	            }
			} else {
				// Unlisted codes fall to default, which shows a general enable or disable failure.
				switch (errorCode) {
				case 106002: // 设备故障
					ActivityUtils.handleHardwareError(CameraSettingActivity.this, null);
					break;
				case 99991: // 网络异常
					if(enable == 1) {
						showToast(R.string.enable_fause_network);
	            	} else {
	            		showToast(R.string.disable_fause_network);
	            	}
					break;
				case 99997: // 登陆超时
					ActivityUtils.handleSessionException(CameraSettingActivity.this);
					break;
				default:
					if(enable == 1) {
						showToast(R.string.enable_fause_exception);
					} else {
						showToast(R.string.disable_fause_exception);
					}
					break;
				}
			}
		}
    }
}
