/*
 * Fills a list view with one row per device, or two rows when the device has a channel 0 camera.
 * Each row is bound to a title, a preview image, an offline overlay, warning icons and an
 * alarm-host panel. setData groups the flat camera list by device ID and sorts each group by
 * channel number into data, which getCount, getItem and getView all read. An optional invite
 * entry, set through setInViteInfo, is placed first on the next setData call. getView chooses each
 * row's layout from the model type, the channel counts and the current user, and reports taps
 * through the OnItemChildClickListener. Preview images come from the shared CaptureManager
 * instance, which also owns the cache that clearImageCache empties.
 */
package com.calteza.annkevision.cameralist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.pre.alarmhost.activity.AlarmMainActivity;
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

public class NewCameraListAdapter extends BaseAdapter {
    private final static String TAG = "CameraListBigAdapter";

    /**
     * Flat list of all cameras from the last setData call. getCamerasById filters it by device ID
     * on every call, so getView and getCameraCount read whatever list was last passed in.
     */
    private List<CameraInfoEx> mCameraList = null;
    private Context mContext = null;
    /**
     * One entry per list row, rebuilt by setData. Positions passed to getView, getItem and
     * getTargetPosition index into it.
     */
    List<CameraAdapterItemInfo> data = null;
    private LayoutInflater layoutInflator;
    /**
     * User read from the account controller at construction, and read again by
     * notifyDataSetChanged while still null. getView hides settings and warnings when it is null
     * or its user type is 2.
     */
    private UserInfo mUserInfo;
    /**
     * Categories returned by getDeviceType from the model type. The switch near the end of getView
     * picks the cover and its height from them.
     */
    private static final int DEVICE_TYPE_UNKNOW = 0;
    private static final int DEVICE_TYPE_C_F = 1;// C1 F1
    private static final int DEVICE_TYPE_D = 2;// D1
    private static final int DEVICE_TYPE_A_R = 3;// R1
    private static final int DEVICE_TYPE_N = 4;// N1
    private OnItemChildClickListener onItemChildClickListener;
    /**
     * Shared capture instance used by setCameraBg and clearImageCache for locally stored preview
     * images.
     */
    private CaptureManager mCaptureManager;

    /**
     * Disk status codes compared in disPlaySdcardError. Only 1, 2 and 3 count as an SD card fault
     * there.
     */
    private static final String DISK_NORMAL = "0";
    private static final String DISK_STORAGE_ERROR = "1";
    private static final String DISK_UNFORMATTED = "2";
    private static final String DISK_FORMATTING = "3";
    private static final String DISK_NO_SDCARD = "9";
    /**
     * When non-null, setData puts this entry ahead of all device rows. Changing it affects nothing
     * until setData runs again.
     */
    private DeviceInfoEx inViteInfo ;

    /**
     * Row tap callbacks. A preview or grid cell calls onPlay, a title calls onSettingClick, and a
     * preview with no camera calls onDetailClick or onUpdate, depending on the device order.
     */
    interface OnItemChildClickListener {
        void onPlay(CameraInfoEx camerInfoEx, DeviceInfoEx deviceInfoEx);

        void onSettingClick(DeviceInfoEx deviceInfoEx);

        void onDetailClick(DeviceInfoEx deviceInfoEx);

        void onUpdate();
    }

    /**
     * Starts with no rows. setData must be called with the lists before anything shows.
     */
    public NewCameraListAdapter(Context context) {
        this(context, null, null);
    }

    /**
     * setData runs before layoutInflator and mCaptureManager are assigned. That works because
     * setData only fills data and never touches views or captures.
     */
    public NewCameraListAdapter(Context context, List<DeviceInfoEx> deviceExList,
                                List<CameraInfoEx> cameraInfoExList) {
        this.mContext = context;
        this.mUserInfo = AccountMgtCtrl.getInstance().getUserInfo();
        this.data = new ArrayList<CameraAdapterItemInfo>();
        setData(deviceExList, cameraInfoExList);
        this.layoutInflator = LayoutInflater.from(context);
        mCaptureManager = CaptureManager.getInstance();
    }

