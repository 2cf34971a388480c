/*
 * Turns a flat list of devices and cameras into list rows and draws each row. setData groups the
 * cameras from mCameraList by device ID and sorts them by channel number. A channel-0 camera on a
 * non-"VIS" device gets its own row, and the remaining channels are paired two per row; an
 * invitation row can go first. getView reuses a ViewHolder and chooses an invitation,
 * single-image, device-cover or two-tile layout from the model type, the camera counts and the
 * online flags, then passes taps to OnItemChildClickListener. Thumbnails come from the
 * CaptureManager singleton. getView reads mCameraList through getCameraCount, so that list must
 * match the one given to the last setData call.
 */
package com.calteza.annkevision.cameralist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.accountmgt.UserInfo;
import com.videogo.camera.CameraInfoEx;
import com.videogo.cameralist.CameraAdapterItemInfo;
import com.videogo.cameralist.CameraUtil;
import com.videogo.cameralist.CaptureManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceModel;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @ClassName: CameraListAdapter
 * @Description: 主界面适配器
 */
public class CameraListAdapter extends BaseAdapter {
    private final static String TAG = "CameraListBigAdapter";
    /**
     * Disk status codes checked by disPlaySdcardError: the statuses "1", "2" and "3" count as
     * errors, and "0" and "9" do not.
     */
    private static final String DISK_STORAGE_ERROR = "1";
    private static final String DISK_UNFORMATTED = "2";
    private static final String DISK_FORMATTING = "3";
    private static final String DISK_NORMAL = "0";
    private static final String DISK_NO_SDCARD = "9";
    /**
     * Categories returned by getDeviceType from the model type. In getView only DEVICE_TYPE_D,
     * DEVICE_TYPE_N and DEVICE_TYPE_A_R change the layout; the other two fall to the default.
     */
    private static final int DEVICE_TYPE_C_F = 1;
    private static final int DEVICE_TYPE_D = 2;
    private static final int DEVICE_TYPE_A_R = 3;
    private static final int DEVICE_TYPE_N = 4;
    private static final int DEVICE_TYPE_UNKNOW = 0;
    /**
     * The flat camera list from the last setData call. getCamerasById filters it per device both
     * while rows are built and later in getView through getCameraCount, so swapping it without
     * rebuilding the rows changes the counts for rows that already exist.
     */
    private List<CameraInfoEx> mCameraList = null;
    private Context mContext = null;
    /**
     * One entry per visible row. setData clears and refills it in place, and getView, getCount and
     * getTargetPosition index it by position.
     */
    List<CameraAdapterItemInfo> data = null;
    private OnItemChildClickListener onItemChildClickListener;
    private LayoutInflater layoutInflator;
    /**
     * Read once in the constructor and read again in notifyDataSetChanged while still null. A null
     * value or user type 2 hides the settings and warning controls and turns off the title click.
     */
    private UserInfo mUserInfo;
    /**
     * When this is set before setData runs, it becomes row 0, ahead of every device row.
     */
    private DeviceInfoEx inViteInfo;
    private CaptureManager mCaptureManager;

    /**
     * Starts with no rows until setData is called with a non-null device list.
     */
    public CameraListAdapter(Context context) {
        this(context, null, null);
    }

    /**
     * data must exist before setData, because setData clears and fills it. setData does not use
     * the inflater, so assigning the inflater afterwards does no harm.
     */
    public CameraListAdapter(Context context, List<DeviceInfoEx> deviceList, List<CameraInfoEx> cameraList) {
        this.mContext = context;
        mUserInfo = AccountMgtCtrl.getInstance().getUserInfo();
        data = new ArrayList<CameraAdapterItemInfo>();
        setData(deviceList, cameraList);
        this.layoutInflator = LayoutInflater.from(context);
        mCaptureManager = CaptureManager.getInstance();
    }

