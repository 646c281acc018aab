/*
 * Carries one detail line of three text fields and two numeric amounts. It is built either all at
 * once through the five-argument constructor, or empty and then filled by setters. It is
 * Serializable with a fixed version id.
 */
package com.rentelor.simplemanagerclient.entities;

import java.io.Serializable;

public class XiangXiBean  implements Serializable{

	private static final long serialVersionUID = 1L;
	private String proClass;
	private String proCost;
	private String proCostName;
	/**
	 * pepCount and proMoney are boxed Double, so they may be null, and unboxing a null into a
	 * double throws NullPointerException.
	 */
	private Double pepCount;
	private Double proMoney;
	
	public String getProClass() {
		return proClass;
	}
	public void setProClass(String proClass) {
		this.proClass = proClass;
	}
	public String getProCost() {
		return proCost;
	}
	public void setProCost(String proCost) {
		this.proCost = proCost;
	}
	public String getProCostName() {
		return proCostName;
	}
	public void setProCostName(String proCostName) {
		this.proCostName = proCostName;
	}
	public Double getPepCount() {
		return pepCount;
	}
	public void setPepCount(Double pepCount) {
		this.pepCount = pepCount;
	}
	public Double getProMoney() {
		return proMoney;
	}
	public void setProMoney(Double proMoney) {
		this.proMoney = proMoney;
	}
	public XiangXiBean(String proClass, String proCost, String proCostName,
			Double pepCount, Double proMoney) {
		super();
		this.proClass = proClass;
		this.proCost = proCost;
		this.proCostName = proCostName;
		this.pepCount = pepCount;
		this.proMoney = proMoney;
	}
	public XiangXiBean() {
		super();
	}
	
}
