/*
 * Holds a province name and the city list that ProvinceDataUtils filled before the province's
 * closing tag; the list reference is stored as given.
 */
package com.melvevan.data.address.entity;

import java.util.List;

/**
 * 省：名称及其下的城市列表
 */
public class ProvinceModel {
	private String provinceName;
	private List<CityModel> cityList;

	public ProvinceModel(String provinceName, List<CityModel> cityList) {
		this.provinceName = provinceName;
		this.cityList = cityList;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public List<CityModel> getCityList() {
		return cityList;
	}
}
