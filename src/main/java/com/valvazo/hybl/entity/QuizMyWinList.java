/*
 * Serializable row for one won prize. It holds ids, a shipping flag, a name, a thumbnail path, a
 * coupon schedule id and a coin count, in int and String fields.
 */
package com.valvazo.hybl.entity;

import java.io.Serializable;

public class QuizMyWinList implements Serializable{

	/**
	 * Every numeric field is a primitive int, so an unset value reads as 0, and a gid of 0 cannot
	 * be told apart from a stored 0.
	 */
	private int gid;//赛程id
	private int userid;//用户id
	private int vuaid;//地址id
	private int vwcid;
    private int sendStatus;//是否发货
    private String gname;//赛程名称
    private String thumbnail;//图片路径
    private int vgtid;//优惠券赛程id
    private int goldbeens;//购买使用的金币数
 
	public int getVwcid() {
		return vwcid;
	}

	public void setVwcid(int vwcid) {
		this.vwcid = vwcid;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getVuaid() {
		return vuaid;
	}

	public void setVuaid(int vuaid) {
		this.vuaid = vuaid;
	}

	/**
	 * sendStatus is an int with no codes defined in this class. Callers set it and read it as a
	 * plain number.
	 */
	public int getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public int getVgtid() {
		return vgtid;
	}

	public void setVgtid(int vgtid) {
		this.vgtid = vgtid;
	}

	public int getGoldbeens() {
		return goldbeens;
	}

	public void setGoldbeens(int goldbeens) {
		this.goldbeens = goldbeens;
	}



   
    
    
}
