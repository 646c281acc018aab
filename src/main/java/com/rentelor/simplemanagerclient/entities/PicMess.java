/*
 * Holds the metadata for one picture: id, type, display status, shop, linked item code, name and
 * price. The object is serializable.
 */
package com.rentelor.simplemanagerclient.entities;

import java.io.Serializable;

/**
 * 产品/项目/会员卡/抵用券/广告等图片信息（服务器 listPics 中的一项）
 */
public class PicMess implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The id is a boxed Integer and can be null. Unboxing it without a check throws a
	 * NullPointerException.
	 */
	private Integer picid; // 图片编号
	private String pstype; // 图片类型
	private String pstatus; // 显示状态
	private String compid; // 门店编号
	private String wpid; // 产品/项目编号
	private String pname; // 名称
	/**
	 * The price is a boxed Double, so a picture with no priced item can leave it null.
	 */
	private Double pprice; // 价格

	public Integer getPicid() {
		return picid;
	}

	public void setPicid(Integer picid) {
		this.picid = picid;
	}

	public String getPstype() {
		return pstype;
	}

	public void setPstype(String pstype) {
		this.pstype = pstype;
	}

	public String getPstatus() {
		return pstatus;
	}

	public void setPstatus(String pstatus) {
		this.pstatus = pstatus;
	}

	public String getCompid() {
		return compid;
	}

	public void setCompid(String compid) {
		this.compid = compid;
	}

	public String getWpid() {
		return wpid;
	}

	public void setWpid(String wpid) {
		this.wpid = wpid;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public Double getPprice() {
		return pprice;
	}

	public void setPprice(Double pprice) {
		this.pprice = pprice;
	}

}
