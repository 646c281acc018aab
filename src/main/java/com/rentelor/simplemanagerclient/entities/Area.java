/*
 * Holds a district's id and name as plain strings, with no checks on either value.
 */
package com.rentelor.simplemanagerclient.entities;

/**
 * 区县
 */
public class Area {

	private String areaId;
	private String area;

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

}
