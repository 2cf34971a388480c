/*
 * Stand-in for the location SDK's location fix: how it was obtained (its type), where, and the
 * address when one was asked for and found.
 */
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private double latitude;
    private double longitude;
    private double altitude;
    private float speed;
    private float radius;
    private String addrStr;

    /**
     * Fields are set only through these package-private constructors in this stub, unlike the
     * SDK's BDLocation, which has a public constructor and setters.
     */
    BDLocation(int locType) {
        this.locType = locType;
    }

    BDLocation(int locType, android.location.Location fix, String address) {
        this(locType);
        latitude = fix.getLatitude();
        longitude = fix.getLongitude();
        altitude = fix.getAltitude();
        speed = fix.getSpeed();
        radius = fix.getAccuracy();
        addrStr = address;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getSpeed() {
        return speed;
    }

    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
