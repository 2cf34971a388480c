/*
 * Lists the cameras of one device, each row showing the camera name, a cover image and an offline
 * overlay. getView reuses rows through ViewHolder, resets the cover to a default drawable and
 * calls setCameraBg only when the device is online. setCameraBg then chooses among the cached
 * capture images held by CaptureManager or asks it to fetch a new one into the view. The device
 * object passed to the constructor is shared by all rows.
 */
package com.calteza.annkevision.cameralist;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.videogo.camera.CameraInfoEx;
import com.videogo.cameralist.CaptureManager;
import com.videogo.device.DeviceInfoEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表展开的子列表
 *
 */
public class NewItemChildAdapter extends BaseAdapter {
	private List<CameraInfoEx> cameraList = new ArrayList<CameraInfoEx>();
	private Context mContext;
	private DeviceInfoEx deviceInfoEx;
	private CaptureManager mCaptureManager;

	public NewItemChildAdapter(Context mContext, List<CameraInfoEx> cameraList,
			DeviceInfoEx deviceInfoEx) {
		this.mContext = mContext;
		this.deviceInfoEx = deviceInfoEx;
		this.cameraList = cameraList;
		mCaptureManager = CaptureManager.getInstance();
	}

	@Override
	public int getCount() {
		return cameraList.size();
	}

	@Override
	public Object getItem(int position) {
		return cameraList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CameraInfoEx cameraInfoEx = cameraList.get(position);
		ViewHolder viewHolder;
		// Inflation and lookups happen only for a new row; the holder is stored as the tag so
		// recycled rows skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.new_my_adapter_grid_item, null, false);
			viewHolder.myContentD1 = ((ImageView) convertView
					.findViewById(R.id.myContentD1));
			viewHolder.offLineBg1 = convertView
					.findViewById(R.id.offLineBg1);
			viewHolder.cameraName1 = (TextView) convertView
					.findViewById(R.id.cameraName1);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NewItemChildAdapter.ViewHolder) convertView
					.getTag();
		}

		viewHolder.cameraName1
				.setText(cameraInfoEx != null ? cameraInfoEx.getCameraName()
						: "");

		viewHolder.myContentD1.setTag(cameraInfoEx);
		// Reset first so a recycled row never keeps the previous camera's image while the new one
		// loads.
		viewHolder.myContentD1
				.setImageResource(R.drawable.my_cover);

		if (cameraInfoEx != null && deviceInfoEx.isOnline()) {
			setCameraBg(viewHolder.myContentD1, cameraInfoEx, deviceInfoEx);
		} else {
			viewHolder.myContentD1
			.setImageResource(R.drawable.my_cover);
		}

		// && binds tighter than ||, so the overlay shows when the device is offline, or when the
		// camera is present and offline; a null camera on an online device hides it.
		if (cameraInfoEx != null && !cameraInfoEx.isOnline() || !deviceInfoEx.isOnline()) {
			viewHolder.offLineBg1.setVisibility(View.VISIBLE);
		} else {
			viewHolder.offLineBg1.setVisibility(View.GONE);
		}

		return convertView;
	}

	private void setCameraBg(ImageView myContent, CameraInfoEx camInfoEx,
			DeviceInfoEx deviceInfoEx) {

		// Cancels any pending loader task for this view, so an earlier load for a recycled row
		// cannot replace the image chosen below.
		if (CaptureManager.getInstance().getmImageLoader() != null) {
			CaptureManager.getInstance().getmImageLoader()
					.cancelDisplayTask(myContent);
		}
		if (camInfoEx == null || deviceInfoEx == null) {
			return;
		}
		myContent.setTag(camInfoEx);
		if (deviceInfoEx.getSupportCapture() == CaptureManager.DEVICE_SUPPORT_CAPTURE) {
			Bitmap oldBitmap = mCaptureManager.getLocalImage(camInfoEx, false);
			Bitmap newBitmap = mCaptureManager.getLocalImage(camInfoEx, true);
			// With both captures both go to displayBitmap; with only the new one it is shown and
			// the old capture deleted; with only the old one it is shown; with neither the default
			// cover stays.
			if (camInfoEx.isOnline() && camInfoEx.isCaptured()) {
				if (newBitmap != null && oldBitmap != null) {
					mCaptureManager.displayBitmap(camInfoEx, myContent,
							oldBitmap, newBitmap);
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
			myContent
					.setImageResource(R.drawable.my_cover620);
		}
	}

	class ViewHolder {
		public ImageView myContentD1;
		public TextView cameraName1;
		public View offLineBg1;
	}
}
