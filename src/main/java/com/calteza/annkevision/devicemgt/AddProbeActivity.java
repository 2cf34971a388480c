/*
 * Lets the user link a detector, described by serial, verify code and type extras from the
 * launching intent, to one of their A1-model devices. initData builds the candidate list and
 * starts SearchProbe, which asks the server for each candidate's linked detectors in the
 * background and marks the devices that already hold this probe. Its onPostExecute then shows one
 * of four states: failure, none, single or multiple. In the multiple state, tapping a row makes
 * that device the selection with a swap animation. mSelectedDevice is kept out of mA1DeviceList,
 * and the Connect button runs ConnetProbe against it, while Finish returns RESULT_OK to the
 * caller.
 */
package com.calteza.annkevision.devicemgt;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.calteza.annkevision.localmgt.WebViewActivity;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DetectorType;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.PeripheralInfo;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.devicemgt.RelatedDeviceInfoCtrl;
import com.videogo.main.RootActivity;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shared state for the background tasks and click handlers: the chosen device lives in
 * mSelectedDevice and the remaining selectable candidates in mA1DeviceList, and the two are
 * swapped in place rather than copied.
 */
public class AddProbeActivity extends RootActivity implements View.OnClickListener {

    public static final String TAG = "AddProbeActivity";

    private TitleBar mTitleBar;
    private ImageView imgProbeDevice;
    private ImageView imgLink;
    private ImageView imgADeviceBg;
    private ImageView imgADevice;
    private TextView tvProbeName;
    private TextView tvDeviceName;
    private TextView tvInfo;
    private Button btnConnect;
    private Button btnFinish;
    private LinearLayout llyA1Devices;
    private TextView imgA1NotOnlineBg;
    /**
     * The large "selected device" slot; its window position is one endpoint of every swap
     * animation.
     */
    private View selectedDeviceLly;
    private View btnRetrySearch;
    /**
     * Overlay that is moved between the selected slot and a row during a swap, labelled through
     * tvDeviceNameAnim.
     */
    private View selectedDeviceAnim;
    private TextView tvDeviceNameAnim;
    /**
     * Second overlay used only when swapping with an existing selection; it moves opposite to
     * selectedDeviceAnim.
     */
    private View unSelectedDeviceAnim;
    private TextView tvUnSelectedNameAnim;

    /**
     * Null until a device is chosen, either automatically in the single-device case or by tapping
     * a row; once set, that device has been removed from mA1DeviceList.
     */
    private DeviceInfoEx mSelectedDevice = null;
    /**
     * Candidates not currently selected; rebuilt from scratch in initData and shrunk or reordered
     * by row taps.
     */
    private List<DeviceInfoEx> mA1DeviceList;

    /**
     * Compared against each linked detector's channel serial to decide whether a device already
     * holds this probe.
     */
    private String mProbeSeries;

    private String mProbeVeryCode;

    /**
     * Read from the "probe_ex" extra and passed to addDetector as the type argument.
     */
    private String mProbeType;

    /**
     * Read from the "probe_type" extra; used for the displayed name, the detector image and
     * addDetector.
     */
    private String mProbeSubType;

    /**
     * When present, restricts the candidate list to just this one device instead of scanning all
     * devices.
     */
    private String mA1DeviceSeries;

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

