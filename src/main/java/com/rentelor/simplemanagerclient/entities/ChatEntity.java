/*
 * Holds the display state for one line of a chat screen: text, time, direction and two display
 * flags. The three boolean flags default to false, so a new instance is an outgoing message with
 * no time shown and no failure mark.
 */
package com.rentelor.simplemanagerclient.entities;

/**
 * 留言界面的一行。
 */
public class ChatEntity {

	/**
	 * The id is boxed, so it stays null for a message that has no server id yet.
	 */
	private Long chatid;
	private String content;	//内容
	private String chatTime;	//时间
	private boolean comeMsg;	//true: 对方发来
	private boolean showTime;	//是否显示时间
	private boolean wrong;	//发送失败标记

	public Long getChatid() {
		return chatid;
	}

	public void setChatid(Long chatid) {
		this.chatid = chatid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getChatTime() {
		return chatTime;
	}

	public void setChatTime(String chatTime) {
		this.chatTime = chatTime;
	}

	public boolean isComeMsg() {
		return comeMsg;
	}

	public void setComeMsg(boolean comeMsg) {
		this.comeMsg = comeMsg;
	}

	public boolean isShowTime() {
		return showTime;
	}

	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
	}

	public boolean isWrong() {
		return wrong;
	}

	public void setWrong(boolean wrong) {
		this.wrong = wrong;
	}

}
