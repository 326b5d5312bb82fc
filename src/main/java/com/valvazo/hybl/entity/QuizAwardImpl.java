/*
 * Wraps one QuizMyWinConvert on top of the BaseEntityImpl fields. The getter returns the stored
 * object itself.
 */
package com.valvazo.hybl.entity;

public class QuizAwardImpl extends BaseEntityImpl {

	/** 我的奖品转化 **/
	private  QuizMyWinConvert myWinConvert;

	/** 我的奖品转化 **/
	public QuizMyWinConvert getMyWinConvert() {
		return myWinConvert;
	}

	/** 我的奖品转化 **/
	public void setMyWinConvert(QuizMyWinConvert myWinConvert) {
		this.myWinConvert = myWinConvert;
	}

}