    /**
     * Replaces every row. With a null device list the result is empty even if cameras were passed.
     * The caller still has to call notifyDataSetChanged to refresh the view.
     */
    public void setData(List<DeviceInfoEx> deviceExList, List<CameraInfoEx> cameraInfoExList) {
        this.mCameraList = cameraInfoExList;
        data.clear();
        if (deviceExList != null) {
            // The invite row is added only alongside a device list, so it never appears on its
            // own.
            if (getInViteInfo() != null ){
            	data.add(new CameraAdapterItemInfo(getInViteInfo()));
            }
            for (DeviceInfoEx deviceInfo : deviceExList) {
                // getCamerasById builds a new list on each call, so sorting this list and removing
                // from it leaves mCameraList untouched.
                List<CameraInfoEx> cameraList = getCamerasById(deviceInfo.getDeviceID());
                // Sorts by ascending channel number, so channels 2, 0, 1 become 0, 1, 2. Cameras
                // with different device IDs compare as equal, but every camera in this group
                // shares one ID.
                Collections.sort(cameraList, new Comparator<CameraInfoEx>() {
                    @Override
                    public int compare(CameraInfoEx lhs, CameraInfoEx rhs) {
                        if (!lhs.getDeviceID().equals(rhs.getDeviceID()) || lhs.getChannelNo() == rhs.getChannelNo()) {
                            return 0;
                        } else {
                            return (lhs.getChannelNo() > rhs.getChannelNo()) ? 1 : -1;
                        }
                    }
                });
                // A channel 0 camera gets a row of its own, and the remaining channels, if any,
                // follow in a second row for the same device. For example, channels 0, 1, 2 become
                // the rows [0] and [1, 2]. getView relies on these two rows being adjacent.
                if (hasChannal0(cameraList, deviceInfo)) {
                    List<CameraInfoEx> cameraChild = new ArrayList<CameraInfoEx>();
                    // After sorting, index 0 holds the lowest channel, which hasChannal0 has just
                    // confirmed is channel 0.
                    cameraChild.add(cameraList.get(0));
                    data.add(new CameraAdapterItemInfo(cameraChild, deviceInfo));
                    // The channel 0 row keeps its own one-element list, so this removal only
                    // shortens the list used for the second row.
                    cameraList.remove(0);
                    if (cameraList.isEmpty()) {
                        continue;
                    }
                }
                // Added even when the list is empty, for a device with no cameras. Such a row
                // binds with camInfoEx null.
                data.add(new CameraAdapterItemInfo(cameraList, deviceInfo));
            }
        }

    }

    @Override
    public int getCount() {
        // Null-safe, but data is assigned in the constructor, so in practice this returns
        // data.size().
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the CameraAdapterItemInfo for the row.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is just the position, so IDs do not follow a device after setData reorders the
        // rows.
        return position;
    }
    
    @Override
	public void notifyDataSetChanged() {
    	// Picks up a user who logged in after construction, so the binds that follow can show
    	// settings and warnings.
    	if (mUserInfo == null) {
            mUserInfo = AccountMgtCtrl.getInstance().getUserInfo();
        }
    	
		super.notifyDataSetChanged();
		LogUtil.debugLog("CameraListBigAdapter", "notifyDataSetChanged");
	}    

    /**
     * Holds a row's child views and is stored as the row's tag, so recycled rows skip
     * findViewById. A recycled view keeps whatever the previous row set, so each bind must set
     * every visibility it depends on.
     */
    public class ViewHolder {
        public View myTitleContainer;
        public ImageView myWarningState;
        public TextView myDeviceTitle;
        public ImageView myContent;
        public View myDeviceSetting;
        public View itemIconArea;
        public View topDivider;
        public View bottonDivider;
        public View modeDeviceException;
        public TextView defenceMode;
        public TextView myFrom;
        public TextView offLineBg;
        public TextView cameraName;
        public LinearLayout R1Mode;
        public NoScrollGridView itemChild;

        public RelativeLayout alarmHostLayout;
        public ImageView alarmHostIv;
        public TextView alarmHostTv;
        public ImageView alarmHostAnim;
    }

    /**
     * 数据处理
     */
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        // The preview height is the screen width minus 10 dp, scaled to 16:9. On a 1080 px screen
        // at 3x density: (1080 - 30) / 16 * 9 = 590 px.
        int screenWith = LocalInfo.getInstance().getScreenWidth();
        final int height = (int) ((1.0 * screenWith -Utils.dip2px(mContext, 10))
                / 16 * 9);
    
        LogUtil.debugLog(TAG, "pos = " + pos+",screenWith="+screenWith+",height = " + height+",Utils.px2dip(mContext, 300):"+Utils.px2dip(mContext, 300));
        
        // Shorter height used by the DEVICE_TYPE_A_R and DEVICE_TYPE_N covers: 160/180 of the
        // preview height, so 590 becomes 524.
        int a1Height = (int)(height*160*1.0/180);

