/*
 * Holds one row of the employee ranking as plain mutable fields, each with a getter and setter;
 * there is no logic, so the code that fills it decides which values and ranges the fields carry.
 */
package com.rentelor.simplemanagerclient.entities;

/**
 * 员工排名（F-Zone rank/empRank 返回的一行）
 */
public class View_Rank {

	/**
	 * Place in the ranking, kept as a long while the counts and the score below are int.
	 */
	private long rowNumber; // 名次
	private String custId; // 连锁
	private String compId; // 门店
	private String empId; // 员工编号
	private String realName; // 姓名
	private int fansCount; // 粉丝数
	private int workCount; // 作品数
	/**
	 * Score of the works; like every field here, the getter returns exactly what was set, with no
	 * check or rounding.
	 */
	private int workScore; // 作品得分
	private String levelDesc; // 等级

	public long getRowNumber() {
		return rowNumber;
	}

	public void setRowNumber(long rowNumber) {
		this.rowNumber = rowNumber;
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

	public int getFansCount() {
		return fansCount;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public int getWorkCount() {
		return workCount;
	}

	public void setWorkCount(int workCount) {
		this.workCount = workCount;
	}

	public int getWorkScore() {
		return workScore;
	}

	public void setWorkScore(int workScore) {
		this.workScore = workScore;
	}

	public String getLevelDesc() {
		return levelDesc;
	}

	public void setLevelDesc(String levelDesc) {
		this.levelDesc = levelDesc;
	}
}
