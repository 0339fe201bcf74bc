/*
 * Small stand-in for the Baidu location SDK's com.baidu.location.BDLocation, written for this app
 * from its callers. The location service itself is not rebuilt: see LocationClient.
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

/**
 * One position fix: its coordinates and, when the option asked for the address, the address and
 * the places near it.
 */
public class BDLocation {
	private double latitude;
	private double longitude;
	private String addrStr;
	private List<Poi> poiList;

	public BDLocation() {
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * The whole address, or null when the option did not ask for it.
	 */
	public String getAddrStr() {
		return addrStr;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}

	/**
	 * Places near the fix, nearest first; empty when the option did not ask for the address.
	 */
	public List<Poi> getPoiList() {
		return poiList == null ? new ArrayList<Poi>() : poiList;
	}

	public void setPoiList(List<Poi> poiList) {
		this.poiList = poiList;
	}
}
