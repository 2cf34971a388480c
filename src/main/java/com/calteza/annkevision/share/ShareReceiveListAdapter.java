/*
 * Adapts the shared list of received invites to list rows with accept and reject buttons, on top
 * of an animated-dismiss base adapter. Rows are recycled through a ViewHolder kept in the row's
 * tag. Each bind writes the row position into the button tags, and the adapter acts as its own
 * click listener: onClick reads that tag and forwards the position to the registered
 * OnClickListener. remove deletes from the same list the activity holds.
 */
package com.calteza.annkevision.share;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.videogo.restful.bean.resp.InviteInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.videogo.widget.AnimatedDismissAdapter;

import java.util.Calendar;
import java.util.List;

/**
 * 分享邀请列表 Adapter .
 */
public class ShareReceiveListAdapter extends AnimatedDismissAdapter implements View.OnClickListener {

	/**
	 * The caller's list is kept by reference, so outside changes appear after
	 * notifyDataSetChanged.
	 */
	private List<InviteInfo> mInviteInfos;

	private OnClickListener mListener;

	private ImageLoader mImageLoader;

	private DisplayImageOptions mOptions;

	public interface OnClickListener {

		public void onRejectButtonClick(BaseAdapter parent, View v, int pos);

		public void onAcceptButtonClick(BaseAdapter parent, View v, int pos);
	}

	public ShareReceiveListAdapter(Context context, ListView listView, List<InviteInfo> objects) {
		super(context, listView);
		this.mInviteInfos = objects;
		mImageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		// Images are cached in memory and on disk, with one fallback picture for empty or failed
		// URIs.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.showImageForEmptyUri(R.drawable.event_list_fail_pic).showImageOnFail(R.drawable.event_list_fail_pic).build();
	}

	public void setOnClickListener(OnClickListener l) {
		this.mListener = l;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mInviteInfos == null ? 0 : mInviteInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mInviteInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs shift when an earlier row is removed.
		return position;
	}

	@Override
	public Object remove(int position) {
		// Removes from the shared list, so the activity's list shrinks as well.
		return mInviteInfos.remove(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only new rows inflate the layout and wire the listeners; recycled rows reuse the stored
		// holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.share_receive_list_item, parent, false);

			holder.imageLayout = (ViewGroup) convertView.findViewById(R.id.share_image_layout);
			holder.imageProgress = (ProgressBar) convertView.findViewById(R.id.share_image_progress);
			holder.image = (ImageView) convertView.findViewById(R.id.share_image);
			holder.name = (TextView) convertView.findViewById(R.id.share_name);
			holder.from = (TextView) convertView.findViewById(R.id.share_from);
			holder.time = (TextView) convertView.findViewById(R.id.share_time);
			holder.accept = (Button) convertView.findViewById(R.id.accept_button);
			holder.reject = (Button) convertView.findViewById(R.id.reject_button);

			holder.image.setDrawingCacheEnabled(false);
			holder.image.setWillNotCacheDrawing(true);

			holder.accept.setOnClickListener(this);
			holder.reject.setOnClickListener(this);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Tags are rewritten on every bind because a recycled row may have held a different
		// position.
		holder.imageLayout.setTag(position);
		holder.accept.setTag(position);
		holder.reject.setTag(position);
		InviteInfo item = (InviteInfo) getItem(position);
		// Reset to a fixed drawable on every bind so a recycled row never keeps an earlier
		// picture.
		holder.image.setImageResource(R.drawable.notify_bg);
		holder.name.setText(item.getChannelName());
		holder.from.setText(item.getMyDesc());
		// gmtModified must hold a millisecond timestamp in decimal; any other text throws
		// NumberFormatException.
		long timeMillis = Long.parseLong(item.getGmtModified());
		holder.time.setText(formatTime(timeMillis));
		return convertView;
	}

	/**
	 * On the same calendar day this returns the today string plus " kk:mm:ss", with hours running
	 * 1 to 24; other days give "yyyy-MM-dd kk:mm:ss". For example, a time of 14:05:09 today yields
	 * the today text followed by " 14:05:09".
	 */
	private String formatTime(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		Calendar now = Calendar.getInstance();
		if (now.get(Calendar.YEAR) == c.get(Calendar.YEAR)
				&& now.get(Calendar.MONTH) == c.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) == c.get(Calendar.DAY_OF_MONTH)) {
			return getContext().getString(R.string.today)
					+ DateFormat.format(" kk:mm:ss", c).toString();
		}
		return DateFormat.format("yyyy-MM-dd kk:mm:ss", c).toString();
	}

	@Override
	public void onClick(View view) {
		// Taps are ignored until a listener is set.
		if (mListener != null) {
			switch (view.getId()) {
			case R.id.accept_button:
				// The position comes from the tag written in getView.
				int pos = (Integer) view.getTag();
				mListener.onAcceptButtonClick(this, view, pos);
				break;

			case R.id.reject_button:
				pos = (Integer) view.getTag();
				mListener.onRejectButtonClick(this, view, pos);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Caches a row's child views so that recycled rows skip findViewById.
	 */
	private class ViewHolder {
		ViewGroup imageLayout;
		ProgressBar imageProgress;
		ImageView image;
		TextView name;
		TextView from;
		TextView time;
		Button accept;
		Button reject;
	}
}
