/*
 * Callbacks for network changes: mobile data connected, Wi-Fi connected, or connection lost.
 */
package com.calteza.annkevision.fileupdate.util;

public interface NetChangeInterface {
	void mobileNetConnected();
	void wifiConnected();
	void connectLost();
}
