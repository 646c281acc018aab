/*
 * Holds one booking-style record: name, phone, start and end times, and a project code. The object
 * is serializable.
 */
package com.rentelor.simplemanagerclient.entities;

import java.io.Serializable;

public class Gicm14 implements Serializable {

	private static final long serialVersionUID = 1L;
	private String gicn02v; // 姓名
	private String gicn03v; // 电话
	/**
	 * Both times are kept as raw strings. Nothing here parses them or checks that the start comes
	 * before the end.
	 */
	private String gicn08t; // 开始时间
	private String gicn09t; // 结束时间
	private String gicn12v; // 项目编号

	public String getGicn02v() {
		return gicn02v;
	}

	public void setGicn02v(String gicn02v) {
		this.gicn02v = gicn02v;
	}

	public String getGicn03v() {
		return gicn03v;
	}

	public void setGicn03v(String gicn03v) {
		this.gicn03v = gicn03v;
	}

	public String getGicn08t() {
		return gicn08t;
	}

	public void setGicn08t(String gicn08t) {
		this.gicn08t = gicn08t;
	}

	public String getGicn09t() {
		return gicn09t;
	}

	public void setGicn09t(String gicn09t) {
		this.gicn09t = gicn09t;
	}

	public String getGicn12v() {
		return gicn12v;
	}

	public void setGicn12v(String gicn12v) {
		this.gicn12v = gicn12v;
	}

}
