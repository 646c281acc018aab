/*
 * Holds the header of one goods document for review, with its amount, count, handler and reviewer
 * fields. Review state lives only in the reviewer and review-date strings. The class stores them
 * without checking them.
 */
package com.rentelor.simplemanagerclient.entities;

import java.io.Serializable;

/** 物品单据（复核用单头） */
public class Gqm01 implements Serializable {

	private static final long serialVersionUID = 1L;
	private String gqa00c; // 门店编号
	private String gqa01c; // 单据号
	private String gqa02d; // 单据日期
	/**
	 * The amount and quantity are primitives, so a value that was never set reads as 0 and looks
	 * the same as a real zero.
	 */
	private double gqa06f; // 金额
	private String gqa07ctext; // 单据类别
	private int gqa09i; // 数量
	private String gqa10ctext; // 经手人
	/**
	 * Nothing ties these two fields together, so a reviewer can be set without a review date, or
	 * the other way around.
	 */
	private String gqa95c; // 复核人
	private String gqa96d; // 复核日期

	public String getGqa00c() {
		return gqa00c;
	}

	public void setGqa00c(String gqa00c) {
		this.gqa00c = gqa00c;
	}

	public String getGqa01c() {
		return gqa01c;
	}

	public void setGqa01c(String gqa01c) {
		this.gqa01c = gqa01c;
	}

	public String getGqa02d() {
		return gqa02d;
	}

	public void setGqa02d(String gqa02d) {
		this.gqa02d = gqa02d;
	}

	public double getGqa06f() {
		return gqa06f;
	}

	public void setGqa06f(double gqa06f) {
		this.gqa06f = gqa06f;
	}

	public String getGqa07ctext() {
		return gqa07ctext;
	}

	public void setGqa07ctext(String gqa07ctext) {
		this.gqa07ctext = gqa07ctext;
	}

	public int getGqa09i() {
		return gqa09i;
	}

	public void setGqa09i(int gqa09i) {
		this.gqa09i = gqa09i;
	}

	public String getGqa10ctext() {
		return gqa10ctext;
	}

	public void setGqa10ctext(String gqa10ctext) {
		this.gqa10ctext = gqa10ctext;
	}

	public String getGqa95c() {
		return gqa95c;
	}

	public void setGqa95c(String gqa95c) {
		this.gqa95c = gqa95c;
	}

	public String getGqa96d() {
		return gqa96d;
	}

	public void setGqa96d(String gqa96d) {
		this.gqa96d = gqa96d;
	}
}
