/*
 * Activity with no layout that reads a device serial, channel number and action flag from its
 * intent and finishes inside `onCreate`. When the flag is 1 and a serial is present, it starts an
 * Rx chain before finishing. The chain queries the device's call status on an IO thread and keeps
 * only status 2. For that status it requests the caller info, then on the main thread opens
 * `VideoIntercomActivity` with the serial, channel and caller info. Errors in either request are
 * only logged.
 */
package com.calteza.annkevision.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calteza.annkevision.pre.videointercom.VideoIntercomActivity;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IVideoIntercomBiz;
import com.videogo.pre.http.bean.device.transmission.GetCallerInfoResp;
import com.videogo.util.LogUtil;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 *  Activity，用来 快捷操作, 比如视频对讲
 * 
 */
public class EmptyActivity extends Activity {
	/**  TAG **/
	private static final String TAG = EmptyActivity.class.getSimpleName();
	/**  视频对讲id，如果有才执行此操作 **/
	private static final int ONCHECK_DO_VIDEO_INTERCOM = 1;
	/**  设备ID **/
	private String mDeviceSerial = null;
	/**  通道号 **/
	private int mChannelNo = 0;
	/**  操作类型 **/
	private int mFlag = 0;

	/**
	 * (non-Javadoc)
	 * 
	 * @param savedInstanceState
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDeviceSerial = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");
		mChannelNo = getIntent().getIntExtra("com.videogo.EXTRA_CHANNEL_NO", 0);
		mFlag = getIntent().getIntExtra("com.videogo.EXTRA_FLAG", 0);
		// Any other flag value, including the default 0 when the extra is missing, does nothing
		// before `finish`.
		switch (mFlag) {
		case ONCHECK_DO_VIDEO_INTERCOM:
		  doPreVideoIntercom();
				break;
		}

		// `finish` does not wait for the async chain, so `onNext` may run after this activity has
		// finished.
		finish();
	}

	/**
	 * <p>
	 * 进行呼叫操作
	 * </p>
	 */
	private void doPreVideoIntercom() {
		// A null or empty serial skips the network calls entirely.
		if (!TextUtils.isEmpty(mDeviceSerial)) {
			final IVideoIntercomBiz videoIntercomBiz = BizFactory.create(IVideoIntercomBiz.class);
			videoIntercomBiz.getCallStatus(mDeviceSerial)
					// 过滤获取门口机已经呼叫的状态(状态值2)
					.filter(new Func1<Integer, Boolean>() {
						@Override
						public Boolean call(Integer integer) {
							// Any other status is dropped, so the chain completes without `onNext`
							// and nothing opens.
							return integer == 2;
						}
					})
					// 获取门口机呼叫信息.
					.flatMap(new Func1<Integer, Observable<GetCallerInfoResp>>() {
						@Override
						public Observable<GetCallerInfoResp> call(Integer integer) {
							// Each status-2 value triggers one caller-info request for the same
							// device.
							return videoIntercomBiz.getCallerInfo(mDeviceSerial);
						}
					})
					// IO线程处理上述操作
					.subscribeOn(Schedulers.io())
					// 然后回到UI线程
					.observeOn(AndroidSchedulers.mainThread())
					// 订阅
					.subscribe(new Subscriber<GetCallerInfoResp>() {
						@Override
						public void onCompleted() {

						}

						@Override
						public void onError(Throwable e) {
							LogUtil.errorLog(TAG, e.getMessage());
						}

						@Override
						public void onNext(GetCallerInfoResp getCallerInfoResp) {
							// 打开视频对讲activity
							LogUtil.debugLog(TAG, "start video intercom");
							Intent videoIntercomIntent = new Intent(EmptyActivity.this, VideoIntercomActivity.class);
							// `NEW_TASK` lets the start succeed even though the activity launching
							// it is already finishing.
							videoIntercomIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							videoIntercomIntent.putExtra("com.videogo.EXTRA_DEVICE_ID", mDeviceSerial);
							videoIntercomIntent.putExtra("com.videogo.EXTRA_CHANNEL_NO", mChannelNo);
							videoIntercomIntent.putExtra("com.videogo.EXTRA_CALLER_INFO", getCallerInfoResp);
							startActivity(videoIntercomIntent);
						}
					});
		}
	}
}
