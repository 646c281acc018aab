/*
 * Serializable bill entry: date and time text, class and id codes, a note, and three money
 * amounts. It is built in one call by the eight-argument constructor or field by field through
 * setters, with no checks or derived values.
 */
package com.rentelor.simplemanagerclient.entities;

import java.io.Serializable;

public class FenLeiBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Date and time are separate strings, and neither is parsed here.
	 */
	private String billDate;// 时间
	private String billTime;// 时间点
	private String billClass;//消费账类开单账类 类别
	private String billId;// 开单类别
	private String summary;// 备注 附言
	/**
	 * The money fields are boxed Double and may be null; unboxing one in arithmetic, such as
	 * getMoney() + 1, throws NullPointerException, so check before summing.
	 */
	private Double borrowMoney;// o_borrow_money
	private Double ownMoney; //o_own_money
	private Double money;// 金额
	public String getBillDate() {
		return billDate;
	}
	public void setBillDate(String billDate) {
		this.billDate = billDate;
	}
	public String getBillTime() {
		return billTime;
	}
	public void setBillTime(String billTime) {
		this.billTime = billTime;
	}
	
	public String getBillClass() {
		return billClass;
	}
	public void setBillClass(String billClass) {
		this.billClass = billClass;
	}
	
	public String getBillId() {
		return billId;
	}
	
	public void setBillId(String billId) {
		this.billId = billId;
	}
	
	public String getSummary() {
		return summary;
	}
	
	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	public Double getBorrowMoney() {
		return borrowMoney;
	}
	
	public void setBorrowMoney(Double borrowMoney) {
		this.borrowMoney = borrowMoney;
	}
	
	public Double getOwnMoney() {
		return ownMoney;
	}
	
	public void setOwnMoney(Double ownMoney) {
		this.ownMoney = ownMoney;
	}
	
	public Double getMoney() {
		return money;
	}
	
	public void setMoney(Double money) {
		this.money = money;
	}
	/**
	 * 
	 * @param billDate 时间
	 * @param billTime 时间点
	 * @param billClass 消费账类开单账类 类别
	 * @param billId 开单类别
	 * @param summary 备注 附言
	 * @param borrowMoney o_borrow_money
	 * @param ownMoney o_own_money
	 * @param money 金额
	 */
	public FenLeiBean(String billDate, String billTime, String billClass, String billId, String summary,
			Double borrowMoney, Double ownMoney, Double money) {
		super();
		// Arguments are stored positionally; the five leading String parameters share a type, so a
		// swapped pair compiles without complaint.
		this.billDate = billDate;
		this.billTime = billTime;
		this.billClass = billClass;
		this.billId = billId;
		this.summary = summary;
		this.borrowMoney = borrowMoney;
		this.ownMoney = ownMoney;
		this.money = money;
	}
	
	/**
	 * Leaves every field null, since all of them are reference types.
	 */
	public FenLeiBean() {
		super();
	}
	
	

}