        unSelectedDeviceAnim = findViewById(R.id.unSelectedDeviceAnim);
        tvUnSelectedNameAnim = (TextView) findViewById(R.id.tvUnSelectedNameAnim);
    }

    private void initData() {
        mProbeSeries = getIntent().getStringExtra("probe_series");
        mProbeVeryCode = getIntent().getStringExtra("probe_very_code");
        mProbeType = getIntent().getStringExtra("probe_ex");
        mProbeSubType = getIntent().getStringExtra("probe_type");
        mA1DeviceSeries = getIntent().getStringExtra("a1_device_series");

        // May be null, which the else-if branch below guards before iterating.
        List<DeviceInfoEx> mAllDeviceList = DeviceManager.getInstance().getDeviceList();
        //获取全部的A1设备列表
        mA1DeviceList = new ArrayList<DeviceInfoEx>();
        // A given device serial yields a one-element list; otherwise every device whose model type
        // matches is collected.
        if (!TextUtils.isEmpty(mA1DeviceSeries)) {
            mA1DeviceList.add(DeviceManager.getInstance().getDeviceInfoExById(mA1DeviceSeries));
            Collections.sort(mA1DeviceList, new Comparator<DeviceInfoEx>() {

                @Override
                public int compare(DeviceInfoEx lhs, DeviceInfoEx rhs) {
                    // Orders probe-connected devices ahead of devices that are not connected.
                    if (lhs.isProbeConnected() && !rhs.isProbeConnected()) {
                        return -1;
                    }
                    return 0;
                }
            });
        } else if (mAllDeviceList != null) {
            for (DeviceInfoEx deviceInfoEx : mAllDeviceList) {
                // model type 11 is the A1 device
                if (deviceInfoEx.getModelType() == 11) {
                    mA1DeviceList.add(deviceInfoEx);
                }
            }
        }
        // use common async task
        new SearchProbe().execute();
    }

    private void initView() {
        String probName = "";
        // Builds a label from the first character of the subtype plus the rest parsed as an
        // integer, which drops leading zeros: for a subtype "T04" and serial S this gives "T4(S)".
        // The subtype must be at least two characters long, with a numeric remainder.
        probName += mProbeSubType.substring(0, 1) + Integer.valueOf(mProbeSubType.substring(1)) + "(" + mProbeSeries + ")";
        tvProbeName.setText(probName);
        // The detector image is looked up from the same subtype string.
        imgProbeDevice.setImageResource(DetectorType.getDetectorTypeByType(mProbeSubType).getDrawableResId());

    }

    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.result_txt);
        // The back arrow goes through onBackPressed, so leaving this way sets no result, unlike
        // the Finish button.
        mTitleBar.addBackButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnConnect:
            HikStat.onEvent(this, HikAction.ACTION_DETECTOR_relate);
            // Requires mSelectedDevice to be set, which the enabling of btnConnect in SearchProbe
            // and in the row handlers provides; devices not reporting 1 get a toast instead of a
            // request.
            if (mSelectedDevice.getSupportAddDelDetector() == 1) {
                new ConnetProbe().execute();
            } else {
                showToast(R.string.probe_device_not_support2);
            }
            break;
        case R.id.btnFinish:
            HikStat.onEvent(this, HikAction.ACTION_DETECTOR_relate_complete);
            clickOnFinish();
            break;
        // Reruns the full search over the current mA1DeviceList; the button is visible only after
        // a failed search.
        case R.id.btnRetrySearch:
            // use common async task
            new SearchProbe().execute();
            break;

        default:
            break;
        }
    }

    /**
     * Opens WebViewActivity in its mall mode with a fixed return-URL extra.
     */
    private void clickOnAdvertisement() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("com.videogo.EXTRA_WEBVIEW_TYPE", WebViewActivity.TYPE_MALL);
        intent.putExtra("com.videogo.EXTRA_URL", "?return_url=http://www.vendor.example/mobile/product-44.html");
        startActivity(intent);
    }

    /**
     * The result intent carries no extras, so the caller only learns that linking was completed.
     */
    private void clickOnFinish() {
        Intent resultIntent = new Intent();
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * True when every device still in mA1DeviceList is probe-connected, and also true for an empty
     * list. The selected device has been removed from the list, so it is not checked here.
     * Example: list [B connected, C not connected] gives false.
     */
    private boolean isAllDeviceConnected() {
        boolean allConnected = true;
        for (DeviceInfoEx deviceInfoEx : mA1DeviceList) {
            if (!deviceInfoEx.isProbeConnected()) {
                allConnected = false;
            }
        }
        return allConnected;
    }

    /**
     * Result is null when the search failed and true otherwise; onPostExecute branches on that.
     */
    class SearchProbe extends HikAsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            // During the search, the device slot shows a frame animation in place of the device
            // image, and the name is hidden.
            imgADeviceBg.setBackgroundResource(R.drawable.probe_load);
            ((AnimationDrawable) imgADeviceBg.getBackground()).start();
            imgADevice.setImageBitmap(null);
            tvDeviceName.setVisibility(View.GONE);

        }

        /**
         * Milliseconds for each swap animation.
         */
        private static final int ANIMATION_DURING_TIME = 500;

        @Override
        protected Boolean doInBackground(Void... params) {
            for (DeviceInfoEx deviceInfoEx : mA1DeviceList) {
                // Each flag is cleared before the query, so a device whose link has gone since an
                // earlier search ends up unconnected.
                deviceInfoEx.setProbeConnected(false);
                try {
                    // One network request per candidate, run serially on the background thread.
                    List<PeripheralInfo> list = RelatedDeviceInfoCtrl.findRelatedDetectors(deviceInfoEx.getDeviceID());
                    for (PeripheralInfo peripheralInfo : list) {
                        if (peripheralInfo.getChannelSerial().equals(mProbeSeries)) {
                            deviceInfoEx.setProbeConnected(true);
                        }
                    }
                } catch (VideoGoNetSDKException e) {
                    // An error with this code is logged and only that device is skipped, leaving
                    // it unconnected. Any other error aborts the whole search with null, which
                    // leads to the failure state with a retry button.
                    if (e.getErrorCode() == 99998) {
                        LogUtil.debugLog(TAG, "获取探测器信息失败 errorCode=" + e.getErrorCode());
                        continue;
                    }
                    LogUtil.debugLog(TAG, "获取探测器信息失败 errorCode=" + e.getErrorCode());
                    return null;
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The loading drawable is set again so that its AnimationDrawable can be fetched and
            // stopped before the static background replaces it.
            imgADeviceBg.setBackgroundResource(R.drawable.probe_load);
            ((AnimationDrawable) imgADeviceBg.getBackground()).stop();
            imgADeviceBg.setBackgroundResource(R.drawable.link_account_bg);
            imgADeviceBg.postInvalidate();
            tvDeviceName.setVisibility(View.VISIBLE);
            btnRetrySearch.setVisibility(View.GONE);
            // Failure state: no device image background, an error text and the retry button.
            if (result == null) {
                // 搜索异常
                imgADeviceBg.setVisibility(View.INVISIBLE);
                imgADevice.setImageResource(R.drawable.no_a1);
                tvInfo.setText(R.string.probe_loading_failed);
                btnRetrySearch.setVisibility(View.VISIBLE);
            } else if (mA1DeviceList == null || mA1DeviceList.size() == 0) {
                // 没有A1设备
                tvInfo.setText(R.string.probe_no_available);
                imgADevice.setImageResource(R.drawable.no_a1);
                imgADeviceBg.setVisibility(View.INVISIBLE);

            } else if (mA1DeviceList.size() == 1) {
                // 只有一个A1设备
                tvInfo.setText("");
                // The sole device becomes the selection and leaves the list, so the list is empty
                // afterwards. After a successful ConnetProbe, isAllDeviceConnected is therefore
                // true, and Finish appears.
                mSelectedDevice = mA1DeviceList.get(0);
                mA1DeviceList.remove(0);
                refreshSelectedA1();

                // Already linked: show the link icon and Finish. Otherwise Connect is shown, but
                // enabled only when the device is online, with the not-online overlay shown
                // otherwise.
                if (mSelectedDevice.isProbeConnected()) {
                    imgLink.setImageResource(R.drawable.link);
                    tvInfo.setText(R.string.probe_connected_already);
                    btnFinish.setVisibility(View.VISIBLE);
                } else {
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
                // 有多个A1设备
                llyA1Devices.setVisibility(View.VISIBLE);
                imgADevice.setImageResource(R.drawable.no_a1);

                imgADeviceBg.setVisibility(View.INVISIBLE);
                if (isAllDeviceConnected()) {
                    btnConnect.setVisibility(View.GONE);
                    btnFinish.setVisibility(View.VISIBLE);
                    tvInfo.setText(R.string.probe_all_device_connected);
                } else {
                    tvInfo.setText(R.string.probe_choose_a1);
                    btnConnect.setVisibility(View.VISIBLE);
                    if (mSelectedDevice == null) {
                        btnConnect.setEnabled(false);
                    } else {
                        btnConnect.setEnabled(true);
                    }
                }
                // Row views are rebuilt after the state texts and buttons are set.
                addDevicesToContainer();
            }
        }

        /**
         * Fills the big slot from mSelectedDevice, which must be non-null here.
         */
        private void refreshSelectedA1() {
            imgADevice.setImageResource(R.drawable.device_a1);
            tvDeviceName.setText(mSelectedDevice.getDeviceName());
        }

        @SuppressLint("NewApi")
        private void addDevicesToContainer() {
            // Clears the old rows first, because this runs again after every swap animation.
            llyA1Devices.removeAllViews();
            for (int i = 0; i < mA1DeviceList.size(); i++) {
                final DeviceInfoEx rowDevice = mA1DeviceList.get(i);
                final View view = LayoutInflater.from(AddProbeActivity.this).inflate(R.layout.add_probe_a1_item, null);
                llyA1Devices.addView(view);
                // Adds a spacer 5 dp wide and 1 px tall between rows but not after the last one;
                // three devices give row, spacer, row, spacer, row.
                if (i < mA1DeviceList.size() - 1) {
                    View vSpace = new View(AddProbeActivity.this);
                    vSpace.setLayoutParams(new ViewGroup.LayoutParams(Utils.dip2px(AddProbeActivity.this, 5), 1));
                    llyA1Devices.addView(vSpace);
                }
                ((TextView) view.findViewById(R.id.tvDeviceName)).setText(mA1DeviceList.get(i).getDeviceName());
                if (mA1DeviceList.get(i).isOnline()) {
                    view.findViewById(R.id.imgA1NotOnlineBg).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.imgA1NotOnlineBg).setVisibility(View.VISIBLE);
                }
                // Rows already linked get the link mask and no click listener, and offline rows
                // get no listener either, so only online, unlinked rows can be selected.
                if (mA1DeviceList.get(i).isProbeConnected()) {
                    view.findViewById(R.id.linkMarsk).setVisibility(View.VISIBLE);
                } else {
                    if (mA1DeviceList.get(i).isOnline()) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The new selection is not yet known to be linked, so the link
                                // icon is reset.
                                imgLink.setImageResource(R.drawable.link_account);
                                if (mSelectedDevice != null) {
                                    // The previous selection takes the tapped row's slot, so list
                                    // order is kept: with list [B, C], selection A and a tap on C,
                                    // index 1 gives list [B, A] and selection C.
                                    int index = mA1DeviceList.indexOf(rowDevice);
                                    mA1DeviceList.remove(rowDevice);
                                    mA1DeviceList.add(index, mSelectedDevice);
                                    tvDeviceNameAnim.setText(mSelectedDevice.getDeviceName());
                                    mSelectedDevice = rowDevice;

                                    Rect rect = new Rect();
                                    // Both window y positions are reduced by the visible frame's
                                    // top edge, so the two animation endpoints share the same
                                    // offset.
                                    getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                                    int statusBarHeight = rect.top;
                                    final int[] loc1 = new int[2];
                                    selectedDeviceLly.getLocationInWindow(loc1);
                                    final int[] loc2 = new int[2];
                                    view.getLocationInWindow(loc2);
                                    int startX = loc1[0];
                                    int startY = loc1[1] - statusBarHeight;
                                    int endX = loc2[0];
                                    int endY = loc2[1] - statusBarHeight;

                                    selectedDeviceAnim.setVisibility(View.VISIBLE);
                                    unSelectedDeviceAnim.setVisibility(View.VISIBLE);
                                    tvUnSelectedNameAnim.setText(rowDevice.getDeviceName());

                                    // The tapped row is hidden so the overlays seem to move out of
                                    // and into it.
                                    view.setVisibility(View.INVISIBLE);

                                    // The absolute positions are used as TranslateAnimation
                                    // deltas. selectedDeviceAnim carries the old selection's name
                                    // from the slot to the row, while anim2 carries the tapped
                                    // device's name the other way.
                                    Animation anim = new TranslateAnimation(startX, endX, startY, endY);
                                    anim.setAnimationListener(new Animation.AnimationListener() {

                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                            // Connect stays disabled while the swap is in
                                            // progress, and the real slot is hidden so that only
                                            // the overlay is seen moving.
                                            btnConnect.setEnabled(false);
                                            selectedDeviceLly.setVisibility(View.INVISIBLE);
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            // Skips the UI rebuild when the activity is already
                                            // finishing.
                                            if (!isFinishing()) {
                                                btnConnect.setEnabled(true);
                                                refreshSelectedA1();
                                                selectedDeviceLly.setVisibility(View.VISIBLE);
                                                selectedDeviceAnim.setVisibility(View.GONE);
                                                unSelectedDeviceAnim.setVisibility(View.GONE);
                                                // Rebuilding the rows shows the previous selection
                                                // in the tapped row's old position.
                                                addDevicesToContainer();
                                            }
                                        }
                                    });
                                    anim.setDuration(ANIMATION_DURING_TIME);
                                    selectedDeviceAnim.startAnimation(anim);

                                    Animation anim2 = new TranslateAnimation(endX, startX, endY, startY);
                                    anim2.setDuration(ANIMATION_DURING_TIME);
                                    unSelectedDeviceAnim.startAnimation(anim2);
                                } else {
                                    // First pick with no previous selection: the tapped device is
                                    // removed, so the list shrinks by one, and a single overlay
                                    // moves from the row to the slot.
                                    mSelectedDevice = rowDevice;
                                    mA1DeviceList.remove(rowDevice);
                                    tvDeviceNameAnim.setText(mSelectedDevice.getDeviceName());

                                    Rect rect = new Rect();
                                    getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                                    int statusBarHeight = rect.top;
                                    final int[] loc1 = new int[2];
                                    selectedDeviceLly.getLocationInWindow(loc1);
                                    final int[] loc2 = new int[2];
                                    view.getLocationInWindow(loc2);

                                    int startX = loc1[0];
                                    int startY = loc1[1] - statusBarHeight;
                                    int endX = loc2[0];
                                    int endY = loc2[1] - statusBarHeight;
                                    selectedDeviceAnim.setVisibility(View.VISIBLE);
                                    view.setVisibility(View.INVISIBLE);

                                    Animation anim = new TranslateAnimation(endX, startX, endY, startY);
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
                                            if (!isFinishing()) {
                                                btnConnect.setEnabled(true);
                                                // In the multiple state the slot showed a
                                                // placeholder with its background hidden, so the
                                                // device image, background and name are restored
                                                // here.
                                                imgADevice.setImageResource(R.drawable.device_a1);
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
        }
    }

    /**
     * Returns the server's result code from addDetector, where 0 means the detector was linked.
     */
    class ConnetProbe extends HikAsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {
            // The wait dialog covers the request and is dismissed first in onPostExecute, on both
            // success and error.
            showWaitDialog(R.string.probe_connecting);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Links the probe to mSelectedDevice, which cannot change meanwhile because the dialog
            // is shown.
            return DeviceInfoCtrl.getInstance().addDetector(mSelectedDevice, mProbeSeries, mProbeType, mProbeSubType, mProbeVeryCode);
        }

        @Override
        protected void onPostExecute(Integer errorCode) {
            dismissWaitDialog();
            if (errorCode == 0) {
                // Only the selected device is marked. Since it is not in mA1DeviceList, the check
                // below looks at the remaining candidates; if some remain unlinked, Connect is
                // disabled until another row is picked.
                mSelectedDevice.setProbeConnected(true);
                imgLink.setImageResource(R.drawable.link);
                if (isAllDeviceConnected()) {
                    btnFinish.setVisibility(View.VISIBLE);
                    btnConnect.setVisibility(View.GONE);
                    tvInfo.setText(R.string.probe_all_device_connected);
                } else {
                    btnConnect.setEnabled(false);
                }
            } else {
                String errorStr = getString(R.string.probe_connect_failed);

                // These three codes select their own messages; every other nonzero code shows the
                // generic failure text.
                if (errorCode == 380006) {
                    errorStr = getString(R.string.probe_device_not_support2);
                } else if (errorCode == 380116) {
                    errorStr = getString(R.string.probe_verycode_error);
                } else if (errorCode == 380123) {
                    errorStr = getString(R.string.probe_connect_max);
                } else {
                    errorStr = getString(R.string.probe_connect_failed);
                }
                LogUtil.errorLog(TAG, "关联失败原因  errorCode = " + errorCode);
                showToast(errorStr);
            }
        }
    }

    /**
     * Clears the overlay and slot animations before teardown; their end listeners also check
     * isFinishing before touching the UI.
     */
    @Override
    protected void onDestroy() {
        // 要管理动画的结束问题
        selectedDeviceAnim.clearAnimation();
        unSelectedDeviceAnim.clearAnimation();
        selectedDeviceLly.clearAnimation();
        super.onDestroy();
    }

}
