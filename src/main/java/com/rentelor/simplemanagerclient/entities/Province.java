/*
 * Holds a province's id and name as plain strings. Neither value is checked.
 */
package com.rentelor.simplemanagerclient.entities;

/**
 * 省
 */
public class Province {

	private String provinceId;
	private String province;

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

}