        final DeviceInfoEx deviceInfoEx = data.get(pos).getDeviceInfoEx();
        final List<CameraInfoEx> cameraList = data.get(pos).getCameraInfoExList();
        // viewType is this adapter's category from the model type. deviceType is the sort order
        // from CameraUtil and is used only by the preview tap handler.
        final int viewType = getDeviceType(deviceInfoEx);
        final int deviceType = CameraUtil.getOrder(deviceInfoEx);
        final CameraInfoEx camInfoEx;
        // Rows built for a device with no cameras bind with camInfoEx null, and the branches below
        // test for that.
        if (cameraList!=null &&cameraList.size() >= 1) {
            camInfoEx = cameraList.get(0);
        } else {
            camInfoEx = null;
        }
        final ViewHolder viewHolder;
        // The holder is reused only when the recycled view was built here. Any other tag leads to
        // a fresh inflate.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            // Inflated with no parent, so the layout params on the XML root are not applied.
            convertView = layoutInflator.inflate(R.layout.new_my_adapter_item, null);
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
            viewHolder.offLineBg = (TextView) convertView.findViewById(R.id.offLineBg);
            viewHolder.cameraName = (TextView) convertView.findViewById(R.id.cameraName);
            viewHolder.myFrom = (TextView) convertView.findViewById(R.id.myFrom);

            viewHolder.alarmHostLayout = (RelativeLayout) convertView.findViewById(R.id.alarmhost_layout);
            viewHolder.alarmHostIv = (ImageView) convertView.findViewById(R.id.alarmhost_iv);
            viewHolder.alarmHostTv = (TextView) convertView.findViewById(R.id.alarmhost_tv);
            viewHolder.alarmHostAnim = (ImageView) convertView.findViewById(R.id.alarmhost_anim_iv);
            viewHolder.itemChild = (NoScrollGridView) convertView.findViewById(R.id.itemChild);

