/*
 * Builds the province, city and district tree from a bundled XML asset using a pull parser.
 * getProvinces walks the events once: a province or city start tag records a name and opens a new
 * child list, district start tags append directly, and each closing city or province tag attaches
 * the finished list to its parent. The current province and city are held only in local variables,
 * so the tags must nest in province, city, district order.
 */
package com.melvevan.data.address;

import android.content.Context;
import android.util.Xml;

import com.melvevan.data.address.entity.CityModel;
import com.melvevan.data.address.entity.DistrictModel;
import com.melvevan.data.address.entity.ProvinceModel;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市区数据：读取assets中的province_data.xml。
 * 文件结构为 root → province(name) → city(name) → district(name)，顺序即显示顺序。
 */
public class ProvinceDataUtils {

	public static final String FILE_NAME = "province_data.xml";

	/**
	 * 获取省的列表，每个省带有其城市，每个城市带有其区县。
	 * 文件读取或解析失败时返回空列表。
	 *
	 * @param context
	 * @return
	 */
	public static List<ProvinceModel> getProvinces(Context context) {
		List<ProvinceModel> provinces = new ArrayList<ProvinceModel>();
		InputStream input = null;
		try {
			input = context.getAssets().open(FILE_NAME);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(input, "UTF-8");
			String provinceName = null;
			List<CityModel> cities = null;
			String cityName = null;
			List<DistrictModel> districts = null;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String tag = parser.getName();
				if (event == XmlPullParser.START_TAG) {
					if ("province".equals(tag)) {
						provinceName = parser.getAttributeValue(null, "name");
						cities = new ArrayList<CityModel>();
					} else if ("city".equals(tag)) {
						cityName = parser.getAttributeValue(null, "name");
						districts = new ArrayList<DistrictModel>();
					} else if ("district".equals(tag)) {
						// A district tag outside any city leaves districts null and throws, and
						// the catch then makes the whole result empty.
						districts.add(new DistrictModel(parser.getAttributeValue(null, "name")));
					}
				} else if (event == XmlPullParser.END_TAG) {
					if ("city".equals(tag)) {
						cities.add(new CityModel(cityName, districts));
					} else if ("province".equals(tag)) {
						provinces.add(new ProvinceModel(provinceName, cities));
					}
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing drops the provinces already added, so a partly parsed tree is never
			// returned.
			provinces.clear();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
				}
			}
		}
		return provinces;
	}
}
