/*
 * A screen that links a detector, passed in through the Intent, to one camera on the account, or
 * unlinks it. On create it reads the detector and any list of already-bound cameras. If the first
 * bound camera is in the local DeviceManager cache it shows the linked state. If the list is
 * present but that camera is not cached it shows the deleted-camera state. Otherwise
 * GetConnectCameraTask fetches the cameras that can be linked. setStatusUI is the single state
 * machine: it records mStatus and redraws the views, and onClick reads mStatus to choose what the
 * operate button does. DetectorBindDeviceTask binds or unbinds, and taps in the camera strip swap
 * the shared selection fields.
 */
package com.calteza.annkevision.devicemgt;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.util.ActivityUtils;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DetectorType;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceModel;
import com.videogo.device.PeripheralInfo;
import com.videogo.main.RootActivity;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.DetectorBindDevice;
import com.videogo.restful.bean.resp.BindCameraItem;
import com.videogo.restful.bean.resp.ConnectCameraItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 探测源绑定摄像机页面
 * 
 * */
public class DetectorBindCameraActivity extends RootActivity implements View.OnClickListener {
    /**
     * log tag
     */
    public static final String TAG = "DetectorBindCameraActivity";

    /**
     * 动画时长
     * */
    private static final int ANIMATION_DURING_TIME = 500;

    /**
     * 加载摄像机列表
     * */
    private static final int LOADING_CAMERA_START_STATUS = 0;

    /**
     * 加载摄像机列表成功
     * */
    private static final int LOADING_CAMERA_SUCCESS_STATUS = 1;

    /**
     * 绑定摄像机
     * */
    private static final int BIND_ONE_CAMERA_STATUS = 2;

    /**
     * 绑定多个摄像机，当前无选中摄像机
     * */
    private static final int BIND_MORE_CAMERA_STATUS = 3;

    /**
     * 已绑定摄像机
     * */
    private static final int BINDED_CAMERA_STATUS = 4;

    /**
     * 绑定成功
     * */
    private static final int BINDED_DONE_CAMERA_STATUS = 5;

    /**
     * 加载摄像机列表失败
     * */
    private static final int LOADING_CAMERA_FAIL_STATUS = 6;

    /**
     * 加载绑定摄像机的信息
     * */
    private static final int LOADING_DEVICE_START_STATUS = 7;

    /**
     * 加载绑定摄像机的信息失败
     * */
    private static final int LOADING_DEVICE_FAIL_STATUS = 8;

    /**
     * 标题栏
     */
    private TitleBar mTitleBar;

    /**
     * 探测源设备图片
     * */
    private ImageView imgProbeDevice;

    /**
     * 连接图标
     * */
    private ImageView imgLink;

    /**
     * 摄像机视图背景
     * */
    private ImageView imgDeviceBg;

    /**
     * 摄像机图片
     * */
    private ImageView imgDevice;

    /**
     * 摄像机未上线显示
     * */
    private ImageView imgNotOnlineBg;

    /**
     * 探测源名称
     * */
    private TextView tvProbeName;

    /**
     * 摄像机名称
     * */
    private TextView tvDeviceName;

    /**
     * 提示文本
     * */
    private TextView tvInfo;

    /**
     * 显示多个摄像机的容器
     * */
    private LinearLayout llyDevices;

    /**
     * 操作
     * */
    private Button btnOperate;

    /**
     * 选中摄像机
     * */
    private View selectedDeviceLly;

    /**
     * 选中摄像机动画视图
     * */
    private View selectedDeviceAnim;

    /**
     * 摄像机图片
     * */
    private ImageView imgSelectedDevice;

    /**
     * 摄像机名称
     * */
    private TextView tvDeviceNameAnim;

    /**
     * 未选中摄像机动画视图
     * */
    private View unSelectedDeviceAnim;

    /**
     * 摄像机图片
     * */
    private ImageView imgUnSelectedDevice;

    /**
     * 摄像机名称
     * */
    private TextView tvUnSelectedNameAnim;

    /**
     * 绑定的摄像机集合
     * */
    private ArrayList<BindCameraItem> mBindCameraList = null;

    /**
     * 待绑定的摄像机集合
     * */
    private List<ConnectCameraItem> mConnectCameras = null;

    /**
     * 选中的摄像机
     * */
    private DeviceInfoEx mSelectedDevice = null;

    /**
     * 选中的摄像机类型
     * */
    private DeviceModel mSelectedDeviceModel = null;

    /**
     * 当前选中的摄像机
     * */
    private ConnectCameraItem mSelectedCameraItem = null;

    /**
     * 探测源
     * */
    private PeripheralInfo mDetector;

    /**
     * 探测源类型
     * */
    private DetectorType mDetectorType;

