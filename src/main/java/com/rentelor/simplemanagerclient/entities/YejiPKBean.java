/*
 * Holds one row of text identifiers, a date string and four amounts. It has only the implicit
 * no-arg constructor, so every field starts null and is filled through setters. It is Serializable
 * with a fixed version id.
 */
package com.rentelor.simplemanagerclient.entities;

import java.io.Serializable;

public class YejiPKBean implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * mingci is kept as a String, so if rows are ever ordered by comparing it as text, "10" sorts
	 * before "2".
	 */
	private String mingci;
	
	private String empname;
	
	private String custid;
	
	private String compid;
	
	private String compname;
	
	private String empid;
	
	private String pdate;
	
	/**
	 * totalamt is stored independently of cardamt, projamt and prodamt; nothing here checks that
	 * it equals their sum, and any of the four may be null.
	 */
	private Double totalamt;
	
	private Double cardamt;
	
	private Double projamt;
	
	private Double prodamt;

	public String getMingci() {
		return mingci;
	}

	public void setMingci(String mingci) {
		this.mingci = mingci;
	}

	public String getEmpname() {
		return empname;
	}

	public void setEmpname(String empname) {
		this.empname = empname;
	}

	public String getCustid() {
		return custid;
	}

	public void setCustid(String custid) {
		this.custid = custid;
	}

	public String getCompid() {
		return compid;
	}

	public void setCompid(String compid) {
		this.compid = compid;
	}

	public String getCompname() {
		return compname;
	}

	public void setCompname(String compname) {
		this.compname = compname;
	}

	public String getEmpid() {
		return empid;
	}

	public void setEmpid(String empid) {
		this.empid = empid;
	}

	public String getPdate() {
		return pdate;
	}

	public void setPdate(String pdate) {
		this.pdate = pdate;
	}

	public Double getTotalamt() {
		return totalamt;
	}

	public void setTotalamt(Double totalamt) {
		this.totalamt = totalamt;
	}

	public Double getCardamt() {
		return cardamt;
	}

	public void setCardamt(Double cardamt) {
		this.cardamt = cardamt;
	}

	public Double getProjamt() {
		return projamt;
	}

	public void setProjamt(Double projamt) {
		this.projamt = projamt;
	}

	public Double getProdamt() {
		return prodamt;
	}

	public void setProdamt(Double prodamt) {
		this.prodamt = prodamt;
	}
	
	

}
