/*
 * Holds one district name, taken from the district tag's name attribute in ProvinceDataUtils.
 */
package com.melvevan.data.address.entity;

/**
 * 区/县
 */
public class DistrictModel {
	private String districtName;

	public DistrictModel(String districtName) {
		this.districtName = districtName;
	}

	public String getDistrictName() {
		return districtName;
	}
}
