/*
 * Holds the header of one document for review: shop, number, date, type, review flag and handler.
 * The object is serializable. The class performs no review logic of its own.
 */
package com.rentelor.simplemanagerclient.entities;

import java.io.Serializable;

/** 响应类审查单据（单头） */
public class Grm01 implements Serializable {

	private static final long serialVersionUID = 1L;
	private String gra00c; // 门店编号
	private String gra01c; // 单据号
	private String gra02d; // 单据日期
	private String gra03ctext; // 单据类别
	/**
	 * The flag is a string, so callers compare text. A null value is a third case, besides empty
	 * and "0", that a check must handle.
	 */
	private String gra04c; // 复核标志，空或0未复核
	private String gra05itext; // 经手人

	public String getGra00c() {
		return gra00c;
	}

	public void setGra00c(String gra00c) {
		this.gra00c = gra00c;
	}

	public String getGra01c() {
		return gra01c;
	}

	public void setGra01c(String gra01c) {
		this.gra01c = gra01c;
	}

	public String getGra02d() {
		return gra02d;
	}

	public void setGra02d(String gra02d) {
		this.gra02d = gra02d;
	}

	public String getGra03ctext() {
		return gra03ctext;
	}

	public void setGra03ctext(String gra03ctext) {
		this.gra03ctext = gra03ctext;
	}

	public String getGra04c() {
		return gra04c;
	}

	public void setGra04c(String gra04c) {
		this.gra04c = gra04c;
	}

	public String getGra05itext() {
		return gra05itext;
	}

	public void setGra05itext(String gra05itext) {
		this.gra05itext = gra05itext;
	}
}
