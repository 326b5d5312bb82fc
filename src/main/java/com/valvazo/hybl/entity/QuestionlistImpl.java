/*
 * Groups three lists and a read flag on top of BaseEntityImpl. The getters return the stored lists
 * themselves, so a caller's edits show through.
 */
package com.valvazo.hybl.entity;

import java.util.List;

public class QuestionlistImpl extends BaseEntityImpl {

	/** 问卷调查 ***/
	private List<QuestionNaireList> questionNaireList;
	/** 活动列表 ***/
	private List<ActivityList> activityList;
	/** 推荐列表 ***/
	private List<MessageComplexList> messageComplexList;
	/** 是否已读 0已读 1未读 **/
	private String isread;
	
	public List<QuestionNaireList> getQuestionNaireList() {
		return questionNaireList;
	}
	public void setQuestionNaireList(List<QuestionNaireList> questionNaireList) {
		this.questionNaireList = questionNaireList;
	}
	public List<ActivityList> getActivityList() {
		return activityList;
	}
	public void setActivityList(List<ActivityList> activityList) {
		this.activityList = activityList;
	}
	public List<MessageComplexList> getMessageComplexList() {
		return messageComplexList;
	}
	public void setMessageComplexList(List<MessageComplexList> messageComplexList) {
		this.messageComplexList = messageComplexList;
	}
	/**
	 * The flag is a String, so compare it as text, as in "0".equals(getIsread()), not as a number.
	 * It is null until set.
	 */
	public String getIsread() {
		return isread;
	}
	public void setIsread(String isread) {
		this.isread = isread;
	}


	 

}
