/*
 * Shows a popup on the right listing the cameras from CameraManager that are not already in the
 * caller's selection, and reports the tapped camera to a listener. The constructor builds and
 * shows the popup at once. filterCameraInfoEx removes the already selected cameras by camera ID,
 * and its result replaces the contents of mCameraInfoList. That list then backs both the adapter
 * and the position lookup in onItemClick. Dismissal goes through dismissPopWindow, and the dismiss
 * listener drops the popup reference.
 */
package com.calteza.annkevision.widget.realplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.realplay.SelectFullDeviceAdapter;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SelectedCameraPopup implements OnItemClickListener {
	private PopupWindow mCameraPopupWindow;
	private Context mContext;
	private OnCameraItemClickListener onCameraItemClickListener;
	/**
	 * This is the same list given to the adapter, so a clicked position indexes straight into it.
	 */
	private List<CameraInfoEx> mCameraInfoList = null;

	/**
	 * ctx must be an Activity, because dismissPopWindow casts it. parent is the view whose window
	 * the popup is shown in.
	 */
	@SuppressLint({ "InflateParams", "RtlHardcoded" })
	public SelectedCameraPopup(Context ctx, LinearLayout parent,
			ArrayList<CameraInfoEx> cameraInfoList) {

		mContext = ctx;
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup layoutView = (ViewGroup) inflater.inflate(
				R.layout.select_camera_popup, null, true);
		ListView mCameraList = (ListView) layoutView
				.findViewById(R.id.camera_list);
		TextView noCameraTv = (TextView) layoutView
				.findViewById(R.id.no_camera_tv);
		// The list returned here is cleared and refilled in place below.
		mCameraInfoList = CameraManager.getInstance().getCameraList();
		if (mCameraInfoList == null || mCameraInfoList.size() == 0) {
			mCameraList.setVisibility(View.GONE);
			noCameraTv.setVisibility(View.VISIBLE);
		} else {
			// The filter reads mCameraInfoList, so it has to run before the clear on the next
			// line.
			List<CameraInfoEx> filterCameraInfoExes = filterCameraInfoEx(cameraInfoList);
			mCameraInfoList.clear();
			mCameraInfoList.addAll(filterCameraInfoExes);

			// When every camera is already selected, the empty-state text is shown instead of the
			// list.
			if (mCameraInfoList.size() == 0) {
				mCameraList.setVisibility(View.GONE);
				noCameraTv.setVisibility(View.VISIBLE);
			} else {
				mCameraList.setVisibility(View.VISIBLE);
				noCameraTv.setVisibility(View.GONE);
				SelectFullDeviceAdapter mSelectDeviceAdapter = new SelectFullDeviceAdapter(
						mContext, mCameraInfoList);
				mCameraList.setAdapter(mSelectDeviceAdapter);
				mCameraList.setOnItemClickListener(this);
			}
		}

		// The width is 258dp converted to pixels, and the height fills the parent.
		mCameraPopupWindow = new PopupWindow(layoutView, Utils.dip2px(
				mContext, 258.0f), ViewGroup.LayoutParams.MATCH_PARENT, true);
		// A background drawable is set so that the outside-touch setting below can dismiss the
		// popup.
		mCameraPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mCameraPopupWindow.setAnimationStyle(R.style.cameraPopwindowUpAnim);
		mCameraPopupWindow.setFocusable(true);
		mCameraPopupWindow.setOutsideTouchable(true);
		mCameraPopupWindow.showAtLocation(parent, Gravity.RIGHT,
				0, 0);
		mCameraPopupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						dismissPopWindow();
						// Nulling the reference makes later dismissPopWindow calls do nothing.
						mCameraPopupWindow = null;
					}
				});
		mCameraPopupWindow.update();
	}

	public void dismissPopWindow() {
		// Skipped when the popup is already gone or the activity is finishing. Any exception from
		// dismiss is printed and swallowed.
		if (null != mCameraPopupWindow && !((Activity) mContext).isFinishing()) {
			try {
				mCameraPopupWindow.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 过滤掉已经选中的通道
	 * 
	 * @param cameraInfoExs 已选中的通道
	 */
	private List<CameraInfoEx> filterCameraInfoEx(
			List<CameraInfoEx> cameraInfoExs) {
		// Returns null only when mCameraInfoList is null, which the constructor never passes on.
		// Otherwise each camera is kept unless its camera ID equals one in cameraInfoExs, checked
		// pair by pair.
		List<CameraInfoEx> cameraInfos = null;
		if (mCameraInfoList == null) {
			cameraInfos = null;
		} else if (cameraInfoExs == null) {
			// copy, because the caller clears mCameraInfoList before adding the result
			cameraInfos = new ArrayList<CameraInfoEx>(mCameraInfoList);
		} else {
			cameraInfos = new ArrayList<CameraInfoEx>();
			int size = mCameraInfoList.size();
			int size1 = cameraInfoExs.size();

			for (int i = 0; i < size; i++) {
				CameraInfoEx cameraInfoEx = mCameraInfoList.get(i);
				boolean isSelected = false;
				for (int j = 0; j < size1; j++) {
					if (cameraInfoEx.getCameraID().equals(
							cameraInfoExs.get(j).getCameraID())) {
						isSelected = true;
						break;
					}
				}
				if (!isSelected) {
					cameraInfos.add(cameraInfoEx);
				}
			}
		}
		return cameraInfos;
	}

	/**
	 * 点击指定的Item项的设备
	 */

	public interface OnCameraItemClickListener {

		void onCameraItemClickListener(CameraInfoEx cameraInfo);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int p,
			long id) {

		// The popup closes before the callback runs.
		dismissPopWindow();
		if (null != onCameraItemClickListener) {
			onCameraItemClickListener.onCameraItemClickListener(mCameraInfoList
					.get(p));
		}
	}

	/**
	 * @param onCameraItemClickListener
	 */
	public void setOnCameraItemClickListener(
			OnCameraItemClickListener onCameraItemClickListener) {
		// May be set after the constructor has already shown the popup. Taps made before that are
		// ignored by the null check in onItemClick.
		this.onCameraItemClickListener = onCameraItemClickListener;
	}

}
