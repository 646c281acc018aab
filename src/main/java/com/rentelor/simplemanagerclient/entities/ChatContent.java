/*
 * Holds one message record as received, with sender and receiver each named by a shop field and a
 * person field. The object is serializable, so a record can be passed between components as is.
 * Every field starts null. The send time stays the raw string, and nothing here parses or orders
 * it.
 */
package com.rentelor.simplemanagerclient.entities;

import java.io.Serializable;

/**
 * 推送服务器返回的一条留言记录（getWhoChatList / getChatList 的 listChat）。
 */
public class ChatContent implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The id is a boxed Long, so it can be null, and unboxing a null id throws a
	 * NullPointerException.
	 */
	private Long id;	//留言ID
	private String custid;
	private String compid;	//发送方门店
	private String cfromid;	//发送人
	private String comptoid;	//接收方门店
	private String ctoid;	//接收人
	private String cmessage;	//消息
	private String created_date;	//消息发送时间

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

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

	public String getComptoid() {
		return comptoid;
	}

	public void setComptoid(String comptoid) {
		this.comptoid = comptoid;
	}

	public String getCtoid() {
		return ctoid;
	}

	public void setCtoid(String ctoid) {
		this.ctoid = ctoid;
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

}
