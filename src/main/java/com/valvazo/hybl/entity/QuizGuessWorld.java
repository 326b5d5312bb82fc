/*
 * Serializable entry for one schedule: an id, a gold bean amount, option items, a result string, a
 * state, a time, a closing offset, a picture path and paging values. Every field uses a reference
 * type, so it stays null until set.
 */
package com.valvazo.hybl.entity;

import java.io.Serializable;
import java.util.List;

public class QuizGuessWorld implements Serializable  {
    private Integer hgid;//赛程ID
	/**
	 * A Double, so amounts are held in binary floating point, and unboxing a null throws.
	 */
	private Double goldBean;
	/** 比赛项目 **/  
	private List<QuizGuessWorldItem> hgoptions;
	/** 赛程结果（字符串） **/  
	private String hgresult;
	/** 活动状态 **/  
    private Integer hgstate;//赛程状态
    /** 比赛时间 **/  
    private Integer annctime;//赛程时间
    /** 关盘时间（N分钟前） **/  
    private Integer closetime;
    /** 活动模板图片路径（字符串） **/  
    private String  picture;
    /** 是否显示下一页活动index-1 **/  
    private Integer row ;
    /** 每页有几条数据 **/  
    private Integer pageon;

    public Integer getHgid() {
		return hgid;
	}

	public void setHgid(Integer hgid) {
		this.hgid = hgid;
	}

	public Double getGoldBean() {
		return goldBean;
	}

	public void setGoldBean(Double goldBean) {
		this.goldBean = goldBean;
	}

	/**
	 * Returns the stored list itself, so a caller's edits change this entry's options.
	 */
	public List<QuizGuessWorldItem> getHgoptions() {
		return hgoptions;
	}

	public void setHgoptions(List<QuizGuessWorldItem> hgoptions) {
		this.hgoptions = hgoptions;
	}

	public String getHgresult() {
		return hgresult;
	}

	public void setHgresult(String hgresult) {
		this.hgresult = hgresult;
	}

	public Integer getHgstate() {
		return hgstate;
	}

	public void setHgstate(Integer hgstate) {
		this.hgstate = hgstate;
	}

	public Integer getAnnctime() {
		return annctime;
	}

	public void setAnnctime(Integer annctime) {
		this.annctime = annctime;
	}

	public Integer getClosetime() {
		return closetime;
	}

	public void setClosetime(Integer closetime) {
		this.closetime = closetime;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	/**
	 * Bean tools expose this as the property row, and it can be null like the other wrapper
	 * fields.
	 */
	public Integer getRow() {
		return row;
	}

	public void setRow(Integer row) {
		this.row = row;
	}

	public Integer getPageon() {
		return pageon;
	}

	public void setPageon(Integer pageon) {
		this.pageon = pageon;
	}
 
	 
	
	
	
}
