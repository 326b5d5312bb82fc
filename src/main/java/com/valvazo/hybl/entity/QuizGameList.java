/*
 * One special-offer goods list item; the prices are kept as String, so callers parse them before
 * arithmetic, and Serializable lets the item travel in an Intent.
 */
package com.valvazo.hybl.entity;

import java.io.Serializable;

/**
 * 特惠商品列表项 (prices may come as numbers or numeric text)
 */
public class QuizGameList implements Serializable {

	private String gid;
	private String gcode;
	private String gname;
	private String thumbnail;
	private String price;
	private String memberPrice;

	public String getGid() {
		return gid;
	}

	public String getGcode() {
		return gcode;
	}

	public String getGname() {
		return gname;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getPrice() {
		return price;
	}

	public String getMemberPrice() {
		return memberPrice;
	}
}
