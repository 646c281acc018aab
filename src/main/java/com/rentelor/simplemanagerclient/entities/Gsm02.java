/*
 * Holds one code-table entry: type, code, name and type description, all strings. The object is
 * serializable. Entries of different types share this one shape, told apart only by gsb01c.
 */
package com.rentelor.simplemanagerclient.entities;

import java.io.Serializable;

public class Gsm02 implements Serializable {

	private static final long serialVersionUID = 1L;
	private String gsb01c; // 类型
	private String gsb02c; // 编号
	private String gsb03c; // 名称
	private String gsb04c; // 类型说明

	public String getGsb01c() {
		return gsb01c;
	}

	public void setGsb01c(String gsb01c) {
		this.gsb01c = gsb01c;
	}

	public String getGsb02c() {
		return gsb02c;
	}

	public void setGsb02c(String gsb02c) {
		this.gsb02c = gsb02c;
	}

	public String getGsb03c() {
		return gsb03c;
	}

	public void setGsb03c(String gsb03c) {
		this.gsb03c = gsb03c;
	}

	public String getGsb04c() {
		return gsb04c;
	}

	public void setGsb04c(String gsb04c) {
		this.gsb04c = gsb04c;
	}

}
