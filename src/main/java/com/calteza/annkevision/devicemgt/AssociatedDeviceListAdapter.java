/*
 * Adapter for a pinned-section list with one header row followed by the bound device's related
 * devices, then its detectors, then its cameras. getCount, getItem and getItemViewType share that
 * ordering, so position 0 is always the header and each later position maps to one list entry.
 * getView inflates or reuses one of two holder types and fills the rows from the three lists, the
 * host device's state and mDefenceMode. setDefenceMode changes the mode and redraws, which
 * recomputes each detector's protection label. Clicks on the header's add button are passed to the
 * OnClickListener set by the caller.
 */
package com.calteza.annkevision.devicemgt;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DetectorType;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.PeripheralInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.videogo.widget.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 关联设备列表Adapter
 */
public class AssociatedDeviceListAdapter extends BaseAdapter implements View.OnClickListener,
        PinnedSectionListView.PinnedSectionListAdapter {

	private Context mContext;

	/**
	 * Callback for the header's add button; it receives this adapter and the clicked view.
	 */
	public static interface OnClickListener {
		void onDeviceAddClick(BaseAdapter adapter, View v);
	}

	/**
	 * Each list defaults to empty so that the count and lookups work when the constructor gets
	 * null for it.
	 */
	private List<PeripheralInfo> mDetectors = new ArrayList<PeripheralInfo>();
	private List<DeviceInfoEx> mDevices = new ArrayList<DeviceInfoEx>();

	private List<CameraInfoEx> mCameras = new ArrayList<CameraInfoEx>();  //for association device list

	/**
	 * Host device whose online state and support flags drive the header and the detector and
	 * camera rows; getView reads it without a null check, so it must be non-null.
	 */
	private DeviceInfoEx mDevice;

	private ImageLoader mImageLoader = null;

	private DisplayImageOptions mDeviceIconOptions;
	private DisplayImageOptions mCameraIconOptions;
	private DisplayImageOptions mDetectorIconOptions;
	
	// 0: 睡眠, 8: 在家, 16: 外出
	private int mDefenceMode = 16;

	private OnClickListener mOnClickListener;

	/**
	 * Only two row kinds exist: the header at position 0 and every other row.
	 */
	private static final int TYPE_CATEGORY = 0;
	private static final int TYPE_DEVICE = 1;
	private static final int TYPE_COUNT = 2;

	/**
	 * Keeps references to the caller's lists rather than copies, so later changes to those lists
	 * show after notifyDataSetChanged; each null list leaves its empty default in place and its
	 * icon options unbuilt.
	 */
	public AssociatedDeviceListAdapter(Context context, DeviceInfoEx deviceInfoEx,
            List<CameraInfoEx> cameraList, List<DeviceInfoEx> deviceList, List<PeripheralInfo> detectorList) {
		mContext = context;
		mImageLoader = ImageLoader.getInstance();
		this.mDevice = deviceInfoEx;
		
		if(cameraList != null) {
		    this.mCameras = cameraList;
		    mCameraIconOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .considerExifParams(true)
            .showImageForEmptyUri(R.drawable.device_other)
            .showImageOnFail(R.drawable.device_other).build();
		}

		if(deviceList != null){
            this.mDevices = deviceList;
            mDeviceIconOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .considerExifParams(true)
            .showImageForEmptyUri(R.drawable.device_other)
            .showImageOnFail(R.drawable.device_other).build();
		}

		if(detectorList != null){
            this.mDetectors = detectorList;
            mDetectorIconOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .considerExifParams(true)
            .showImageForEmptyUri(R.drawable.device_normal)
            .showImageOnFail(R.drawable.device_normal).build();
		}

	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is the only header; this must match getViewTypeCount and
		// isItemViewTypePinned.
		return position == 0 ? TYPE_CATEGORY : TYPE_DEVICE;
	}

	@Override
	public int getCount() {
		// The extra 1 is the header row; for example 2 devices, 3 detectors and 1 camera give 7
		// rows.
		return 1 + mDevices.size() + mDetectors.size() + mCameras.size();
	} 

	@Override
	public Object getItem(int position) {
		// The header row carries no data item.
		if(position == 0)
			return null;
		// Positions 1 to devices.size() map to mDevices shifted by one for the header.
		if(position < mDevices.size() + 1)
			return mDevices.get(position - 1);

		// Reached only when position is past the devices, so this range test picks the detector
		// block; with 2 devices and 3 detectors, position 4 gives detector index 4 - 2 - 1 = 1.
		if(mDevices.size() <= position && position < mDevices.size()+mDetectors.size() + 1)
			return mDetectors.get(position - mDevices.size() - 1);

		// Everything after the detectors is a camera; with 2 devices and 3 detectors, position 6
		// gives camera index 0.
		return mCameras.get(position - mDevices.size() - mDetectors.size() - 1);
	} 

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		Object holder;
		// A new row is inflated only when there is no recycled view; the holder stored in its tag
		// then spares repeated findViewById calls on reuse.
		if (convertView == null) {
			if (type == TYPE_CATEGORY) {
				holder = new CategoryViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.associated_device_list_section, parent, false);
				CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
				categoryHolder.category = (TextView) convertView.findViewById(R.id.device_category);
				categoryHolder.add = (ImageView) convertView.findViewById(R.id.device_add);
				// All header add buttons share this adapter as the click handler, and onClick
				// routes them by view id.
				categoryHolder.add
						.setOnClickListener(AssociatedDeviceListAdapter.this);
			} else {
				holder = new DeviceViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.associated_device_list_item,
						parent, false);
				DeviceViewHolder deviceHolder = (DeviceViewHolder) holder;
				deviceHolder.icon = (ImageView) convertView
						.findViewById(R.id.device_icon);
				deviceHolder.name = (TextView) convertView
						.findViewById(R.id.device_name);
				deviceHolder.state = (TextView) convertView
						.findViewById(R.id.device_state);
				deviceHolder.protect = (TextView) convertView
						.findViewById(R.id.device_protect_state);
			}
			convertView.setTag(holder);
		} else {
			holder = convertView.getTag();
		}

		if (type == TYPE_CATEGORY) {
			CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
			if (position == 0) {
			    categoryHolder.category.setCompoundDrawablesWithIntrinsicBounds(R.drawable.device_binding_icon,0,0,0);
				categoryHolder.category.setText(R.string.associated_device_1);
				// The add button is clickable only while the host device is online.
				categoryHolder.add.setEnabled(mDevice.isOnline());

				// The button is shown when the device supports either related devices or adding
				// and removing detectors.
				if(mDevice.getSupportRelatedDevice() == 1 || mDevice.getSupportAddDelDetector() == 1){
					categoryHolder.add.setVisibility(View.VISIBLE);
				}else{
					categoryHolder.add.setVisibility(View.GONE);
				}
			}
		} else {
			// The row's kind is chosen by the runtime type of the item getItem returns.
			Object item = getItem(position);
			DeviceViewHolder deviceHolder = (DeviceViewHolder) holder;
			
			if (item instanceof DeviceInfoEx) {
				DeviceInfoEx device = (DeviceInfoEx) item;
				
				deviceHolder.icon.setImageResource(device.getEnumModel().getDrawable1ResId());
				deviceHolder.name.setText(device.getDeviceName());
				
				// Status parts are each prefixed with the separator and the leading one is cut by
				// substring(1), so one part shows as "offline" and two show as "A、B".
				StringBuilder sb = new StringBuilder();
				if (!device.isOnline()) {
					sb.append('、');
					sb.append(mContext.getText(R.string.offline));
				} 
				
				if (sb.length() > 0) {
					deviceHolder.state.setText(sb.substring(1));
					deviceHolder.state.setVisibility(View.VISIBLE);
				} else {
					deviceHolder.state.setVisibility(View.GONE);
				}
				// Device rows have no protection label; clearing it stops a recycled detector
				// row's text from staying visible.
				deviceHolder.protect.setText(null);

			} else if(item instanceof CameraInfoEx) {
			    CameraInfoEx camera = (CameraInfoEx) item;
			    deviceHolder.icon.setImageResource(R.drawable.device_other);
			    deviceHolder.name.setText(camera.getCameraName());
			    StringBuilder sb = new StringBuilder();
			    // A camera is shown offline when either the camera or its host device is offline.
			    if (!mDevice.isOnline() || !camera.isOnline()) {
			        sb.append('、');
			        sb.append(mContext.getText(R.string.offline));
			    }
			    
			    if (sb.length() > 0) {
			        deviceHolder.state.setText(sb.substring(1));
			        deviceHolder.state.setVisibility(View.VISIBLE);
			    } else {
			        deviceHolder.state.setVisibility(View.GONE);
			    }
			    deviceHolder.protect.setText(null);
			} else {
				PeripheralInfo detector = (PeripheralInfo) item;
				// The channel type picks the detector type, which supplies the icon and drives the
				// protection and alarm text below.
				DetectorType detectorType = DetectorType.getDetectorType(detector.getChannelType());
				deviceHolder.icon.setImageResource(detectorType.getDrawableResId());
                
                // Without a location the detector falls back to its channel type text as its name.
                if(TextUtils.isEmpty(detector.getLocation())){
				    deviceHolder.name.setText(detector.getChannelTypeStr());
                }else{
                    deviceHolder.name.setText(detector.getLocation());
                }

				// Protection starts as on and is cleared by the rules below.
				boolean protecting = true;
				// An empty support value means the device has no per-detector guard settings, so
				// protection follows fixed rules: in mode 0 PIR detectors pause, in mode 8 PIR and
				// magnetometer detectors pause, in mode 16 all stay on.
				if(TextUtils.isEmpty(mDevice.getSupportModifyDetectorguard())){
					// 根据设备布防状态、探测器类型判断
					if(mDefenceMode == 0){
	                    if(detectorType == DetectorType.PIR){
	                    	protecting = false;
	                    }
	                }else if(mDefenceMode == 8){
	                    if(detectorType == DetectorType.PIR 
	                            || detectorType == DetectorType.MAGNETOMETER){
	                    	protecting = false;
	                    }
	                }
				}else{
					// 根据探测器自己的布防状态判断
					if(mDefenceMode == 0){
						// Otherwise the detector's own per-mode flag decides, and any mode other
						// than 0, 8 or 16 counts as not protecting.
						protecting = detector.isSleepEnable();
					}else if(mDefenceMode == 8){
						protecting = detector.isAtHomeEnable();
					}else if(mDefenceMode == 16){
						protecting = detector.isOutDoorEnable();
					}else{
						protecting = false;
					}
				}
				
				StringBuilder sb = new StringBuilder();
				// An offline detector shows only "offline" and is always labelled paused, whatever
				// the mode rules gave.
				if (detector.getOlStatus() == 1) {
					sb.append('、');
					sb.append(mContext.getText(R.string.offline));
					protecting = false;
				} else {
					// The alarm text depends on the detector type, for example "opened" for both
					// magnetometer kinds; a low battery adds a second part after the separator.
					if(detector.getZfStatus() == 1){
						sb.append('、');
						switch (detectorType) {
                        case MAGNETOMETER:
                        case MOVE_MAGNETOMETER:
                            sb.append(mContext.getText(R.string.opened));
                            break;
                        case GAS:
                            sb.append(mContext.getText(R.string.gas_leak));
                            break;
                        case WATERLOGGING:
                            sb.append(mContext.getText(R.string.ponding));
                            break;
                        default:
                            sb.append(mContext.getText(R.string.abnormal));
                            break;
                        }
					}
					if(detector.getUvStatus() == 1){
						sb.append('、');
						sb.append(mContext.getText(R.string.battery_is_low));
					}
				}

				if (sb.length() > 0) {
					deviceHolder.state.setText(sb.substring(1));
					deviceHolder.state.setVisibility(View.VISIBLE);
				} else {
					deviceHolder.state.setVisibility(View.GONE);
				}

				// The enabled state lets the label's styling tell protecting from paused.
				if(protecting){
					deviceHolder.protect.setText(R.string.protecting);
					deviceHolder.protect.setEnabled(true);
				}else{
					deviceHolder.protect.setText(R.string.pause_protection);
					deviceHolder.protect.setEnabled(false);
				}
			}
		}

		return convertView;
	}

	/**
	 * Redraws only when the mode actually changes, so repeated calls with the same mode cost
	 * nothing.
	 */
	public void setDefenceMode(int mode) {
		if (mDefenceMode != mode) {
			mDefenceMode = mode;
			notifyDataSetChanged();
		}
	}

	public void setOnClickListener(OnClickListener listener) {
		mOnClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Only the header's add button is routed; a click with no listener set is ignored.
		switch (v.getId()) {
		case R.id.device_add:
			if (mOnClickListener != null) {
				mOnClickListener.onDeviceAddClick(this, v);
			}
			break;
		}
	}

	private class CategoryViewHolder {
		private TextView category;
		private ImageView add;
	}

	private class DeviceViewHolder {
		private ImageView icon;
		private TextView name;
		private TextView state;
		private TextView protect;
	}

	/**
	 * Header rows stay pinned at the top of a PinnedSectionListView while scrolling.
	 */
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == TYPE_CATEGORY;
	}

}
