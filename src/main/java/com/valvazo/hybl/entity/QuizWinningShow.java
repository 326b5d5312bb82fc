/*
 * Carries one line of a winners display: phone, nickname, quiz name, time and amount. It is a
 * serializable bean with plain accessors.
 */
package com.valvazo.hybl.entity;

import java.io.Serializable;

public class QuizWinningShow implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 手机号
	 */
	private String mobile;
	/**
	 *  昵称
	 */
	private String nickname;
	/**
	 * 竞猜名称
	 */
	private String guessgamename;
	/**
	 * 添加时间
	 */
	private Integer addtime;
	/**
	 * 充值金额
	 */
	private Double real_Pay;
	

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public Integer getAddtime() {
		return addtime;
	}

	public void setAddtime(Integer addtime) {
		this.addtime = addtime;
	}

	public String getGuessgamename() {
		return guessgamename;
	}

	public void setGuessgamename(String guessgamename) {
		this.guessgamename = guessgamename;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Being static, this belongs to the class rather than to any record, and bean introspection
	 * does not treat it as an instance property. It simply returns the pinned 1L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Because of the underscore, bean tools see this property as real_Pay.
	 */
	public Double getReal_Pay() {
		return real_Pay;
	}

	public void setReal_Pay(Double real_Pay) {
		this.real_Pay = real_Pay;
	}

}
