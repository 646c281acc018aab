/*
 * Holds one project's usage counts on a member card. The object is serializable.
 */
package com.rentelor.simplemanagerclient.entities;

import java.io.Serializable;

public class Gcm06Bean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String gcf02c; // 项目编号
	private String projectName; // 项目名称
	/**
	 * All four counts are boxed Doubles, so each can be null or fractional. Each is set on its
	 * own, and the class computes none of them from the others, so the remaining count is never
	 * checked against the rest.
	 */
	private Double gcf03f; // 已购买次数
	private Double gcf04f; // 赠送次数
	private Double gcf06f; // 已使用次数
	private Double gcf07f; // 剩余次数

	public String getGcf02c() {
		return gcf02c;
	}

	public void setGcf02c(String gcf02c) {
		this.gcf02c = gcf02c;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public Double getGcf03f() {
		return gcf03f;
	}

	public void setGcf03f(Double gcf03f) {
		this.gcf03f = gcf03f;
	}

	public Double getGcf04f() {
		return gcf04f;
	}

	public void setGcf04f(Double gcf04f) {
		this.gcf04f = gcf04f;
	}

	public Double getGcf06f() {
		return gcf06f;
	}

	public void setGcf06f(Double gcf06f) {
		this.gcf06f = gcf06f;
	}

	public Double getGcf07f() {
		return gcf07f;
	}

	public void setGcf07f(Double gcf07f) {
		this.gcf07f = gcf07f;
	}

}
