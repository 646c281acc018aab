/*
 * Holds a single parameter code and its value, both as strings. The object is serializable.
 */
package com.rentelor.simplemanagerclient.entities;

import java.io.Serializable;

public class Gsm01Bean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String gsa01c; // 参数代码
	private String gsa02c; // 参数值

	public String getGsa01c() {
		return gsa01c;
	}

	public void setGsa01c(String gsa01c) {
		this.gsa01c = gsa01c;
	}

	public String getGsa02c() {
		return gsa02c;
	}

	public void setGsa02c(String gsa02c) {
		this.gsa02c = gsa02c;
	}

}
