/*
 * Holds one payment log record: who paid, when, by which method and platform, the requested and
 * actually charged amounts, and the linked operation. It is a plain serializable carrier, and only
 * the plid setter changes its input; every other setter stores the value as given.
 */
package com.valvazo.hybl.entity;

import java.io.Serializable;

public class QuizPayLog implements Serializable {

	/**
	 * Pinned to 1L so serialized records stay readable across builds; changing it makes previously
	 * serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 支付时间
	 */
	private Long addtime;
	/**
	 * 实际支付金额, 元为单位，有可能为0
	 */
	private Double realPay;
	/**
	 * 支付流水号
	 */
	private String plid;
	/**
	 * 用户ID
	 */
	private Integer userid;
	/**
	 * 支付方式：0-微信充值，1-猜赢币充值，2-红包抵用，3-话费充值
	 */
	private Short paytype;
	/**
	 * 支付平台：0-是微信支付 1-ios
	 */
	private Short payPlatform;
	/**
	 * 支付金额
	 */
	private Double payMoney;
	/**
	 * 对应操作Id
	 */
	private Integer operationid;
	/**
	 * 是否可见
	 */
	private Integer vu;

	public Long getAddtime() {
		return addtime;
	}

	public void setAddtime(Long addtime) {
		this.addtime = addtime;
	}

	public Double getRealPay() {
		return realPay;
	}

	/**
	 * realPay is kept apart from payMoney, so the charged amount can differ from the stated one.
	 * Being a boxed Double, null means nothing was recorded, which is distinct from a real 0.
	 */
	public void setRealPay(Double realPay) {
		this.realPay = realPay;
	}

	public String getPlid() {
		return plid;
	}

	/**
	 * Trims surrounding whitespace before storing and lets null through unchanged, e.g. " 12ab "
	 * is stored as "12ab", so lookups by plid must use the trimmed form.
	 */
	public void setPlid(String plid) {
		this.plid = plid == null ? null : plid.trim();
	}

	public Integer getUserid() {
		return userid;
	}

	public void setUserid(Integer userid) {
		this.userid = userid;
	}

	public Short getPaytype() {
		return paytype;
	}

	public void setPaytype(Short paytype) {
		this.paytype = paytype;
	}

	public Short getPayPlatform() {
		return payPlatform;
	}

	public void setPayPlatform(Short payPlatform) {
		this.payPlatform = payPlatform;
	}

	public Double getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(Double payMoney) {
		this.payMoney = payMoney;
	}

	public Integer getOperationid() {
		return operationid;
	}

	public void setOperationid(Integer operationid) {
		this.operationid = operationid;
	}

	public Integer getVu() {
		return vu;
	}

	public void setVu(Integer vu) {
		this.vu = vu;
	}
}
