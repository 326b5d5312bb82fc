/*
 * Records one prize claim from the win through delivery: linked win and redemption ids, claimant
 * and handler, address and phone, shipping status, time stamps, prize type, order state, handling
 * mode and redemption code. It is serializable with a fixed version id. All accessors store and
 * return values unchanged, and every field is boxed, so an unset value is null.
 */
package com.valvazo.hybl.entity;

import java.io.Serializable;

public class QuizWinConvert implements Serializable {
	/**
	 * Fixed at 1L so that stored instances stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 关联中奖记录id
	 */
	private Integer wcid;
	/**
	 * 关联兑奖记录id
	 */
	private Integer ecid;
	
	/**
	 * 中奖时间
	 */
	private Long addtime;
	/**
	 *  用户ID
	 */
	private Integer userid;
	/**
	 * 操作人Id
	 */
	private Integer uid;
	/**
	 * 收货地址
	 */
	private String address;
	/**
	 * 发货状态:0-待发货，1-待确认收货，2-已经发货,3-已确认收货, 4-已评论
	 */
	private Short sendStatus;
	/**
	 * 收货时间
	 */
	private Integer selectTime;
	/**
	 * 收获人电话
	 */
	private String mobile;
	/**
	 * 确认收货时间
	 */
	private Integer confirmTime;
	/**
	 * 用户名
	 */
	private String username;
	/**
	 * 奖品类型 0-实物，1-虚拟充值，2-竞猜币，3虚拟券，4现金，5积分
	 */
	private Integer aiid;
	/**
	 * 订单状态 0-兑奖中, 1-已发货，2-已完成，3-售后/维权
	 */
	private Integer alid;
	/**
	 *处理  0-自动充值，1-手动充值
	 */
	private Integer gtid;
	/**
	 * 兑换码
	 */
	private String expressCode;
	/**
	 * optime, uaid and showOffTime are plain Integers, null until set and passed through the
	 * accessors unchanged.
	 */
	private Integer optime;
	private Integer uaid;
	private Integer showOffTime;

	/**
	 * addtime is a Long, whereas selectTime, confirmTime, optime and showOffTime are Integers, so
	 * values stored in those fields must fit 32 bits.
	 */
	public Long getAddtime() {
		return addtime;
	}

	public void setAddtime(Long addtime) {
		this.addtime = addtime;
	}

	public Integer getEcid() {
		return ecid;
	}

	public void setEcid(Integer ecid) {
		this.ecid = ecid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}


	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Integer getWcid() {
		return wcid;
	}

	public Integer getSelectTime() {
		return selectTime;
	}

	public void setSelectTime(Integer selectTime) {
		this.selectTime = selectTime;
	}

	public Integer getConfirmTime() {
		return confirmTime;
	}

	public void setConfirmTime(Integer confirmTime) {
		this.confirmTime = confirmTime;
	}

	public String getExpressCode() {
		return expressCode;
	}

	public void setExpressCode(String expressCode) {
		this.expressCode = expressCode;
	}

	/**
	 * Setter for wcid, placed apart from getWcid but working as a normal pair with it.
	 */
	public void setWcid(Integer wcid) {
		this.wcid = wcid;
	}

	public Integer getGtid() {
		return gtid;
	}

	public void setGtid(Integer gtid) {
		this.gtid = gtid;
	}

	public Integer getAlid() {
		return alid;
	}

	public void setAlid(Integer alid) {
		this.alid = alid;
	}

	/**
	 * Nothing here checks the coded values for aiid, alid or gtid; any Integer is accepted and
	 * stored as given.
	 */
	public Integer getAiid() {
		return aiid;
	}

	public void setAiid(Integer aiid) {
		this.aiid = aiid;
	}

	public Integer getUserid() {
		return userid;
	}

	public void setUserid(Integer userid) {
		this.userid = userid;
	}

	/**
	 * sendStatus is a Short with no range check, so an out-of-list code such as 7 is stored as-is.
	 */
	public Short getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(Short sendStatus) {
		this.sendStatus = sendStatus;
	}

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public Integer getOptime() {
		return optime;
	}

	public void setOptime(Integer optime) {
		this.optime = optime;
	}

	public Integer getUaid() {
		return uaid;
	}

	public void setUaid(Integer uaid) {
		this.uaid = uaid;
	}

	public Integer getShowOffTime() {
		return showOffTime;
	}

	public void setShowOffTime(Integer showOffTime) {
		this.showOffTime = showOffTime;
	}


}
