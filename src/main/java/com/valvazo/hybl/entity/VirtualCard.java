/*
 * Has the same recharge card shape as QuizVirtualCard, but addtime is an Integer and price is
 * documented as the matching payment record's price. The setters for vcname, vccode and vcpassword
 * trim their input, and the other setters store values unchanged.
 */
package com.valvazo.hybl.entity;

import java.io.Serializable;

public class VirtualCard implements Serializable {

	/**
	 * Fixed at 1L; changing it invalidates previously serialized cards.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so it stays null until assigned.
	 */
	private Integer vcid;
	/**
	 * 充值卡名称
	 */
	private String vcname;
	/**
	 * 充值卡code
	 */
	private String vccode;
	/**
	 * 充值卡密码
	 */
	private String vcpassword;
	/**
	 * 充值卡面值，单位：元
	 */
	private Integer cardnum;
	/**
	 * 添加时间
	 */
	private Integer addtime;
	/**
	 * 用户ID
	 */
	private Integer userid;
	/**
	 * 充值类型：1-兑换，2-购买
	 */
	private Integer vctid;
	/**
	 * 兑换时间
	 */
	private Integer exchangetime;
	/**
	 * 是否可用
	 */
	private Integer visible;
	/**
	 * 手机号
	 */
	private String cardid;
	/**
	 * 类型：0-电信话费，1-移动话费，2-联通话费, 3-猜赢币
	 */
	private String scode;
	/**
	 * 商户订单号
	 */
	private String orderCode;
	/**
	 * 对应支付表的价格
	 */
	private Double price;

	public String getCardid() {
		return cardid;
	}

	public void setCardid(String cardid) {
		this.cardid = cardid;
	}

	public String getScode() {
		return scode;
	}

	public void setScode(String scode) {
		this.scode = scode;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public Integer getCardnum() {
		return cardnum;
	}

	public void setCardnum(Integer cardnum) {
		this.cardnum = cardnum;
	}

	public Integer getVcid() {
		return vcid;
	}

	public void setVcid(Integer vcid) {
		this.vcid = vcid;
	}

	public Integer getVctid() {
		return vctid;
	}

	public void setVctid(Integer vctid) {
		this.vctid = vctid;
	}

	public Integer getUserid() {
		return userid;
	}

	public void setUserid(Integer userid) {
		this.userid = userid;
	}

	public String getVcname() {
		return vcname;
	}

	/**
	 * Trims surrounding spaces, e.g. " card " is stored as "card", while null passes through
	 * unchanged.
	 */
	public void setVcname(String vcname) {
		this.vcname = vcname == null ? null : vcname.trim();
	}

	public String getVccode() {
		return vccode;
	}

	public void setVccode(String vccode) {
		this.vccode = vccode == null ? null : vccode.trim();
	}

	public String getVcpassword() {
		return vcpassword;
	}

	public void setVcpassword(String vcpassword) {
		this.vcpassword = vcpassword == null ? null : vcpassword.trim();
	}

	public Integer getAddtime() {
		return addtime;
	}

	/**
	 * addtime is an Integer here, so a value taken from a Long addtime elsewhere must fit the
	 * 32-bit range.
	 */
	public void setAddtime(Integer addtime) {
		this.addtime = addtime;
	}

	public Integer getExchangetime() {
		return exchangetime;
	}

	public void setExchangetime(Integer exchangetime) {
		this.exchangetime = exchangetime;
	}

	public Integer getVisible() {
		return visible;
	}

	public void setVisible(Integer visible) {
		this.visible = visible;
	}

	public Double getPrice() {
		return price;
	}

	/**
	 * price is a Double while cardnum is an Integer face value, so the two can differ, for example
	 * a price of 9.5 against a cardnum of 10.
	 */
	public void setPrice(Double price) {
		this.price = price;
	}
}
