/*
 * Holds one statistics row: a payment method or item label with its amount. The object is
 * serializable.
 */
package com.rentelor.simplemanagerclient.entities;

import java.io.Serializable;

/**
 * 统计行：支付方式（或统计项）与金额
 */
public class TongjiBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String zhifufangshi; // 支付方式
	/**
	 * The amount is text, so summing rows needs parsing first.
	 */
	private String liangvalue; // 金额

	public String getZhifufangshi() {
		return zhifufangshi;
	}

	public void setZhifufangshi(String zhifufangshi) {
		this.zhifufangshi = zhifufangshi;
	}

	public String getLiangvalue() {
		return liangvalue;
	}

	public void setLiangvalue(String liangvalue) {
		this.liangvalue = liangvalue;
	}

}
