/*
 * Describes one red packet available to a user: icon, deduction and limit amounts, used and
 * approve values, a start and end window, ids, scheme name, direction and usage type. It extends
 * BaseEntityImpl and has plain accessors only.
 */
package com.valvazo.hybl.entity;

/**
 * The fields carry no access modifier, so other classes in this package can read or write them
 * directly, bypassing the setters.
 */
public class UsableRedPacket extends BaseEntityImpl {
	String icon;
	double cutmoney;
	double consumelimit;
	double oncemoney;
	int used;
	String schemename;
	String direction;
	int approve;
	int starttime;
	int endtime;
	int rksid;
	String rpid;
	/**
	 * usetype is the only boxed numeric field, so it is null when unset, while every other numeric
	 * field defaults to 0 or 0.0.
	 */
	Short usetype;

	public Short getUsetype() {
		return usetype;
	}

	public void setUsetype(Short usetype) {
		this.usetype = usetype;
	}

	public double getCutmoney() {
		return cutmoney;
	}

	public void setCutmoney(double cutmoney) {
		this.cutmoney = cutmoney;
	}

	public double getConsumelimit() {
		return consumelimit;
	}

	public void setConsumelimit(double consumelimit) {
		this.consumelimit = consumelimit;
	}

	public int getUsed() {
		return used;
	}

	public void setUsed(int used) {
		this.used = used;
	}

	public int getApprove() {
		return approve;
	}

	public void setApprove(int approve) {
		this.approve = approve;
	}

	public int getStarttime() {
		return starttime;
	}

	/**
	 * starttime and endtime are ints, and nothing here checks that starttime comes before endtime.
	 */
	public void setStarttime(int starttime) {
		this.starttime = starttime;
	}

	public String getRpid() {
		return rpid;
	}

	public void setRpid(String rpid) {
		this.rpid = rpid;
	}

	public int getRksid() {
		return rksid;
	}

	public void setRksid(int rksid) {
		this.rksid = rksid;
	}

	public double getOncemoney() {
		return oncemoney;
	}

	public void setOncemoney(double oncemoney) {
		this.oncemoney = oncemoney;
	}

	public int getEndtime() {
		return endtime;
	}

	public void setEndtime(int endtime) {
		this.endtime = endtime;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getSchemename() {
		return schemename;
	}

	public void setSchemename(String schemename) {
		this.schemename = schemename;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

}
