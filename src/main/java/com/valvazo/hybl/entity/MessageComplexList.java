/*
 * One message row: id, title and text, push time, read state and optional page, all read-only once
 * bound.
 */
package com.valvazo.hybl.entity;

/**
 * 消息
 */
public class MessageComplexList {

	private int mid;
	private String title;
	private String content;
	/** 推送时间(秒) */
	private int pushtime;
	/** 1 = 已读 */
	private int mstatus;
	/** 消息页面 */
	private String redirect;

	public int getMid() {
		return mid;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getPushtime() {
		return pushtime;
	}

	public int getMstatus() {
		return mstatus;
	}

	public String getRedirect() {
		return redirect;
	}
}
