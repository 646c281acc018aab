/*
 * Holds one shop's profile. Location, contact and address come as plain strings, with a list of
 * display images. Latitude and longitude stay text and are never parsed here. Every field is null
 * until it is set.
 */
package com.rentelor.simplemanagerclient.entities;

import java.util.List;

/**
 * 门店资料（门店数据服务 getShopDetail 的 obj）
 */
public class BC_CompInfo {

	private String latitude;
	private String longitude;
	private String phone;
	private String province;
	private String city;
	private String area;
	private String address;
	/**
	 * The setter stores the caller's list reference, so later changes to that list show through
	 * this object, and a null list stays null.
	 */
	private List<BC_CompPic> imageList;

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public List<BC_CompPic> getImageList() {
		return imageList;
	}

	public void setImageList(List<BC_CompPic> imageList) {
		this.imageList = imageList;
	}

}
