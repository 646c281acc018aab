package com.rentelor.simplemanagerclient.entities;

import java.io.Serializable;

/**
 * Holds one account change: the account, the kind of change and the amount. The object is
 * serializable.
 */
public class Gcm04 implements Serializable {

	private static final long serialVersionUID = 1L;
	private String strAccountName; // 账户
	private String strBillType; // 变动类型
	/**
	 * The amount is a boxed Double and may be null. Its sign is stored as given and is not read
	 * here.
	 */
	private Double gcd06f; // 变动金额

	public String getStrAccountName() {
		return strAccountName;
	}

	public void setStrAccountName(String strAccountName) {
		this.strAccountName = strAccountName;
	}

	public String getStrBillType() {
		return strBillType;
	}

	public void setStrBillType(String strBillType) {
		this.strBillType = strBillType;
	}

	public Double getGcd06f() {
		return gcd06f;
	}

	public void setGcd06f(Double gcd06f) {
		this.gcd06f = gcd06f;
	}

}
