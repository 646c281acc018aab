package com.rentelor.simplemanagerclient.entities;

/**
 * F-Zone 员工排行（rank/empRank 返回的一行）：作品评分、作品数、星级、名次、粉丝数。
 */
public class View_Rank {

	private String empId;
	private String realName;
	private int workScore;
	private int workCount;
	private String levelDesc;
	private int rowNumber;
	private int fansCount;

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
	public int getWorkScore() {
		return workScore;
	}
	public void setWorkScore(int workScore) {
		this.workScore = workScore;
	}
	public int getWorkCount() {
		return workCount;
	}
	public void setWorkCount(int workCount) {
		this.workCount = workCount;
	}
	public String getLevelDesc() {
		return levelDesc;
	}
	public void setLevelDesc(String levelDesc) {
		this.levelDesc = levelDesc;
	}
	public int getRowNumber() {
		return rowNumber;
	}
	public void setRowNumber(int rowNumber) {
		this.rowNumber = rowNumber;
	}
	public int getFansCount() {
		return fansCount;
	}
	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}
}
