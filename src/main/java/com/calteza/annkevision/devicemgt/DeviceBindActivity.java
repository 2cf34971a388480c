/*
 * Shows a device and the signed-in open account side by side, and on a button tap binds that
 * device to the account in the background. The activity reads the device ID, OAuth type and
 * account info from the launching Intent. It looks the device up in DeviceManager and closes at
 * once if the device is not found. BindDeviceTask calls the OpenService's IOpenDevice binding and,
 * on success, returns RESULT_OK to the caller before closing.
 */
package com.calteza.annkevision.devicemgt;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.open.common.IOpenDevice;
import com.calteza.annkevision.open.common.OpenAccessInfo;
import com.calteza.annkevision.open.common.OpenService;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfo;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceModel;
import com.videogo.main.RootActivity;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.videogo.util.BitmapUtils;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;

/**
 * 绑定设备页面
 */
public class DeviceBindActivity extends RootActivity implements View.OnClickListener {

    private TitleBar mTitleBar;

    private ImageLoader mImageLoader;

    private DeviceManager mDeviceManager;

    private OpenService mOpenService;

    private ImageView mDeviceImageView;

    private TextView mDeviceNameView;

    private ImageView mUserAvatarView;

    private TextView mUserNameView;

    private Button mBindButton;

    private OpenService.OAuthType mOAuthType;

    /**
     * Null only when the ID from the Intent matched no device, in which case initData has already
     * called finish().
     */
    private DeviceInfoEx mDevice;

    private DeviceModel mDeviceModel;

    private OpenAccessInfo mOpenAccessInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_bind_page);
        findViews();
        initData();
        // Without this return, initViews would read mDeviceModel and mDevice, which stay null when
        // the lookup failed.
        if (mDevice == null) {
            // The activity is already finishing
            return;
        }
        initTitleBar();
        initViews();
    }

    private void findViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mDeviceImageView = (ImageView) findViewById(R.id.device_image);
        mDeviceNameView = (TextView) findViewById(R.id.device_name);
        mUserAvatarView = (ImageView) findViewById(R.id.user_avatar);
        mUserNameView = (TextView) findViewById(R.id.user_name);
        mBindButton = (Button) findViewById(R.id.bind_btn);
    }

    private void initData() {
        mImageLoader = ImageLoader.getInstance();
        mDeviceManager = DeviceManager.getInstance();
        mOAuthType = OpenService.OAuthType.getOAuthType(getIntent().getStringExtra("com.videogo.EXTRA_OAUTH_TYPE"));

        // The service is created before the device check so that onActivityResult can forward
        // results to it even while the activity is finishing.
        mOpenService = OpenService.createOpenService(this, mOAuthType);
        String deviceId = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");
        mDevice = mDeviceManager.getDeviceInfoExById(deviceId);
        if (mDevice == null) {
            showToast(R.string.device_have_not_added);
            finish();
        } else {
            mDeviceModel = mDevice.getEnumModel();
            // Read only when the device exists; initViews takes the user name and avatar from this
            // object.
            mOpenAccessInfo = getIntent().getParcelableExtra("com.videogo.EXTRA_LOGIN_OAUTH");
        }
    }

    private void initTitleBar() {
        mTitleBar.setTitle(R.string.bind_account);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
        mDeviceImageView.setImageResource(mDeviceModel.getDrawable1ResId());
        mDeviceNameView.setText(mDevice.getDeviceName());

        mUserNameView.setText(mOpenAccessInfo.getUsername());
        // The avatar is loaded from a URL; the three empty callbacks leave the view unchanged on
        // start, failure and cancel.
        mImageLoader.displayImage(mOpenAccessInfo.getAvatar(), mUserAvatarView,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ((ImageView) view).setImageBitmap(BitmapUtils.roundCorner(loadedImage,
                                Utils.dip2px(DeviceBindActivity.this, 5.5f)));
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });

        mBindButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bind_btn:
            new BindDeviceTask(this).execute(mDevice);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the open service, since its sign-in flow may start other
        // activities and needs their results.
        if (mOpenService != null)
            mOpenService.loadOnActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs the bind off the UI thread, showing a non-cancellable wait dialog from onPreExecute to
     * onPostExecute.
     */
    private class BindDeviceTask extends HikAsyncTask<DeviceInfo, Void, Boolean> {

        private Dialog mWaitDialog;

        /**
         * Stays 0 unless bindDevice throws; set in doInBackground and read in onPostExecute.
         */
        private int mErrorCode = 0;

        private Context mContext;

        public BindDeviceTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mWaitDialog = new WaitDialog(DeviceBindActivity.this,
                    android.R.style.Theme_Translucent_NoTitleBar);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }

        @Override
        protected Boolean doInBackground(DeviceInfo... params) {
            boolean ret = false;
            try {
                // The cast needs the OpenService created for this OAuth type to implement
                // IOpenDevice.
                IOpenDevice iOpenDevice = (IOpenDevice) mOpenService;
                ret = iOpenDevice.bindDevice(params[0]);
            } catch (VideoGoNetSDKException e) {
                // The exception is absorbed here, so ret stays false and the error reaches the
                // user only through the code.
                mErrorCode = e.getErrorCode();
            }
            return ret;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mWaitDialog.dismiss();
            if (result) {
                showToast(R.string.binding_success);
                // RESULT_OK lets the calling screen know the binding went through before this
                // activity closes.
                setResult(RESULT_OK);
                finish();
            }
            if (mErrorCode != 0) {
                onError(mErrorCode);
            }
        }

        protected void onError(int errorCode) {
            // 102003 and 99991 each have their own toast; any other nonzero code shows the generic
            // failure text with the code filled in.
            switch (errorCode) {
            case 102003:
                showToast(R.string.binding_fause_device_offline);
                break;
            case 99991:
                showToast(R.string.binding_fause_network);
                break;
            default:
                showToast(R.string.binding_fause_exception, errorCode);
                break;
            }
        }
    }

}
