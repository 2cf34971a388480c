/*
 * Lets the user choose one of the account's IPC devices and link it to the host device whose ID
 * arrives in the "x3_device_serise" intent extra. onCreate runs findViews, initTitleBar, initData
 * and initView in that order: initData builds and sorts the candidate list, and initView needs
 * that list and mX3Device. The device chosen for linking sits in a top slot held in
 * mSelectedDevice, and the other candidates are rows in mDevices. Tapping an online, unlinked row
 * swaps it into the slot with TranslateAnimations, then addDevicesToContainer rebuilds the rows.
 * The connect button runs ConnetIpc, which sends the link request in the background and marks the
 * device linked on success. The finish button returns RESULT_OK.
 */
package com.calteza.annkevision.devicemgt;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.main.RootActivity;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.AddIpc;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 功能模块：关联设备(x3探头)
 */
public class AddIpcActivity extends RootActivity implements View.OnClickListener {
    /**
     * Log tag used by ConnetIpc when the camera lookup or the SDK call fails.
     */
    public static final String TAG = "AddIpcActivity";

    /**
     * Length in milliseconds of each swap TranslateAnimation; anim and anim2 share it, so both
     * overlays arrive together.
     */
    private static final int ANIMATION_DURING_TIME = 500;

    // 主页面控件
    private ImageView imgProbeDevice;
    private ImageView imgLink;
    private ImageView imgADeviceBg;
    private ImageView imgADevice;
    private TextView tvProbeName;
    private TextView tvDeviceName;
    private TextView imgA1NotOnlineBg;
    private TextView tvInfo;
    private LinearLayout llyA1Devices;
    private Button btnConnect;
    private Button btnFinish;

    /**
     * Container of the top selected-device slot; its window position is one end of every swap
     * animation, and it is hidden while a two-way swap runs.
     */
    private View selectedDeviceLly;
    private View btnRetrySearch;

    // 动画
    private View selectedDeviceAnim;
    /**
     * In a two-way swap, selectedDeviceAnim carries the previously selected device from the slot
     * down to the row, and unSelectedDeviceAnim carries the tapped device up. When nothing was
     * selected yet, selectedDeviceAnim alone carries the tapped device up to the slot.
     */
    private TextView tvDeviceNameAnim;
    private ImageView unSelectedDeviceAnimImg;
    private ImageView selectedDeviceAnimImg;
    private View unSelectedDeviceAnim;
    private TextView tvUnSelectedNameAnim;

    // 暂时隐藏
    private View imgAdvise;
    /**
     * Device in the top slot and the target of ConnetIpc. While selected it is kept out of
     * mDevices, so mDevices holds only the devices shown as rows.
     */
    private DeviceInfoEx mSelectedDevice = null;
    private List<DeviceInfoEx> mDevices;
    /**
     * Devices passed in by the caller as already linked; read only in initData to set each
     * candidate's probe-connected flag.
     */
    private List<DeviceInfoEx> mAddedDevices;

    private TitleBar mTitleBar;

    /**
     * Looked up by mX3deviceSeries; initView reads its name and model image for the host side of
     * the screen.
     */
    private DeviceInfoEx mX3Device;
    private String mX3deviceSeries;

