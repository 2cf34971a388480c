/*
 * Stand-in for the location SDK's listener, told of each location fix.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
