/*
 * Holds a city name and its districts, built by ProvinceDataUtils once the city's closing tag is
 * read; the list reference is stored as given.
 */
package com.melvevan.data.address.entity;

import java.util.List;

/**
 * 市：名称及其下的区县列表
 */
public class CityModel {
	private String cityName;
	private List<DistrictModel> districtList;

	public CityModel(String cityName, List<DistrictModel> districtList) {
		this.cityName = cityName;
		this.districtList = districtList;
	}

	public String getCityName() {
		return cityName;
	}

	public List<DistrictModel> getDistrictList() {
		return districtList;
	}
}
