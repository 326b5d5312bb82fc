/*
 * Serializable pair of ints for the total games and the current game, both 0 when unset. Nothing
 * checks that the current game stays within the total.
 */
package com.valvazo.hybl.entity;

import java.io.Serializable;

public class QuizBeltOnList implements Serializable {
	private int beltcount;//总共几场
    private int belton;//当前场次
    public int getBeltcount() {
		return beltcount;
	}
	public void setBeltcount(int beltcount) {
		this.beltcount = beltcount;
	}
	public int getBelton() {
		return belton;
	}
	public void setBelton(int belton) {
		this.belton = belton;
	}
    
    
}