            convertView.setTag(viewHolder);
        }

        // Reset on every bind, because the grouped-row branch below can hide the top divider on a
        // view that is later recycled.
        viewHolder.topDivider.setVisibility(View.VISIBLE);
        viewHolder.modeDeviceException.setVisibility(View.GONE);
        // Only the last row shows the bottom divider.
        viewHolder.bottonDivider.setVisibility(pos < (data.size() - 1) ? View.GONE : View.VISIBLE);

        // 分享设置
        if (deviceInfoEx.getModel().equals("invite_infos")) {
        	
        	// Invite row: only a title with a highlighted number taken from getCasPort and the
        	// settings entry are shown. The preview and the grid are hidden.
        	viewHolder.myFrom.setVisibility(View.GONE);
        	viewHolder.myTitleContainer.setVisibility(View.VISIBLE);
        	
        	String title = mContext.getResources().getString(R.string.share_my_title, deviceInfoEx.getCasPort());
        	SpannableString spannableString = new SpannableString(title);
        	ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.tv_my_blue));
        	// The span covers as many characters as the number has digits, so 12 colours the first
        	// 2 characters. This only lines up if the formatted title begins with that number.
        	spannableString.setSpan(colorSpan, 0, ("" + deviceInfoEx.getCasPort()).length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        	viewHolder.myDeviceTitle.setText(spannableString);
    
        	// 分享信息进行处理
        	viewHolder.myTitleContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onItemChildClickListener != null) {
                        // 处理当前点击设备
                        onItemChildClickListener.onSettingClick(deviceInfoEx);
                    }
				}});

            viewHolder.itemIconArea.setVisibility(View.GONE);
            viewHolder.itemChild.setVisibility(View.GONE);
            viewHolder.myDeviceSetting.setVisibility(View.VISIBLE);
            
        	viewHolder.myWarningState.setVisibility(View.GONE);

        } else {// 本人设备处理

            viewHolder.myTitleContainer.setVisibility(View.VISIBLE);
            viewHolder.itemIconArea.setVisibility(View.VISIBLE);
            viewHolder.itemChild.setVisibility(View.GONE);
            viewHolder.R1Mode.setVisibility(View.GONE);
        
            // The tag ties the preview view to its camera. setCameraBg sets it again when it loads
            // an image.
            viewHolder.myContent.setTag(camInfoEx);
            
            viewHolder.myContent.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				if (onItemChildClickListener != null) {
                        // 处理当前点击设备
                        if (deviceInfoEx != null) {
                            // With a camera, the tap plays it. Without one, devices ordered 3, 4
                            // or 5 open details, relation values 0 to 4 do nothing, and any other
                            // value asks the listener to update.
                            if (camInfoEx != null) {
                                onItemChildClickListener.onPlay(camInfoEx, deviceInfoEx);
                            } else {
                                // 按设备排序类别跳转到详情
                                if (deviceType == 3 || deviceType == 4 || deviceType == 5) {
                                    onItemChildClickListener
                                            .onDetailClick(deviceInfoEx);
                                } else if (deviceInfoEx.getSupportRelatedDevice() >= 0 && deviceInfoEx.getSupportRelatedDevice() <= 4) {
                                	// 可播放，不处理
                                } else {
                                    //更新设备
                                    onItemChildClickListener.onUpdate();
                                }
                            }
                        }
    				}
    			}
    		});
            
            // 处理设备标题
            viewHolder.myTitleContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemChildClickListener != null) {
                        // 处理当前点击设备
                        if (!isUnknowDevice(deviceInfoEx)) {
                            // Settings open only for a known device that is not reached through a
                            // shared camera, and only for a user who is present and not of type 2.
                            if ((camInfoEx == null || !camInfoEx.isSharedCamera())
                                    && mUserInfo != null && mUserInfo.getUserType() != 2) {
                            	// 处理设备设备标题
                                onItemChildClickListener.onSettingClick(deviceInfoEx);
                            } 
                        }
                    }
                }
            });

            // The branch below settles the title. Devices with more than one counted channel, and
            // VIS devices, show the device name. Otherwise a row with a camera shows the camera's
            // name.
            viewHolder.myDeviceTitle.setText(deviceInfoEx.getDeviceName());

            // 设备名显示处理
            if (getCameraCount(deviceInfoEx) > 1 || "VIS".equals(deviceInfoEx.getType())) {
                viewHolder.myDeviceTitle.setText(deviceInfoEx.getDeviceName());
            } else if (camInfoEx != null) {
                viewHolder.myDeviceTitle.setText(camInfoEx.getCameraName());
            } else {
                viewHolder.myDeviceTitle.setText(deviceInfoEx.getDeviceName());
            }

            // 升级状态显示处理
            if ((deviceInfoEx.isOnline() &&
                    (deviceInfoEx.hasUpgrade() || (disPlaySdcardError(deviceInfoEx)))) && (mUserInfo != null && mUserInfo.getUserType() != 2)
                    && (camInfoEx == null || !camInfoEx.isSharedCamera())) {
                // The warning icon appears only when the device is online and has an upgrade or an
                // SD card fault, for a user who may open settings, and never on a shared camera.
                viewHolder.myWarningState.setVisibility(View.VISIBLE);
            } else {
                viewHolder.myWarningState.setVisibility(View.GONE);
            }
            
            // 处理设备来源
            if (camInfoEx != null && camInfoEx.isSharedCamera()) {
                viewHolder.myFrom.setVisibility(View.VISIBLE);
                // A null inviter name falls back to the unknown-user text.
                viewHolder.myFrom.setText(mContext.getString(R.string.message_come_from_tip) + ((camInfoEx.getInviterName() == null) ? mContext.getString(R.string.unkonwn_user) : camInfoEx.getInviterName()));
            } else {
                viewHolder.myFrom.setVisibility(View.GONE);
            }
            
            // 离线显示
            // 设备是否在线显示设置
            if (camInfoEx == null) {
                // Without a camera, only the device's state counts. With one, both the camera and
                // the device must be online for the overlay to hide.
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

            // 设备不同，处理不同的显示
            viewHolder.myContent.setImageResource(R.drawable.my_cover620);
            // Cover and background are reset before the branches below, so a recycled view does
            // not keep the previous device's image.
            viewHolder.itemIconArea.setBackgroundColor(Color.WHITE);
            // Grouped layout covers D-category devices, relation value 4, devices with two or more
            // counted channels, and channel 0 rows. A device with channels 0, 1 and 2 counts 2, so
            // both of its rows come here.
            if (viewType == DEVICE_TYPE_D
                    || deviceInfoEx.getSupportRelatedDevice() == 4 || getCameraCount(deviceInfoEx) >= 2 || hasChannal0(cameraList, deviceInfoEx)) {
                viewHolder.itemIconArea.setVisibility(View.GONE);
                viewHolder.itemChild.setVisibility(View.GONE);
                // When the previous row has the same device ID, this row holds the channels after
                // 0. Hiding its title and top divider makes it read as part of the row above.
                if (pos > 0 && data.get(pos - 1).getDeviceInfoEx().getDeviceID()
                        .equals(data.get(pos).getDeviceInfoEx().getDeviceID())) {
                    viewHolder.myTitleContainer.setVisibility(View.GONE);
                    viewHolder.topDivider.setVisibility(View.GONE);
                } else {
                    viewHolder.myTitleContainer.setVisibility(View.VISIBLE);
                }

                //无通道时按设备型号显示
                if (cameraList == null || cameraList.size() == 0) {
                    // With no channels, the preview shows a cover chosen by model. Only models not
                    // listed in the switch show the overlay text: the no-panel text when online,
                    // the offline text otherwise.
                    viewHolder.itemIconArea.setVisibility(View.VISIBLE);
                    viewHolder.itemChild.setVisibility(View.GONE);
                    viewHolder.myContent.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams prama = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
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
                            viewHolder.offLineBg.setVisibility(View.GONE);
                            break;
                        default:
                        	viewHolder.offLineBg.setVisibility(View.VISIBLE);
                            if(deviceInfoEx.isOnline()) {
                                viewHolder.offLineBg.setText(R.string.d1_without_pannel);

                            } else {
                                viewHolder.offLineBg.setText(R.string.offline_text);
                            }
                            viewHolder.myContent.setImageResource(R.drawable.my_cover620);
                            break;
                    }
                } else if (getCameraCount(deviceInfoEx) == 1) {
                    // 单个通道显示
                    viewHolder.itemIconArea.setVisibility(View.VISIBLE);
                    // A count of 1 means one counted channel. Channels 0 and 1 also give a count
                    // of 1, so that device's channel 0 row lands here and shows a full-width
                    // preview.
                    viewHolder.itemChild.setVisibility(View.GONE);
                    viewHolder.myContent.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams prama = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, height);
                    
                    viewHolder.myContent.setLayoutParams(prama);
                    viewHolder.offLineBg.setLayoutParams(prama);
                    // The image is loaded only when the device is online. The overlay appears when
                    // either the camera or the device is offline.
                    viewHolder.myContent.setTag(camInfoEx);
                    viewHolder.myContent.setImageResource(R.drawable.my_cover620);
                    // 设置图片
                    // 离线
                    if (camInfoEx != null && deviceInfoEx.isOnline()) {
                        setCameraBg(viewHolder.myContent, camInfoEx, deviceInfoEx);
                    } else {
                        viewHolder.myContent.setImageResource(R.drawable.my_cover620);
                    }
                    if (camInfoEx.isOnline() == false || deviceInfoEx.isOnline() == false) {
                        viewHolder.offLineBg.setText(R.string.offline_text);
                        viewHolder.offLineBg.setVisibility(View.VISIBLE);
                    }
                    
                } else {
                	//多个通道显示
                    viewHolder.offLineBg.setVisibility(View.GONE);
                    // Grid branch: each camera in the row becomes one cell. A device whose only
                    // camera is channel 0 counts 0 and also lands here, with a single cell.
                    viewHolder.itemChild.setVisibility(View.VISIBLE);

                    // A new grid adapter is built on every bind, so a recycled row never shows the
                    // previous device's cameras.
                    NewItemChildAdapter gridAdapter = new NewItemChildAdapter(mContext, cameraList, deviceInfoEx);

                    viewHolder.itemChild.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The cell position indexes cameraList, the same list the grid adapter
							// was built from, so the two stay aligned.
							onItemChildClickListener.onPlay(cameraList.get(position), deviceInfoEx);
						}
						
					});
                    
                    viewHolder.itemChild.setAdapter(gridAdapter);

                }

            } else {
                // 单通道设备显示
                if (cameraList != null && cameraList.size() == 1) {
                    // Outside the grouped layout, the preview is set only for exactly one camera.
                    // With none or several, the cover and overlay set above stay as they are.
                    RelativeLayout.LayoutParams prama = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, height);
                    viewHolder.myContent.setLayoutParams(prama);
                    viewHolder.offLineBg.setLayoutParams(prama);
                    viewHolder.myContent.setTag(camInfoEx);
                    viewHolder.cameraName.setText("");
                    if (camInfoEx != null && deviceInfoEx.isOnline()) {
                        setCameraBg(viewHolder.myContent, camInfoEx, deviceInfoEx);
                    } else {
                        viewHolder.myContent.setImageResource(R.drawable.my_cover620);
                    }
                    if ((camInfoEx != null && !camInfoEx.isOnline()) || !deviceInfoEx.isOnline()) {
                        viewHolder.offLineBg.setVisibility(View.VISIBLE);
                        viewHolder.offLineBg.setText(R.string.offline_text);
                    }
                }
            }
            
            // 设备类型显示
            switch (viewType) {
                // Model types 10, 11 and 15 each get their own cover at the shorter a1Height. Any
                // other model type keeps the cover set above.
                case DEVICE_TYPE_A_R: {
                    if (deviceInfoEx.getModelType() == 10) {
                        viewHolder.myContent.setImageResource(R.drawable.my_r1);
                    } else if (deviceInfoEx.getModelType() == 11) {
                        viewHolder.myContent.setImageResource(R.drawable.my_a1);
                    } else if (deviceInfoEx.getModelType() == 15) {
                        viewHolder.myContent.setImageResource(R.drawable.my_r2);
                    }

                    RelativeLayout.LayoutParams prama = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, a1Height);
                    viewHolder.myContent.setLayoutParams(prama);
                    viewHolder.offLineBg.setLayoutParams(prama);
                    
                    if (deviceInfoEx.isOnline()) {    // 布防模式显示
                        // The mode line shows only for an online device with getSupportDefence 1.
                        // Values 0, 8 and 16 map to the three mode strings, and any other value
                        // shows blank. Model type 10 also switches to a different cover here.
                        if (deviceInfoEx.getSupportDefence() == 1) {
                        	
                        	viewHolder.R1Mode.setVisibility(View.VISIBLE);
                        	
                        	if (deviceInfoEx.getModelType() == 10) {
                        		viewHolder.myContent.setImageResource(R.drawable.my_r1_font);
                        	}    
                        	
                            switch (deviceInfoEx.getDefence()) {
                            case 0:
                                viewHolder.defenceMode.setText(R.string.defend_mode_close);
                                break;
                            case 8:
                                viewHolder.defenceMode.setText(R.string.defend_mode_inhome);
                                break;
                            case 16:
                                viewHolder.defenceMode.setText(R.string.defend_mode_outhome);
                                break;
                            default:
                                viewHolder.defenceMode.setText("");
                                break;
                            }
                        }

                        // The exception marker is set only while online. For an offline device it
                        // stays hidden from the reset at the top of getView.
                        if (deviceInfoEx.getUnnormalStatus() == 1) {
                            viewHolder.modeDeviceException.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.modeDeviceException.setVisibility(View.GONE);
                        }
                    }

                }
                break;

                case DEVICE_TYPE_N: {
                	// Model types 9, 17, 27 and 21 pick their covers. As in the A_R case, the
                	// height is a1Height.
                	if (deviceInfoEx.getModelType() == 9) {
                		viewHolder.myContent.setImageResource(R.drawable.my_n1_4);
                	} else if (deviceInfoEx.getModelType() == 17) {
                		viewHolder.myContent.setImageResource(R.drawable.my_x1);
                	} else if (deviceInfoEx.getModelType() == 27) {
                		viewHolder.myContent.setImageResource(R.drawable.my_x2);
                	}  else if (deviceInfoEx.getModelType() == 21) {
                		viewHolder.myContent.setImageResource(R.drawable.my_x3);
                	}
                	
                	 RelativeLayout.LayoutParams prama = new RelativeLayout.LayoutParams(
                             RelativeLayout.LayoutParams.MATCH_PARENT, a1Height);
                     viewHolder.myContent.setLayoutParams(prama);
                     viewHolder.offLineBg.setLayoutParams(prama);
                }

                default:
                    break;
            }

            // The settings button follows the same user rules as the title tap. Unknown devices
            // and restricted users also lose the exception marker set just above.
            if (isUnknowDevice(deviceInfoEx) || mUserInfo == null || mUserInfo.getUserType() == 2) {
                viewHolder.myDeviceSetting.setVisibility(View.GONE);
                viewHolder.modeDeviceException.setVisibility(View.GONE);
            } else {
                if (camInfoEx != null && camInfoEx.isSharedCamera()) {
                    viewHolder.myDeviceSetting.setVisibility(View.GONE);
                } else {
                    viewHolder.myDeviceSetting.setVisibility(View.VISIBLE);
                }
            }

            // Runs for every own-device row. Non-SCP devices get the alarm-host panel hidden again
            // on recycled views.
            alatmHost(viewHolder, deviceInfoEx);
            
        }
        return convertView;
    }

    // 报警主机显示处理
    private void alatmHost(ViewHolder viewHolder, final DeviceInfoEx deviceInfoEx) {
        // Only SCP devices show the panel. When online, defence 0 shows the disarmed state with
        // the animation stopped, and 1 shows the armed state with a spinning icon. Any other value
        // leaves the text and icons unchanged.
        if ("SCP".equals(deviceInfoEx.getType())) {
            viewHolder.alarmHostLayout.setVisibility(View.VISIBLE);
            if (deviceInfoEx.isOnline()) {
                if (deviceInfoEx.getDefence() == 0) {
                	viewHolder.alarmHostTv.setText(mContext.getResources().getString(R.string.host_disarming));
                	viewHolder.alarmHostTv.setTextColor(mContext.getResources().getColor(R.color.text_black));
                	viewHolder.alarmHostIv.setBackgroundResource(R.drawable.defend_disarming_selector);
                	viewHolder.alarmHostAnim.setVisibility(View.GONE);
                	viewHolder.alarmHostAnim.clearAnimation();
                } else if (deviceInfoEx.getDefence() == 1) {
                    viewHolder.alarmHostTv.setText(mContext.getResources().getString(R.string.host_organizedefence));
                    viewHolder.alarmHostIv.setBackgroundResource(R.drawable.defending_selector);
                    viewHolder.alarmHostTv.setTextColor(mContext.getResources().getColor(R.color.c1));
                	viewHolder.alarmHostAnim.setVisibility(View.VISIBLE);
                	Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.rolling);
                	// The linear interpolator keeps the rotation speed constant. setAnimation only
                	// attaches the animation, so it runs from the view's next draw.
                	anim.setInterpolator(new LinearInterpolator()); 
                	viewHolder.alarmHostAnim.setAnimation(anim);
                }
                viewHolder.alarmHostIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	LocalInfo localInfo = LocalInfo.getInstance();
						// The device ID is handed over through the shared LocalInfo instance, not
						// as an Intent extra.
						localInfo.setDeviceSerial(deviceInfoEx.getDeviceID());
						mContext.startActivity(new Intent(mContext, AlarmMainActivity.class));
                    }

                });
            } else {
            	viewHolder.alarmHostTv.setText(mContext.getResources().getString(R.string.offline));
            	viewHolder.alarmHostIv.setBackgroundResource(R.drawable.defend_offline);
            	// The listener is removed so tapping an offline host does nothing.
            	viewHolder.alarmHostIv.setOnClickListener(null);
            	viewHolder.alarmHostTv.setTextColor(mContext.getResources().getColor(R.color.c1));
            	viewHolder.alarmHostAnim.setVisibility(View.GONE);
            	viewHolder.alarmHostAnim.clearAnimation();
            }

        } else {
            viewHolder.alarmHostLayout.setVisibility(View.GONE);
        }
    }    

    /**
     * 判断是内部第一个通道
     */
    private boolean hasChannal0(List<CameraInfoEx> cameralist, DeviceInfoEx device) {
        // Looks only at the first element, so the answer depends on list order. A null or empty
        // list gives false, and VIS devices always give false.
        if (cameralist != null && cameralist.size() >= 1 && cameralist.get(0).getChannelNo() == 0
                && !"VIS".equals(device.getType())) {
            return true;
        }
        return false;
    }

    /**
     * 获取通道数
     */
    private int getCameraCount(DeviceInfoEx device) {
        // Counts from the full camera list, not from the row, so both rows of a split device get
        // the same count. For a non-VIS device, a first camera on channel 0 is left out: channels
        // 0, 1, 2 give 2, while a VIS device counts all 3.
        List<CameraInfoEx> cameraList=getCamerasById(device.getDeviceID());
        if (hasChannal0(cameraList,device)) {
          return cameraList.size()-1;
        }
        return cameraList.size();
    }

    private boolean isUnknowDevice(DeviceInfoEx deviceInfoEx) {
        // Relation values 0 to 4 are known. Anything outside that range marks the device as
        // unknown, which hides settings and blocks title taps.
        return deviceInfoEx.getSupportRelatedDevice() < 0 ||
                deviceInfoEx.getSupportRelatedDevice() > 4;
    }


    /**
     * 设置通道列表图片
     */
    private void setCameraBg(ImageView myContent, CameraInfoEx camInfoEx, DeviceInfoEx deviceInfoEx) {
        // Cancels any display task still queued for this view before the new camera is bound to
        // it.
        if (CaptureManager.getInstance().getmImageLoader() != null)
            CaptureManager.getInstance().getmImageLoader().cancelDisplayTask(myContent);
        if (camInfoEx != null && deviceInfoEx != null) {
            myContent.setTag(camInfoEx);
            // Devices without capture support always show the default cover.
            if (deviceInfoEx.getSupportCapture() == CaptureManager.DEVICE_SUPPORT_CAPTURE) {
                Bitmap oldBitmap = mCaptureManager.getLocalImage(camInfoEx, false);
                Bitmap newBitmap = mCaptureManager.getLocalImage(camInfoEx, true);
                // Online and captured: both images go to displayBitmap, only the new one is shown
                // and the old capture deleted, or only the old one is shown. Online but not
                // captured: the old image shows while a fresh picture is requested. Offline: the
                // view is left as it is.
                if (camInfoEx.isOnline() && camInfoEx.isCaptured()) {
                    if (newBitmap != null && oldBitmap != null) { //获取两张图片
                        mCaptureManager.displayBitmap(camInfoEx, myContent, oldBitmap, newBitmap);
                    } else if (newBitmap != null) { //获取最新图片
                        myContent.setImageBitmap(newBitmap);
                        mCaptureManager.deleOldCapture(camInfoEx);
                    } else if (oldBitmap != null) { //获取旧图片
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
     * 获取SDCARD状态
     */
    private boolean disPlaySdcardError(DeviceInfoEx mDeviceInfoEx) {
        // Only devices with getSupportDisk 1 and a non-empty status are checked. Each code is one
        // character, so indexOf succeeds only when the status equals it, and only "1", "2" or "3"
        // return true. A status such as "12" matches nothing and gives false.
        boolean isSdcardError = false;
        if ((mDeviceInfoEx.getSupportDisk() == 1) && mDeviceInfoEx.getDiskStatus().length() != 0) {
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
            } else {
                isSdcardError = false;
            }

        } else {
            isSdcardError = false;
        }
        return isSdcardError;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    /**
     * Until this is set, the preview and title tap handlers do nothing.
     */
    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
    }

    /**
     * 根据设备deviceId获取对应的通道组
     */
    private List<CameraInfoEx> getCamerasById(String deviceId) {
        // Scans mCameraList in its given order and always returns a new list, which may be empty
        // but is never null.
        List<CameraInfoEx> cameraInfoExList = new ArrayList<CameraInfoEx>();
        if (mCameraList != null) {
            for (CameraInfoEx info : mCameraList) {
                if (info.getDeviceID().equals(deviceId)) {
                    cameraInfoExList.add(info);
                }
            }
        }
        return cameraInfoExList;
    }


	/**
     * 获取设备分类
     *
     * @param deviceInfo 设备信息
     */
    public int getDeviceType(DeviceInfoEx deviceInfo) {
        // Every case assigns a value. Model types not listed, including 0 and negative values,
        // become DEVICE_TYPE_UNKNOW, which the type switch in getView skips.
        int type = DEVICE_TYPE_C_F;
        int modelType = deviceInfo.getModelType();

        switch (modelType) {
            case 8:
            case 17:
            	type = DEVICE_TYPE_D;
            	break;
            	
            case 9:
            case 21:
                type = DEVICE_TYPE_N;
                break;

            case 10: 
            case 11: 
            case 15: 
            	type = DEVICE_TYPE_A_R;
                break;

            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 12:
            case 13:
            case 14:
            case 16:
            	type = DEVICE_TYPE_C_F;
            	break;

            default:
                type = DEVICE_TYPE_UNKNOW;
                break;
        }
        return type;
    }

	/**
     * 清除所有缓存
     */
    public void clearImageCache() {
        // The cache belongs to the shared CaptureManager instance, so clearing it affects every
        // user of that instance, not just this adapter.
        mCaptureManager.clearImageCache();
    }

    /**
     * 获取指定设备在ADAPTER中的位置
     */
    public int getTargetPosition(String addDeviceId) {
        // Returns the device's first row, which for a split device is its channel 0 row. An
        // unknown or null ID also returns 0.
        if (data != null && addDeviceId != null) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getDeviceInfoEx() != null &&
                        data.get(i).getDeviceInfoEx().getDeviceID().equals(addDeviceId)) {
                    return i;
                }
            }
        }
        return 0;
    }

	public DeviceInfoEx getInViteInfo() {
		return inViteInfo;
	}

	/**
	 * Takes effect on the next setData call, which places this entry as the first row.
	 */
	public void setInViteInfo(DeviceInfoEx inViteInfo) {
		this.inViteInfo = inViteInfo;
	}

}