    /**
     * 按设备分组，多通道设备每两个通道一项
     */
    public void setData(List<DeviceInfoEx> deviceList, List<CameraInfoEx> cameraList) {
        // Assigned before the loop because getCamerasById, called for each device below, reads
        // this field.
        this.mCameraList = cameraList;
        // The row list is rebuilt from scratch. A null deviceList leaves it empty, and the
        // invitation row is skipped too.
        data.clear();
        if (deviceList != null) {
            if (getInViteInfo() != null) {
                data.add(new CameraAdapterItemInfo(getInViteInfo()));
            }
            for (DeviceInfoEx deviceInfo : deviceList) {

                // getCamerasById returns a fresh list, so the sorting and removal below never
                // change mCameraList.
                List<CameraInfoEx> tempCameras = getCamerasById(deviceInfo.getDeviceID());
                // Every camera in tempCameras shares the device ID, so this sorts by ascending
                // channel number; for example, channels 3, 0, 1 become 0, 1, 3. Equal channels
                // compare as 0 and keep their order.
                Collections.sort(tempCameras, new Comparator<CameraInfoEx>() {

                    @Override
                    public int compare(CameraInfoEx lhs, CameraInfoEx rhs) {
                        if (lhs.getDeviceID().equals(rhs.getDeviceID())) {
                            if (lhs.getChannelNo() != rhs.getChannelNo()) {
                                return lhs.getChannelNo() > rhs.getChannelNo() ? 1 : -1;
                            }

                        }
                        return 0;
                    }
                });
                // After sorting, a channel 0 sits at index 0. It gets a row with just that camera
                // and is then taken out before pairing. If it was the device's only camera, the
                // device is done.
                if (hasChannal0(tempCameras, deviceInfo)) {
                    List<CameraInfoEx> cameras = new ArrayList<CameraInfoEx>();
                    cameras.add(tempCameras.get(0));
                    data.add(new CameraAdapterItemInfo(cameras, deviceInfo));
                    tempCameras.remove(0);
                    if (tempCameras.isEmpty()) {
                        continue;
                    }
                }
                List<CameraInfoEx> cameras = null;
                // tempCameras is never null because getCamerasById always returns a new list. Two
                // or more remaining channels are paired. Zero or one channel falls to the else
                // branch, so every device gets at least one row; one with no cameras gets an
                // empty list that getView draws as a device cover.
                if (tempCameras != null && tempCameras.size() > 1) {
                    // Even indexes start a new row list and odd ones complete it. A row is added
                    // after each odd index or at the last element. Example with five channels 1 to
                    // 5: the rows are [1,2], [3,4] and [5].
                    for(int i=0;i<tempCameras.size();i++){
                        if (i % 2 == 0) {
                            cameras = new ArrayList<CameraInfoEx>();
                            cameras.add(tempCameras.get(i));
                        } else {
                            cameras.add(tempCameras.get(i));
                        }
                        if((i+1) % 2 == 0 || i == tempCameras.size()-1){
                            data.add(new CameraAdapterItemInfo(cameras, deviceInfo));
                        }
                        
                    }
                } else {
                    data.add(new CameraAdapterItemInfo(tempCameras, deviceInfo));
                }
            }
        }
    }

    @Override
    public int getCount() {
        // Guards against a null list, although both constructors create it.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the ID, so IDs are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup arg2) {
        // Row height is 16:9 of the screen width minus 10dp. Example: width 1080 with dip2px(10)
        // returning 30 gives 9*1050/16 = 590.6, truncated to 590.
        int screenWith = LocalInfo.getInstance().getScreenWidth();
        int height = (int) (9 * (screenWith * 1.0 - Utils.dip2px(mContext, 10)) / 16);
        LogUtil.debugLog(TAG, "pos = " + pos + ",screenWith=" + screenWith + ",height = " + height
                + ",Utils.px2dip(mContext, 300):" + Utils.px2dip(mContext, 300));
        // The integer division runs before the multiplication by 1.0, so 590*160/180 gives 524,
        // not 524.4. This shorter height is used for the N and A_R layouts.
        int a1Height = (int) (height * 160 / 180 * 1.0);

        // The code below calls methods on deviceInfoEx without a null check, so every row needs a
        // device.
        final DeviceInfoEx deviceInfoEx = data.get(pos).getDeviceInfoEx();
        final List<CameraInfoEx> cameraList = data.get(pos).getCameraInfoExList();
        // viewType comes from this class's model-type categories. deviceType comes from
        // CameraUtil.getOrder and is only compared with 3, 4 and 5 in the image click handler.
        final int viewType = getDeviceType(deviceInfoEx);
        final int deviceType = CameraUtil.getOrder(deviceInfoEx);
        // The first camera of the row, or null for a row that shows only the device. It is final
        // because the click listeners capture it.
        final CameraInfoEx camInfoEx;
        if (cameraList != null && cameraList.size() >= 1) {
            camInfoEx = cameraList.get(0);
        } else {
            camInfoEx = null;
        }
        ViewHolder viewHolder = null;
        // A recycled view is reused only when its tag is a ViewHolder; otherwise the layout is
        // inflated and every lookup is cached in a new holder.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = layoutInflator.inflate(R.layout.my_adapter_item, null);
            viewHolder.myTitleContainer = convertView.findViewById(R.id.myTitleContainer);
            viewHolder.bottonDivider = convertView.findViewById(R.id.bottonDivider);
            viewHolder.topDivider = convertView.findViewById(R.id.topDivider);
            viewHolder.myDeviceTitle = (TextView) convertView.findViewById(R.id.myDeviceTitle);
            viewHolder.modeDeviceException = convertView.findViewById(R.id.modeDeviceException);
            viewHolder.defenceMode = (TextView) convertView.findViewById(R.id.defenceMode);
            viewHolder.myContent = (ImageView) convertView.findViewById(R.id.myContent);
            viewHolder.myDeviceSetting = convertView.findViewById(R.id.myDeviceSetting);


            viewHolder.myWarningState = (ImageView) convertView.findViewById(R.id.myWarningState);
            viewHolder.R1Mode = (LinearLayout) convertView.findViewById(R.id.R1Mode);
            viewHolder.itemIconArea = convertView.findViewById(R.id.itemIconArea);
            viewHolder.deviceDcontainer = convertView.findViewById(R.id.deviceDcontainer);
            viewHolder.offLineBg = (TextView) convertView.findViewById(R.id.offLineBg);
            viewHolder.cameraName = (TextView) convertView.findViewById(R.id.cameraName);
            viewHolder.myContentD1 = (ImageView) convertView.findViewById(R.id.myContentD1);
            viewHolder.myContentD2 = (ImageView) convertView.findViewById(R.id.myContentD2);
            viewHolder.itemD1 = convertView.findViewById(R.id.itemD1);
            viewHolder.itemD2 = convertView.findViewById(R.id.itemD2);
            viewHolder.offLineBg1 = convertView.findViewById(R.id.offLineBg1);
            viewHolder.offLineBg2 = convertView.findViewById(R.id.offLineBg2);
            viewHolder.cameraName1 = (TextView) convertView.findViewById(R.id.cameraName1);
            viewHolder.cameraName2 = (TextView) convertView.findViewById(R.id.cameraName2);
            viewHolder.myFrom = (TextView) convertView.findViewById(R.id.myFrom);
            convertView.setTag(viewHolder);
        }
        // Views are recycled, so every visibility that a branch may change must be reset, either
        // here or in each branch. These two are reset first because later branches only show or
        // hide them conditionally.
        viewHolder.topDivider.setVisibility(View.VISIBLE);
        viewHolder.modeDeviceException.setVisibility(View.GONE);
        // Only the last row shows the bottom divider.
        if (pos >= data.size() - 1) {
            viewHolder.bottonDivider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bottonDivider.setVisibility(View.GONE);
        }

