/*
 * Small stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption, written for
 * this app from its callers. The location service itself is not rebuilt: see LocationClient.
 */
package com.baidu.location;

/**
 * Settings of a LocationClient.
 */
public class LocationClientOption {
	private boolean needAddress;

	public LocationClientOption() {
	}

	/**
	 * Whether each fix carries the address and the places near it.
	 */
	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public boolean isNeedAddress() {
		return needAddress;
	}
}
