package com.rentelor.simplemanagerclient.entities;

import java.io.Serializable;

/**
 * Holds one account balance on a member card, serializable for passing between components.
 */
public class Gcm03Bean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String cardid; // 会员卡号
	private String accName; // 账户名称
	/**
	 * The balance is a boxed Double, so a missing value stays null rather than reading as 0.
	 */
	private Double amt; // 余额

	public String getCardid() {
		return cardid;
	}

	public void setCardid(String cardid) {
		this.cardid = cardid;
	}

	public String getAccName() {
		return accName;
	}

	public void setAccName(String accName) {
		this.accName = accName;
	}

	public Double getAmt() {
		return amt;
	}

	public void setAmt(Double amt) {
		this.amt = amt;
	}

}
