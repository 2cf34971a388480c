/*
 * Shows the share invitations this user has received and lets the user accept or reject each one.
 * onCreate looks up the views, fetches the share controller singletons, builds the title bar and
 * adapter, and starts a background task that loads every invite into mInviteInfos, which is the
 * same list object the adapter reads. Accept and reject taps arrive from the adapter as list
 * positions, and each tap starts its own task that calls the share controller off the main thread.
 * On success the task animates the row away and recounts the distinct senders, and the screen
 * closes once the list is empty. Each task keeps its own error code and maps it to session
 * handling, hardware handling or a toast after it finishes.
 */
package com.calteza.annkevision.share;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.util.ActivityUtils;
import com.videogo.common.HikAsyncTask;
import com.videogo.main.RootActivity;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.InviteInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.share.ShareCtrl;
import com.videogo.share.ShareInfoManager;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.widget.AnimatedDismissAdapter;
import com.videogo.widget.TitleBar;
import com.videogo.widget.TouchToRetryView;
import com.videogo.widget.WaitDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到的分享界面 .
 */
public class ShareReceiveActivity extends RootActivity {

	/**
	 * Shared by reference with the adapter, so clearing or refilling this list changes what the
	 * list view shows once notifyDataSetChanged is called.
	 */
	private List<InviteInfo> mInviteInfos = new ArrayList<InviteInfo>();

	private ListView mShareReceiveListView;
	private ShareReceiveListAdapter mAdapter;

	private TextView mShareReceiveNumberView;
	private ImageView mProgressView;
	private TitleBar mTitleBar;

	private ShareCtrl mShareCtrl;
	private ShareInfoManager mShareInfoManager;

