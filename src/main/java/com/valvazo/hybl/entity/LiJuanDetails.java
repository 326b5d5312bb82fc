/*
 * Gift-coupon goods info with prices as doubles and detail pictures. Being Serializable, it can
 * travel in an Intent only if each LiJuanTu in photoList serializes too.
 */
package com.valvazo.hybl.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 礼券商品信息
 */
public class LiJuanDetails implements Serializable {

	private String gname;
	private double memberPrice;
	private double price;
	private String conditions;
	private ArrayList<LiJuanTu> photoList;

	public String getGname() {
		return gname;
	}

	public double getMemberPrice() {
		return memberPrice;
	}

	public double getPrice() {
		return price;
	}

	public String getConditions() {
		return conditions;
	}

	public ArrayList<LiJuanTu> getPhotoList() {
		return photoList;
	}
}
