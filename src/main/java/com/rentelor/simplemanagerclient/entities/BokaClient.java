/*
 * Holds one chain's code, name and two server address strings. The object is serializable, so it
 * can be passed whole between components.
 */
package com.rentelor.simplemanagerclient.entities;

import java.io.Serializable;

public class BokaClient implements Serializable {

	/**
	 * The UID is fixed at 1. Changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String custid; // 连锁代码
	private String custname; // 连锁名称
	private String deploy; // 门店服务器地址
	private String reporturl; // 报表地址

	public String getCustid() {
		return custid;
	}

	public void setCustid(String custid) {
		this.custid = custid;
	}

	public String getCustname() {
		return custname;
	}

	public void setCustname(String custname) {
		this.custname = custname;
	}

	public String getDeploy() {
		return deploy;
	}

	public void setDeploy(String deploy) {
		this.deploy = deploy;
	}

	public String getReporturl() {
		return reporturl;
	}

	public void setReporturl(String reporturl) {
		this.reporturl = reporturl;
	}

}
