package com.melvevan.record.tag;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位并取得附近地点：创建后即开始定位，每次定位结果把附近地点的名称交给回调。
 * 使用者在退出时调用 mLocationClient.stop()。
 */
public class SetLocation {

	public LocationClient mLocationClient;
	private SendLocation sendLocation;

	public SetLocation(Context context, SendLocation sendLocation) {
		this.sendLocation = sendLocation;
		mLocationClient = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		// The address is needed: the nearby places come with it.
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new MyLocationListener());
		mLocationClient.start();
	}

	/**
	 * Fixes arrive on the main thread, so the callback may update views directly.
	 */
	class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			List<String> places = new ArrayList<String>();
			for (Poi poi : location.getPoiList()) {
				places.add(poi.getName());
			}
			// With no places around, the address itself is offered.
			if (places.isEmpty() && location.getAddrStr() != null) {
				places.add(location.getAddrStr());
			}
			sendLocation.setLocation(places);
		}
	}
}
