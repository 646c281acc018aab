/*
 * Holds a user id along with the chain, shop and employee codes it was looked up by. This class is
 * not Serializable, unlike most of the entities here.
 */
package com.rentelor.simplemanagerclient.entities;

/**
 * F-Zone 用户（user/boka 按连锁、门店、员工编号查到的用户）
 */
public class F_User {

	/**
	 * This is a primitive long, so an unset id reads as 0.
	 */
	private long userId; // F-Zone 用户ID
	private String custId;
	private String compId;
	private String empId;
	private String realName;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}

	public String getCompId() {
		return compId;
	}

	public void setCompId(String compId) {
		this.compId = compId;
	}

	public String getEmpId() {
		return empId;
	}

	public void setEmpId(String empId) {
		this.empId = empId;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}
}
