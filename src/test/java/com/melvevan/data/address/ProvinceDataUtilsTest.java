/*
 * Checks the province, city and district tree that ProvinceDataUtils.getProvinces builds for the
 * Robolectric application. One test walks every level looking for empty lists, and the other looks
 * up cities by province and city name and then districts by name. Two private linear-search
 * helpers serve the lookup test, and they compare names with equals, so the strings must match the
 * data exactly.
 */
package com.melvevan.data.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melvevan.data.address.entity.CityModel;
import com.melvevan.data.address.entity.DistrictModel;
import com.melvevan.data.address.entity.ProvinceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The address data shipped in assets: every province holds cities, every city districts, and a
 * district is found under its own city and province only.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvinceDataUtilsTest {

	@Test
	public void everyProvinceHasCitiesAndEveryCityHasDistricts() {
		List<ProvinceModel> provinces = ProvinceDataUtils.getProvinces(RuntimeEnvironment.getApplication());
		// The count and the first name pin both the size and the order of the loaded list, so
		// reordering or extending the asset data fails here first.
		assertEquals(34, provinces.size());
		assertEquals("北京市", provinces.get(0).getProvinceName());
		for (ProvinceModel p : provinces) {
			// The province or city name is the assertion message, so a failure names the entry
			// whose list is empty.
			assertFalse(p.getProvinceName(), p.getCityList().isEmpty());
			for (CityModel c : p.getCityList()) {
				assertFalse(c.getCityName(), c.getDistrictList().isEmpty());
			}
		}
	}

	@Test
	public void districtIsListedUnderItsOwnCityOnly() {
		List<ProvinceModel> provinces = ProvinceDataUtils.getProvinces(RuntimeEnvironment.getApplication());
		CityModel shenzhen = findCity(provinces, "广东省", "深圳市");
		assertNotNull(shenzhen);
		assertTrue(hasDistrict(shenzhen, "南山区"));
		CityModel guangzhou = findCity(provinces, "广东省", "广州市");
		assertNotNull(guangzhou);
		assertFalse(hasDistrict(guangzhou, "南山区"));
		// 深圳市 belongs to 广东省, not to another province
		assertEquals(null, findCity(provinces, "浙江省", "深圳市"));
	}

	/**
	 * Cities are scanned only inside a province whose name matches, so a city asked for under the
	 * wrong province gives null; the first match wins, and null also covers a missing name.
	 */
	private static CityModel findCity(List<ProvinceModel> provinces, String province, String city) {
		for (ProvinceModel p : provinces) {
			if (p.getProvinceName().equals(province)) {
				for (CityModel c : p.getCityList()) {
					if (c.getCityName().equals(city)) {
						return c;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns true on the first district whose name equals the argument, and false for a city with
	 * an empty district list.
	 */
	private static boolean hasDistrict(CityModel city, String district) {
		for (DistrictModel d : city.getDistrictList()) {
			if (d.getDistrictName().equals(district)) {
				return true;
			}
		}
		return false;
	}
}
