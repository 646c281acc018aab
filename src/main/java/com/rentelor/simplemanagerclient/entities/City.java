/*
 * Holds a city's id and name as plain strings, with no checks on either value.
 */
package com.rentelor.simplemanagerclient.entities;

/**
 * 市
 */
public class City {

	private String cityId;
	private String city;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

}
