package com.valvazo.hybl.entity;

import com.valvazo.hybl.entity.bean.CouponInfo;

/**
 * One row of a member-service list. The points-use rows share vdate, pluname, Vcnt and
 * Ticketamt with CouponInfo; the card and shop-visit fields are added here.
 */
public class MemberEntityImpl extends CouponInfo {
	private String vipno;
	private String vipnoCrc;
	private String amt;
	private String rest;
	private String shpname;
	private String vamt;

	public String getVipno() {
		return vipno;
	}

	public String getVipnoCrc() {
		return vipnoCrc;
	}

	public String getAmt() {
		return amt;
	}

	public String getRest() {
		return rest;
	}

	public String getShpname() {
		return shpname;
	}

	public String getVamt() {
		return vamt;
	}
}
