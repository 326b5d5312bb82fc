/*
 * Carries a list of QuizGuessWorld entries on top of BaseEntityImpl. Bean tools expose the
 * capitalized field ResulthList as resulthList.
 */
package com.valvazo.hybl.entity;

import java.util.List;

public class QuizGuessWorldImpl extends BaseEntityImpl {

	/** 世界杯赛程  **/
	private  List<QuizGuessWorld> ResulthList;

	/** 世界杯赛程  **/
	public List<QuizGuessWorld> getResulthList() {
		return ResulthList;
	}

	/** 世界杯赛程  **/
	public void setResulthList(List<QuizGuessWorld> resulthList) {
		ResulthList = resulthList;
	}

}
