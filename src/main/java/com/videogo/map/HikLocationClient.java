/*
 * Wraps the Baidu LocationClient: SDK fixes are converted to HikLocation, handed to at most one
 * registered listener, and successful ones are stored in LocalInfo. startRequestLocation and
 * stopRequestLocation attach and detach the internal SDK listener, and a once-only request stops
 * the client after its first callback.
 */
package com.videogo.map;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.videogo.util.LocalInfo;

public class HikLocationClient {

	private Context mContext;
	private LocalInfo mLocalInfo;
	private LocationClient mLocationClient;
	private HikLocationListener mLocationListener;
	private BDLocationListener mBdLocationListener;
	private boolean mRequestOnlyOnce;

	public HikLocationClient(Context context) {
		// The application context is kept, so the client does not hold on to a short-lived
		// context.
		mContext = context.getApplicationContext();
		mLocalInfo = LocalInfo.getInstance();
		mLocationClient = new LocationClient(mContext);
		mLocationClient.setLocOption(defaultLocClientOption());
		mBdLocationListener = new BDLocationListener() {
            @Override
			public void onReceiveLocation(BDLocation bdLocation) {
				HikLocation location = MapUtils.convBDLocationToLocation(bdLocation);

				if (mLocationListener != null) {
					mLocationListener.onReceiveLocation(location);
				}

				// a return code of 0 means the location was resolved successfully
				if(location.getReturnCode()==0){
					mLocalInfo.setMyLocation(location);
				}

				// Set by startRequestLocation; in once-only mode the first callback, successful or
				// not, stops further updates.
				if (mRequestOnlyOnce) {
					stopRequestLocation();
				}
			}
		};
	}

	private final LocationClientOption defaultLocClientOption() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		// With a scan span the SDK keeps delivering fixes until it is stopped, and the address
		// flag makes getAddrStr available to the conversion.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		return option;
	}

	public void registerLocationListener(HikLocationListener locationListener) {
		mLocationListener = locationListener;
	}

	public void unregisterLocationListener() {
		mLocationListener = null;
	}

	public void startRequestLocation(boolean onceOnly) {
		// The SDK listener is registered only when starting, so a repeated call while running only
		// updates the once-only flag.
		if (!mLocationClient.isStarted()) {
			mLocationClient.registerLocationListener(mBdLocationListener);
			mLocationClient.start();
		}
		mRequestOnlyOnce = onceOnly;
	}

	public void stopRequestLocation() {
		if (mLocationClient.isStarted()) {
			mLocationClient.unRegisterLocationListener(mBdLocationListener);
			mLocationClient.stop();
		}
	}

}