    /**
     * 当前状态
     * */
    private int mStatus = LOADING_CAMERA_START_STATUS;

    /**
     * The order of the calls matters: views must be found before the title bar and initView use
     * them, and initData must fill mDetector and mDetectorType before initView reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.detector_bind_camera_page);

        findViews();
        initTitleBar();
        initData();
        initView();
    }

    /**
     * Caches every view this page touches. The *Anim views and selectedDeviceLly belong to the
     * selected-slot area that the swap animations in addDevicesToContainer move over.
     */
    private void findViews() {
        imgProbeDevice = (ImageView) findViewById(R.id.imgProbeDevice);
        imgLink = (ImageView) findViewById(R.id.imgLink);
        imgDeviceBg = (ImageView) findViewById(R.id.imgDeviceBg);
        imgDevice = (ImageView) findViewById(R.id.imgDevice);
        imgNotOnlineBg = (ImageView) findViewById(R.id.imgNotOnlineBg);
        tvProbeName = (TextView) findViewById(R.id.tvProbeName);
        tvDeviceName = (TextView) findViewById(R.id.tvDeviceName);
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        llyDevices = (LinearLayout) findViewById(R.id.llyDevices);
        btnOperate = (Button) findViewById(R.id.btnOperate);
        selectedDeviceLly = findViewById(R.id.selectedDeviceLly);
        selectedDeviceAnim = findViewById(R.id.selectedDeviceAnim);
        imgSelectedDevice = (ImageView) findViewById(R.id.imgSelectedDevice);
        tvDeviceNameAnim = (TextView) findViewById(R.id.tvDeviceNameAnim);
        unSelectedDeviceAnim = findViewById(R.id.unSelectedDeviceAnim);
        imgUnSelectedDevice = (ImageView) findViewById(R.id.imgUnSelectedDevice);
        tvUnSelectedNameAnim = (TextView) findViewById(R.id.tvUnSelectedNameAnim);
    }

    /**
     * The back button simply forwards to onBackPressed.
     */
    private void initTitleBar() {
        mTitleBar = (TitleBar) super.findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.connect_bind_camera);
        mTitleBar.addBackButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Reads the page inputs. The detector extra must be present, because its channel type is read
     * without a null check.
     */
    private void initData() {
        Intent intent = getIntent();
        mDetector = intent.getParcelableExtra("com.videogo.EXTRA_DETECTOR_INFO");
        // The list of cameras already bound to this detector. It may be missing or empty, and both
        // cases lead initView to search for cameras that can be linked.
        mBindCameraList = intent.getParcelableArrayListExtra("bindCameraList");
        if (null != mBindCameraList && mBindCameraList.size() > 0) {
            // Only the first bound camera is looked up, and only in the local DeviceManager cache;
            // a null result means the camera is no longer known on this account.
            mSelectedDevice = DeviceManager.getInstance().getDeviceInfoExById(mBindCameraList.get(0).getDevSubSerial());
            if (null != mSelectedDevice) {
                mSelectedDeviceModel = mSelectedDevice.getEnumModel();
            }
        }
        mDetectorType = DetectorType.getDetectorType(mDetector.getChannelType());
    }

    /**
     * Builds the detector label and then chooses the first state.
     */
    private void initView() {
        String probName = "";
        // The label is the first character of the type string, then the rest of that string parsed
        // as an integer, then the channel serial in parentheses. For a type "A01" with serial "X"
        // this gives "A" + 1 + "(X)" = "A1(X)", so leading zeros are dropped. A non-numeric
        // remainder would throw NumberFormatException.
        probName += mDetectorType.getType().substring(0, 1);
        probName += Integer.valueOf(mDetectorType.getType().substring(1)) + "(" + mDetector.getChannelSerial() + ")";
        tvProbeName.setText(probName);
        imgProbeDevice.setImageResource(mDetectorType.getDrawableResId());
        // A cached bound camera shows the linked state with an Unbind button.
        if (null != mSelectedDevice) {
            setStatusUI(BINDED_CAMERA_STATUS);
        } else if (null != mBindCameraList && mBindCameraList.size() > 0) {
            // A bound list whose first camera is not cached is shown as a deleted camera, and the
            // button still allows unbinding.
            setStatusUI(LOADING_DEVICE_FAIL_STATUS);
        } else {
            // 获取探测源已有的连接摄像机
            new GetConnectCameraTask().execute();
        }
    }

    /**
     * Loads from the server the cameras that this detector's device can link to, moving the page
     * through the loading, success and fail states.
     */
    private class GetConnectCameraTask extends HikAsyncTask<Void, Void, List<ConnectCameraItem>> {
        /**
         * Stays 0 unless the network is unavailable or the SDK throws a code other than 99998.
         * Both the fail text and onError depend on it.
         */
        private int mErrorCode = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setStatusUI(LOADING_CAMERA_START_STATUS);
        }

