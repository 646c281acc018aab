/*
 * Serializable carrier for one unread-chat summary: sender ids and name, the message text with its
 * send time, and a message count. It has only the implicit no-argument constructor, so callers
 * fill it through setters.
 */
package com.rentelor.simplemanagerclient.entities;

import java.io.Serializable;

public class ChatUnread implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String custid; 
	private String compid;
	private String cfromid;
	private String cmessage; //消息
	/**
	 * Held as text, not a date type, so any parsing or ordering by time is left to the caller.
	 */
	private String created_date; //消息发送时间
	private String cfromname;	//发消息人名称
	/**
	 * Primitive int, so it reads 0 until set.
	 */
	private int count;	//消息条数
	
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
	public String getCfromid() {
		return cfromid;
	}
	public void setCfromid(String cfromid) {
		this.cfromid = cfromid;
	}
	public String getCmessage() {
		return cmessage;
	}
	public void setCmessage(String cmessage) {
		this.cmessage = cmessage;
	}
	public String getCreated_date() {
		return created_date;
	}
	public void setCreated_date(String created_date) {
		this.created_date = created_date;
	}
	public String getCfromname() {
		return cfromname;
	}
	public void setCfromname(String cfromname) {
		this.cfromname = cfromname;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
	
}
