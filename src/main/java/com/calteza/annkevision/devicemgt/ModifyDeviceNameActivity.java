/*
 * Renames a detector, a camera or a device, picked from the intent in that priority order. It
 * stores the target in one of mDetector, mCamera or mDevice. modifyName validates the trimmed text
 * and runs ModifyNameTask, which calls the cloud API matching whichever field is set. On success
 * handleModifySuccess updates the cached object and returns the name. On failure handleModifyFail
 * maps the error code to a message or handler. A grid of preset names can fill the input box.
 */
package com.calteza.annkevision.devicemgt;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.util.ActivityUtils;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.PeripheralInfo;
import com.videogo.main.RootActivity;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.UpdateDetectorName;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.ConnectionDetector;
import com.videogo.widget.TitleBar;

import java.util.List;

/**
 * 修改名称：设备(EXTRA_DEVICE_ID)、摄像机(EXTRA_CAMERA_ID)或探测器(EXTRA_DETECTOR_INFO)。
 * 经云平台修改成功后更新本地的设备/摄像机信息，并以 RESULT_OK 返回新名称(EXTRA_NAME)
 */
public class ModifyDeviceNameActivity extends RootActivity {
    /**
     * This one limit sets both the input filter and the number shown in the hint.
     */
    private static final int NAME_MAX_LENGTH = 50;

    private TitleBar mTitleBar;
    private EditText mNameText;
    private ImageButton mNameDelButton;
    private TextView mDetectorTypeView;
    private TextView mInputHintView;
    private ViewGroup mCommonNameLayout;
    private GridView mCommonNameGridView;
    private CommonNameGridViewAdapter mCommonNameAdapter;

