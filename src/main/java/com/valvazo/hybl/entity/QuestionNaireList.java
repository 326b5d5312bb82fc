/*
 * One questionnaire: its title, its open window in seconds and the page that holds it.
 */
package com.valvazo.hybl.entity;

/**
 * 问卷调查
 */
public class QuestionNaireList {

	private String qname;
	/** 开始/结束时间(秒) */
	private int starttime;
	private int endtime;
	/** 问卷页面 */
	private String redirect;

	public String getQname() {
		return qname;
	}

	public int getStarttime() {
		return starttime;
	}

	public int getEndtime() {
		return endtime;
	}

	public String getRedirect() {
		return redirect;
	}
}