	/**
	 * Order matters: findViews supplies the views that the later steps use, initTitleBar creates
	 * mProgressView before the load task started in initViews spins it, and initViews creates
	 * mAdapter before setListner attaches to it.
	 */
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_receive_page);
		findViews();
		initData();
		initTitleBar();
		initViews();
		setListner();
	}

	private void findViews() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mShareReceiveListView = (ListView) findViewById(R.id.share_receive_list);
		mShareReceiveNumberView = (TextView) findViewById(R.id.share_receive_from_friend_number);
	}

	private void initData() {
		mShareCtrl = ShareCtrl.getInstance();
		mShareInfoManager = ShareInfoManager.getInstance();
	}

	private void initTitleBar() {
		mTitleBar.setTitle(R.string.video_share);
		mTitleBar.addBackButton(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				onBackPressed();
			}
		});
		mProgressView = mTitleBar.addRightProgress();
		// Hidden until a load task is running.
		mProgressView.setVisibility(View.GONE);
	}

	private void initViews() {
		mAdapter = new ShareReceiveListAdapter(this, mShareReceiveListView, mInviteInfos);
		setShareReceiveNumber();
		// Runs asynchronously, so the count reads 0 until the list arrives.
		new GetInviteInfoListTask().execute();
	}

	private void setListner() {
		mAdapter.setOnClickListener(new ShareReceiveListAdapter.OnClickListener() {
			@Override
			public void onRejectButtonClick(final BaseAdapter adapter, final View view, final int pos) {
				HikStat.onEvent(ShareReceiveActivity.this, HikAction.ACTION_SHARE_FRIEND_reject);
				new RejectInviteTask().execute(pos);
			}

			@Override
			public void onAcceptButtonClick(final BaseAdapter adapter, final View view, final int pos) {
				HikStat.onEvent(ShareReceiveActivity.this, HikAction.ACTION_SHARE_FRIEND_accept);
				new AcceptInviteTask().execute(pos);
			}
		});
	}

	/**
	 * Counts distinct senders rather than invites: for invites from users A, B and A, userIds
	 * becomes [A, B] and the text shows 2. Each lookup is a linear scan over the IDs found so far.
	 */
	private void setShareReceiveNumber() {
		List<String>userIds = new ArrayList<String>();
		for(InviteInfo info : mInviteInfos){
			String userId = info.getUserId();
			boolean hasSameUserId = false;
			for(String id : userIds){
				if(id.equals(userId)){
					hasSameUserId = true;
					break;
				}
			}
			if(!hasSameUserId){
				userIds.add(userId);
			}
		}
		String number = String.valueOf(userIds.size());
		String numberText = getString(R.string.share_receive_from_friend_number, number);
		// Finds the count's digits inside the formatted text so that only that range is coloured.
		int start = numberText.indexOf(number);
		int end = start + number.length();
		SpannableString ss = new SpannableString(numberText);
		// An anonymous CharacterStyle recolours only the characters in [start, end), which are the
		// digits of the count.
		ss.setSpan(new CharacterStyle() {
			@Override
			public void updateDrawState(final TextPaint tp) {
				tp.setColor(0xFF56ABFF);
			}
		}, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mShareReceiveNumberView.setText(ss);
	}

	/**
	 * Fetches every received invite and replaces the list contents only when the fetch succeeds.
	 */
	class GetInviteInfoListTask extends HikAsyncTask<String, Void, List<InviteInfo>> {
		/**
		 * Written on the background thread and read in onPostExecute; it stays 0 on success.
		 */
		private int mErrorCode = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Animation rotateAnim = AnimationUtils.loadAnimation(ShareReceiveActivity.this, R.anim.rotate_clockwise);
			mProgressView.startAnimation(rotateAnim);
			mProgressView.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<InviteInfo> doInBackground(final String... params) {
			List<InviteInfo> inviteInfos = null;
			// With no network the request is skipped and a fixed code is recorded, which falls to
			// the default branch of onError.
			if (!ConnectionDetector.isNetworkAvailable(ShareReceiveActivity.this)) {
				mErrorCode = 99991;
			} else {
				try {
					inviteInfos = VideoGoNetSDK.getInstance().getAllInviteInfo();
				} catch (VideoGoNetSDKException e) {
					mErrorCode = e.getErrorCode();
				}
			}
			return inviteInfos;
		}

		@Override
		protected void onPostExecute(final List<InviteInfo> result) {
			super.onPostExecute(result);
			mProgressView.clearAnimation();
			mProgressView.setVisibility(View.GONE);
			// A null result means failure, so the earlier contents stay on screen.
			if (result != null) {
				mInviteInfos.clear();
				mInviteInfos.addAll(result);
				mAdapter.notifyDataSetChanged();
				setShareReceiveNumber();
			}

			if (mErrorCode != 0) {
				onError(mErrorCode);
			}
		}

		protected void onError(final int errorCode) {
			switch (errorCode) {
			case 99997:
				ActivityUtils.handleSessionException(ShareReceiveActivity.this);
				break;

			// This code empties the list and resets the count to 0 instead of reporting an error.
			case 99998:
				mInviteInfos.clear();
				mAdapter.notifyDataSetChanged();
				setShareReceiveNumber();
				break;

			case 106002:
				ActivityUtils.handleHardwareError(ShareReceiveActivity.this, null);
				break;

			// Other codes show a toast containing the numeric code; a retry view is offered only
			// when nothing is listed, and touching it starts a fresh load task.
			default:
				showToast(getText(R.string.get_invite_list_fail) + " (" + errorCode + ")");
				if (mInviteInfos.size() == 0) {
					TouchToRetryView view = new TouchToRetryView(ShareReceiveActivity.this);
					view.show(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							new GetInviteInfoListTask().execute();
						}
					});
				}
				break;

			}
		}
	}

	/**
	 * Rejects the invite at a list position and returns that same position on success, or null
	 * otherwise.
	 */
	class RejectInviteTask extends HikAsyncTask<Integer, Void, Integer> {
		private int mErrorCode = 0;
		private Dialog mWaitDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A non-cancelable wait dialog blocks further taps until the call returns.
			mWaitDialog = new WaitDialog(ShareReceiveActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
			mWaitDialog.setCancelable(false);
			mWaitDialog.show();
		}

		@Override
		protected Integer doInBackground(final Integer... params) {
			Integer index = null;
			if (!ConnectionDetector.isNetworkAvailable(ShareReceiveActivity.this)) {
				mErrorCode = 99991;
			} else {
				try {
					InviteInfo info = (InviteInfo) mAdapter.getItem(params[0]);
					// Only a true result counts as success; false leaves index null with no error
					// code, so nothing visible happens.
					if (mShareCtrl.rejectInvite(info.getId())) {
						index = params[0];
					}
				} catch (VideoGoNetSDKException e) {
					mErrorCode = e.getErrorCode();
				}
			}
			return index;
		}

		@Override
		protected void onPostExecute(final Integer index) {
			super.onPostExecute(index);
			mWaitDialog.dismiss();
			if (index != null) {
				// The count refresh and the empty check run in the dismiss callback, after the
				// row's animation finishes.
				mAdapter.dismiss(index, new AnimatedDismissAdapter.OnDismissListener() {
					@Override
					public void onDismiss(final AnimatedDismissAdapter abs) {
						setShareReceiveNumber();
						if (mInviteInfos.size() == 0) {
							onBackPressed();
						}
					}
				});
			}

			if (mErrorCode != 0) {
				onError(mErrorCode);
			}
		}

		/**
		 * Same mapping as the load task, except that no code clears the list.
		 */
		protected void onError(final int errorCode) {
			switch (errorCode) {
			case 99997:
				ActivityUtils.handleSessionException(ShareReceiveActivity.this);
				break;

			case 106002:
				ActivityUtils.handleHardwareError(ShareReceiveActivity.this, null);
				break;

			default:
				showToast(getText(R.string.reject_share_fail) + " (" + errorCode + ")");
				break;

			}
		}
	}

	/**
	 * Mirrors RejectInviteTask; here success means acceptInvite returned a non-null value.
	 */
	class AcceptInviteTask extends HikAsyncTask<Integer, Void, Integer> {
		private int mErrorCode = 0;
		private Dialog mWaitDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mWaitDialog = new WaitDialog(ShareReceiveActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
			mWaitDialog.setCancelable(false);
			mWaitDialog.show();
		}

		@Override
		protected Integer doInBackground(final Integer... params) {
			Integer index = null;
			if (!ConnectionDetector.isNetworkAvailable(ShareReceiveActivity.this)) {
				mErrorCode = 99991;
			} else {
				try {
					InviteInfo info = (InviteInfo) mAdapter.getItem(params[0]);
					// A null return leaves index null without setting an error code, so the row
					// stays and no message appears.
					if (mShareCtrl.acceptInvite(info.getId()) != null) {
						index = params[0];
					}
				} catch (VideoGoNetSDKException e) {
					mErrorCode = e.getErrorCode();
				}
			}
			return index;
		}

		@Override
		protected void onPostExecute(final Integer index) {
			super.onPostExecute(index);
			mWaitDialog.dismiss();
			if (index != null) {
				mAdapter.dismiss(index, new AnimatedDismissAdapter.OnDismissListener() {
					@Override
					public void onDismiss(final AnimatedDismissAdapter abs) {
						setShareReceiveNumber();
						if (mInviteInfos.size() == 0) {
							onBackPressed();
						}
					}
				});
			}

			if (mErrorCode != 0) {
				onError(mErrorCode);
			}
		}

		protected void onError(final int errorCode) {
			switch (errorCode) {
			case 99997:
				ActivityUtils.handleSessionException(ShareReceiveActivity.this);
				break;

			case 106002:
				ActivityUtils.handleHardwareError(ShareReceiveActivity.this, null);
				break;

			default:
				showToast(getText(R.string.accept_share_fail) + " (" + errorCode + ")");
				break;

			}
		}
	}
}