        // 共享邀请信息
        if (deviceInfoEx.getModel().equals("invite_infos")) {
            viewHolder.myFrom.setVisibility(View.GONE);
            final DeviceInfoEx inviteInfoEx = deviceInfoEx;
            String titleStr = mContext.getResources().getString(R.string.share_my_title,
                    inviteInfoEx.getCasPort());
            SpannableString title = new SpannableString(titleStr);
            title.setSpan(
                    new ForegroundColorSpan(mContext.getResources().getColor(R.color.tv_my_blue)),
                    0, ("" + inviteInfoEx.getCasPort()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.myDeviceTitle.setText(title);
            viewHolder.myTitleContainer.setVisibility(View.VISIBLE);
            viewHolder.myTitleContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemChildClickListener != null) {
                        onItemChildClickListener.onSettingClick(inviteInfoEx);
                    }
                }
            });
            // The image areas are hidden and the method returns early, so none of the device
            // layout below applies to this row.
            viewHolder.itemIconArea.setVisibility(View.GONE);
            viewHolder.deviceDcontainer.setVisibility(View.GONE);
            viewHolder.myDeviceSetting.setVisibility(View.VISIBLE);
            
            viewHolder.myWarningState.setVisibility(View.GONE);
            return convertView;
        }

        {
            // This block resets the row to the single-image default before the layout branches
            // below adjust it.
            viewHolder.myTitleContainer.setVisibility(View.VISIBLE);
            viewHolder.itemIconArea.setVisibility(View.VISIBLE);
            viewHolder.deviceDcontainer.setVisibility(View.GONE);
            viewHolder.R1Mode.setVisibility(View.GONE);
            viewHolder.myContent.setTag(camInfoEx);
            // Tap priority: play the row's first camera if it has one; otherwise open details for
            // getOrder values 3, 4 or 5; otherwise call onUpdate when the device's related-device
            // value is outside 0 to 4. In any other case the tap does nothing.
            viewHolder.myContent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (onItemChildClickListener != null && deviceInfoEx != null) {
                        if(camInfoEx!= null){
                            onItemChildClickListener.onPlay(camInfoEx, deviceInfoEx);
                        }else if(deviceType == 3 || deviceType == 4 || deviceType == 5){

                            onItemChildClickListener.onDetailClick(deviceInfoEx);
                        }else if(deviceInfoEx.getSupportRelatedDevice() <0 ||deviceInfoEx.getSupportRelatedDevice() > 4 ){
                            onItemChildClickListener.onUpdate();
                        }

                    }
                }
            });

            // Settings open only for a known device whose first camera is absent or not shared,
            // and only when user info exists with a user type other than 2.
            viewHolder.myTitleContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    if (onItemChildClickListener != null) {

                        if (!isUnknowDevice(deviceInfoEx)) {

                            if (camInfoEx == null || !camInfoEx.isSharedCamera()) {
                                if (mUserInfo != null) {
                                    if (mUserInfo.getUserType() != 2) {
                                        onItemChildClickListener.onSettingClick(deviceInfoEx);
                                    }
                                }
                            }
                        }
                    }
                }
            });

            viewHolder.myDeviceTitle.setText(deviceInfoEx.getDeviceName());
            // The device name is shown when the device has more than one camera (not counting a
            // non-VIS channel 0) or its type is "VIS". Otherwise the first camera's name is used,
            // falling back to the device name.
            if (getCameraCount(deviceInfoEx) > 1 || "VIS".equals(deviceInfoEx.getType())) {
                viewHolder.myDeviceTitle.setText(deviceInfoEx.getDeviceName());
            } else {
                if (camInfoEx != null) {
                    viewHolder.myDeviceTitle.setText(camInfoEx.getCameraName());
                } else {
                    viewHolder.myDeviceTitle.setText(deviceInfoEx.getDeviceName());
                }
            }
            // The warning icon needs an online device with an upgrade or an SD card error, a user
            // type other than 2, and a row camera that is absent or not shared.
            if (deviceInfoEx.isOnline() && (deviceInfoEx.hasUpgrade() || disPlaySdcardError(deviceInfoEx))
                    && null != mUserInfo
                    && mUserInfo.getUserType() != 2
                    && (camInfoEx == null || !camInfoEx.isSharedCamera())) {
                viewHolder.myWarningState.setVisibility(View.VISIBLE);
            } else {
                viewHolder.myWarningState.setVisibility(View.GONE);
            }

            // 设备是共享设备时，显示来自xxxx分享
            if (camInfoEx != null && camInfoEx.isSharedCamera()) {
                viewHolder.myFrom.setVisibility(View.VISIBLE);
                viewHolder.myFrom
                        .setText((mContext.getString(R.string.message_come_from_tip))
                                + (camInfoEx.getInviterName() == null ? ((mContext.getString(R.string.unkonwn_user)))
                                        : camInfoEx.getInviterName()));
            } else {
                viewHolder.myFrom.setVisibility(View.GONE);
            }

            // 共享设备的离线在线状态分为设备和通道的离线搭配情况
            if (camInfoEx == null) {
                if (deviceInfoEx.isOnline()) {
                    viewHolder.offLineBg.setVisibility(View.GONE);
                } else {
                    viewHolder.offLineBg.setVisibility(View.VISIBLE);
                    viewHolder.offLineBg.setText(R.string.offline_text);
                }
            } else {
                if (camInfoEx.isOnline() && deviceInfoEx.isOnline()) {
                    viewHolder.offLineBg.setVisibility(View.GONE);
                } else {
                    viewHolder.offLineBg.setVisibility(View.VISIBLE);
                    viewHolder.offLineBg.setText(R.string.offline_text);
                }
            }

            // The cover image and white background are reset because a recycled row may still hold
            // another camera's thumbnail.
            viewHolder.myContent.setImageResource(R.drawable.my_cover620);
            viewHolder.itemIconArea.setBackgroundColor(Color.WHITE);
            // The grouped layout is used for D-type devices, related-device value 4, devices with
            // two or more non-zero channels, or the channel-0 row itself.
            if (viewType == CameraListAdapter.DEVICE_TYPE_D || deviceInfoEx.getSupportRelatedDevice()==4 || (getCameraCount(deviceInfoEx) >= 2 || hasChannal0(cameraList, deviceInfoEx))) {
                viewHolder.itemIconArea.setVisibility(View.GONE);
                viewHolder.deviceDcontainer.setVisibility(View.GONE);
                // Rows after the first one for the same device hide the title and the top divider,
                // so the device's rows read as one block. This relies on setData keeping a
                // device's rows next to each other.
                if (pos > 0 && 
                        data.get(pos - 1).getDeviceInfoEx().getDeviceID().equals(data.get(pos).getDeviceInfoEx().getDeviceID())) {
                    viewHolder.myTitleContainer.setVisibility(View.GONE);
                    viewHolder.topDivider.setVisibility(View.GONE);
                }else{
                    viewHolder.myTitleContainer.setVisibility(View.VISIBLE);
                }
                // With no camera, the cover is chosen by DeviceModel. The listed NVR and DVR
                // models get their own artwork and no overlay; any other model shows an overlay
                // with the d1_without_pannel text when online or the offline text when not.
                if (cameraList == null || cameraList.size() == 0) {
                    viewHolder.itemIconArea.setVisibility(View.VISIBLE);
                    viewHolder.deviceDcontainer.setVisibility(View.GONE);
                    viewHolder.myContent.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams prama = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, height);
                    viewHolder.myContent.setLayoutParams(prama);
                    viewHolder.offLineBg.setLayoutParams(prama);
                    DeviceModel mDeviceModel = deviceInfoEx.getEnumModel();

                    viewHolder.offLineBg.setVisibility(View.GONE);
                    viewHolder.offLineBg.setText("");
                    switch (mDeviceModel) {
                    case X4_108P:
                    case X4_116P:
                        viewHolder.myContent.setImageResource(R.drawable.device_16_nvr_bg);
                        break;
                    case X5_104T:
                        viewHolder.myContent.setImageResource(R.drawable.device_4_dvr_bg);
                        break;
                    case X5_108T:
                    case X5_116T:
                        viewHolder.myContent.setImageResource(R.drawable.device_8_16dvr_bg);
                        break;
                    default:// 其它型号
                        viewHolder.offLineBg.setVisibility(View.VISIBLE);
                        if (deviceInfoEx.isOnline()) {
                            viewHolder.offLineBg.setText(R.string.d1_without_pannel);
                        } else {
                            viewHolder.offLineBg.setText(R.string.offline_text);
                        }
                        viewHolder.myContent.setImageResource(R.drawable.my_cover620);
                        break;
                    }
                } else {
                    // getCameraCount counts the whole device, not this row. A count of 1 means one
                    // non-zero channel, so the channel-0 row and the channel-1 row each get the
                    // single-image layout. camInfoEx is non-null here because this branch only
                    // runs when cameraList is non-empty.
                    if (getCameraCount(deviceInfoEx) == 1) {
                        viewHolder.itemIconArea.setVisibility(View.VISIBLE);
                        viewHolder.deviceDcontainer.setVisibility(View.GONE);
                        viewHolder.myContent.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams prama = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, height);
                        viewHolder.myContent.setLayoutParams(prama);
                        viewHolder.offLineBg.setLayoutParams(prama);

                        viewHolder.myContent.setTag(camInfoEx);
                        viewHolder.myContent.setImageResource(R.drawable.my_cover620);
                        if (camInfoEx != null && deviceInfoEx.isOnline()) {
                            setCameraBg(viewHolder.myContent, camInfoEx, deviceInfoEx);
                        } else {
                            viewHolder.myContent.setImageResource(R.drawable.my_cover620);
                        }

                        // This only shows the overlay; hiding it for online cameras was already
                        // done by the earlier offline check.
                        if (!camInfoEx.isOnline() || !deviceInfoEx.isOnline()) {
                            viewHolder.offLineBg.setText(R.string.offline_text);
                            viewHolder.offLineBg.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // 双通道
                        viewHolder.offLineBg.setVisibility(View.GONE);
                        // Two-tile layout: tile 1 always shows the row's first camera. Tile 2
                        // shows the second camera when there is one.
                        viewHolder.deviceDcontainer.setVisibility(View.VISIBLE);
                        viewHolder.itemD1.setVisibility(View.VISIBLE);
                        final CameraInfoEx cameraInfoEx = cameraList.get(0);
                        viewHolder.myContentD1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemChildClickListener.onPlay(cameraInfoEx, deviceInfoEx);
                            }
                        });
                        viewHolder.cameraName1.setText(cameraInfoEx != null ? cameraInfoEx
                                .getCameraName() : "");

                        viewHolder.myContentD1.setTag(cameraInfoEx);
                        viewHolder.myContentD1.setImageResource(R.drawable.my_cover);
                        if (cameraInfoEx != null && deviceInfoEx.isOnline()) {
                            setCameraBg(viewHolder.myContentD1, cameraInfoEx, deviceInfoEx);
                        } else {
                            viewHolder.myContentD1.setImageResource(R.drawable.my_cover);
                        }

                        // && binds tighter than ||, so this reads (camera known and offline) or
                        // device offline.
                        if (cameraInfoEx != null && !cameraInfoEx.isOnline()
                                || !deviceInfoEx.isOnline()) {
                            viewHolder.offLineBg1.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.offLineBg1.setVisibility(View.GONE);
                        }

                        if (cameraList.size() > 1) {
                            viewHolder.itemD2.setVisibility(View.VISIBLE);
                            final CameraInfoEx cameraInfoEx2 = cameraList.get(1);
                            viewHolder.myContentD2.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    onItemChildClickListener.onPlay(cameraInfoEx2,
                                            deviceInfoEx);
                                }
                            });

                            viewHolder.cameraName2.setText(cameraInfoEx2 != null ? cameraInfoEx2
                                    .getCameraName() : "");

                            viewHolder.myContentD2.setTag(cameraInfoEx2);
                            viewHolder.myContentD2.setImageResource(R.drawable.my_cover);

                            if (cameraInfoEx2 != null && deviceInfoEx.isOnline()) {
                                setCameraBg(viewHolder.myContentD2, cameraInfoEx2, deviceInfoEx);
                            } else {
                                viewHolder.myContentD2.setImageResource(R.drawable.my_cover);
                            }

                            if (cameraInfoEx2 != null && !cameraInfoEx2.isOnline()
                                    || !deviceInfoEx.isOnline()) {
                                viewHolder.offLineBg2.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.offLineBg2.setVisibility(View.GONE);
                            }
                        } else {
                            // INVISIBLE, unlike GONE, keeps the empty tile's layout space when the
                            // row has only one camera.
                            viewHolder.itemD2.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            } else {
                // 单通道设备
                if (cameraList != null && cameraList.size() == 1) {
                    RelativeLayout.LayoutParams prama = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, height);
                    viewHolder.myContent.setLayoutParams(prama);
                    viewHolder.offLineBg.setLayoutParams(prama);
                    viewHolder.myContent.setTag(camInfoEx);
                    viewHolder.cameraName.setText("");
                    if (camInfoEx != null && deviceInfoEx.isOnline()) {
                        setCameraBg(viewHolder.myContent, camInfoEx, deviceInfoEx);
                    } else {
                        viewHolder.myContent.setImageResource(R.drawable.my_cover620);
                    }
                    // The same precedence as the tile checks applies. Hiding the overlay is left
                    // to the earlier offline check.
                    if (camInfoEx != null && !camInfoEx.isOnline() || !deviceInfoEx.isOnline()) {
                        viewHolder.offLineBg.setVisibility(View.VISIBLE);
                        viewHolder.offLineBg.setText(R.string.offline_text);
                    }
                }
            }

            // Runs after the layout branches: for N and A_R devices it replaces the image set
            // above with model artwork and applies the shorter a1Height to both the image and the
            // overlay.
            switch (viewType) {
            case DEVICE_TYPE_N:
                if (deviceInfoEx.getModelType() == 9) {
                    viewHolder.myContent.setImageResource(R.drawable.my_n1_4);
                } else if (deviceInfoEx.getModelType() == 17) {
                    viewHolder.myContent.setImageResource(R.drawable.my_x1);
                } else if (deviceInfoEx.getModelType() == 27) {
                    viewHolder.myContent.setImageResource(R.drawable.my_x2);
                } else if (deviceInfoEx.getModelType() == 21) {
                    viewHolder.myContent.setImageResource(R.drawable.my_x3);
                }

                RelativeLayout.LayoutParams n_prama = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, a1Height);
                viewHolder.myContent.setLayoutParams(n_prama);
                viewHolder.offLineBg.setLayoutParams(n_prama);
                break;
            case DEVICE_TYPE_A_R:
                // R1,A1专有的界面需要
                if (deviceInfoEx.getModelType() == 10) {
                    viewHolder.myContent.setImageResource(R.drawable.my_r1);
                } else if (deviceInfoEx.getModelType() == 11) {
                    viewHolder.myContent.setImageResource(R.drawable.my_a1);
                } else if (deviceInfoEx.getModelType() == 15) {
                    viewHolder.myContent.setImageResource(R.drawable.my_r2);
                }
                RelativeLayout.LayoutParams r1a1Prama = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, a1Height);
                viewHolder.myContent.setLayoutParams(r1a1Prama);
                viewHolder.offLineBg.setLayoutParams(r1a1Prama);
                // R1专有的界面需要
                if (deviceInfoEx.isOnline()) {
                    if (deviceInfoEx.getSupportDefence() == 1) {
                        viewHolder.R1Mode.setVisibility(View.VISIBLE);
                        if (deviceInfoEx.getModelType() == 10) {
                            viewHolder.myContent.setImageResource(R.drawable.my_r1_font);
                        }
                        switch (deviceInfoEx.getDefence()) {
                        case 0x00:
                            viewHolder.defenceMode.setText(R.string.defend_mode_close);
                            break;
                        case 0x08:
                            viewHolder.defenceMode.setText(R.string.defend_mode_inhome);
                            break;
                        case 0x10:
                            viewHolder.defenceMode.setText(R.string.defend_mode_outhome);
                            break;
                        default:
                            viewHolder.defenceMode.setText("");
                            break;
                        }
                    }
                    if (deviceInfoEx.getUnnormalStatus() == 1) {
                        viewHolder.modeDeviceException.setVisibility(View.VISIBLE);
                    } else
                        viewHolder.modeDeviceException.setVisibility(View.GONE);
                }
                break;
            default:
                break;
            }

            // 未知设备、子账号及共享设备不可进入设置界面
            if (!isUnknowDevice(deviceInfoEx) && mUserInfo != null && mUserInfo.getUserType() != 2) {
                // 共享设备设为不可设置
                if (camInfoEx != null && camInfoEx.isSharedCamera()) {
                    viewHolder.myDeviceSetting.setVisibility(View.GONE);
                } else {
                    viewHolder.myDeviceSetting.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.myDeviceSetting.setVisibility(View.GONE);
                viewHolder.modeDeviceException.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private boolean hasChannal0(List<CameraInfoEx> cameralist, DeviceInfoEx device){
        // Only the first element is checked, so the result depends on list order. setData passes a
        // list already sorted by channel.
        return cameralist != null && cameralist.size() >= 1 && cameralist.get(0).getChannelNo() == 0 && !"VIS".equals(device.getType());
    }
    
    private int getCameraCount(DeviceInfoEx device){
        // Counts the device's cameras, leaving out a channel 0 on a non-VIS device; for example,
        // channels 0, 1, 2 give 2. Each call rescans mCameraList.
        List<CameraInfoEx> cameras = getCamerasById(device.getDeviceID());
        return hasChannal0(cameras,device) ? cameras.size() -1 : cameras.size();
    }

    private boolean isUnknowDevice(DeviceInfoEx deviceInfoEx) {
        // A device counts as unknown when its related-device value is below 0 or above 4.
        return deviceInfoEx.getSupportRelatedDevice() < 0 || deviceInfoEx.getSupportRelatedDevice() > 4;
    }

    /**
     * 设置通道缩略图
     */
    private void setCameraBg(ImageView myContent, CameraInfoEx camInfoEx, DeviceInfoEx deviceInfoEx) {
        // Any pending load for this ImageView is cancelled first, because a recycled view may
        // still have a task running for another camera.
        if (CaptureManager.getInstance().getmImageLoader() != null) {
            CaptureManager.getInstance().getmImageLoader().cancelDisplayTask(myContent);
        }

        if (camInfoEx != null && deviceInfoEx != null) {

            myContent.setTag(camInfoEx);

            // Uses locally stored old and new captures. For an online camera that has been
            // captured: both images go through displayBitmap; a new image alone is shown and the
            // old capture is deleted; an old image alone is shown. For an online camera that has
            // not been captured, any old image is shown and a fresh picture is requested. An
            // offline camera leaves the image unchanged.
            if (deviceInfoEx.getSupportCapture() == CaptureManager.DEVICE_SUPPORT_CAPTURE) {
                Bitmap oldBitmap = mCaptureManager.getLocalImage(camInfoEx, false);
                Bitmap newBitmap = mCaptureManager.getLocalImage(camInfoEx, true);
                if (camInfoEx.isOnline() && camInfoEx.isCaptured()) {

                    if (newBitmap != null && oldBitmap != null) {
                        mCaptureManager.displayBitmap(camInfoEx, myContent, oldBitmap, newBitmap);
                    } else if (newBitmap != null) {
                        myContent.setImageBitmap(newBitmap);
                        mCaptureManager.deleOldCapture(camInfoEx);
                    } else if (oldBitmap != null) {
                        myContent.setImageBitmap(oldBitmap);
                    }
                } else if (camInfoEx.isOnline()) {
                    if (oldBitmap != null) {
                        myContent.setImageBitmap(oldBitmap);
                    }
                    mCaptureManager.getCameraPic(camInfoEx, deviceInfoEx, myContent);
                }
            } else {
                myContent.setImageResource(R.drawable.my_cover620);
            }
        }
    }

    /**
     * Callbacks for taps that getView wires up: the title and the invitation row call
     * onSettingClick, the image tiles call onPlay, and the single image may also call
     * onDetailClick or onUpdate.
     */
    interface OnItemChildClickListener {

        public void onSettingClick(DeviceInfoEx ex);

        public void onPlay(CameraInfoEx cameraId, DeviceInfoEx device);

        public void onUpdate();

        public void onDetailClick(DeviceInfoEx device);
    }

    @Override
    public void notifyDataSetChanged() {
        // User info missing at construction is fetched again here, so later redraws can apply the
        // user-type checks.
        if (mUserInfo == null) {
            mUserInfo = AccountMgtCtrl.getInstance().getUserInfo();
        }
        super.notifyDataSetChanged();
        LogUtil.debugLog(TAG, "notifyDataSetChanged");

    }

    /**
     * 描述：sd卡存储状态是否需要错误提示
     */
    private boolean disPlaySdcardError(DeviceInfoEx mDeviceInfoEx) {
        boolean isSdcardError = false;

        // The length check comes first because indexOf of an empty string returns 0 and would
        // match the first constant.
        if ((mDeviceInfoEx.getSupportDisk() == 1) && (mDeviceInfoEx.getDiskStatus().length() != 0)) {

            // constant.indexOf(status) is at least 0 when status is a substring of the
            // one-character constant. So "2" is an error, "0" is not, "12" matches nothing, and
            // any unlisted value such as "5" stays false.
            if (DISK_STORAGE_ERROR.indexOf(mDeviceInfoEx.getDiskStatus()) >= 0) {
                isSdcardError = true;
            } else if (DISK_UNFORMATTED.indexOf(mDeviceInfoEx.getDiskStatus()) >= 0) {
                isSdcardError = true;
            } else if (DISK_FORMATTING.indexOf(mDeviceInfoEx.getDiskStatus()) >= 0) {
                isSdcardError = true;
            } else if (DISK_NO_SDCARD.indexOf(mDeviceInfoEx.getDiskStatus()) >= 0) {
                isSdcardError = false;
            } else if (DISK_NORMAL.indexOf(mDeviceInfoEx.getDiskStatus()) >= 0) {
                isSdcardError = false;
            }

        } else {
            isSdcardError = false;
        }
        return isSdcardError;
    }

    private List<CameraInfoEx> getCamerasById(final String deviceId) {
        // Keeps the order of mCameraList and returns an empty list when mCameraList is null or
        // nothing matches, so callers never get null.
        List<CameraInfoEx> cameraList = new ArrayList<CameraInfoEx>();
        if (mCameraList != null) {
            for (CameraInfoEx info : mCameraList) {
                if (info.getDeviceID().equals(deviceId)) {
                    cameraList.add(info);
                }
            }
        }
        return cameraList;
    }

    /**
     * 获得设备类别
     */
    public int getDeviceType(DeviceInfoEx deviceInfo) {
        // Model types 10, 11 and 15 map to A_R; 9 and 21 to N; 8 and 17 to D; 1 to 7, 12, 13, 14
        // and 16 to C_F; anything else to DEVICE_TYPE_UNKNOW.
        int modelType = deviceInfo.getModelType();
        if (modelType == 10 || modelType == 11 || modelType == 15) {
            return DEVICE_TYPE_A_R;
        } else if (modelType == 9 || modelType == 21) {
            return DEVICE_TYPE_N;
        } else if (modelType == 8 || modelType == 17) {
            return DEVICE_TYPE_D;
        } else if (modelType == 1 || modelType == 2 || modelType == 13 || modelType == 16
                || modelType == 14) {
            return DEVICE_TYPE_C_F;
        } else if (modelType == 3 || modelType == 4 || modelType == 12) {
            return DEVICE_TYPE_C_F;
        } else if (modelType == 5 || modelType == 7) {
            return DEVICE_TYPE_C_F;
        } else if (modelType == 6) {
            return DEVICE_TYPE_C_F;
        }
        return DEVICE_TYPE_UNKNOW;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        // The listener receives every tap that getView routes. Some handlers check it for null
        // first.
        this.onItemChildClickListener = onItemChildClickListener;
    }

    public void clearImageCache() {
        // Clears the cache held by the CaptureManager singleton, so any other code using that
        // instance sees the cleared cache too.
        this.mCaptureManager.clearImageCache();
    }

    /**
     * @ClassName: CameraListAdapter ViewHolder 适配器的控件类
     */
    public class ViewHolder {

         // for bottom
         public View myDeviceSetting;
         public ImageView myWarningState;

         // for content
        public View modeDeviceException;

         public LinearLayout R1Mode;
         public TextView myDeviceTitle;
         public TextView defenceMode;
        public View itemIconArea;

        /**
         * offLineBg is the overlay for the single-image layout, while offLineBg1 and offLineBg2
         * are the overlays for the two tiles.
         */
        public TextView offLineBg;
        public View offLineBg1;
        public View offLineBg2;
        public TextView myFrom;

        public TextView cameraName;
        public TextView cameraName1;
        public TextView cameraName2;

        public View myTitleContainer;
        public View bottonDivider;
        public View topDivider;
        public ImageView myContent;

        // for D1
        public View deviceDcontainer;
        /**
         * itemD1 and itemD2 are the two tiles inside deviceDcontainer, with myContentD1 and
         * myContentD2 as their images.
         */
        public View itemD1;
        public View itemD2;
        public ImageView myContentD1;
        public ImageView myContentD2;
    }

    /**
     * @return the inViteInfo
     */
    public DeviceInfoEx getInViteInfo() {
        // Read by setData when it builds the rows.
        return inViteInfo;
    }

    /**
     * @param inViteInfo
     *            the inViteInfo to set
     */
    public void setInViteInfo(DeviceInfoEx inViteInfo) {
        // The new value only takes effect at the next setData call.
        this.inViteInfo = inViteInfo;
    }

    public int getTargetPosition(String addDeviceId) {
        // Returns the first row whose device ID matches. A match on row 0, no match and a null ID
        // all return 0, so callers cannot tell them apart.
        if (data != null && addDeviceId != null) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getDeviceInfoEx() != null
                        && data.get(i).getDeviceInfoEx().getDeviceID().equals(addDeviceId)) {
                    return i;
                }
            }
        }
        return 0;
    }

}