        @Override
        protected List<ConnectCameraItem> doInBackground(Void... params) {
            List<ConnectCameraItem> list = null;
            // With no network the request is skipped and the list stays null, so onPostExecute
            // reports failure with code 99991.
            if (!ConnectionDetector.isNetworkAvailable(DetectorBindCameraActivity.this)) {
                mErrorCode = 99991;
            } else {
                try {
                    list = VideoGoNetSDK.getInstance().getConnectCameraList(mDetector.getDeviceSerial());
                } catch (VideoGoNetSDKException e) {
                    // An exception with code 99998 leaves mErrorCode at 0, so the page shows the
                    // no-camera message with no toast and no refresh button.
                    if (e.getErrorCode() != 99998) {
                        mErrorCode = e.getErrorCode();
                    }
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<ConnectCameraItem> connectCameras) {
            super.onPostExecute(connectCameras);
            // Only a non-empty result is stored. An empty list or null goes to the fail state, and
            // the error code passed there decides between the retry text and the no-camera text.
            if (connectCameras != null && connectCameras.size() > 0) {
                mConnectCameras = connectCameras;
                setStatusUI(LOADING_CAMERA_SUCCESS_STATUS);
            } else {
                setStatusUI(LOADING_CAMERA_FAIL_STATUS, mErrorCode);
            }
            // The toast or session handling runs after the status change, so the fail view is
            // already drawn when it appears.
            if (mErrorCode != 0) {
                onError(mErrorCode);
            }
        }

        /**
         * Code 99997 goes to the shared session handler, 106002 to the hardware error handler, and
         * every other code to a toast that shows the code.
         */
        protected void onError(int errorCode) {
            switch (errorCode) {
            case 99997:
                ActivityUtils.handleSessionException(DetectorBindCameraActivity.this);
                break;
            case 106002:
                ActivityUtils.handleHardwareError(DetectorBindCameraActivity.this, null);
                break;
            default:
                showToast(R.string.search_connect_camera_fail, errorCode);
                break;
            }
        }
    }

    /**
     * Fetches from the server the device info of the first bound camera. On success it stores it
     * as mSelectedDevice and shows the linked state; on failure it shows the deleted-camera state.
     */
    private class GetBindedDeviceTask extends HikAsyncTask<Void, Void, DeviceInfoEx> {
        private int mErrorCode = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setStatusUI(LOADING_DEVICE_START_STATUS);
        }

        @Override
        protected DeviceInfoEx doInBackground(Void... params) {
            DeviceInfoEx deviceInfoEx = null;
            if (!ConnectionDetector.isNetworkAvailable(DetectorBindCameraActivity.this)) {
                mErrorCode = 99991;
            } else {
                try {
                    // Uses the same serial that initData looked up in the local cache, this time
                    // asking the server.
                    deviceInfoEx = VideoGoNetSDK.getInstance().getDeviceInfoBySerialNo(
                            mBindCameraList.get(0).getDevSubSerial());
                } catch (VideoGoNetSDKException e) {
                    if (e.getErrorCode() != 99998) {
                        mErrorCode = e.getErrorCode();
                    }
                }
            }
            return deviceInfoEx;
        }

        @Override
        protected void onPostExecute(DeviceInfoEx deviceInfoEx) {
            super.onPostExecute(deviceInfoEx);
            // Only mSelectedDevice is set here, not mSelectedDeviceModel. The linked view in
            // setStatusUI draws nothing new unless both are non-null.
            if (deviceInfoEx != null) {
                mSelectedDevice = deviceInfoEx;
                setStatusUI(BINDED_CAMERA_STATUS);
            } else {
                setStatusUI(LOADING_DEVICE_FAIL_STATUS, mErrorCode);
            }
            if (mErrorCode != 0) {
                onError(mErrorCode);
            }
        }

        protected void onError(int errorCode) {
            switch (errorCode) {
            case 99997:
                ActivityUtils.handleSessionException(DetectorBindCameraActivity.this);
                break;
            case 106002:
                ActivityUtils.handleHardwareError(DetectorBindCameraActivity.this, null);
                break;
            default:
                showToast(R.string.load_binded_device_fail, errorCode);
                break;
            }
        }
    }

    /**
     * Binds (operation 1) or unbinds (operation 2) the detector and the camera whose serial is
     * given as the first execute argument. A modal wait dialog is shown while the request runs.
     */
    private class DetectorBindDeviceTask extends HikAsyncTask<String, Void, Void> {
        /**
         * Stays 0 on success or when the SDK throws code 99998; any other value sends
         * onPostExecute to onError instead of updating the state.
         */
        private int mErrorCode = 0;
        // 1：绑定，2：解除绑定
        private int mOperation = 1;
        private WaitDialog mWaitDialog;

