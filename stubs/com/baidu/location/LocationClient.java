/*
 * Stand-in for the location SDK's client. It takes its fixes from the phone's own last known
 * location (GPS first, then network) and tells the listeners on the main thread, once after
 * start and then every scan span while started. Without a fix (no provider, no permission) the
 * listeners get a location whose type says it failed.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    /** Type of a fix that could not be made. */
    private static final int TYPE_NO_FIX = 62;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mRequest = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            BDLocation location = locate();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                listener.onReceiveLocation(location);
            }
            if (mStarted && mOption.scanSpan >= 1000) {
                mHandler.postDelayed(this, mOption.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        mContext = context;
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        if (!mStarted) {
            mStarted = true;
            mHandler.post(mRequest);
        }
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mRequest);
    }

    private BDLocation locate() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return new BDLocation(TYPE_NO_FIX);
        }
        String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
        int[] types = { BDLocation.TypeGpsLocation, BDLocation.TypeNetWorkLocation };
        for (int i = 0; i < providers.length; i++) {
            Location fix;
            try {
                fix = manager.getLastKnownLocation(providers[i]);
            } catch (SecurityException | IllegalArgumentException e) {
                fix = null;
            }
            if (fix != null) {
                // The fix's coordinates are passed on as the platform gives them. The coordinate
                // type and location mode set in the option are never read, unlike the real SDK,
                // which returns fixes in the requested coordinate system.
                return new BDLocation(types[i], fix, mOption.isNeedAddress ? address(fix) : null);
            }
        }
        return new BDLocation(TYPE_NO_FIX);
    }

    /**
     * The address comes from the platform Geocoder, and is null when no geocoder is present or the
     * lookup fails. The real SDK gets addresses from its own location service instead.
     */
    private String address(Location fix) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(mContext).getFromLocation(fix.getLatitude(),
                    fix.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            StringBuilder text = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                text.append(address.getAddressLine(i));
            }
            return text.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
