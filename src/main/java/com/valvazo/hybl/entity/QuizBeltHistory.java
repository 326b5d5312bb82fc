/*
 * Serializable row for one series: the two teams' ids, names and logos, its time and type, game
 * counts, the current game, status, result and odds. Numbers are kept in primitive fields.
 */
package com.valvazo.hybl.entity;

import java.io.Serializable;

public class QuizBeltHistory implements Serializable {
	/**
	 * Every numeric field is a primitive, so an unset value reads as 0 and cannot be told apart
	 * from a stored 0.
	 */
	private int id;
	private String beltTime;//系列赛时间
	private int beltType;//系列赛类型
	private int hostTid;//队伍1的id
	private int guestTid;//队伍2的id
	private String hostTname;//队伍1名称
	private String guestTname;//队伍2名称
    /**
     * Nothing here keeps obtainCount or beltOn within beltCount. A pair such as obtainCount 4 with
     * beltCount 3 is stored unchanged.
     */
    private int beltCount;//总共几场
    private int obtainCount;//赢得场数
    private int status;//完结状态
    /**
     * result is an int with no codes defined in this class, so which team a value names is fixed
     * by whoever writes it.
     */
    private int result;//赢得结果（队伍1赢了还是队伍2赢了）
    private int beltOn;//当前场次
    /**
     * odds is a double, so decimal odds such as 1.85 are held in binary floating point and may
     * print as a nearby value.
     */
    private double odds;//系列赛赔率
    private String hostTlogo;//队伍1的logo
    private String guestTlogo;//队伍2的logo

    public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBeltTime() {
		return beltTime;
	}

	public void setBeltTime(String beltTime) {
		this.beltTime = beltTime;
	}

	public int getBeltType() {
		return beltType;
	}

	public void setBeltType(int beltType) {
		this.beltType = beltType;
	}

	public int getHostTid() {
		return hostTid;
	}

	public void setHostTid(int hostTid) {
		this.hostTid = hostTid;
	}

	public int getGuestTid() {
		return guestTid;
	}

	public void setGuestTid(int guestTid) {
		this.guestTid = guestTid;
	}

	public String getHostTname() {
		return hostTname;
	}

	public void setHostTname(String hostTname) {
		this.hostTname = hostTname;
	}

	public String getGuestTname() {
		return guestTname;
	}

	public void setGuestTname(String guestTname) {
		this.guestTname = guestTname;
	}

	public int getBeltCount() {
		return beltCount;
	}

	public void setBeltCount(int beltCount) {
		this.beltCount = beltCount;
	}

	public int getObtainCount() {
		return obtainCount;
	}

	public void setObtainCount(int obtainCount) {
		this.obtainCount = obtainCount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getBeltOn() {
		return beltOn;
	}

	public void setBeltOn(int beltOn) {
		this.beltOn = beltOn;
	}

	public double getOdds() {
		return odds;
	}

	public void setOdds(double odds) {
		this.odds = odds;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getHostTlogo() {
		return hostTlogo;
	}

	public void setHostTlogo(String hostTlogo) {
		this.hostTlogo = hostTlogo;
	}

	public String getGuestTlogo() {
		return guestTlogo;
	}

	public void setGuestTlogo(String guestTlogo) {
		this.guestTlogo = guestTlogo;
	}


   
    
    
}
