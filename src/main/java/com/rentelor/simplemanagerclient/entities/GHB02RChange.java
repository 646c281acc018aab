/*
 * Serializable per-staff row of counts and amounts, keyed by staffno with a display name. Every
 * figure is a boxed Double written and read through plain accessors, and no total is derived from
 * its parts. Accessor names keep the fields' underscores, as in getProj_cnt or get_amt, and bean
 * introspection takes property names from them, so renaming an accessor renames that property.
 * compareTo treats every pair as equal.
 */
package com.rentelor.simplemanagerclient.entities;

import java.io.Serializable;

public class GHB02RChange implements Serializable, java.lang.Comparable<GHB02RChange>{
	
	/**
	 * Fixed serialization version; a mismatch with a serialized stream makes deserialization fail.
	 */
	private static final long serialVersionUID = 1300273155345138704L;
	private String staffno;
	private String staffnoName;
	/**
	 * Counts are Double like the amounts, and every figure is null until set, so unboxing an unset
	 * one in arithmetic throws NullPointerException.
	 */
	private Double proj_cnt;
	private Double proj_amt;
	private Double prod_cnt;
	private Double prod_amt;
	private Double csal_cnt;
	private Double csal_amt;
	/**
	 * tcnt and tamt are stored as given; setting proj_cnt, prod_cnt or csal_cnt does not change
	 * them.
	 */
	private Double tcnt;
	private Double tamt;
	private Double _amt;
	private Double cash_cnt;
	private Double cash_amt;
	private Double card_cnt;
	private Double card_amt;
	private Double cnt_f;
	private Double amt_f;
	private Double cnt_t;
	private Double amt_t;
	public String getStaffno() {
		return staffno;
	}
	public void setStaffno(String staffno) {
		this.staffno = staffno;
	}
	public String getStaffnoName() {
		return staffnoName;
	}
	public void setStaffnoName(String staffnoName) {
		this.staffnoName = staffnoName;
	}
	public Double getProj_cnt() {
		return proj_cnt;
	}
	public void setProj_cnt(Double projCnt) {
		this.proj_cnt = projCnt;
	}
	public Double getProj_amt() {
		return proj_amt;
	}
	public void setProj_amt(Double projAmt) {
		this.proj_amt = projAmt;
	}
	public Double getProd_cnt() {
		return prod_cnt;
	}
	public void setProd_cnt(Double prodCnt) {
		this.prod_cnt = prodCnt;
	}
	public Double getProd_amt() {
		return prod_amt;
	}
	public void setProd_amt(Double prodAmt) {
		this.prod_amt = prodAmt;
	}
	public Double getCsal_cnt() {
		return csal_cnt;
	}
	public void setCsal_cnt(Double csalCnt) {
		this.csal_cnt = csalCnt;
	}
	public Double getCsal_amt() {
		return csal_amt;
	}
	public void setCsal_amt(Double csalAmt) {
		this.csal_amt = csalAmt;
	}
	public Double getTcnt() {
		return tcnt;
	}
	public void setTcnt(Double tcnt) {
		this.tcnt = tcnt;
	}
	public Double getTamt() {
		return tamt;
	}
	public void setTamt(Double tamt) {
		this.tamt = tamt;
	}
	public Double get_amt() {
		return _amt;
	}
	/**
	 * Writes the _amt field; only the parameter is named elseAmt.
	 */
	public void set_amt(Double elseAmt) {
		this._amt = elseAmt;
	}
	public Double getCash_cnt() {
		return cash_cnt;
	}
	public void setCash_cnt(Double cashCnt) {
		this.cash_cnt = cashCnt;
	}
	public Double getCash_amt() {
		return cash_amt;
	}
	public void setCash_amt(Double cashAmt) {
		this.cash_amt = cashAmt;
	}
	public Double getCard_cnt() {
		return card_cnt;
	}
	public void setCard_cnt(Double cardCnt) {
		this.card_cnt = cardCnt;
	}
	public Double getCard_amt() {
		return card_amt;
	}
	public void setCard_amt(Double cardAmt) {
		this.card_amt = cardAmt;
	}
	public Double getCnt_f() {
		return cnt_f;
	}
	public void setCnt_f(Double cntF) {
		this.cnt_f = cntF;
	}
	public Double getAmt_f() {
		return amt_f;
	}
	public void setAmt_f(Double amtF) {
		this.amt_f = amtF;
	}
	public Double getCnt_t() {
		return cnt_t;
	}
	public void setCnt_t(Double cntT) {
		this.cnt_t = cntT;
	}
	public Double getAmt_t() {
		return amt_t;
	}
	public void setAmt_t(Double amtT) {
		this.amt_t = amtT;
	}
	/**
	 * Returns 0 regardless of its argument, so a stable sort leaves a list of these in input
	 * order.
	 */
	@Override
	public int compareTo(GHB02RChange another) {
		return 0;
	}
	
	
	
	
}