    public final int CIVIL_RESULT_DETECTOR_TYPE_NOT_SUPPORT = 1179905;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_probe_activity);
        findViews();
        initTitleBar();
        initData();
        initView();
    }

    private void findViews() {
        imgProbeDevice = (ImageView) findViewById(R.id.imgProbeDevice);
        imgLink = (ImageView) findViewById(R.id.imgLink);
        imgADeviceBg = (ImageView) findViewById(R.id.imgADeviceBg);
        imgADevice = (ImageView) findViewById(R.id.imgADevice);
        tvProbeName = (TextView) findViewById(R.id.tvProbeName);
        tvDeviceName = (TextView) findViewById(R.id.tvDeviceName);
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        llyA1Devices = (LinearLayout) findViewById(R.id.llyA1Devices);
        btnConnect = (Button) findViewById(R.id.btnConnect);
        btnFinish = (Button) findViewById(R.id.btnFinish);
        imgA1NotOnlineBg = (TextView) findViewById(R.id.imgA1NotOnlineBg);
        selectedDeviceLly = findViewById(R.id.selectedDeviceLly);
        btnRetrySearch = findViewById(R.id.btnRetrySearch);
        selectedDeviceAnim = findViewById(R.id.selectedDeviceAnim);
        tvDeviceNameAnim = (TextView) findViewById(R.id.tvDeviceNameAnim);
        unSelectedDeviceAnimImg = (ImageView) findViewById(R.id.unSelectedDeviceImg);
        selectedDeviceAnimImg = (ImageView) findViewById(R.id.selectedDeviceImg);
        unSelectedDeviceAnim = findViewById(R.id.unSelectedDeviceAnim);
        tvUnSelectedNameAnim = (TextView) findViewById(R.id.tvUnSelectedNameAnim);
    }

    /**
     * Keeps only IPC devices that have an added camera whose getIsShared() value is below 2. If
     * the series extra is empty or the device list is null, mDevices stays empty and initView
     * shows the "none available" state.
     */
    private void initData() {
        mX3deviceSeries = getIntent().getStringExtra("x3_device_serise");
        mAddedDevices = (List<DeviceInfoEx>) getIntent().getSerializableExtra("mAddedDevices");
        mX3Device = DeviceManager.getInstance().getDeviceInfoExById(mX3deviceSeries);
        List<DeviceInfoEx> deviceList = DeviceManager.getInstance().getDeviceList();
        mDevices = new ArrayList<DeviceInfoEx>();
        if (!TextUtils.isEmpty(mX3deviceSeries) && deviceList != null) {
            for (DeviceInfoEx deviceInfoEx : deviceList) {
                CameraInfoEx camerainfo =
                        CameraManager.getInstance().getAddedCamera(deviceInfoEx.getDeviceID());
                if (deviceInfoEx.isIpcDevice() && camerainfo != null
                        && camerainfo.getIsShared() < 2) {
                    // The flag is cleared first so that only devices whose ID matches an entry in
                    // mAddedDevices end up marked as linked.
                    deviceInfoEx.setProbeConnected(false);
                    mDevices.add(deviceInfoEx);
                    for (DeviceInfoEx item : mAddedDevices) {
                        if (item.getDeviceID().equals(deviceInfoEx.getDeviceID())) {
                            deviceInfoEx.setProbeConnected(true);
                            break;
                        }
                    }
                }
            }
        }
        // 排序
        if (mDevices != null && mDevices.size() > 0) {
            // Unlinked devices (0) sort before linked ones (1). For example, [A linked, B
            // unlinked, C linked] becomes [B, A, C]. Collections.sort is stable, so devices with
            // equal flags keep the DeviceManager order.
            Collections.sort(mDevices, new Comparator<DeviceInfoEx>() {
                @Override
                public int compare(DeviceInfoEx lhs, DeviceInfoEx rhs) {
                    int pre = lhs.isProbeConnected() ? 1 : 0;
                    int sed = rhs.isProbeConnected() ? 1 : 0;
                    return pre == sed ? 0 : (pre > sed ? 1 : -1);
                }
            });
        }
    }

    /**
     * Picks one of three layouts from the number of candidates: none, exactly one (placed straight
     * into the slot), or several (shown as tappable rows with an empty slot).
     */
    private void initView() {
        String probName = "";
        probName += mX3Device.getDeviceName();
        tvProbeName.setText(probName);
        imgProbeDevice.setImageResource(mX3Device.getEnumModel().getDrawable1ResId());
        // The next line casts the background to AnimationDrawable, so probe_load must be an
        // animation-list drawable. The static link_account_bg then replaces it.
        imgADeviceBg.setBackgroundResource(R.drawable.probe_load);
        ((AnimationDrawable) imgADeviceBg.getBackground()).stop();
        imgADeviceBg.setBackgroundResource(R.drawable.link_account_bg);
        imgADeviceBg.postInvalidate();

        tvDeviceName.setVisibility(View.VISIBLE);
        btnRetrySearch.setVisibility(View.GONE);
        // With no candidates, the slot shows the no_a1 image with its background hidden, and no
        // connect or finish button is made visible.
        if (mDevices == null || mDevices.size() == 0) {
            tvInfo.setText(R.string.add_ipc_no_available);
            imgADevice.setImageResource(R.drawable.no_a1);
            imgADeviceBg.setVisibility(View.INVISIBLE);
            if (imgAdvise != null) {
                imgAdvise.setVisibility(View.VISIBLE);
            }
        } else {
            // With exactly one candidate, it is removed from mDevices and placed in the slot, and
            // the row container stays hidden. Connect is offered only if it is unlinked, and it is
            // enabled only while the device is online.
            if (mDevices.size() == 1) {
                tvInfo.setText("");
                mSelectedDevice = mDevices.get(0);
                mDevices.remove(0);
                refreshSelectedA1();
                if (mSelectedDevice.isProbeConnected()) {
                    imgLink.setImageResource(R.drawable.link);
                    tvInfo.setText(R.string.probe_connected_already);
                    btnFinish.setVisibility(View.VISIBLE);
                } else {
                    // 在线用户可以点击
                    btnConnect.setVisibility(View.VISIBLE);
                    if (mSelectedDevice.isOnline()) {
                        imgA1NotOnlineBg.setVisibility(View.GONE);
                        btnConnect.setEnabled(true);
                    } else {
                        imgA1NotOnlineBg.setVisibility(View.VISIBLE);
                        btnConnect.setEnabled(false);
                    }
                }
            } else {
                // With several candidates, the slot starts empty. mSelectedDevice is still null on
                // this path from onCreate, so connect starts disabled until a row is tapped.
                llyA1Devices.setVisibility(View.VISIBLE);
                imgADevice.setImageResource(R.drawable.no_a1);
                imgADeviceBg.setVisibility(View.INVISIBLE);
                // On an empty or fully linked list, finish replaces connect. Because unlinked
                // devices sort first, a list whose first entry is linked is fully linked.
                if (isAllDeviceConnected()) {
                    btnConnect.setVisibility(View.GONE);
                    btnFinish.setVisibility(View.VISIBLE);
                    tvInfo.setText(R.string.probe_all_device_connected);
                } else {
                    tvInfo.setText(R.string.associate_choose_device);
                    btnConnect.setVisibility(View.VISIBLE);
                    if (mSelectedDevice == null) {
                        btnConnect.setEnabled(false);
                    } else {
                        btnConnect.setEnabled(true);
                    }
                }
                addDevicesToContainer();
            }
        }
    }

    /**
     * Requires mSelectedDevice to be non-null; it copies that device's model image and name into
     * the slot.
     */
    private void refreshSelectedA1() {
        imgADevice.setImageResource(mSelectedDevice.getEnumModel().getDrawable1ResId());
        tvDeviceName.setText(mSelectedDevice.getDeviceName());
    }

    @SuppressLint("NewApi")
    private void addDevicesToContainer() {
        llyA1Devices.removeAllViews();
        for (int i = 0; i < mDevices.size(); i++) {
            final DeviceInfoEx rowDevice = mDevices.get(i);
            final View view = LayoutInflater.from(this).inflate(R.layout.add_probe_a1_item, null);
            llyA1Devices.addView(view);
            // A 5dp-wide, 1px-high spacer goes between rows but not after the last one.
            if (i < mDevices.size() - 1) {
                View vSpace = new View(this);
                vSpace.setLayoutParams(new ViewGroup.LayoutParams(Utils.dip2px(this, 5), 1));
                llyA1Devices.addView(vSpace);
            }
            ((ImageView) view.findViewById(R.id.imgDevice)).setImageResource(mDevices.get(i)
                    .getEnumModel().getDrawable1ResId());
            ((TextView) view.findViewById(R.id.tvDeviceName)).setText(mDevices.get(i)
                    .getDeviceName());
            if (mDevices.get(i).isOnline()) {
                view.findViewById(R.id.imgA1NotOnlineBg).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.imgA1NotOnlineBg).setVisibility(View.VISIBLE);
            }
            // add mark for established
            if (mDevices.get(i).isProbeConnected()) {
                final View linkMarsk = view.findViewById(R.id.linkMarsk);
                linkMarsk.setVisibility(View.VISIBLE);
            } else if (mDevices.get(i).isOnline()) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imgLink.setImageResource(R.drawable.link_account);
                        if (mSelectedDevice != null) {
                            // The tapped row is replaced in place by the previous selection, so
                            // row positions stay fixed. For example, with mDevices [B, D] and A
                            // selected, tapping D (index 1) gives mDevices [B, A] with D selected.
                            int index = mDevices.indexOf(rowDevice);
                            mDevices.remove(rowDevice);
                            mDevices.add(index, mSelectedDevice);
                            tvDeviceNameAnim.setText(mSelectedDevice.getDeviceName());
                            selectedDeviceAnimImg.setImageResource(mSelectedDevice.getEnumModel()
                                    .getDrawable1ResId());
                            mSelectedDevice = rowDevice;
                            // Both end points are window coordinates minus the top of the visible
                            // display frame. TranslateAnimation applies them as pixel offsets from
                            // each overlay's own laid-out position.
                            final Rect outRect = new Rect();
                            getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
                            int statusBarHeight = outRect.top;
                            int[] startLoc = new int[2];
                            selectedDeviceLly.getLocationInWindow(startLoc);
                            int[] endLoc = new int[2];
                            view.getLocationInWindow(endLoc);
                            int startX = startLoc[0];
                            int startY = startLoc[1] - statusBarHeight;
                            int endX = endLoc[0];
                            int endY = endLoc[1] - statusBarHeight;
                            selectedDeviceAnim.setVisibility(View.VISIBLE);
                            unSelectedDeviceAnim.setVisibility(View.VISIBLE);
                            tvUnSelectedNameAnim.setText(rowDevice.getDeviceName());
                            unSelectedDeviceAnimImg.setImageResource(rowDevice.getEnumModel()
                                    .getDrawable1ResId());
                            // The real row is hidden so that only the overlay copy appears to
                            // move. The rebuild in onAnimationEnd brings back a visible row.
                            view.setVisibility(View.INVISIBLE);
                            TranslateAnimation anim =
                                    new TranslateAnimation(startX, endX, startY, endY);
                            // Only the first animation gets a listener; anim2 has the same
                            // duration, so the cleanup at its end covers both overlays. Connect is
                            // disabled while the swap runs.
                            anim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    btnConnect.setEnabled(false);
                                    selectedDeviceLly.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The animation can end after the activity has started
                                    // finishing; in that case the view updates are skipped.
                                    if (!isFinishing()) {
                                        btnConnect.setEnabled(true);
                                        refreshSelectedA1();
                                        selectedDeviceLly.setVisibility(View.VISIBLE);
                                        selectedDeviceAnim.setVisibility(View.GONE);
                                        unSelectedDeviceAnim.setVisibility(View.GONE);
                                        addDevicesToContainer();
                                    }
                                }
                            });
                            anim.setDuration(ANIMATION_DURING_TIME);
                            selectedDeviceAnim.startAnimation(anim);
                            Animation anim2 =
                                    new TranslateAnimation(endX, startX, endY, startY);
                            anim2.setDuration(ANIMATION_DURING_TIME);
                            unSelectedDeviceAnim.startAnimation(anim2);
                        } else {
                            // With no previous selection, the tapped device simply leaves the
                            // list, so the row count drops by one and only one overlay is
                            // animated, from the row up to the slot.
                            mSelectedDevice = rowDevice;
                            mDevices.remove(rowDevice);
                            tvDeviceNameAnim.setText(mSelectedDevice.getDeviceName());
                            selectedDeviceAnimImg.setImageResource(mSelectedDevice.getEnumModel()
                                    .getDrawable1ResId());
                            final Rect outRect = new Rect();
                            getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
                            int statusBarHeight = outRect.top;
                            int[] startLoc = new int[2];
                            selectedDeviceLly.getLocationInWindow(startLoc);
                            int[] endLoc = new int[2];
                            view.getLocationInWindow(endLoc);
                            int startX = startLoc[0];
                            int startY = startLoc[1] - statusBarHeight;
                            int endX = endLoc[0];
                            int endY = endLoc[1] - statusBarHeight;
                            selectedDeviceAnim.setVisibility(View.VISIBLE);
                            view.setVisibility(View.INVISIBLE);
                            TranslateAnimation anim =
                                    new TranslateAnimation(endX, startX, endY, startY);
                            anim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    btnConnect.setEnabled(false);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Unlike the swap case, the slot's image background and name
                                    // were hidden by initView's multi-device branch, so they are
                                    // made visible here before the rows are rebuilt.
                                    if (!isFinishing()) {
                                        btnConnect.setEnabled(true);
                                        imgADevice.setImageResource(mSelectedDevice
                                                .getEnumModel().getDrawable1ResId());
                                        imgADeviceBg.setVisibility(View.VISIBLE);
                                        tvDeviceName.setVisibility(View.VISIBLE);
                                        selectedDeviceLly.setVisibility(View.VISIBLE);
                                        tvDeviceName.setText(mSelectedDevice.getDeviceName());
                                        selectedDeviceAnim.setVisibility(View.GONE);
                                        addDevicesToContainer();
                                    }
                                }
                            });
                            anim.setDuration(ANIMATION_DURING_TIME);
                            selectedDeviceAnim.startAnimation(anim);
                        }
                    }
                });
            }
        }
    }

    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.associated_device);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Connect starts a new ConnetIpc task for the device currently in the slot, and finish closes
     * the screen; both record a statistics event first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConnect:
                HikStat.onEvent(this, HikAction.ACTION_DETECTOR_relate);
                new ConnetIpc().execute();
                break;
            case R.id.btnFinish:
                HikStat.onEvent(this, HikAction.ACTION_DETECTOR_relate_complete);
                clickOnFinish();
                break;
            default:
                break;
        }
    }

    /**
     * Returns RESULT_OK with an empty intent. Link changes are reported through the LocalInfo flag
     * set by ConnetIpc, not through extras.
     */
    private void clickOnFinish() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Checks only the row devices in mDevices, not the slot device, and returns true for an empty
     * list.
     */
    private boolean isAllDeviceConnected() {
        boolean allConnected = true;
        for (DeviceInfoEx info : mDevices) {
            if (!info.isProbeConnected()) {
                allConnected = false;
            }
        }
        return allConnected;
    }

    @Override
    protected void onDestroy() {
        // Cancels any swap animations still running so that their end callbacks do not act on a
        // torn-down screen.
        selectedDeviceAnim.clearAnimation();
        unSelectedDeviceAnim.clearAnimation();
        selectedDeviceLly.clearAnimation();
        super.onDestroy();
    }

    /**
     * Sends the link request off the UI thread. errorCode is written in doInBackground and read in
     * onPostExecute to choose the failure message.
     */
    class ConnetIpc extends HikAsyncTask<Void, Void, Boolean> {
        /**
         * Stays 0 when the failure comes from the missing-camera check rather than from an SDK
         * exception, which leads to the generic failure text.
         */
        private int errorCode = 0;

        @Override
        protected void onPreExecute() {
            // The wait dialog stays up until onPostExecute dismisses it, whatever the outcome.
            showWaitDialog(R.string.probe_connecting);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // 关联设备
            CameraInfoEx camera =
                    CameraManager.getInstance().getAddedCamera(
                            mSelectedDevice.getDeviceID());
            // Without an added camera for the slot device there is no channel number to send, so
            // the task fails without calling the SDK.
            if (camera == null) {
                LogUtil.errorLog(TAG, "DeviceAddIpc camera 为空");
                return false;
            }
            // The request pairs the host device ID with the slot device's ID, its camera channel
            // number and its stored password.
            AddIpc ipc = new AddIpc(mX3Device.getDeviceID(), mSelectedDevice.getDeviceID(),
                    camera.getChannelNo(), mSelectedDevice.getPassword());
            try {
                VideoGoNetSDK.getInstance().deviceAddIpc(ipc);
                return true;
            } catch (VideoGoNetSDKException e) {
                errorCode = e.getErrorCode();
                LogUtil.errorLog(TAG, "DeviceAddIpc " + e.toString() + "," + e.getErrorCode());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            dismissWaitDialog();
            // A null result counts as failure, like false.
            if (result != null && result) {
                mSelectedDevice.setProbeConnected(true);
                imgLink.setImageResource(R.drawable.link);
                // （关联设备，取消关联完成时）标记需要强制刷新
                LocalInfo.getInstance().setIpcAssociatationChanged(true);
                // After a successful link, finish appears only if every remaining row is linked
                // too. Otherwise connect is disabled, because the slot device is now linked and
                // another row must be tapped first.
                if (isAllDeviceConnected()) {
                    btnFinish.setVisibility(View.VISIBLE);
                    btnConnect.setVisibility(View.GONE);
                    tvInfo.setText(R.string.probe_all_device_connected);
                } else {
                    btnConnect.setEnabled(false);
                }
                showToast(R.string.bind_camera_success);
            } else {
                // Each of the five listed SDK codes selects its own string resource. Any other
                // code yields an empty string, which the check below replaces with the generic
                // failure text.
                String errorStr = getString(R.string.probe_connect_failed);
                errorStr =
                        errorCode == 150000 ? getString(R.string.device_add_camera_not_in_lan)
                                : errorCode == 150001 ? getString(R.string.device_add_camera_timeout)
                                        : errorCode == 150002 ? getString(R.string.device_add_camera_password_error)
                                                : errorCode == 150003 ? getString(R.string.device_add_camera_error)
                                                        : errorCode == 150004 ? getString(R.string.device_add_camera_too_more)
                                                                : "";
                if (TextUtils.isEmpty(errorStr)) {
                    errorStr = getString(R.string.probe_connect_failed);
                }
                LogUtil.errorLog(TAG, "关联失败原因  errorCode = " + errorCode);
                // A non-zero resource ID from getErrorId overrides the text chosen above; 0 keeps
                // it.
                int errorId = getErrorId(errorCode);
                errorStr = errorId != 0 ? getString(errorId) : errorStr;
                showToast(errorStr);
            }
        }
    }
}
