package com.rentelor.simplemanagerclient.entities;

import java.io.Serializable;

/**
 * Holds a card-type code and its name. The object is serializable, so it can be passed between
 * components.
 */
public class Gam10 implements Serializable {

	private static final long serialVersionUID = 1L;
	private String gak01c; // 卡类编号
	private String gak02c; // 卡类名称

	public String getGak01c() {
		return gak01c;
	}

	public void setGak01c(String gak01c) {
		this.gak01c = gak01c;
	}

	public String getGak02c() {
		return gak02c;
	}

	public void setGak02c(String gak02c) {
		this.gak02c = gak02c;
	}

}
