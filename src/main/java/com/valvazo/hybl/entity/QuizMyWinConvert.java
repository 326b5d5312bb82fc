/*
 * Extends QuizWinConvert with one prize record's fields: its id, related schedule ids, prize type,
 * coupon list, price data, name, address data, company and detail link. Every field uses a
 * nullable wrapper or reference type and is set through plain accessors.
 */
package com.valvazo.hybl.entity;

import java.util.List;

public class QuizMyWinConvert extends QuizWinConvert {

	/**
	 * Set to 1L. It only affects serialization if the class hierarchy is Serializable.
	 */
	private static final long serialVersionUID = 1L;

    /** 我的奖品Id **/
    private Integer vwcid;

    /** 实物赛程Id（特殊赛程Id:作用是赛程Id为0时,区分实物与优惠券） **/
    private Integer gid;
    
    /** 奖品类型 1为实物 2为优惠券 **/
    private Short cardType;
    
    /** 优惠券赛程id **/
    private Integer vgtid;
    
    /** 优惠券实体类**/
    private List<QuizVirtualCard>  virtualCardList;
    
    
     
	/** 购买使用的金币数 **/
    private Integer goldbeens;
    
    private String thumbnail;
    
    /**铜币回收金额 **/
    private Double reclaimPrice;

    /**赛程名称 **/
    private String gname;

    /**核账状态 **/
    private Integer vuaid;

    /**地址类型 **/
    private Short addressType;


    /**公司名称**/
    private String company;

    /**赛程详情跳转url地址**/
    private String detailURL;

    /**
     * vuaid is an Integer here but a primitive int in QuizMyWinList. Copying a null from here into
     * that class throws NullPointerException on unboxing.
     */
    public Integer getVuaid() {
		return vuaid;
	}

	public void setVuaid(Integer vuaid) {
		this.vuaid = vuaid;
	}

    /** 我的奖品Id **/
    public Integer getVwcid() {
		return vwcid;
	}
    /** 我的奖品Id **/
	public void setVwcid(Integer vwcid) {
		this.vwcid = vwcid;
	}
	/** 优惠券实体类 **/
	public List<QuizVirtualCard> getVirtualCardList() {
		// Returns the stored list itself, which is null until set, so check it before iterating.
		return virtualCardList;
	}
	/** 优惠券实体类 **/
	public void setVirtualCardList(List<QuizVirtualCard> virtualCardList) {
		this.virtualCardList = virtualCardList;
	}
    
    /** 奖品类型 1为实物 2为优惠券 **/
	public Short getCardType() {
		return cardType;
	}
	/** 奖品类型 1为实物 2为优惠券 **/
	public void setCardType(Short cardType) {
		this.cardType = cardType;
	}

	public Integer getGid() {
		return gid;
	}

	public void setGid(Integer gid) {
		this.gid = gid;
	}

	/**
	 * reclaimPrice is a Double and may hold fractions, while goldbeens is an Integer that holds
	 * only whole counts.
	 */
	public Double getReclaimPrice() {
		return reclaimPrice;
	}

	public void setReclaimPrice(Double reclaimPrice) {
		this.reclaimPrice = reclaimPrice;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public Integer getGoldbeens() {
		return goldbeens;
	}

	public void setGoldbeens(Integer goldbeens) {
		this.goldbeens = goldbeens;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public Integer getVgtid() {
		return vgtid;
	}

	public void setVgtid(Integer vgtid) {
		this.vgtid = vgtid;
	}

	public Short getAddressType() {
		return addressType;
	}

	public void setAddressType(Short addressType) {
		this.addressType = addressType;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getDetailURL() {
		return detailURL;
	}

	public void setDetailURL(String detailURL) {
		this.detailURL = detailURL;
	}
    
}
