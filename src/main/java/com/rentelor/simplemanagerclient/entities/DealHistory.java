/*
 * Holds one consumption record: shop, date, item name, unit price and amount. The object is
 * serializable so it can be passed between components.
 */
package com.rentelor.simplemanagerclient.entities;

import java.io.Serializable;

public class DealHistory implements Serializable {

	private static final long serialVersionUID = 1L;
	private String compid; // 门店
	private String date; // 消费日期
	private String name; // 项目/产品名称
	/**
	 * Both money fields are boxed Doubles, so either can be null. The class never relates the
	 * amount to the price.
	 */
	private Double price; // 单价
	private Double amt; // 金额

	public String getCompid() {
		return compid;
	}

	public void setCompid(String compid) {
		this.compid = compid;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Double getAmt() {
		return amt;
	}

	public void setAmt(Double amt) {
		this.amt = amt;
	}

}
