/*
 * Write-only holder for one comment message: it has setters for the commenter's name, the comment
 * text and the publish time, and no getters.
 */
package com.gardevio.jw._bean;

/**
 * 消息PO：评论者、评论内容、发布时间，以JSON放在pub_message中
 */
public class MessagePO {

	private String user_name;
	private String cmt_content;
	private String pub_datetime;

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setCmt_content(String cmt_content) {
		this.cmt_content = cmt_content;
	}

	public void setPub_datetime(String pub_datetime) {
		this.pub_datetime = pub_datetime;
	}
}
