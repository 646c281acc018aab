package com.rentelor.simplemanagerclient.entities;

import java.io.Serializable;

/**
 * Holds a shop code paired with its display name. The object is serializable, so it can be passed
 * between components.
 */
public class Gam26 implements Serializable {

	private static final long serialVersionUID = 1L;
	private String gaz02c; // 门店编号
	private String gaz02cName; // 门店名称

	public String getGaz02c() {
		return gaz02c;
	}

	public void setGaz02c(String gaz02c) {
		this.gaz02c = gaz02c;
	}

	public String getGaz02cName() {
		return gaz02cName;
	}

	public void setGaz02cName(String gaz02cName) {
		this.gaz02cName = gaz02cName;
	}

}
