/*
 * Holds one comment on a work: its ids, text and time, and the commenter's user id, chain, shop,
 * employee number and name. Comments form a tree through parentId. This class is not Serializable,
 * unlike most entities here.
 */
package com.rentelor.simplemanagerclient.entities;

/**
 * 作品评论（F-Zone workComment 返回的一行）
 */
public class View_Comment {

	private long commentId; // 评论ID
	/**
	 * All the ids are primitive longs that default to 0. An instance whose parentId was never set
	 * therefore reads as a top-level comment, and a commentWorkId or commentUserId of 0 looks like
	 * a real id.
	 */
	private long parentId; // 上级评论ID，0 为直接评论作品
	private long commentWorkId; // 作品ID
	private long commentUserId; // 评论人（F-Zone 用户ID）
	private String commentDesc; // 评论内容
	/**
	 * The time stays a raw string. Nothing here parses or sorts it, so any ordering by time must
	 * parse it elsewhere.
	 */
	private String commentDate; // 评论时间
	private String custId; // 评论人所属连锁
	private String compId; // 评论人所属门店
	private String empId; // 评论人员工编号
	private String realName; // 评论人姓名

	public long getCommentId() {
		return commentId;
	}

	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}

	public long getParentId() {
		return parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public long getCommentWorkId() {
		return commentWorkId;
	}

	public void setCommentWorkId(long commentWorkId) {
		this.commentWorkId = commentWorkId;
	}

	public long getCommentUserId() {
		return commentUserId;
	}

	public void setCommentUserId(long commentUserId) {
		this.commentUserId = commentUserId;
	}

	public String getCommentDesc() {
		return commentDesc;
	}

	public void setCommentDesc(String commentDesc) {
		this.commentDesc = commentDesc;
	}

	public String getCommentDate() {
		return commentDate;
	}

	public void setCommentDate(String commentDate) {
		this.commentDate = commentDate;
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
