/*
 * Serializable bean for one activity entry: ids, a sort value, a time window, template and picture
 * paths, a display type, jump settings and a status. Every numeric field is a nullable Integer.
 */
package com.valvazo.hybl.entity;

import java.io.Serializable;

public class QuizActivityIndex implements Serializable {
	private static final long serialVersionUID = 1L;
	/***活动类型ID*/
	private Integer biid;
	/***活动类型名称*/
	private Integer bbid;
	/***排序值*/
	private Integer ordervalue;
	/***投注开始时间*/
	private Integer begtime;
	/***投注结束时间*/
	private Integer endtime;
	/***模板路径*/
	private String templatepath;
	/***图片路径*/
	private String photopath;
	/***标题*/
	private String cdcontent;
	/***类型: 1:普通视窗 2:赛程视窗 3:滚动视窗*/
	private Integer cdtype;
	/***操作*/
	private Integer fdaction;
	/***跳转地址：1:跳转地址 2:URL地址*/
	private Integer fdtype;
	/***URL地址或跳转的地址*/
	private String title;
	/***状态：0等待开盘、1投注中、2比赛中、3已结束*/
	private Integer status;
	 
 
	/**
	 * Status is an Integer, so unboxing a null into an int throws NullPointerException. Check for
	 * null before switching on its codes.
	 */
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public Integer getBiid() {
		return biid;
	}
	public void setBiid(Integer biid) {
		this.biid = biid;
	}
	public Integer getBbid() {
		return bbid;
	}
	public void setBbid(Integer bbid) {
		this.bbid = bbid;
	}
	public Integer getOrdervalue() {
		return ordervalue;
	}
	public void setOrdervalue(Integer ordervalue) {
		this.ordervalue = ordervalue;
	}
	/**
	 * The begin and end times are Integer, not Long as in QuizAd, so a time value must fit in 32
	 * bits. Nothing here checks that begtime comes before endtime.
	 */
	public Integer getBegtime() {
		return begtime;
	}
	public void setBegtime(Integer begtime) {
		this.begtime = begtime;
	}
	public Integer getEndtime() {
		return endtime;
	}
	public void setEndtime(Integer endtime) {
		this.endtime = endtime;
	}
	public String getTemplatepath() {
		return templatepath;
	}
	public void setTemplatepath(String templatepath) {
		this.templatepath = templatepath;
	}
	public String getPhotopath() {
		return photopath;
	}
	public void setPhotopath(String photopath) {
		this.photopath = photopath;
	}
	public String getCdcontent() {
		return cdcontent;
	}
	public void setCdcontent(String cdcontent) {
		this.cdcontent = cdcontent;
	}
	public Integer getCdtype() {
		return cdtype;
	}
	public void setCdtype(Integer cdtype) {
		this.cdtype = cdtype;
	}
	public Integer getFdaction() {
		return fdaction;
	}
	public void setFdaction(Integer fdaction) {
		this.fdaction = fdaction;
	}
	public Integer getFdtype() {
		return fdtype;
	}
	public void setFdtype(Integer fdtype) {
		this.fdtype = fdtype;
	}
	/**
	 * Read this together with fdtype, whose codes say which kind of address the string holds.
	 */
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Static, so it returns the class constant 1L without an instance. Bean introspection skips
	 * static methods, so this is not exposed as a property.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
	

	
}