    private DeviceInfoEx mDevice;
    private CameraInfoEx mCamera;
    private PeripheralInfo mDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_device_name_page);
        findViews();
        // initData must run before initViews, which reads the target fields to fill the name box.
        initData();
        initTitleBar();
        initViews();
    }

    private void findViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mNameText = (EditText) findViewById(R.id.name_text);
        mNameDelButton = (ImageButton) findViewById(R.id.name_del);
        mDetectorTypeView = (TextView) findViewById(R.id.detector_type);
        mInputHintView = (TextView) findViewById(R.id.input_hint);
        mCommonNameLayout = (ViewGroup) findViewById(R.id.common_name_layout);
        mCommonNameGridView = (GridView) findViewById(R.id.common_name_gridview);
    }

    private void initData() {
        Intent intent = getIntent();
        // A detector extra wins over a camera id, and a camera id wins over the device id. Only
        // one target is used even if several extras are present.
        if (intent.hasExtra("com.videogo.EXTRA_DETECTOR_INFO")) {
            mDetector = (PeripheralInfo) intent.getParcelableExtra("com.videogo.EXTRA_DETECTOR_INFO");
        } else if (intent.hasExtra("com.videogo.EXTRA_CAMERA_ID")) {
            String cameraId = intent.getStringExtra("com.videogo.EXTRA_CAMERA_ID");
            List<CameraInfoEx> cameraList = CameraManager.getInstance().getAddedCameraList();
            for (CameraInfoEx camera : cameraList) {
                // The camera is found by id in the cached added-camera list. Without a match
                // mCamera stays null.
                if (camera.getCameraID() != null && camera.getCameraID().equals(cameraId)) {
                    mCamera = camera;
                    break;
                }
            }
        } else {
            mDevice = DeviceManager.getInstance().getDeviceInfoExById(
                    intent.getStringExtra("com.videogo.EXTRA_DEVICE_ID"));
        }

        // finish only schedules closing, so onCreate still runs the remaining init steps, and
        // initViews copes with all three targets being null.
        if (mDetector == null && mCamera == null && mDevice == null) {
            showToast(R.string.device_have_not_added);
            finish();
        }
    }

    private void initTitleBar() {
        mTitleBar.setTitle(R.string.modify_device_name_title);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleBar.addRightButton(R.drawable.common_title_confirm_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyName();
            }
        });
    }

    private void initViews() {
        String name = null;
        if (mDetector != null) {
            // A detector with no location set is shown under its channel type name instead.
            name = TextUtils.isEmpty(mDetector.getLocation()) ? mDetector.getChannelTypeStr() : mDetector.getLocation();
            mDetectorTypeView.setVisibility(View.VISIBLE);
            mDetectorTypeView.setText(mDetector.getChannelTypeStr());
        } else {
            mDetectorTypeView.setVisibility(View.GONE);
            if (mCamera != null) {
                name = mCamera.getCameraName();
            } else if (mDevice != null) {
                name = mDevice.getDeviceName();
            }
        }

        mInputHintView.setText(getString(R.string.detail_modify_device_name_limit_tip, NAME_MAX_LENGTH));
        mNameText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(NAME_MAX_LENGTH)});
        mNameText.setText(name);
        // Puts the cursor after the existing text, so typing appends and the delete key removes
        // from the end.
        mNameText.setSelection(mNameText.getText().length());
        mNameDelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNameText.setText(null);
            }
        });

        // 常用名称：点选后填入输入框
        final String[] commonNames = getResources().getStringArray(R.array.modify_device_common_names);
        mCommonNameAdapter = new CommonNameGridViewAdapter(this, commonNames);
        mCommonNameAdapter.setOnClickListener(new CommonNameGridViewAdapter.OnClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, View v, int position) {
                // Highlights the tapped preset. A later manual edit does not clear this highlight.
                mCommonNameAdapter.setSelection(position);
                mCommonNameAdapter.notifyDataSetChanged();
                mNameText.setText(commonNames[position]);
                mNameText.setSelection(mNameText.getText().length());
            }
        });
        mCommonNameGridView.setAdapter(mCommonNameAdapter);
        mCommonNameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 提交修改框中用户输入的内容
     */
    private void modifyName() {
        // Surrounding spaces are removed, so input of only spaces counts as empty.
        String name = mNameText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.modify_device_name_empty);
        } else if (!ConnectionDetector.isNetworkAvailable(this)) {
            showToast(R.string.modify_device_name_fail_network);
        } else {
            new ModifyNameTask().execute(name);
        }
    }

    private class ModifyNameTask extends HikAsyncTask<String, Void, Boolean> {
        /**
         * The name is kept on the task so onPostExecute can pass it to handleModifySuccess after
         * the background call.
         */
        private String mName;
        private int mErrorCode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showWaitDialog();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            mName = params[0];
            try {
                // Uses the same detector, then camera, then device priority as initData. The
                // device branch is the fallback when the other two are null.
                if (mDetector != null) {
                    UpdateDetectorName updateDetectorName = new UpdateDetectorName();
                    updateDetectorName.setDeviceSerial(mDetector.getDeviceSerial());
                    updateDetectorName.setChannelSerial(mDetector.getChannelSerial());
                    updateDetectorName.setName(mName);
                    VideoGoNetSDK.getInstance().updateDetectorName(updateDetectorName);
                } else if (mCamera != null) {
                    VideoGoNetSDK.getInstance().updateCameraName(mCamera.getCameraID(), mName);
                } else {
                    VideoGoNetSDK.getInstance().updateDeviceName(mDevice.getDeviceID(), mName);
                }
                return true;
            } catch (VideoGoNetSDKException e) {
                mErrorCode = e.getErrorCode();
                // Only VideoGoNetSDKException is caught; its code is kept for handleModifyFail.
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissWaitDialog();
            if (result) {
                handleModifySuccess(mName);
            } else {
                handleModifyFail(mErrorCode);
            }
        }
    }

    private void handleModifySuccess(String name) {
        if (mDetector != null) {
            // The local cache is updated only after the server call succeeds, so a failed rename
            // leaves it unchanged.
            mDetector.setLocationt(name);
        } else if (mCamera != null) {
            mCamera.setCameraName(name);
        } else {
            mDevice.setDeviceName(name);
            // 单通道设备在列表中显示的是其摄像机的名称，云平台同时改了它
            List<CameraInfoEx> cameraList = CameraManager.getInstance().getAddedCameraList(mDevice.getDeviceID());
            // The matching camera is renamed only when exactly one camera belongs to the device.
            if (cameraList != null && cameraList.size() == 1) {
                cameraList.get(0).setCameraName(name);
            }
        }
        showToast(R.string.detail_modify_success);
        Intent intent = new Intent();
        // The caller reads the new name from EXTRA_NAME when it gets RESULT_OK.
        intent.putExtra("com.videogo.EXTRA_NAME", name);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit, including back and the no-target case, uses the fade_down animation.
        overridePendingTransition(0, R.anim.fade_down);
    }

    private void handleModifyFail(int errorCode) {
        switch (errorCode) {
            // Three known codes get their own handling: a network message, the session handler and
            // the hardware error handler.
            case 99991:
                showToast(R.string.modify_device_name_fail_network);
                break;
            case 99997:
                ActivityUtils.handleSessionException(this);
                break;
            case 106002:
                ActivityUtils.handleHardwareError(this, null);
                break;
            default:
                // Any other code shows the generic failure message with the number filled in.
                showToast(R.string.detail_modify_fail, errorCode);
                break;
        }
    }
}
