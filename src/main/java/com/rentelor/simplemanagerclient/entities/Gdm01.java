/*
 * Holds one project record as strings only: shop, code, name, category code, price and
 * classification. The object is serializable.
 */
package com.rentelor.simplemanagerclient.entities;

import java.io.Serializable;

public class Gdm01 implements Serializable {

	private static final long serialVersionUID = 1L;
	private String gda00c; // 门店
	private String gda01c; // 项目编号
	private String gda03c; // 项目名称
	private String gda04c; // 项目类别号
	/**
	 * The price is stored as text, so any arithmetic must parse it first, and parsing fails on a
	 * null or non-numeric value.
	 */
	private String gda10f; // 价格
	private String gda13c; // 项目分类

	public String getGda00c() {
		return gda00c;
	}

	public void setGda00c(String gda00c) {
		this.gda00c = gda00c;
	}

	public String getGda01c() {
		return gda01c;
	}

	public void setGda01c(String gda01c) {
		this.gda01c = gda01c;
	}

	public String getGda03c() {
		return gda03c;
	}

	public void setGda03c(String gda03c) {
		this.gda03c = gda03c;
	}

	public String getGda04c() {
		return gda04c;
	}

	public void setGda04c(String gda04c) {
		this.gda04c = gda04c;
	}

	public String getGda10f() {
		return gda10f;
	}

	public void setGda10f(String gda10f) {
		this.gda10f = gda10f;
	}

	public String getGda13c() {
		return gda13c;
	}

	public void setGda13c(String gda13c) {
		this.gda13c = gda13c;
	}

}
