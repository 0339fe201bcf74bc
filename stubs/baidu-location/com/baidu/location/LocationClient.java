/*
 * Small stand-in for the Baidu location SDK's com.baidu.location.LocationClient, written for this
 * app from its callers. The location service is not rebuilt: the position comes from a setting,
 * the system properties stub.location.lat, stub.location.lng and stub.location.address (defaults:
 * an address in Hangzhou), and stub.location.pois (place names separated by commas; without it the
 * places are taken from the address), and is delivered to the registered listeners on the main
 * thread after start() and requestLocation().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reports the device position to its listeners: once after start() and again after each
 * requestLocation(), until stop().
 */
public class LocationClient {
	private static final String DEFAULT_LAT = "30.279121";
	private static final String DEFAULT_LNG = "120.135720";
	private static final String DEFAULT_ADDRESS = "浙江省杭州市西湖区文三路90号";

	/**
	 * Splits a Chinese address into province, city, district, street and number:
	 * "浙江省杭州市西湖区文三路90号" gives 浙江省, 杭州市, 西湖区, 文三路, 90号; a municipality has no
	 * province part ("北京市东城区东长安街").
	 */
	private static final Pattern ADDRESS = Pattern.compile(
			"(.+?(?:省|自治区|特别行政区))?(.+?(?:自治州|地区|盟|市))?(.+?(?:区|县|旗|市))?(.+?(?:大道|大街|路|街|道|巷|弄|胡同))?(.*)");

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = locate();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	/**
	 * The context is not needed by the stand-in; the fixes go through the main looper.
	 */
	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Starts locating; the first fix reaches the listeners from the main looper.
	 */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(deliver);
	}

	/**
	 * Stops locating; a fix not yet delivered is dropped.
	 */
	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}

	/**
	 * Asks for one more fix. Returns 0 when it is on its way, 1 when the client is not started.
	 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		handler.post(deliver);
		return 0;
	}

	/**
	 * Builds a fix from the settings, with the address and the places near it when the option
	 * asks for the address.
	 */
	private BDLocation locate() {
		BDLocation location = new BDLocation();
		location.setLatitude(Double.parseDouble(System.getProperty("stub.location.lat", DEFAULT_LAT)));
		location.setLongitude(Double.parseDouble(System.getProperty("stub.location.lng", DEFAULT_LNG)));
		if (option.isNeedAddress()) {
			String address = System.getProperty("stub.location.address", DEFAULT_ADDRESS);
			location.setAddrStr(address);
			List<Poi> pois = new ArrayList<Poi>();
			String names = System.getProperty("stub.location.pois");
			if (names != null) {
				for (String name : names.split(",")) {
					if (name.trim().length() > 0) {
						pois.add(new Poi(name.trim()));
					}
				}
			} else {
				for (String name : placesOf(address)) {
					pois.add(new Poi(name));
				}
			}
			location.setPoiList(pois);
		}
		return location;
	}

	/**
	 * The places an address names, from the narrowest to the widest: for
	 * "浙江省杭州市西湖区文三路90号" 文三路90号, 文三路, 西湖区, 杭州市.
	 */
	private static List<String> placesOf(String address) {
		List<String> places = new ArrayList<String>();
		Matcher m = ADDRESS.matcher(address.trim());
		if (!m.matches()) {
			return places;
		}
		String city = m.group(2);
		String district = m.group(3);
		String street = m.group(4);
		String number = m.group(5);
		if (street != null && number.length() > 0) {
			places.add(street + number);
		}
		if (street != null) {
			places.add(street);
		}
		if (district != null) {
			places.add(district);
		}
		if (city != null) {
			places.add(city);
		}
		return places;
	}
}
