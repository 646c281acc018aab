/*
 * Holds one employee's shop, number, name, mobile and position as strings. The object is
 * serializable, so it can be passed between components.
 */
package com.rentelor.simplemanagerclient.entities;

import java.io.Serializable;

public class Ham01Bean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String haa00c; // 门店
	private String haa01c; // 员工编号
	private String haa02c; // 姓名
	private String haa20c; // 手机
	private String haa25c; // 职位

	public String getHaa00c() {
		return haa00c;
	}

	public void setHaa00c(String haa00c) {
		this.haa00c = haa00c;
	}

	public String getHaa01c() {
		return haa01c;
	}

	public void setHaa01c(String haa01c) {
		this.haa01c = haa01c;
	}

	public String getHaa02c() {
		return haa02c;
	}

	public void setHaa02c(String haa02c) {
		this.haa02c = haa02c;
	}

	public String getHaa20c() {
		return haa20c;
	}

	public void setHaa20c(String haa20c) {
		this.haa20c = haa20c;
	}

	public String getHaa25c() {
		return haa25c;
	}

	public void setHaa25c(String haa25c) {
		this.haa25c = haa25c;
	}

}
