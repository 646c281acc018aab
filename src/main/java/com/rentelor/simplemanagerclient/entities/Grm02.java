/*
 * Holds one line of a document: code, name, quantity, unit, unit price, amount and free quantity.
 * The object is serializable.
 */
package com.rentelor.simplemanagerclient.entities;

import java.io.Serializable;

/** 响应类单据明细 */
public class Grm02 implements Serializable {

	private static final long serialVersionUID = 1L;
	private String grb03c; // 编号
	private String grb03ctext; // 名称
	/**
	 * All numeric fields are primitive doubles and default to 0. The amount is stored as given and
	 * is never computed from the quantity and the unit price, so a line of 2 at 5.0 keeps whatever
	 * amount was set, not necessarily 10.0.
	 */
	private double grb04f; // 数量
	private String grb05ctext; // 单位
	private double grb06f; // 单价
	private double grb07f; // 金额
	private double grb13f; // 赠送数量

	public String getGrb03c() {
		return grb03c;
	}

	public void setGrb03c(String grb03c) {
		this.grb03c = grb03c;
	}

	public String getGrb03ctext() {
		return grb03ctext;
	}

	public void setGrb03ctext(String grb03ctext) {
		this.grb03ctext = grb03ctext;
	}

	public double getGrb04f() {
		return grb04f;
	}

	public void setGrb04f(double grb04f) {
		this.grb04f = grb04f;
	}

	public String getGrb05ctext() {
		return grb05ctext;
	}

	public void setGrb05ctext(String grb05ctext) {
		this.grb05ctext = grb05ctext;
	}

	public double getGrb06f() {
		return grb06f;
	}

	public void setGrb06f(double grb06f) {
		this.grb06f = grb06f;
	}

	public double getGrb07f() {
		return grb07f;
	}

	public void setGrb07f(double grb07f) {
		this.grb07f = grb07f;
	}

	public double getGrb13f() {
		return grb13f;
	}

	public void setGrb13f(double grb13f) {
		this.grb13f = grb13f;
	}
}
