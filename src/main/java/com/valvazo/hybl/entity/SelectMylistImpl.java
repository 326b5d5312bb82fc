/*
 * Groups a user's two record lists, one of QuizPayLog entries and one of PayLog entries, together
 * with a gold balance into a single response that extends BaseEntityImpl.
 */
package com.valvazo.hybl.entity;

import java.util.List;

public class SelectMylistImpl extends BaseEntityImpl {
	private List<QuizPayLog> mypaylist;
	private List<PayLog> mylist;
	private double gold;

	public List<QuizPayLog> getMypaylist() {
		return mypaylist;
	}

	public void setMypaylist(List<QuizPayLog> mypaylist) {
		this.mypaylist = mypaylist;
	}

	public List<PayLog> getMylist() {
		return mylist;
	}

	/**
	 * gold is a primitive double, so it reads 0.0 when never set, which cannot be told apart from
	 * a real zero balance.
	 */
	public double getGold() {
		return gold;
	}

	public void setGold(double gold) {
		this.gold = gold;
	}

	public void setMylist(List<PayLog> mylist) {
		this.mylist = mylist;
	}

}
