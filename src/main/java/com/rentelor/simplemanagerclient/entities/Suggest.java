/*
 * Holds one customer feedback record: who sent it, its type and content, and an optional reply
 * with the replier, the reply date and the reply text. The object is serializable. The class never
 * checks that the reply fields match each other or that the sender fields are filled in. The dates
 * stay raw strings.
 */
package com.rentelor.simplemanagerclient.entities;

import java.io.Serializable;

/**
 * 顾客投诉建议（getSuggestLs.action）。
 */
public class Suggest implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The id is a primitive long, so an unset id reads as 0.
	 */
	private long sid;
	private String sfromname;	//顾客
	private String sfromphone;	//电话
	/**
	 * The type is text, so a value other than "1" or "2" is stored unchanged and must be handled
	 * by whoever reads it.
	 */
	private String stype;	//1-投诉 2-建议
	private String sfromdate;
	private String stodesc;	//内容
	/**
	 * The reply fields are set one by one and start null, so a record may carry a reply text with
	 * no replier, or a replier with no text.
	 */
	private String sreplyid;
	private String sreplyname;
	private String sreplydate;
	private String sreplydesc;	//回复

	public long getSid() {
		return sid;
	}

	public void setSid(long sid) {
		this.sid = sid;
	}

	public String getSfromname() {
		return sfromname;
	}

	public void setSfromname(String sfromname) {
		this.sfromname = sfromname;
	}

	public String getSfromphone() {
		return sfromphone;
	}

	public void setSfromphone(String sfromphone) {
		this.sfromphone = sfromphone;
	}

	public String getStype() {
		return stype;
	}

	public void setStype(String stype) {
		this.stype = stype;
	}

	public String getSfromdate() {
		return sfromdate;
	}

	public void setSfromdate(String sfromdate) {
		this.sfromdate = sfromdate;
	}

	public String getStodesc() {
		return stodesc;
	}

	public void setStodesc(String stodesc) {
		this.stodesc = stodesc;
	}

	public String getSreplyid() {
		return sreplyid;
	}

	public void setSreplyid(String sreplyid) {
		this.sreplyid = sreplyid;
	}

	public String getSreplyname() {
		return sreplyname;
	}

	public void setSreplyname(String sreplyname) {
		this.sreplyname = sreplyname;
	}

	public String getSreplydate() {
		return sreplydate;
	}

	public void setSreplydate(String sreplydate) {
		this.sreplydate = sreplydate;
	}

	public String getSreplydesc() {
		return sreplydesc;
	}

	public void setSreplydesc(String sreplydesc) {
		this.sreplydesc = sreplydesc;
	}

}
