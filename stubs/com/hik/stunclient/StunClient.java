/*
 * Stand-in for the STUN client of the device SDK (NAT type detection for peer-to-peer video).
 * The app only holds an instance of it; there is no network to probe behind the host.
 */
package com.hik.stunclient;

public class StunClient {

    private static StunClient sInstance;

    private StunClient() {
    }

    public static synchronized StunClient getInstance() {
        if (sInstance == null) {
            sInstance = new StunClient();
        }
        return sInstance;
    }
}