        /**
         * The operation value is sent to the server unchanged and also picks the wait text, the
         * toasts and the follow-up state.
         */
        public DetectorBindDeviceTask(int operation) {
            mOperation = operation;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mWaitDialog = new WaitDialog(DetectorBindCameraActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
            // The dialog cannot be cancelled, so the user cannot start another action until
            // onPostExecute dismisses it.
            mWaitDialog.setCancelable(false);
            if (mOperation == 1) {
                mWaitDialog.setWaitText(getString(R.string.binding_camera));
            } else {
                mWaitDialog.setWaitText(getString(R.string.unbinding_camera));
            }
            mWaitDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            if (!ConnectionDetector.isNetworkAvailable(DetectorBindCameraActivity.this)) {
                mErrorCode = 99991;
            } else {
                DetectorBindDevice detectorBindDevice = new DetectorBindDevice();
                detectorBindDevice.setDeviceSerial(mDetector.getDeviceSerial());
                detectorBindDevice.setPeripheralSerial(mDetector.getChannelSerial());
                // For a bind, onClick passes mSelectedDevice.getDeviceID(); for an unbind it
                // passes the first bound camera's sub serial.
                detectorBindDevice.setIpcSerial(params[0]);// 摄像机序列号
                detectorBindDevice.setOperation(mOperation);
                try {
                    VideoGoNetSDK.getInstance().detectorBindDevice(detectorBindDevice);
                } catch (VideoGoNetSDKException e) {
                    if (e.getErrorCode() != 99998) {
                        mErrorCode = e.getErrorCode();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is dismissed first on every path, including errors.
            mWaitDialog.dismiss();

            if (mErrorCode == 0) {
                if (mOperation == 1) {
                    showToast(R.string.bind_camera_success);
                    // After a bind the linked camera leaves the pending list, so a later unbind
                    // can put it back at the front.
                    if (null != mConnectCameras && mConnectCameras.size() > 0) {
                        mConnectCameras.remove(mSelectedCameraItem);
                    }
                    // Chooses the next screen. The Unbind button appears only when a bound list
                    // was passed in and more than one pending camera remains; otherwise the
                    // Complete button is shown. For example, three pending cameras with a bound
                    // list leave two after the bind and give BINDED_CAMERA_STATUS, while one
                    // pending camera leaves none and gives BINDED_DONE_CAMERA_STATUS.
                    if (null != mBindCameraList && null != mConnectCameras && mConnectCameras.size() > 1) {
                        setStatusUI(BINDED_CAMERA_STATUS);
                    } else {
                        setStatusUI(BINDED_DONE_CAMERA_STATUS);
                    }
                } else {
                    showToast(R.string.unbind_camera_success);
                    // The selection is cleared before the list is rebuilt, so the one-camera
                    // branch below can select again from scratch.
                    mSelectedDevice = null;
                    mSelectedDeviceModel = null;
                    // If no pending list was ever loaded (the page opened in a linked state), the
                    // list is fetched again from the server.
                    if (null == mConnectCameras) {
                        new GetConnectCameraTask().execute();
                    } else {
                        // Puts the last selected item back at the front of the list, then clears
                        // the selection.
                        mConnectCameras.add(0, mSelectedCameraItem);
                        mSelectedCameraItem = null;
                        // With exactly one pending camera it is selected at once and shown with a
                        // Bind button; with more, the strip is shown for the user to pick one.
                        if (mConnectCameras.size() == 1) {
                            mSelectedCameraItem = mConnectCameras.get(0);
                            mSelectedDevice = DeviceManager.getInstance().getDeviceInfoExById(
                                    mSelectedCameraItem.getDeviceSubSerial());
                            if (null != mSelectedDevice) {
                                mSelectedDeviceModel = mSelectedDevice.getEnumModel();
                            }
                            setStatusUI(BIND_ONE_CAMERA_STATUS);
                        } else {
                            setStatusUI(BIND_MORE_CAMERA_STATUS);
                        }
                    }
                }
            } else {
                onError(mErrorCode);
            }
        }

        /**
         * Like the other tasks' handlers, with an extra case: code 99995 shows a bind or unbind
         * server-failure toast that does not include the code.
         */
        protected void onError(int errorCode) {
            switch (errorCode) {
            case 99997:
                ActivityUtils.handleSessionException(DetectorBindCameraActivity.this);
                break;
            case 106002:
                ActivityUtils.handleHardwareError(DetectorBindCameraActivity.this, null);
                break;
            case 99995:
                if (mOperation == 1) {
                    showToast(R.string.bind_camera_server_fail);
                } else {
                    showToast(R.string.unbind_camera_server_fail);
                }
                break;
            default:
                if (mOperation == 1) {
                    showToast(R.string.bind_camera_fail, errorCode);
                } else {
                    showToast(R.string.unbind_camera_fail, errorCode);
                }
                break;
            }
        }
    }

    /**
     * Stores the status, then shows and hides views for it. errorCode only matters for
     * LOADING_CAMERA_FAIL_STATUS, where any non-zero value shows the retry text and the Refresh
     * button. LOADING_CAMERA_SUCCESS_STATUS calls this method again with the state it resolves to,
     * which overwrites mStatus.
     */
    private void setStatusUI(int status, int errorCode) {
        // mStatus is set even for the linked statuses when their view update is skipped, so
        // onClick still follows the new status.
        mStatus = status;
        switch (status) {
        case LOADING_CAMERA_START_STATUS:
        case LOADING_DEVICE_START_STATUS:
            // Both loading states hide the button and play the frame animation in the camera slot.
            // The cast requires probe_load to be an animation drawable.
            btnOperate.setVisibility(View.GONE);
            tvInfo.setText(mStatus == LOADING_CAMERA_START_STATUS ? R.string.searching_connect_camera
                    : R.string.loading_binded_device);
            tvInfo.setVisibility(View.VISIBLE);
            imgDeviceBg.setVisibility(View.VISIBLE);

            imgDeviceBg.setBackgroundResource(R.drawable.probe_load);
            ((AnimationDrawable) imgDeviceBg.getBackground()).start();

            imgDevice.setImageBitmap(null);
            tvDeviceName.setVisibility(View.GONE);
            break;
        case BIND_ONE_CAMERA_STATUS:
        case BINDED_CAMERA_STATUS:
        case BINDED_DONE_CAMERA_STATUS:
            // The three linked or bindable states need both a device and its model. If either is
            // null, only mStatus changes and the previous views stay on screen.
            if (null != mSelectedDevice && null != mSelectedDeviceModel) {
                imgDevice.setImageResource(mSelectedDeviceModel.getDrawable1ResId());
                imgNotOnlineBg.setVisibility(mSelectedDevice.isOnline() ? View.GONE : View.VISIBLE);
                tvDeviceName.setText(mSelectedDevice.getDeviceName());
                tvDeviceName.setVisibility(View.VISIBLE);
                // A single bindable camera gets the link_account icon; linked and done states get
                // the link icon.
                imgLink.setImageResource(status == BIND_ONE_CAMERA_STATUS ? R.drawable.link_account : R.drawable.link);
                tvInfo.setVisibility(View.GONE);

                switch (status) {
                case BIND_ONE_CAMERA_STATUS:
                    btnOperate.setText(R.string.add_device_linktext1);
                    break;
                case BINDED_CAMERA_STATUS:
                    tvInfo.setVisibility(View.VISIBLE);
                    tvInfo.setText(R.string.probe_connected_already);
                    btnOperate.setText(R.string.unbind);
                    break;
                case BINDED_DONE_CAMERA_STATUS:
                    tvInfo.setVisibility(View.VISIBLE);
                    tvInfo.setText(R.string.probe_connected_already);
                    btnOperate.setText(R.string.complete_txt);
                    break;
                default:
                    break;
                }
                btnOperate.setVisibility(View.VISIBLE);
                // Unbind is always allowed. Bind and Complete are enabled only while the selected
                // camera reports online.
                if (status == BINDED_CAMERA_STATUS) {
                    btnOperate.setEnabled(true);
                } else {
                    btnOperate.setEnabled(mSelectedDevice.isOnline());
                }
                llyDevices.setVisibility(View.GONE);
            }
            break;
        case LOADING_CAMERA_SUCCESS_STATUS:
            tvInfo.setVisibility(View.GONE);
            // Reloads the loading drawable, stops it, then replaces the background with the static
            // link background; postInvalidate asks the view to redraw.
            imgDeviceBg.setBackgroundResource(R.drawable.probe_load);
            ((AnimationDrawable) imgDeviceBg.getBackground()).stop();
            imgDeviceBg.setBackgroundResource(R.drawable.link_account_bg);
            imgDeviceBg.postInvalidate();

            // Resolves the loaded list into the next state. One camera is auto-selected from the
            // local cache and shown with a Bind button, more than one goes to the selection strip,
            // and an empty or null list goes to the fail state with error code 0.
            if (null != mConnectCameras && mConnectCameras.size() == 1) {
                mSelectedCameraItem = mConnectCameras.get(0);
                mSelectedDevice = DeviceManager.getInstance().getDeviceInfoExById(
                        mSelectedCameraItem.getDeviceSubSerial());
                if (null != mSelectedDevice) {
                    mSelectedDeviceModel = mSelectedDevice.getEnumModel();
                }
                setStatusUI(BIND_ONE_CAMERA_STATUS);
            } else if (null != mConnectCameras && mConnectCameras.size() > 1) {
                setStatusUI(BIND_MORE_CAMERA_STATUS);
            } else {
                setStatusUI(LOADING_CAMERA_FAIL_STATUS);
            }
            break;
        // Shows a placeholder in the selected slot. The Bind button stays disabled until a tap in
        // the strip finishes its animation and enables it.
        case BIND_MORE_CAMERA_STATUS:
            tvInfo.setText(R.string.connect_camera);
            tvInfo.setVisibility(View.VISIBLE);
            imgDevice.setImageResource(R.drawable.no_a1);

            // INVISIBLE rather than GONE keeps the background's space in the layout while it is
            // hidden.
            imgDeviceBg.setVisibility(View.INVISIBLE);
            tvDeviceName.setVisibility(View.GONE);
            imgLink.setImageResource(R.drawable.link_account);
            btnOperate.setText(R.string.add_device_linktext1);
            btnOperate.setVisibility(View.VISIBLE);
            btnOperate.setEnabled(false);

            addDevicesToContainer();
            llyDevices.setVisibility(View.VISIBLE);
            break;
        case LOADING_CAMERA_FAIL_STATUS:
            // An error code picks the retry text; no error means the server returned no cameras.
            if (errorCode != 0) {
                tvInfo.setText(R.string.search_connect_camera_fail_retry);
            } else {
                tvInfo.setText(R.string.no_connect_camera);
            }

            imgDeviceBg.setBackgroundResource(R.drawable.probe_load);
            ((AnimationDrawable) imgDeviceBg.getBackground()).stop();
            imgDeviceBg.setBackgroundResource(R.drawable.link_account_bg);
            imgDeviceBg.postInvalidate();

            imgDeviceBg.setVisibility(View.INVISIBLE);
            imgDevice.setImageResource(R.drawable.no_a1);
            btnOperate.setText(R.string.refresh);
            // The Refresh button appears only after a real error; when the server simply returned
            // no cameras it stays hidden, so there is nothing to retry.
            btnOperate.setVisibility(errorCode != 0 ? View.VISIBLE : View.GONE);
            break;
        // Shown when a bound camera cannot be resolved. It uses a placeholder image and the
        // deleted-camera name, and keeps Unbind enabled so the stale link can be removed.
        case LOADING_DEVICE_FAIL_STATUS:
            imgDevice.setImageResource(R.drawable.results_pic_default);
            imgNotOnlineBg.setVisibility(View.GONE);
            tvDeviceName.setText(R.string.camera_has_been_deleted);
            tvDeviceName.setVisibility(View.VISIBLE);
            imgLink.setImageResource(R.drawable.link);
            btnOperate.setText(R.string.unbind);
            btnOperate.setVisibility(View.VISIBLE);
            btnOperate.setEnabled(true);
            tvInfo.setVisibility(View.GONE);
            llyDevices.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    /**
     * Shorthand for a status change with no error; for the fail state this means the no-camera
     * text and a hidden button.
     */
    private void setStatusUI(int status) {
        setStatusUI(status, 0);
    }

    /**
     * Rebuilds the strip of pending cameras from mConnectCameras. Each camera found in the local
     * cache gets an inflated item tagged with its list index. Only online items are clickable, and
     * a click moves that camera into the selected slot with a translate animation. When the list
     * is null or empty the container is left unchanged.
     */
    @SuppressLint("NewApi")
    private void addDevicesToContainer() {
        if (null != mConnectCameras && mConnectCameras.size() != 0) {
            // The strip is cleared and fully rebuilt on each call, so tags always match the
            // current list order right after a rebuild.
            llyDevices.removeAllViews();
            for (int i = 0; i < mConnectCameras.size(); i++) {
                ConnectCameraItem cameraItem = mConnectCameras.get(i);
                DeviceInfoEx info = DeviceManager.getInstance().getDeviceInfoExById(cameraItem.getDeviceSubSerial());
                if (null != info) {
                    DeviceModel deviceModel = info.getEnumModel();
                    View view = LayoutInflater.from(this).inflate(R.layout.connect_camera_item, null);
                    
                    // The tag is the index into mConnectCameras, not the child position. Spacers
                    // and skipped cameras take up child positions but never shift an item's tag.
                    view.setTag(i);
                    llyDevices.addView(view);
                    // 增加间隔条
                    if (i < (mConnectCameras.size() - 1)) {
                        // A 5dp wide, 1px high spacer goes after every item except the last list
                        // entry; three resolvable cameras give two spacers.
                        View vSpace = new View(this);
                        vSpace.setLayoutParams(new ViewGroup.LayoutParams(Utils.dip2px(this, 5), 1));
                        llyDevices.addView(vSpace);
                    }
                    ((ImageView) view.findViewById(R.id.imgDevice)).setImageResource(deviceModel.getDrawable1ResId());
                    ((TextView) view.findViewById(R.id.tvDeviceName)).setText(info.getDeviceName());
                    if (info.isOnline()) {
                        view.findViewById(R.id.imgNotOnlineBg).setVisibility(View.GONE);
                    } else {
                        view.findViewById(R.id.imgNotOnlineBg).setVisibility(View.VISIBLE);
                    }

                    // Offline cameras are drawn with the not-online overlay but get no click
                    // listener, so they cannot be selected.
                    if (info.isOnline()) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                // The clicked camera is found by its tag, and its device info is
                                // read again from the cache. If the lookup fails, nothing happens.
                                final int index = (Integer) view.getTag();
                                final ConnectCameraItem connectCamereItem = mConnectCameras.get(index);
                                final DeviceInfoEx deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(
                                        connectCamereItem.getDeviceSubSerial());
                                if (null != deviceInfoEx) {
                                    final DeviceModel deviceModel = deviceInfoEx.getEnumModel();
                                    // The tapped item leaves the list. In the swap branch the
                                    // previous selection takes its index, so the list length does
                                    // not change.
                                    mConnectCameras.remove(index);
                                    imgLink.setImageResource(R.drawable.link_account);
                                    if (null != mSelectedCameraItem) {
                                        // 已有选中摄像机：与点击的摄像机互换位置
                                        mConnectCameras.add(index, mSelectedCameraItem);
                                        // The overlay labelled selected is filled from the old
                                        // selection before the fields are switched to the tapped
                                        // camera.
                                        mSelectedCameraItem = connectCamereItem;
                                        imgSelectedDevice
                                                .setImageResource(mSelectedDeviceModel.getDrawable1ResId());
                                        tvDeviceNameAnim.setText(mSelectedDevice.getDeviceName());
                                        // From here on the selection fields hold the tapped
                                        // camera, so the unselected overlay below shows the new
                                        // selection.
                                        mSelectedDevice = deviceInfoEx;
                                        mSelectedDeviceModel = deviceModel;
                                        Rect rect = new Rect();
                                        // rect.top of the visible frame is used as the status bar
                                        // height and subtracted from both window Y positions.
                                        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                                        int statusBarHeight = rect.top;

                                        int[] sLocation = new int[2];
                                        selectedDeviceLly.getLocationInWindow(sLocation);
                                        int[] uLocation = new int[2];
                                        view.getLocationInWindow(uLocation);
                                        int sX = sLocation[0];
                                        // For example, a selected slot at window y 400 with
                                        // rect.top 50 gives sY 350.
                                        int sY = sLocation[1] - statusBarHeight;
                                        int uX = uLocation[0];
                                        int uY = uLocation[1] - statusBarHeight;

                                        selectedDeviceAnim.setVisibility(View.VISIBLE);
                                        imgUnSelectedDevice.setImageResource(mSelectedDeviceModel.getDrawable1ResId());
                                        tvUnSelectedNameAnim.setText(mSelectedDevice.getDeviceName());
                                        unSelectedDeviceAnim.setVisibility(View.VISIBLE);
                                        // The tapped item is hidden so that only the moving
                                        // overlays are visible while the two cameras cross.
                                        view.setVisibility(View.INVISIBLE);
                                        // TranslateAnimation takes fromX, toX, fromY, toY, so this
                                        // overlay moves from the selected slot toward the tapped
                                        // item, while the second animation below runs the other
                                        // way.
                                        TranslateAnimation ta = new TranslateAnimation(sX, uX, sY, uY);
                                        ta.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {
                                                // The operate button is disabled for the whole
                                                // animation, so a bind cannot start while the
                                                // selection is moving.
                                                btnOperate.setEnabled(false);
                                                selectedDeviceLly.setVisibility(View.INVISIBLE);
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                // The views are updated only if the activity is
                                                // still open, because the animation can end after
                                                // finish() has been called.
                                                if (!isFinishing()) {
                                                    btnOperate.setEnabled(true);
                                                    imgDevice.setImageResource(mSelectedDeviceModel
                                                            .getDrawable1ResId());
                                                    imgDeviceBg.setVisibility(View.VISIBLE);
                                                    tvDeviceName.setText(mSelectedDevice.getDeviceName());
                                                    tvDeviceName.setVisibility(View.VISIBLE);
                                                    selectedDeviceLly.setVisibility(View.VISIBLE);
                                                    selectedDeviceAnim.setVisibility(View.GONE);
                                                    unSelectedDeviceAnim.setVisibility(View.GONE);
                                                    // Rebuilding the strip shows the old selection at
                                                    // the tapped index and refreshes every tag.
                                                    addDevicesToContainer();
                                                }
                                            }

                                        });
                                        ta.setDuration(ANIMATION_DURING_TIME);
                                        selectedDeviceAnim.startAnimation(ta);
                                        // The second overlay moves from the tapped item to the
                                        // selected slot over the same 500 ms, so both finish
                                        // together; only the first animation has a listener.
                                        ta = new TranslateAnimation(uX, sX, uY, sY);
                                        ta.setDuration(ANIMATION_DURING_TIME);
                                        unSelectedDeviceAnim.startAnimation(ta);
                                    } else {
                                        // With no earlier selection, the tapped camera simply
                                        // becomes the selection and the list shrinks by one.
                                        mSelectedCameraItem = connectCamereItem;
                                        mSelectedDevice = deviceInfoEx;
                                        mSelectedDeviceModel = deviceModel;
                                        imgSelectedDevice
                                                .setImageResource(mSelectedDeviceModel.getDrawable1ResId());
                                        tvDeviceNameAnim.setText(mSelectedDevice.getDeviceName());

                                        Rect rect = new Rect();
                                        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                                        int statusBarHeight = rect.top;

                                        int[] sLocation = new int[2];
                                        selectedDeviceLly.getLocationInWindow(sLocation);
                                        int[] uLocation = new int[2];
                                        view.getLocationInWindow(uLocation);
                                        int sX = sLocation[0];
                                        int sY = sLocation[1] - statusBarHeight;
                                        int uX = uLocation[0];
                                        int uY = uLocation[1] - statusBarHeight;

                                        selectedDeviceAnim.setVisibility(View.VISIBLE);
                                        view.setVisibility(View.INVISIBLE);
                                        // Only one overlay moves, from the tapped item to the
                                        // selected slot. Its end handler enables Bind and rebuilds
                                        // the strip without the tapped camera.
                                        TranslateAnimation ta = new TranslateAnimation(uX, sX, uY, sY);
                                        ta.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {
                                                btnOperate.setEnabled(false);
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                if (!isFinishing()) {
                                                    btnOperate.setEnabled(true);
                                                    imgDevice.setImageResource(mSelectedDeviceModel
                                                            .getDrawable1ResId());
                                                    imgDeviceBg.setVisibility(View.VISIBLE);
                                                    tvDeviceName.setText(mSelectedDevice.getDeviceName());
                                                    tvDeviceName.setVisibility(View.VISIBLE);
                                                    selectedDeviceLly.setVisibility(View.VISIBLE);
                                                    selectedDeviceAnim.setVisibility(View.GONE);
                                                    addDevicesToContainer();
                                                }
                                            }

                                        });
                                        ta.setDuration(ANIMATION_DURING_TIME);
                                        selectedDeviceAnim.startAnimation(ta);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Handles only btnOperate, and what it does depends on the status stored by the last
     * setStatusUI call.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnOperate:
            // Fail reloads the list, the two bind states bind the selected camera, the linked and
            // deleted states ask before unbinding, and the done state closes the page; other
            // states do nothing.
            switch (mStatus) {
            case LOADING_CAMERA_FAIL_STATUS:
                new GetConnectCameraTask().execute();
                break;
            case BIND_ONE_CAMERA_STATUS:
            case BIND_MORE_CAMERA_STATUS:
                // 绑定摄像机
                new DetectorBindDeviceTask(1).execute(mSelectedDevice.getDeviceID());
                break;
            case BINDED_CAMERA_STATUS:
            case LOADING_DEVICE_FAIL_STATUS:
                // 解除绑定
                new AlertDialog.Builder(this).setMessage(R.string.unbind_ask)
                        .setPositiveButton(R.string.certain, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An unbind always targets the first bound camera passed in the
                                // Intent and runs only when that list is non-empty; Cancel just
                                // closes the dialog.
                                if (null != mBindCameraList && mBindCameraList.size() > 0) {
                                    new DetectorBindDeviceTask(2)
                                            .execute(mBindCameraList.get(0).getDevSubSerial());
                                }
                            }
                        }).setNegativeButton(R.string.cancel, null).show();
                break;
            // After a bind that leaves no choice of Unbind, Complete simply closes the page.
            case BINDED_DONE_CAMERA_STATUS:
                finish();
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
    }
}
