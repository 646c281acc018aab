package com.rentelor.simplemanagerclient.entities;

/**
 * F-Zone 员工排名（rank/empRank）。
 */
public class View_Rank {

	private String empId;
	private String realName;
	private int workCount;
	private int workScore;
	private int rowNumber;	//排名
	private String levelDesc;	//星级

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

	public int getRowNumber() {
		return rowNumber;
	}

	public void setRowNumber(int rowNumber) {
		this.rowNumber = rowNumber;
	}

	public String getLevelDesc() {
		return levelDesc;
	}

	public void setLevelDesc(String levelDesc) {
		this.levelDesc = levelDesc;
	}

}
