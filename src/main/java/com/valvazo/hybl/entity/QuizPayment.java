/*
 * Wraps a list of QuizPay entries under goldList; the getter returns the stored list itself, so
 * changes made through it affect this object.
 */
package com.valvazo.hybl.entity;

import java.util.ArrayList;

public class QuizPayment {
	ArrayList<QuizPay> goldList;

	public ArrayList<QuizPay> getGoldList() {
		return goldList;
	}

	public void setGoldList(ArrayList<QuizPay> goldList) {
		this.goldList = goldList;
	}

}
