/*
 * Carries a set of ids, contact strings, a send status and several time values as one serializable
 * bean. Each instance field has a plain getter and setter with no checks or conversions, so every
 * value starts as null and callers may fill any subset in any order.
 */
package com.valvazo.hybl.entity;

import java.io.Serializable;

/**
 * Implements Serializable, so every field type held here (Integer, Short, String) has to stay
 * serializable; adding a field of a non-serializable type would make serializing an instance fail.
 */
public class WinConvert implements Serializable {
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

	/**
	 * A fixed value keeps instances written by one build readable by another as long as the field
	 * layout stays compatible; Java would otherwise compute one from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed Short, so null means a status was never set; the meaning of each number is left to the
	 * callers.
	 */
	private Short sendStatus;//发送状态

    //抽奖相关数据最先获取到的时候
    private Integer addtime;//首次获取的时候 抽中奖品时间
    private Integer gtid;
    private Integer alid;//本次登录的ID

    //要添加到抽奖数据库需要的值
    private Integer uid;
    private Integer aiid;
    private Integer userid;

    //要添加到中奖数据库需要的值
    private Integer uaid;
    private Integer wcid;
    /**
     * Like addtime, optime, selectTime and showOffTime, this is a boxed Integer rather than a date
     * type, so the unit is whatever the caller stores and null means not set.
     */
    private Integer confirmTime;
    private Integer selectTime;
    /**
     * Address, mobile and username are stored exactly as given, with no format checks; null is
     * accepted.
     */
    private String address;
    private String mobile;
    private String username;
    private String expressCode;

    private Integer ecid;//物流公司Id

    private Integer optime; //修改时间
    private Integer showOffTime; //晒奖时间

    public String getExpressCode() {
        return expressCode;
    }

    public void setExpressCode(String expressCode) {
        this.expressCode = expressCode;
    }

    public Integer getWcid() {
        return wcid;
    }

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

    public Integer getAddtime() {
        return addtime;
    }

    public void setAddtime(Integer addtime) {
        this.addtime = addtime;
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
}
