/*
 * Holds one pushed message: id, title, body, sender, send time and picture flags. The object is
 * serializable so it can be passed between components.
 */
package com.rentelor.simplemanagerclient.entities;

import java.io.Serializable;

/**
 * 推送消息（new_getTuiMessages 的 listMess）。
 */
public class TuiMessages implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The id is a primitive long, so an unset id reads as 0.
	 */
	private long id;
	private String title;
	private String message;
	private String userid;	//发送人
	private String created_date;
	/**
	 * The flag is a string, so checks compare it with "1". A null or any other value means no
	 * picture. The suffix field is only meaningful when the flag is "1".
	 */
	private String haspic;	//1-有图片
	private String picstype;	//图片后缀

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getCreated_date() {
		return created_date;
	}

	public void setCreated_date(String created_date) {
		this.created_date = created_date;
	}

	public String getHaspic() {
		return haspic;
	}

	public void setHaspic(String haspic) {
		this.haspic = haspic;
	}

	public String getPicstype() {
		return picstype;
	}

	public void setPicstype(String picstype) {
		this.picstype = picstype;
	}

}
