/*
 * One picture advert used on the startup, home and coupon pages, with a default photopath plus
 * size variants to choose from.
 */
package com.valvazo.hybl.entity;

import java.util.List;

/**
 * 图片广告(启动页、首页与优惠券页的轮播)
 */
public class IndexPhoto {

	private String title;
	/** 点击跳转：http://页面、mg:商品、ig:积分商品、campaign:活动等 */
	private String redirect;
	private String photopath;
	/** 各分辨率的图片 */
	private List<IndexPhotoResolution> indexPhotoResolutionlist;

	public String getTitle() {
		return title;
	}

	public String getRedirect() {
		return redirect;
	}

	public String getPhotopath() {
		return photopath;
	}

	public List<IndexPhotoResolution> getIndexPhotoResolutionlist() {
		return indexPhotoResolutionlist;
	}
}
