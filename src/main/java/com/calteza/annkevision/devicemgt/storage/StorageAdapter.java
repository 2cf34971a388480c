/*
 * Backs a list of storage entries for one device, drawing each row from the entry's status
 * character as a name, a status line, an action button and a progress bar. The owner supplies the
 * list with setItemList and a callback with setListner. Rows in status '1' or '2' get one shared
 * click handler. It checks the device, asks for confirmation, switches the row to its progress
 * view and passes the row index to the callback. Each row carries its ViewHolder and position as
 * view tags so the handler can find them.
 */
package com.calteza.annkevision.devicemgt.storage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.videogo.device.DeviceInfoEx;
import com.videogo.devicemgt.storage.Storage;
import com.videogo.util.Utils;

import java.util.List;

public class StorageAdapter extends BaseAdapter {

	/**
	 * Held by reference and replaced by setItemList; the adapter never refreshes itself, so the
	 * owner must notify the list view after changing it.
	 */
	private List<Storage> mStorageList;
	private Context mContext;
	private DeviceInfoEx mDeviceInfoEx = null;
	/**
	 * Receives the row index after the user confirms; it must be set before any format button is
	 * confirmed, because the confirm handler calls it directly.
	 */
	private IOnInitButtonClick ioOnInitButtonClick;

	public StorageAdapter(Context context, DeviceInfoEx deviceInfoEx) {
		mContext = context;
		mDeviceInfoEx = deviceInfoEx;
	}

	public void setItemList(List<Storage> list) {
		mStorageList = list;
	}

	public void setListner(IOnInitButtonClick l) {
		ioOnInitButtonClick = l;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn before setItemList is called.
		return mStorageList != null ? mStorageList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mStorageList != null ? mStorageList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class ViewHolder {
		public TextView main;
		public TextView sub;
		public Button handle;
		public ProgressBar progressbar;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.storage_item, parent, false);
			holder.main = (TextView) convertView
					.findViewById(R.id.storage_name);
			holder.sub = (TextView) convertView.findViewById(R.id.sub_info);
			holder.handle = (Button) convertView.findViewById(R.id.handle);
			holder.handle.setPadding(20, 0, 20, 0);
			holder.progressbar = (ProgressBar) convertView
					.findViewById(R.id.progressbar);
			// Stored on the row so a recycled convertView hands back the same holder in the else
			// branch.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Storage storage = mStorageList.get(position);
		holder.main.setText(storage.getName());
		// The position is kept on the name view so the confirm handler can tell which entry to
		// format.
		holder.main.setTag(position);
		// Recycled rows keep whatever the previous entry set, so each case sets the visibility of
		// the status line, button and progress bar itself.
		switch (storage.getStatus()) {
		case '0':
			holder.sub.setVisibility(View.GONE);
			holder.handle.setText(mContext
					.getString(R.string.storage_normal));
			holder.handle.setVisibility(View.VISIBLE);
			holder.progressbar.setVisibility(View.GONE);
			// Status '0' shows the storage_normal text on a button with no background and no
			// listener, so it does nothing when tapped.
			holder.handle.setBackgroundDrawable(null);
			holder.handle.setOnClickListener(null);
			break;
		case '1':
			holder.sub.setVisibility(View.VISIBLE);
			holder.sub.setText(mContext
					.getString(R.string.storage_error));
			holder.handle.setText(mContext
					.getString(R.string.storage_format));
			holder.handle.setVisibility(View.VISIBLE);
			holder.progressbar.setVisibility(View.GONE);
			holder.handle.setBackgroundResource(R.drawable.graybtn_secetor);
			// Only statuses '1' and '2' get the handler; the holder is tagged on the button so the
			// handler can reach the row's other views.
			holder.handle.setOnClickListener(mOnClickListener);
			holder.handle.setTag(holder);
			break;
		case '2':
			holder.sub.setVisibility(View.VISIBLE);
			holder.sub.setText(mContext
					.getString(R.string.storage_unformatted));
			holder.handle.setText(mContext
					.getString(R.string.storage_format));
			holder.handle.setVisibility(View.VISIBLE);
			holder.progressbar.setVisibility(View.GONE);
			holder.handle.setBackgroundResource(R.drawable.graybtn_secetor);
			holder.handle.setOnClickListener(mOnClickListener);
			holder.handle.setTag(holder);
			break;
		// While formatting, the button is hidden and the rate drives both the text and the bar: a
		// rate of 40 shows the storage_fomatting_dot text followed by "40%" and sets the bar to
		// 40.
		case '3':
			holder.sub.setVisibility(View.VISIBLE);
			holder.sub.setText(mContext
					.getString(R.string.storage_fomatting_dot)
					+ storage.getFormatRate() + "%");
			holder.handle.setVisibility(View.GONE);
			holder.progressbar.setVisibility(View.VISIBLE);
			holder.progressbar.setProgress(storage.getFormatRate());
			break;
		case '9':
			holder.sub.setVisibility(View.VISIBLE);
			holder.sub.setText(mContext
					.getString(R.string.storage_not_exist_or_not_update_status));
			holder.handle.setText(mContext
					.getString(R.string.storage_sure_insert_card));
			holder.handle.setVisibility(View.VISIBLE);
			holder.progressbar.setVisibility(View.GONE);
			holder.handle.setBackgroundDrawable(null);
			holder.handle.setOnClickListener(null);
			break;
		default:
			break;

		}
		return convertView;
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// A missing or offline device gets the camera_not_online toast, and a device without
			// V17 support or getSupportDisk() of 1 gets the other toast; only the remaining case
			// opens the dialog.
			if (mDeviceInfoEx != null && mDeviceInfoEx.isOnline()) {
				if (mDeviceInfoEx.isSupportV17()
						&& (mDeviceInfoEx.getSupportDisk() == 1)) {
					new AlertDialog.Builder(mContext)
							.setTitle(
									mContext.getString(R.string.storage_attention))
							.setPositiveButton(
									mContext.getString(R.string.storage_sure),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The row switches to its progress view at once,
											// before the callback runs, showing the entry's
											// current format rate.
											ViewHolder holder = (ViewHolder) v
													.getTag();
											holder.handle.setVisibility(View.GONE);
											holder.progressbar
													.setVisibility(View.VISIBLE);

											int index = (Integer) holder.main
													.getTag();
											holder.sub.setVisibility(View.VISIBLE);
											holder.sub
													.setText(mContext
															.getString(R.string.storage_fomatting_dot)
															+ mStorageList
																	.get(index)
																	.getFormatRate()
															+ "%");
											ioOnInitButtonClick.onClick(index);
											// mContext must be an Activity for this cast; the
											// dialog is dismissed only while that Activity is not
											// finishing.
											if (!((Activity) mContext)
													.isFinishing()) {
												dialog.dismiss();
											}
										}
									})
							.setNegativeButton(
									mContext.getString(R.string.storage_cancel),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (mContext != null
													&& !((Activity) mContext)
															.isFinishing()) {
												dialog.dismiss();
											}
										}

									})
							.setMessage(
									mContext.getString(R.string.storage_init_warn))
							.create().show();
				} else {
					Utils.showToast(mContext,
							R.string.device_detail_defence_not_support);
				}
			} else {
				Utils.showToast(mContext, R.string.camera_not_online);
			}
		}
	};

	/**
	 * Implemented by the owner to start formatting the entry at the given list index.
	 */
	public static interface IOnInitButtonClick {
		void onClick(int index);
	}
}
