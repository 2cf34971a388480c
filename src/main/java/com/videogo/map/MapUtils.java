/*
 * Converts Baidu SDK results into HikLocation objects, returning null for null input.
 */
package com.videogo.map;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.sug.SuggestionResult;

public class MapUtils {

	public static final HikLocation convBDLocationToLocation(BDLocation location) {
		if (location == null) {
			return null;
		}

		HikLocation hikLoc = new HikLocation();
		// Only the four listed fix types copy position, altitude, speed, radius as accuracy, and
		// address, leaving returnCode at 0. Any other type yields an empty location whose
		// returnCode is the SDK's loc type.
		switch (location.getLocType()) {
		case BDLocation.TypeGpsLocation:
		case BDLocation.TypeCacheLocation:
		case BDLocation.TypeNetWorkLocation:
		case BDLocation.TypeOffLineLocation:
			hikLoc.setAltitude(location.getAltitude());
			hikLoc.setLatitude(location.getLatitude());
			hikLoc.setLongitude(location.getLongitude());
			hikLoc.setSpeed(location.getSpeed());
			hikLoc.setAccuracy(location.getRadius());
			hikLoc.setAddress(location.getAddrStr());
			break;
		default:
			hikLoc.setReturnCode(location.getLocType());
			break;
		}

		return hikLoc;
	}

	public static final HikLocation convGeoCodeResultToLocation(SuggestionResult.SuggestionInfo info) {
		if (info == null) {
			return null;
		}

		HikLocation hikLoc = new HikLocation();

		// Without a point, latitude and longitude stay at 0 and only the address is set, from the
		// suggestion key.
		if (info.pt != null) {
			hikLoc.setLatitude(info.pt.latitude);
			hikLoc.setLongitude(info.pt.longitude);
		}

		hikLoc.setAddress(info.key);

		return hikLoc;
	}

}
