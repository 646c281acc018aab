/*
 * Serializable record of one employee picture post with its like data, filled through setters on
 * the implicit no-argument constructor. It declares Comparable, but its compareTo treats every
 * pair as equal, so it supplies no ordering.
 */
package com.rentelor.simplemanagerclient.entities;

import java.io.Serializable;

public class EmpPics implements Serializable, java.lang.Comparable<EmpPics>{
	
	private static final long serialVersionUID = 1L;
	private String custid; /*客户ID*/
	private String compid; /*分公司ID*/
	private String empid; /*员工ID*/
	/**
	 * wid and zuid are boxed Long, so they are null until set rather than 0 as a primitive would
	 * be.
	 */
	private Long wid;	/*照片ID*/
	private String wname; /*照片地址*/
	private String wtitle; /*照片标题*/
	private String wdesc;  /*照片内容*/
	private String wdesc1; /*照片内容*/
	
	private String created_date; /*添加时间*/
	private String zancount; /*点赞数*/
	private String zan; /*是否当前点赞*/
	/**
	 * Type codes are kept as strings, so callers compare them as text, e.g.
	 * "1".equals(getWtype()), not numerically.
	 */
	private String wtype; /*图片类型 1：公告 2：点赞 9：默认*/
	private Long zuid;	/*点赞ID*/
	private String wclass;//类型（对应Kw_picType）
	/*0:消息 1：公告到顶 2：个人 3：集团*/
	
	private String wshow = "0"; /*是否最近发的消息*/
	
	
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
	
	public String getEmpid() {
		return empid;
	}
	public void setEmpid(String empid) {
		this.empid = empid;
	}
	public Long getWid() {
		return wid;
	}
	public void setWid(Long wid) {
		this.wid = wid;
	}
	public String getWname() {
		return wname;
	}
	public void setWname(String wname) {
		this.wname = wname;
	}
	public String getWtitle() {
		return wtitle;
	}
	public void setWtitle(String wtitle) {
		this.wtitle = wtitle;
	}
	public String getWdesc() {
		return wdesc;
	}
	public void setWdesc(String wdesc) {
		this.wdesc = wdesc;
	}
	public String getCreated_date() {
		return created_date;
	}
	public void setCreated_date(String createdDate) {
		this.created_date = createdDate;
	}
	
	public String getWshow() {
		return wshow;
	}
	public void setWshow(String wshow) {
		this.wshow = wshow;
	}
	public String getZancount() {
		return zancount;
	}
	public void setZancount(String zancount) {
		this.zancount = zancount;
	}
	public String getZan() {
		return zan;
	}
	public void setZan(String zan) {
		this.zan = zan;
	}
	public String getWtype() {
		return wtype;
	}
	public void setWtype(String wtype) {
		this.wtype = wtype;
	}
	public Long getZuid() {
		return zuid;
	}
	public void setZuid(Long zuid) {
		this.zuid = zuid;
	}
	public String getWdesc1() {
		return wdesc1;
	}
	public void setWdesc1(String wdesc1) {
		this.wdesc1 = wdesc1;
	}
	public String getWclass() {
		return wclass;
	}
	public void setWclass(String wclass) {
		this.wclass = wclass;
	}
	/**
	 * Ignores its argument and returns 0 for every pair. Collections.sort is stable, so it leaves
	 * a list of these in its original order, and a null argument raises no exception here.
	 */
	@Override
	public int compareTo(EmpPics another) {
		return 0;
	}

	
	
	
}
