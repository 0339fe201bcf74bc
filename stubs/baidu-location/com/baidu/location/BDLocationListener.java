/*
 * Small stand-in for the Baidu location SDK's com.baidu.location.BDLocationListener, written for
 * this app from its callers. The location service itself is not rebuilt: see LocationClient.
 */
package com.baidu.location;

/**
 * Receives the positions a LocationClient reports, on the main thread.
 */
public interface BDLocationListener {

	/**
	 * Called with each position fix.
	 */
	void onReceiveLocation(BDLocation location);
}
