/*
 * Screen for linking one detector zone of an alarm host to a camera. On create it reads the zone
 * id, zone name and channel from the intent. Channel 0 builds a picker from all added cameras
 * (BIND_MORE). Any other channel shows the linked camera with a cancel button (BIND_ONE). Tapping
 * an online camera in the row slides it into the selected slot, swapping any earlier choice back
 * into the row. The operate button acts on mStatus: it links, asks to unlink, or finishes.
 * Presenter callbacks change mStatus and post LinkIpcEvent over EventBus.
 */
package com.calteza.annkevision.pre.alarmhost.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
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
import com.calteza.annkevision.pre.BaseActivity;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceModel;
import com.videogo.restful.bean.resp.BindCameraItem;
import com.videogo.restful.bean.resp.ConnectCameraItem;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DetectorBindCameraActivity extends BaseActivity implements View.OnClickListener, DetectorBindCameraActivityContract.View {
    public static final String TAG = "DetectorBindCameraActivity";
    private int mZoneId;// 探测器ID
    private String deviceSerial;// 主机的序列号
    private String mZoneName;

    private ArrayList<BindCameraItem> mBindCameraList = null;

    private TitleBar mTitleBar;
    private ImageView imgProbeDevice;
    private ImageView imgLink;
    private ImageView imgDeviceBg;
    private ImageView imgDevice;
    private ImageView imgNotOnlineBg;

    private TextView tvProbeName;

    private TextView tvDeviceName;

    private TextView tvInfo;

    private LinearLayout llyDevices;
    private Button btnOperate;

    /**
     * Duration in milliseconds shared by every slide animation, so swap animations that start
     * together also end together.
     */
    private static final int ANIMATION_DURING_TIME = 500;

    private View selectedDeviceLly;
    private View selectedDeviceAnim;
    private ImageView imgSelectedDevice;
    private TextView tvDeviceNameAnim;

    private View unSelectedDeviceAnim;
    private ImageView imgUnSelectedDevice;
    private TextView tvUnSelectedNameAnim;

    /**
     * Stored in mStatus; setStatusUI and onClick only branch on BIND_ONE, BIND_MORE and
     * BINDED_CAMERA_COMPLETE, and any other value is just recorded.
     */
    private static final int LOADING_CAMERA_START_STATUS = 0;
    private static final int LOADING_CAMERA_SUCCESS_STATUS = 1;
    private static final int BIND_ONE_CAMERA_STATUS = 2;
    private static final int BIND_MORE_CAMERA_STATUS = 3;
    private static final int BINDED_CAMERA_STATUS = 4;
    private static final int BINDED_DONE_CAMERA_STATUS = 5;
    private static final int LOADING_CAMERA_FAIL_STATUS = 6;
    private static final int LOADING_DEVICE_START_STATUS = 7;
    private static final int LOADING_DEVICE_FAIL_STATUS = 8;
    private static final int BINDED_CAMERA_COMPLETE = 9;

    private ImageView linkCameraSuccess;
    /**
     * Candidate cameras for the row; each item view's tag is its index here, so the row is rebuilt
     * whenever this list is reordered or replaced.
     */
    private List<ConnectCameraItem> mConnectCameras = null;
    private DeviceInfoEx mSelectedDevice = null;
    private DeviceModel mSelectedDeviceModel = null;
    /**
     * Camera picked in the row, null until the first tap; linking sends its device sub serial and
     * channel.
     */
    private ConnectCameraItem mSelectedCameraItem = null;
    /**
     * Decides what btnOperate does in onClick; only setStatusUI writes it.
     */
    private int mStatus = LOADING_CAMERA_START_STATUS;
    /**
     * Channel from the intent, -1 when the extra is absent; 0 sends initData to the picker,
     * anything else to the linked-camera view.
     */
    private int mChannelNo = -1;

    private DetectorBindCameraActivityPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detector_bind_camera_page);
        // Registered for the activity's lifetime and unregistered in onDestroy; the activity also
        // posts LinkIpcEvent itself after link and unlink.
        EventBus.getDefault().register(this);
        findViews();
        initTitleBar();
        // initData may already call setStatusUI, which touches views, so findViews must run first;
        // the presenter is created afterwards in initView, which is fine because rendering never
        // uses it.
        initData();
        initView();
    }

    public void onEvent(LinkIpcEvent event) {

    }

    @Override
    protected void onDestroy() {
        // Unregistered before the superclass teardown so no event reaches an activity that is
        // being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Caches page-level views; the row items reuse ids such as imgDevice and tvDeviceName, but
     * those are looked up on each item view, not here.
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
        linkCameraSuccess = (ImageView) findViewById(R.id.link_success);
    }

    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.connect_bind_camera);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Reads the extras bundle, which must be present; the host serial comes from the LocalInfo
     * singleton rather than the intent.
     */
    private void initData() {
        Intent it = getIntent();
        Bundle bundle = it.getExtras();
        mZoneId = bundle.getInt("com.videogo.EXTRA_DEFEND_ID");
        deviceSerial = LocalInfo.getInstance().getDeviceSerial();
        mZoneName = bundle.getString("com.videogo.EXTRA_DEFEND_NAME");
        mChannelNo = bundle.getInt("com.videogo.EXTRA_CHANNEL_NO", -1);
        // Example: extra channel 0 loads the camera list into the picker; channel 3 or a missing
        // extra (-1) shows the camera found by that channel.
        if (mChannelNo == 0) {
            getConnectCamera();
        } else {
            setStatusUI(BIND_ONE_CAMERA_STATUS);
        }

    }

    private void initView() {
        mPresenter = new DetectorBindCameraActivityPresenter(this);
        tvProbeName.setText(mZoneName);
    }

    /**
     * Convenience overload passing error code 0.
     */
    private void setStatusUI(int status) {
        setStatusUI(status, 0);
    }

    /**
     * Records the status first, then reconfigures the page for it; unmatched statuses leave the
     * views unchanged.
     */
    private void setStatusUI(int status, int errorCode) {
        mStatus = status;
        switch (status) {
            // Linked-camera view: resolves the camera by mChannelNo, then its device, to pick the
            // model icon; the row is cleared and hidden, and the button becomes cancel.
            case BIND_ONE_CAMERA_STATUS:
                btnOperate.setText(getResources().getString(R.string.host_cancel_connect));
                tvInfo.setVisibility(View.GONE);
                CameraInfoEx cameraInfoEx = CameraManager.getInstance().getAddedCameraByChannel(mChannelNo);
                DeviceInfoEx deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(cameraInfoEx.getDeviceID());
                DeviceModel deviceModel = deviceInfoEx.getEnumModel();
                imgDevice.setImageResource(deviceModel.getDrawable1ResId());
                tvDeviceName.setText(cameraInfoEx.getCameraName());
                tvDeviceName.setVisibility(View.VISIBLE);
                btnOperate.setVisibility(View.VISIBLE);
                llyDevices.removeAllViews();
                llyDevices.setVisibility(View.GONE);
                linkCameraSuccess.setVisibility(View.VISIBLE);
                break;
            // Shown after a successful link: the device is looked up by the selected item's sub
            // serial, and the button now finishes the screen.
            case BINDED_CAMERA_COMPLETE:
                btnOperate.setText(getResources().getString(R.string.complete_txt));
                tvInfo.setVisibility(View.GONE);
                linkCameraSuccess.setVisibility(View.VISIBLE);

                DeviceInfoEx deviceInfoEx1 = DeviceManager.getInstance().getDeviceInfoExById(mSelectedCameraItem.getDeviceSubSerial());
                DeviceModel deviceModel1 = deviceInfoEx1.getEnumModel();
                imgDevice.setImageResource(deviceModel1.getDrawable1ResId());
                tvDeviceName.setText(mSelectedCameraItem.getCameraName());
                tvDeviceName.setVisibility(View.VISIBLE);
                btnOperate.setVisibility(View.VISIBLE);
                llyDevices.removeAllViews();
                llyDevices.setVisibility(View.GONE);
                break;
            // Picker view: a placeholder icon replaces the slot image and the row is rebuilt from
            // mConnectCameras.
            case BIND_MORE_CAMERA_STATUS:
                tvInfo.setText(R.string.connect_camera);
                tvInfo.setVisibility(View.VISIBLE);
                imgDevice.setImageResource(R.drawable.no_a1);
                imgDeviceBg.setVisibility(View.INVISIBLE);
                tvDeviceName.setVisibility(View.GONE);
                imgLink.setImageResource(R.drawable.link_account);

                btnOperate.setText(R.string.add_device_linktext1);
                btnOperate.setVisibility(View.VISIBLE);
                // Stays disabled until a selection animation ends, which keeps onClick from
                // linking with no camera chosen.
                btnOperate.setEnabled(false);
                addDevicesToContainer();
                llyDevices.setVisibility(View.VISIBLE);
                linkCameraSuccess.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the row from mConnectCameras. A null or empty list returns before clearing, leaving
     * any existing children. Cameras whose device DeviceManager cannot find are skipped. Offline
     * devices get the not-online overlay and no click listener.
     */
    @SuppressLint("NewApi")
    private void addDevicesToContainer() {
        if (mConnectCameras == null || mConnectCameras.size() == 0) {
            return;
        }
        llyDevices.removeAllViews();
        for (int i = 0; i < mConnectCameras.size(); i++) {
            DeviceInfoEx deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(mConnectCameras.get(i).getDeviceSubSerial());
            if (deviceInfoEx == null) {
                continue;
            }

            DeviceModel deviceModel = deviceInfoEx.getEnumModel();
            View deviceView = LayoutInflater.from(this).inflate(R.layout.connect_camera_item, null);
            // The tag is the list index that the click handler reads back; rebuilding after every
            // swap keeps tags and list positions aligned.
            deviceView.setTag(i);
            llyDevices.addView(deviceView);

            // A spacer follows every item but the last, so three cameras give item, spacer, item,
            // spacer, item.
            if (i < mConnectCameras.size() - 1) {
                View vSpace = new View(this);
                // Spacer is 5dp wide and 1px high.
                vSpace.setLayoutParams(new ViewGroup.LayoutParams(Utils.dip2px(this, 5), 1));
                llyDevices.addView(vSpace);
            }

            ((ImageView) deviceView.findViewById(R.id.imgDevice)).setImageResource(deviceModel.getDrawable1ResId());
            ((TextView) deviceView.findViewById(R.id.tvDeviceName)).setText(mConnectCameras.get(i).getCameraName());

            if (deviceInfoEx.isOnline()) {
                deviceView.findViewById(R.id.imgNotOnlineBg).setVisibility(View.GONE);
            } else {
                deviceView.findViewById(R.id.imgNotOnlineBg).setVisibility(View.VISIBLE);
            }

            // Only online devices can be selected.
            if (deviceInfoEx.isOnline()) {
                deviceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The index comes from the tag and is re-resolved against the live list,
                        // because the list may have changed since the row was built.
                        final int index = (Integer) view.getTag();
                        ConnectCameraItem connectCamereItem = mConnectCameras.get(index);
                        final DeviceInfoEx deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(connectCamereItem.getDeviceSubSerial());
                        if (deviceInfoEx != null) {
                            final DeviceModel deviceModel = deviceInfoEx.getEnumModel();

                            // The tapped camera leaves the candidates. If there was a previous
                            // selection, it is reinserted at the same index. Example: list [A,B,C]
                            // with S selected, tap B at index 1, giving [A,S,C] with B selected.
                            mConnectCameras.remove(index);

                            imgLink.setImageResource(R.drawable.link_account);

                            if (mSelectedCameraItem != null) {
                                mConnectCameras.add(index, mSelectedCameraItem);

                                mSelectedCameraItem = connectCamereItem;
                                imgSelectedDevice.setImageResource(mSelectedDeviceModel.getDrawable1ResId());
                                tvDeviceNameAnim.setText(mSelectedCameraItem.getCameraName());
                                mSelectedDevice = deviceInfoEx;
                                mSelectedDeviceModel = deviceModel;

                                Rect frame = new Rect();
                                getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                                // frame.top of the visible display frame is used as the status bar
                                // height and subtracted from both window y coordinates.
                                int statusBarHeight = frame.top;

                                int[] location = new int[2];
                                selectedDeviceLly.getLocationInWindow(location);
                                int[] location1 = new int[2];
                                view.getLocationInWindow(location1);

                                // These window coordinates become TranslateAnimation arguments,
                                // which are pixel offsets from the animated view's own layout
                                // position. Example: slot at (40,300), status bar 60, gives x=40
                                // and y=240.
                                int x = location[0];
                                int y = location[1] - statusBarHeight;
                                int toX = location1[0];
                                int toY = location1[1] - statusBarHeight;

                                selectedDeviceAnim.setVisibility(View.VISIBLE);

                                imgUnSelectedDevice.setImageResource(mSelectedDeviceModel.getDrawable1ResId());
                                tvUnSelectedNameAnim.setText(mSelectedCameraItem.getCameraName());

                                unSelectedDeviceAnim.setVisibility(View.VISIBLE);
                                // Hides the tapped item so only the moving copy is seen; the row
                                // is rebuilt when the animation ends.
                                view.setVisibility(View.INVISIBLE);


                                // The selected overlay runs from the slot's coordinates to the
                                // tapped item's, and animation1 runs the reverse. Only this one
                                // has a listener, so the page is restored once, when it ends.
                                TranslateAnimation animation = new TranslateAnimation(x, toX, y, toY);
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        btnOperate.setEnabled(false);
                                        // The real slot is hidden while the copies move and shown
                                        // again on end.
                                        selectedDeviceLly.setVisibility(View.INVISIBLE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // The animation can end after the user leaves; UI work is
                                        // skipped while finishing.
                                        if (!isFinishing()) {
                                            // Re-enables linking, shows the new choice in the main
                                            // slot, hides both overlays and rebuilds the row from
                                            // the reordered list.
                                            btnOperate.setEnabled(true);

                                            imgDevice.setImageResource(mSelectedDeviceModel.getDrawable1ResId());
                                            imgDeviceBg.setVisibility(View.VISIBLE);
                                            tvDeviceName.setText(mSelectedCameraItem.getCameraName());
                                            tvDeviceName.setVisibility(View.VISIBLE);
                                            selectedDeviceLly.setVisibility(View.VISIBLE);
                                            selectedDeviceAnim.setVisibility(View.GONE);
                                            unSelectedDeviceAnim.setVisibility(View.GONE);
                                            addDevicesToContainer();
                                        }
                                    }
                                });
                                animation.setDuration(ANIMATION_DURING_TIME);
                                selectedDeviceAnim.startAnimation(animation);

                                TranslateAnimation animation1 = new TranslateAnimation(toX, x, toY, y);
                                animation1.setDuration(ANIMATION_DURING_TIME);
                                unSelectedDeviceAnim.startAnimation(animation1);
                            } else {
                                // First selection: there is nothing to put back, so the row
                                // shrinks by one and only the selected copy animates.
                                mSelectedCameraItem = connectCamereItem;
                                mSelectedDevice = deviceInfoEx;
                                mSelectedDeviceModel = deviceModel;

                                imgSelectedDevice.setImageResource(mSelectedDeviceModel.getDrawable1ResId());
                                tvDeviceNameAnim.setText(mSelectedCameraItem.getCameraName());

                                Rect frame = new Rect();
                                getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                                int statusBarHeight = frame.top;

                                int[] location = new int[2];
                                selectedDeviceLly.getLocationInWindow(location);
                                int[] location1 = new int[2];
                                view.getLocationInWindow(location1);

                                int x = location[0];
                                int y = location[1] - statusBarHeight;
                                int toX = location1[0];
                                int toY = location1[1] - statusBarHeight;

                                selectedDeviceAnim.setVisibility(View.VISIBLE);
                                view.setVisibility(View.INVISIBLE);

                                // Arguments are reversed relative to the swap branch: this
                                // animation starts from the tapped item's coordinates and ends at
                                // the slot's.
                                TranslateAnimation animation = new TranslateAnimation(toX, x, toY, y);
                                animation.setAnimationListener(new Animation.AnimationListener() {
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

                                            imgDevice.setImageResource(mSelectedDeviceModel.getDrawable1ResId());
                                            imgDeviceBg.setVisibility(View.VISIBLE);
                                            tvDeviceName.setText(mSelectedCameraItem.getCameraName());
                                            tvDeviceName.setVisibility(View.VISIBLE);
                                            selectedDeviceLly.setVisibility(View.VISIBLE);
                                            selectedDeviceAnim.setVisibility(View.GONE);
                                            addDevicesToContainer();
                                        }
                                    }
                                });
                                animation.setDuration(ANIMATION_DURING_TIME);
                                selectedDeviceAnim.startAnimation(animation);
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * Only btnOperate is handled; its action depends on mStatus, not on its label.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnOperate:
                switch (mStatus) {
                    case BIND_ONE_CAMERA_STATUS:
                        showAbortDialog();
                        break;
                    case BIND_MORE_CAMERA_STATUS:
                        // mSelectedCameraItem is non-null here, because the button is only enabled
                        // after a selection animation completes in this state.
                        mPresenter.linkDevice(deviceSerial, mSelectedCameraItem.getDeviceSubSerial(), mZoneId, mSelectedCameraItem.getChannelNo());
                        break;
                    case BINDED_CAMERA_COMPLETE:
                        finish();
                        break;
                    default:
                        break;
                }

                break;
        }
    }

    @Override
    public void linkSuccess(String waChannelId) {
        // Switches to the completed view before posting, so the button now finishes the screen.
        setStatusUI(BINDED_CAMERA_COMPLETE);
        // Posts the camera's sub serial, zone and channel with flag 1; unLinkSuccess posts flag 0
        // with a null serial.
        EventBus.getDefault().post(new LinkIpcEvent(mSelectedCameraItem.getDeviceSubSerial(), mZoneId, 1, mSelectedCameraItem.getChannelNo()));
    }

    @Override
    public void linkeFail(int errorCode) {
        // Appends the code, for example "(500)", to the failure text; the status is left
        // unchanged, so the user can try again.
        showToast(getResources().getString(R.string.operational_fail)
                + "(" + errorCode + ")");

    }

    @Override
    public void unLinkFail(int errorCode) {
        showToast(getResources().getString(R.string.operational_fail)
                + "(" + errorCode + ")");
    }

    @Override
    public void unLinkSuccess() {
        // Reports the unlink, then reloads all cameras so the page switches to the picker.
        EventBus.getDefault().post(new LinkIpcEvent(null, mZoneId, 0, 0));
        getConnectCamera();
    }

    public void getConnectCamera() {
        // Copies each added camera into a ConnectCameraItem, using the camera's device id as the
        // sub serial. The list replaces mConnectCameras wholesale and the picker is shown. With no
        // cameras, the row builder returns early.
        List<CameraInfoEx> cameraList = CameraManager.getInstance().getAddedCameraList();
        List<ConnectCameraItem> connectCameras = new ArrayList<ConnectCameraItem>();
        for (CameraInfoEx c : cameraList) {
            ConnectCameraItem t = new ConnectCameraItem();
            t.setCameraID(c.getCameraID());
            t.setCameraName(c.getCameraName());
            t.setDeviceSubSerial(c.getDeviceID());
            t.setChannelNo(c.getChannelNo());
            connectCameras.add(t);
        }
        mConnectCameras = connectCameras;
        setStatusUI(BIND_MORE_CAMERA_STATUS);
    }

    /**
     * 取消连接IPC
     */
    private void showAbortDialog() {
        // Only the positive button triggers unLinkDevice; the result returns through unLinkSuccess
        // or unLinkFail.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.unbind_ask));
        builder.setPositiveButton(getString(R.string.register_abort_dialog_sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isFinishing()) {
                            dialog.dismiss();
                        }
                        // Dismissal is skipped while finishing, but the unlink request is sent
                        // either way.
                        mPresenter.unLinkDevice(deviceSerial, mZoneId);

                    }
                });
        builder.setNegativeButton(getString(R.string.register_abort_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });
        builder.create().show();
    }
}
