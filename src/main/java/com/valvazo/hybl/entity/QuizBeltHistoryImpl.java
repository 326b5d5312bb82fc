/*
 * Carries a list of QuizBeltHistory rows on top of BaseEntityImpl. The list is null until set and
 * is returned as stored.
 */
package com.valvazo.hybl.entity;

import java.util.List;

public class QuizBeltHistoryImpl extends BaseEntityImpl {

	/** 系列赛项列表 **/
	private  List<QuizBeltHistory> beltHistory;

	/** 系列赛项列表 **/
	public List<QuizBeltHistory> getBeltHistory() {
		return beltHistory;
	}

	/** 系列赛项列表 **/
	public void setBeltHistory(List<QuizBeltHistory> beltHistory) {
		this.beltHistory = beltHistory;
	}

	 

}
