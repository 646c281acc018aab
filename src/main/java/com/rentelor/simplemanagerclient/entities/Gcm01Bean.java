package com.rentelor.simplemanagerclient.entities;

import java.io.Serializable;

/**
 * Holds a member's card number, name and phone as strings. The object is serializable, so it can
 * be passed between components.
 */
public class Gcm01Bean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String cardId; // 会员卡号
	private String name; // 姓名
	private String phone; // 电话

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
