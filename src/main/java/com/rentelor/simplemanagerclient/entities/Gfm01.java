/*
 * Holds a product's code, name and category as strings. The object is serializable.
 */
package com.rentelor.simplemanagerclient.entities;

import java.io.Serializable;

public class Gfm01 implements Serializable {

	private static final long serialVersionUID = 1L;
	private String gfa01c; // 产品编号
	private String gfa03c; // 产品名称
	private String gfa24c; // 产品分类

	public String getGfa01c() {
		return gfa01c;
	}

	public void setGfa01c(String gfa01c) {
		this.gfa01c = gfa01c;
	}

	public String getGfa03c() {
		return gfa03c;
	}

	public void setGfa03c(String gfa03c) {
		this.gfa03c = gfa03c;
	}

	public String getGfa24c() {
		return gfa24c;
	}

	public void setGfa24c(String gfa24c) {
		this.gfa24c = gfa24c;
	}

}
