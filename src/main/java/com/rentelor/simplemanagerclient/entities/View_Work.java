/*
 * Holds one record about a work as a plain mutable object, where each field is read and written
 * only through its own getter and setter, with no checks, conversions or links between fields.
 * Identifiers come in mixed types: workId, createUserId and zuId are long, while custId, compId
 * and empId are String. Both dates are kept as raw strings. Unlike the other two holders beside
 * it, it does not implement Serializable.
 */
package com.rentelor.simplemanagerclient.entities;

public class View_Work {
	
	/**
	 * Primitive long and int fields start at 0 and String fields at null until a setter runs, so a
	 * 0 read back here cannot be told apart from a value that was never set.
	 */
	private long workId;
	private String workTitle;
	private String workGender;
	/**
	 * createDate and updateDate are stored exactly as given; no format is parsed or enforced, so
	 * comparing them orders by characters rather than by time.
	 */
	private String createDate;
	private long createUserId;
	private String updateDate;
	private String fromTerminal;
	private long zuId;
	private String workTheme;
	private String workProduct;
	private String realName;
	private String levelDesc;
	/**
	 * workScore and workScoreCount are separate ints; nothing here derives one from the other or
	 * keeps them consistent, and setters accept negative values since they check no range.
	 */
	private int workScore;
	private int workViewCount;
	private int workCommentCount;
	/**
	 * custId, compId and empId are strings while workId is a long, so matching them against
	 * numeric ids needs a conversion outside this class.
	 */
	private String custId;
	private String compId;
	private String empId;
	private String salonName;
	private int workScoreCount;
	/**
	 * The eight int codes from faceStyleId to userLevelId have no meaning defined here, and 0 is
	 * both their default and a possible code.
	 */
	private int faceStyleId;
	private int hairAmountId;
	private int hairStyleId;
	private int hairTypeId;
	private int hairColorId;
	private int ageGroupId;
	private int priceGroupId;
	private int userLevelId;
	
	public long getWorkId() {
		return workId;
	}
	/**
	 * Each setter overwrites its field directly, so the last call wins and nothing records earlier
	 * values.
	 */
	public void setWorkId(long workId) {
		this.workId = workId;
	}
	public String getWorkTitle() {
		return workTitle;
	}
	public void setWorkTitle(String workTitle) {
		this.workTitle = workTitle;
	}
	public String getWorkGender() {
		return workGender;
	}
	public void setWorkGender(String workGender) {
		this.workGender = workGender;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public long getCreateUserId() {
		return createUserId;
	}
	public void setCreateUserId(long createUserId) {
		this.createUserId = createUserId;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	public String getFromTerminal() {
		return fromTerminal;
	}
	public void setFromTerminal(String fromTerminal) {
		this.fromTerminal = fromTerminal;
	}
	public long getZuId() {
		return zuId;
	}
	public void setZuId(long zuId) {
		this.zuId = zuId;
	}
	public String getWorkTheme() {
		return workTheme;
	}
	public void setWorkTheme(String workTheme) {
		this.workTheme = workTheme;
	}
	public String getWorkProduct() {
		return workProduct;
	}
	public void setWorkProduct(String workProduct) {
		this.workProduct = workProduct;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getLevelDesc() {
		return levelDesc;
	}
	public void setLevelDesc(String levelDesc) {
		this.levelDesc = levelDesc;
	}
	public int getWorkScore() {
		return workScore;
	}
	public void setWorkScore(int workScore) {
		this.workScore = workScore;
	}
	public int getWorkViewCount() {
		return workViewCount;
	}
	public void setWorkViewCount(int workViewCount) {
		this.workViewCount = workViewCount;
	}
	public int getWorkCommentCount() {
		return workCommentCount;
	}
	public void setWorkCommentCount(int workCommentCount) {
		this.workCommentCount = workCommentCount;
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
	public String getSalonName() {
		return salonName;
	}
	public void setSalonName(String salonName) {
		this.salonName = salonName;
	}
	public int getWorkScoreCount() {
		return workScoreCount;
	}
	public void setWorkScoreCount(int workScoreCount) {
		this.workScoreCount = workScoreCount;
	}
	public int getFaceStyleId() {
		return faceStyleId;
	}
	public void setFaceStyleId(int faceStyleId) {
		this.faceStyleId = faceStyleId;
	}
	public int getHairAmountId() {
		return hairAmountId;
	}
	public void setHairAmountId(int hairAmountId) {
		this.hairAmountId = hairAmountId;
	}
	public int getHairStyleId() {
		return hairStyleId;
	}
	public void setHairStyleId(int hairStyleId) {
		this.hairStyleId = hairStyleId;
	}
	public int getHairTypeId() {
		return hairTypeId;
	}
	public void setHairTypeId(int hairTypeId) {
		this.hairTypeId = hairTypeId;
	}
	public int getHairColorId() {
		return hairColorId;
	}
	public void setHairColorId(int hairColorId) {
		this.hairColorId = hairColorId;
	}
	public int getAgeGroupId() {
		return ageGroupId;
	}
	public void setAgeGroupId(int ageGroupId) {
		this.ageGroupId = ageGroupId;
	}
	public int getPriceGroupId() {
		return priceGroupId;
	}
	public void setPriceGroupId(int priceGroupId) {
		this.priceGroupId = priceGroupId;
	}
	public int getUserLevelId() {
		return userLevelId;
	}
	public void setUserLevelId(int userLevelId) {
		this.userLevelId = userLevelId;
	}
}
