/*
 * Holds one line of a goods document: item name, item code and amount. The object is serializable.
 */
package com.rentelor.simplemanagerclient.entities;

import java.io.Serializable;

/** 物品单据明细 */
public class Gqm02 implements Serializable {

	private static final long serialVersionUID = 1L;
	private String gqb03ctext; // 物品名称
	private String gqb04c; // 物品编号
	/**
	 * The amount is a primitive double, so an unset value reads as 0.
	 */
	private double gqb05f; // 金额

	public String getGqb03ctext() {
		return gqb03ctext;
	}

	public void setGqb03ctext(String gqb03ctext) {
		this.gqb03ctext = gqb03ctext;
	}

	public String getGqb04c() {
		return gqb04c;
	}

	public void setGqb04c(String gqb04c) {
		this.gqb04c = gqb04c;
	}

	public double getGqb05f() {
		return gqb05f;
	}

	public void setGqb05f(double gqb05f) {
		this.gqb05f = gqb05f;
	}
}
