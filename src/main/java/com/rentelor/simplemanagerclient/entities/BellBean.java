/*
 * Carries one record of nine string figures and an int flag as a serializable bean. It is filled
 * either all at once through the ten-argument constructor or field by field through setters, and
 * getters hand back the stored references unchanged. Nothing is computed between fields.
 */
package com.rentelor.simplemanagerclient.entities;

import java.io.Serializable;

public class BellBean implements Serializable{

	/**
	 * Fixed serialization version: Java refuses to deserialize a stream written with a different
	 * value, so keep this one when fields change compatibly.
	 */
	private static final long serialVersionUID = 3247646992276092840L;
	
	private String total;
	private String turn;
	private String point;
	private String pluss;
	private String itemname;
	private String totalpoint;
	private String totalturn;
	private String totalcm;
	private String plusspoi;
	/**
	 * Primitive int, so a bean from the no-argument constructor reads 0 here while every String
	 * field reads null.
	 */
	private int flag;
	public BellBean() {
		super();
	}
	
	
	/**
	 * The nine String parameters are positional and share a type, so swapping two at a call site
	 * still compiles; their order matches the field declarations.
	 */
	public BellBean(String total, String turn, String point, String pluss, String itemname, String totalpoint,
			String totalturn,String totalcm, String plusspoi, int flag) {
		super();
		this.total = total;
		this.turn = turn;
		this.point = point;
		this.pluss = pluss;
		this.itemname = itemname;
		this.totalpoint = totalpoint;
		this.totalturn = totalturn;
		this.totalcm = totalcm;
		this.plusspoi = plusspoi;
		this.flag = flag;
	}
	
	
	
	
	public String getTotal() {
		return total;
	}


	public void setTotal(String total) {
		this.total = total;
	}


	public String getTurn() {
		return turn;
	}


	public void setTurn(String turn) {
		this.turn = turn;
	}


	public String getPoint() {
		return point;
	}


	public void setPoint(String point) {
		this.point = point;
	}


	public String getPluss() {
		return pluss;
	}


	public void setPluss(String pluss) {
		this.pluss = pluss;
	}


	public String getItemname() {
		return itemname;
	}


	public void setItemname(String itemname) {
		this.itemname = itemname;
	}


	public String getTotalpoint() {
		return totalpoint;
	}


	public void setTotalpoint(String totalpoint) {
		this.totalpoint = totalpoint;
	}


	public String getTotalturn() {
		return totalturn;
	}


	public void setTotalturn(String totalturn) {
		this.totalturn = totalturn;
	}


	

	public String getTotalcm() {
		return totalcm;
	}


	public void setTotalcm(String totalcm) {
		this.totalcm = totalcm;
	}


	public int getFlag() {
		return flag;
	}


	public void setFlag(int flag) {
		this.flag = flag;
	}


	public String getPlusspoi() {
		return plusspoi;
	}


	public void setPlusspoi(String plusspoi) {
		this.plusspoi = plusspoi;
	}


	


}
