/*
 * Backs a list of leave messages with two row layouts, voice and video, picked per item by its
 * content type, and turns taps on rows into Handler messages. The constructor starts an async load
 * of the signed-in user's avatar. The bitmap is kept in mUserAvater and only reaches voice rows
 * bound after the load finishes, since nothing here refreshes the list. Each row shows its
 * creation time only when it is more than a minute apart from the row above it. The add, insert,
 * remove and clear methods never notify the list view, so callers must trigger a refresh after
 * changing the list.
 */
package com.calteza.annkevision.leavemessage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.accountmgt.UserInfo;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.leavemessage.LeaveMessageItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LeaveMessageListViewAdapter extends BaseAdapter{
	private static final String TAG = "LeaveMessageListViewAdapter";
	
	/**
	 * Message codes for the handler passed to the constructor; each message carries the row
	 * position in arg1 and the LeaveMessageItem in obj.
	 */
	public static final int MSG_PLAY_LEAVE_MESSAGE 		= 100;
	public static final int MSG_SEND_LEAVE_MESSAGE 		= 101;
	public static final int MSG_READ_LEAVE_MESSAGE 		= 102;
	public static final int MSG_SAVE_LEAVE_MESSAGE		= 103;
	public static final int MSG_STOP_LEAVE_MESSAGE		= 104;
	
	/**
	 * View type ids returned by getItemViewType; BaseAdapter requires them to lie in 0 to
	 * getViewTypeCount minus one, which TYPE_MAX_COUNT of 2 covers.
	 */
	public static final int TYPE_VOICE_MAIL = 0;
	public static final int TYPE_VIDEO_MAIL = 1;
	private static final int TYPE_MAX_COUNT = TYPE_VIDEO_MAIL + 1;
	
	private final Context mContext;
	private Handler mHandler = null;
	private List<LeaveMessageItem> mList = null;
	private View.OnCreateContextMenuListener mOnCreateContextMenuListener = null;
	private int mScreenWidth = 0;
	/**
	 * Format of today's date, used as a substring test against an item's create time to decide
	 * whether the date part can be dropped.
	 */
	private static final String DATA_FORMAT = "yyyy-MM-dd";
	/**
	 * Stays null until the image loader delivers a bitmap through mImgLoadingListener.
	 */
	private Bitmap mUserAvater = null;

	public LeaveMessageListViewAdapter(Context context,Handler handler, int screenWidth) {
		mContext = context;
		mList = new ArrayList<LeaveMessageItem>();
		mHandler = handler;
		this.mScreenWidth = screenWidth;
		
		// The avatar load runs asynchronously, so the constructor returns before mUserAvater is
		// set.
		getHeadshot();
	}
	
	/**
	 * Loads nothing when there is no user info or the avatar path is empty, leaving mUserAvater
	 * null; the result arrives only through mImgLoadingListener, with disk caching enabled.
	 */
	private void getHeadshot() {
		UserInfo mUerInfo = AccountMgtCtrl.getInstance().getUserInfo();
		if( mUerInfo != null ) {
			String userHeader = mUerInfo.getAvaterPath();
			if (!TextUtils.isEmpty(userHeader)) {
				LogUtil.infoLog(TAG,"getAvaterPath:" + userHeader);
	
	        	DisplayImageOptions options = new DisplayImageOptions.Builder()
	                    .cacheOnDisk(true)
	                    .considerExifParams(true)
	                    .build();
	        	
	        	ImageLoader.getInstance().loadImage(userHeader, options, mImgLoadingListener);
			}
		}
    }
	
	//头像下载结果方法回调
	private final ImageLoadingListener mImgLoadingListener = new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			LogUtil.errorLog(TAG,"onLoadingFailed: " + failReason.toString());
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap is ignored, so any avatar already held is kept.
			if (loadedImage != null) {
				mUserAvater = loadedImage;
			}
		}
		
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	};
	
	/**
	 * Returns the backing list itself, so changes made through it act on the adapter directly.
	 */
	public List<LeaveMessageItem> getList() {
		return mList;
	}

	public void addItem(LeaveMessageItem item) {
		mList.add(item);
	}
	 
	/**
	 * List.add throws IndexOutOfBoundsException when index is negative or greater than the current
	 * size.
	 */
	public void insertItem(int index,LeaveMessageItem item) {
		mList.add(index, item);
	}

	public void removeItem(LeaveMessageItem item) {
		mList.remove(item);
	}

	/**
	 * 通过eventId,在列表中进行查找,并删除
	 */
	public void removeItem(String eventId) {
		// Removes only the first item whose message id matches, ignoring case. It returns right
		// after removing, so the loop never runs on past the shortened list with the stale length.
		if (eventId == null || mList == null) {
			return;
		}
		LeaveMessageItem tempItem = null;
		int length = mList.size();
		for (int i = 0; i < length; i++) {
			tempItem = mList.get(i);
			if (tempItem.getMessageId().equalsIgnoreCase(eventId)) {
				mList.remove(tempItem);
				return;
			}
		}
	}
	
	public void clear() {
		if (mList != null) {
			mList.clear();
		}
	}

	@Override
	public int getCount() {
		if (mList != null) {
			return mList.size();
		} else {
			return 0;
		}
	}

	public void setOnCreateContextMenuListener(View.OnCreateContextMenuListener listener){
		this.mOnCreateContextMenuListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Out-of-range positions give a null item, and the recycled view is handed back unchanged.
		LeaveMessageItem item = getItem(position);
		if (item == null) {
			return convertView;
		}
		VoiceMailViewHolder voiceMailViewHolder = null;
		VideoMailViewHolder videoMailViewHolder = null;
		View view = convertView;
		// 前一条消息
		LeaveMessageItem preItem = getItem(position - 1);
		// getItem returns null for position minus one at position 0, so the first row shows its
		// time whenever its create time is present.
		int type = getItemViewType(position);
		boolean isShowTime = false;
		switch (type) {
		case TYPE_VOICE_MAIL:
			if (view == null) {// 缓存不存在
				voiceMailViewHolder = new VoiceMailViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.voice_mail_list_item, parent, false);
				voiceMailViewHolder.createDataTv = (TextView) view.findViewById(R.id.create_data_tv);
				voiceMailViewHolder.tipIv = (ImageView) view.findViewById(R.id.tip_imageview);
				voiceMailViewHolder.sendingPb = (ProgressBar) view.findViewById(R.id.sending_pb);
				voiceMailViewHolder.contentLy = (RelativeLayout) view.findViewById(R.id.voice_mail_content_ly);
				voiceMailViewHolder.contentDurationTv = (TextView) view.findViewById(R.id.content_duration_tv);
				voiceMailViewHolder.playStatusIv = (ImageView) view.findViewById(R.id.play_status_imageview);
				voiceMailViewHolder.ownerIv = (ImageView) view.findViewById(R.id.owner_imageview);
				voiceMailViewHolder.contentLy.setOnClickListener(mOnClickListener);
				// These tags are set only when the row is inflated; they are set again on every
				// bind further down, because recycled views would otherwise report their first
				// position.
				voiceMailViewHolder.contentLy.setTag(position);
				voiceMailViewHolder.contentLy.setOnCreateContextMenuListener(mOnCreateContextMenuListener);
				voiceMailViewHolder.tipIv.setOnClickListener(mOnClickListener);
				voiceMailViewHolder.tipIv.setTag(position);

				view.setTag(voiceMailViewHolder);
			} else {
				voiceMailViewHolder = (VoiceMailViewHolder) view.getTag();
			}
			
			// When no avatar has loaded yet, a recycled row keeps whatever image it already
			// showed.
			if (mUserAvater != null) {
				voiceMailViewHolder.ownerIv.setImageBitmap(mUserAvater); 
			}
			
			// Bubble width is 70dp plus a share of the space left after 190dp, scaled by duration
			// over 15. For example, if the leftover is 510px and the duration is 6, integer math
			// adds 510*6/15 = 204px. Multiplying before dividing keeps short durations from
			// rounding to zero.
			int maxWidth = mScreenWidth - Utils.dip2px(mContext, 190);
			// On screens narrower than 190dp the leftover would be negative; clamping makes every
			// bubble the 70dp base width.
			maxWidth = Math.max(0, maxWidth);
			int width = Utils.dip2px(mContext, 70) + maxWidth*item.getDuration()/15;
			LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(width, Utils.dip2px(mContext, 50));
			voiceMailViewHolder.contentLy.setLayoutParams(lParam);

			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			String cCurrentData = (String) DateFormat.format(DATA_FORMAT, c);
			String cCreateTime = item.getCreateTime();
			long lCreateTime=0, preCreateTime=0;
			if (cCreateTime == null) {
				isShowTime = false;
			} else {
				// 当前时间与上一事件时间差>60000ms
				if (preItem == null || null == preItem.getCreateTime()) {
					isShowTime = true;
				} else {
					preCreateTime = Utils.get19TimeInMillis(preItem.getCreateTime());
					lCreateTime = Utils.get19TimeInMillis(cCreateTime);
					// The absolute difference makes the one-minute test work whichever way the
					// list is ordered.
					if (Math.abs(preCreateTime - lCreateTime) > 60000) {
						isShowTime = true;
					} else {
						isShowTime = false;
					}
				}
			}
			
			if (isShowTime) {
				int startPos;
				// A 19-character time of the form yyyy-MM-dd HH:mm:ss that contains today's date
				// is cut at its last colon, then shown from index 11, giving HH:mm. Any other
				// value is cut at its last colon and shown in full, which drops only the seconds.
				if (cCreateTime.contains(cCurrentData) && cCreateTime.length()==19) {
					startPos = 11;// 留言时间长度:"00:00"
					if (cCreateTime.contains(":")) {
						int count = cCreateTime.lastIndexOf(":");
						cCreateTime = TextUtils.substring(cCreateTime, 0, count);
					}
				} else {
					startPos = 0;
					if (cCreateTime.contains(":")) {
						int count = cCreateTime.lastIndexOf(":");
						cCreateTime = TextUtils.substring(cCreateTime, 0, count);
					}
				}
				voiceMailViewHolder.createDataTv.setText(TextUtils.substring(cCreateTime, startPos, cCreateTime.length()));
				voiceMailViewHolder.createDataTv.setVisibility(View.VISIBLE);
			} else {
				voiceMailViewHolder.createDataTv.setVisibility(View.GONE);
			}

			int iItemState = item.getItemStatus();
			// Both indicators are hidden first so a recycled row doesn't keep the spinner or icon
			// of the item it showed before.
			voiceMailViewHolder.tipIv.setVisibility(View.GONE);
			voiceMailViewHolder.sendingPb.setVisibility(View.GONE);
			
			// Item states 1, 5 and 9 show the progress spinner, and 2, 6 and 10 show the tip icon.
			// The tip icon's click handler acts on those same three states.
			switch (iItemState) {
			case 1:
			case 5:
			case 9:
				voiceMailViewHolder.sendingPb.setVisibility(View.VISIBLE);
				break;
			case 2:
			case 6:
			case 10:
				voiceMailViewHolder.tipIv.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

			int iPlaystate = item.getPlayStatus();
			int iVolumeHeight = item.getVolumeHeight();
			// Only play states 2 and 3 pick the icon by volume height: below 20 gives icon 1, 20
			// to 59 gives icon 2, and 60 or more gives icon 3. Every other state shows icon 3.
			switch (iPlaystate) {
			case 2:
			case 3:
				if (iVolumeHeight < 20) {
					voiceMailViewHolder.playStatusIv.setImageResource(R.drawable.voice_mail_volume1);
				} else if (iVolumeHeight < 60) {
					voiceMailViewHolder.playStatusIv.setImageResource(R.drawable.voice_mail_volume2);
				} else {
					voiceMailViewHolder.playStatusIv.setImageResource(R.drawable.voice_mail_volume3);
				}
				break;
			default:
				voiceMailViewHolder.playStatusIv.setImageResource(R.drawable.voice_mail_volume3);
				break;
			}
			// The duration is followed by a double-quote character.
			voiceMailViewHolder.contentDurationTv.setText(item.getDuration() + "\"");
			// Re-tagging on every bind keeps the click listener's position in step with recycled
			// views.
			voiceMailViewHolder.contentLy.setTag(position);
			voiceMailViewHolder.tipIv.setTag(position);
			view.setTag(voiceMailViewHolder);
			break;
		case TYPE_VIDEO_MAIL:
			if (view == null) {// 缓存不存在
				videoMailViewHolder = new VideoMailViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.video_mail_list_item, parent, false);
				videoMailViewHolder.createDataTv = (TextView) view.findViewById(R.id.create_data_tv);
				videoMailViewHolder.ownerNameTv = (TextView) view.findViewById(R.id.owner_name_tv);
				videoMailViewHolder.contentLy = (RelativeLayout) view.findViewById(R.id.video_mail_content_ly);
				videoMailViewHolder.playIv = (ImageView) view.findViewById(R.id.video_play_imageview);
				videoMailViewHolder.contentNewIv = (ImageView) view.findViewById(R.id.content_new_imageview);
				videoMailViewHolder.contentLy.setOnClickListener(mOnClickListener);
				videoMailViewHolder.contentLy.setTag(position);
				videoMailViewHolder.contentLy.setOnCreateContextMenuListener(mOnCreateContextMenuListener);
				videoMailViewHolder.playIv.setOnClickListener(mOnClickListener);
				videoMailViewHolder.playIv.setTag(position);
				view.setTag(videoMailViewHolder);
			} else {
				videoMailViewHolder = (VideoMailViewHolder) view.getTag();
			}

			// The video row repeats the voice row's one-minute time test and HH:mm trimming.
			Calendar tmpc = Calendar.getInstance();
			tmpc.setTimeInMillis(System.currentTimeMillis());
			String curData = (String) DateFormat.format(DATA_FORMAT, tmpc);
			cCreateTime = item.getCreateTime();
			if (cCreateTime == null) {
				isShowTime = false;
			} else {
				// 当前事件与上一事件时间差>60000ms
				if (preItem == null || null == preItem.getCreateTime()) {
					isShowTime = true;
				} else {
					preCreateTime = Utils.get19TimeInMillis(preItem.getCreateTime());
					lCreateTime = Utils.get19TimeInMillis(cCreateTime);
					// As in the voice branch, the time shows when the two neighbouring items are
					// more than 60000 ms apart in either direction.
					if (Math.abs(preCreateTime - lCreateTime) > 60000) {
						isShowTime = true;
					} else {
						isShowTime = false;
					}
				}
			}
			
			if (isShowTime) {
				int startPos = 0;
				if (cCreateTime.contains(curData) && cCreateTime.length()==19) {
					startPos = 11;// 消息时间
					if (cCreateTime.contains(":")) {
						int count = cCreateTime.lastIndexOf(":");
						cCreateTime = TextUtils.substring(cCreateTime, 0, count);
					}
				} else {
					startPos = 0;
					if (cCreateTime.contains(":")) {
						int count = cCreateTime.lastIndexOf(":");
						cCreateTime = TextUtils.substring(cCreateTime, 0, count);
					}
				}
				videoMailViewHolder.createDataTv.setText(TextUtils.substring(cCreateTime, startPos, cCreateTime.length()));
				videoMailViewHolder.createDataTv.setVisibility(View.VISIBLE);
			} else {
				videoMailViewHolder.createDataTv.setVisibility(View.GONE);
			}

			// 显示新留言图标status;0:new message
			if (item.getStatus() == 0) {
				videoMailViewHolder.contentNewIv.setVisibility(View.VISIBLE);
			} else {
				videoMailViewHolder.contentNewIv.setVisibility(View.GONE);
			}

			// The camera is looked up by device serial and channel number. An empty name is set
			// when none is found, so a recycled row doesn't show the previous camera.
			CameraInfoEx mCameraInfoEx = CameraManager.getInstance().getAddedCamera(item.getDeviceSerial(), item.getChannelNo());
			if (mCameraInfoEx != null && mCameraInfoEx.getCameraName() != null) {
				videoMailViewHolder.ownerNameTv.setText(mCameraInfoEx.getCameraName());
			} else {
				videoMailViewHolder.ownerNameTv.setText("");
			}
			videoMailViewHolder.contentLy.setTag(position);
			videoMailViewHolder.playIv.setTag(position);
			view.setTag(videoMailViewHolder);
			break;
		default:
			break;
		}
		return view;
	}
	
	@Override
	public LeaveMessageItem getItem(int position) {
		// Guards both ends, so callers can probe position minus one or past the end and get null.
		if (position < 0 || getCount() <= position) {
			return null;
		} else {
			return mList.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		LogUtil.infoLog(TAG, "getItemId arg0:" + position);
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		LeaveMessageItem item = getItem(position);
		// Content type 2 gives a video row; every other value gives a voice row.
		return (2 == item.getContentType()) ? TYPE_VIDEO_MAIL : TYPE_VOICE_MAIL;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Relies on every clickable view being tagged with an Integer position in getView.
			final int position = (Integer) v.getTag();
			// 获取item项
			final LeaveMessageItem item = getItem(position);
			switch (v.getId()) {
			// From the tip icon, item state 6 plays, 2 sends and 10 saves; other states do
			// nothing.
			case R.id.tip_imageview:
				{
				int iItemstate = item.getItemStatus();
				switch (iItemstate) {
				case 6:
					sendMessage(MSG_PLAY_LEAVE_MESSAGE, position,item);
					break;
				case 2:
					sendMessage(MSG_SEND_LEAVE_MESSAGE, position,item);
					break;
				case 10:
					sendMessage(MSG_SAVE_LEAVE_MESSAGE, position, item);
					break;
				default:
					break;
				}
			}
			break;
			// The video play icon plays only for item states 4, 6 and 7.
			case R.id.video_play_imageview:
				int iItemstate = item.getItemStatus();
				switch (iItemstate) {
				case 4:
				case 6:
				case 7:
					sendMessage(MSG_PLAY_LEAVE_MESSAGE, position, item);
					break;
				default:
					break;
				}
				break;
			// For play state 1 or 2, PLAY is sent and then STOP, in that order, because any
			// nonzero play state also sends STOP. From play state 0, playing starts only when the
			// item's status is 0 and its state is in the list below.
			case R.id.voice_mail_content_ly:
				int iPlaystate = item.getPlayStatus();
				if (iPlaystate == 1
						|| iPlaystate == 2) {
					sendMessage(MSG_PLAY_LEAVE_MESSAGE, position, item);// 重新播放:
				}
				
				if (iPlaystate != 0) {
						sendMessage(MSG_STOP_LEAVE_MESSAGE, position, item);
				} else{ 
					if (item.getStatus() == 0) {// 播放前,若为new消息,则需要回调刷新
						// iItemstate is the variable declared in the video_play_imageview case;
						// all switch cases share one scope, so it is only assigned here.
						iItemstate = item.getItemStatus();
						switch (iItemstate) {
						case 2:
						case 3:
						case 4:
						case 6:
						case 7:
						case 10:
							sendMessage(MSG_PLAY_LEAVE_MESSAGE, position,item);
							break;
						default:
							break;
						}
					}
				}
				break;
			// Tapping a video bubble sends READ only while the message's status is still 0.
			case R.id.video_mail_content_ly:
				if (item.getStatus() == 0) {
					sendMessage(MSG_READ_LEAVE_MESSAGE, position, item);
				}
				break;
			}
		}
	};

	/**
	 * Does nothing without a handler. obtainMessage takes the Message from Android's pool, and
	 * delivery happens later on the handler's thread.
	 */
	private void sendMessage(int what, int arg1, Object obj) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = what;
			msg.arg1 = arg1;
			msg.obj = obj;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Cached in the row's tag so the findViewById lookups run once per inflated view, not on every
	 * bind.
	 */
	static class VoiceMailViewHolder {
		public TextView createDataTv;
		public ImageView tipIv;
		public ProgressBar sendingPb;
		public RelativeLayout contentLy;
		public TextView contentDurationTv;
		public ImageView playStatusIv;
		public ImageView ownerIv;
	}

	static class VideoMailViewHolder {
		public TextView createDataTv;
		public TextView ownerNameTv;
		public RelativeLayout contentLy;
		public ImageView playIv;
		public ImageView contentNewIv;
	}
}
